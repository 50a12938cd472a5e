/*
 * Parses JSON text into a map holding only the "flag" value as a string; a missing flag becomes ""
 * via optString, and invalid JSON returns null.
 */
package video.guard;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFlagParser {
    public static HashMap parseFlags(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap map = new HashMap();
            map.put("flag", object.optString("flag"));
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
