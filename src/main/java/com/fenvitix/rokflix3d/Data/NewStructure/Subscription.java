/*
 * Builds a subscription summary, not a Realm model, from a JSON object whose first value holds the
 * details. The constructor is the only parser. It reads each known key when present, converts
 * dates and amounts, and leaves absent fields at their Java defaults. The setters let other code
 * fill or change the same fields afterwards.
 */
package com.fenvitix.rokflix3d.Data.NewStructure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription {

    private int subscription_type_id;
    private boolean active;
    private Date start;
    private Date expires;
    private String description;
    private Double initial_amount;
    private Double renewal_amount;
    private String currency_code;

    /**
     * Null or empty input returns at once, which leaves type 0, inactive, and null dates, text and
     * amounts.
     */
    public Subscription(JSONObject subsData) {
        if (subsData == null || subsData.length() <= 0) {
            return;
        }
        try {
            // only the first entry of the object is read
            String key;
            Iterator<String> keys = subsData.keys();
            JSONObject subscriptionsData = null;
            // If the first value is not a JSON object, getJSONObject throws a JSONException, and
            // the catch below leaves every field at its default.
            while (keys.hasNext()) {
                key = keys.next();
                subscriptionsData = subsData.getJSONObject(key);
                break;
            }
            if (subscriptionsData == null) {
                return;
            }
            // The quoted T and Z must appear as literal text in the input, and the parsed time is
            // read in the formatter's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            if (subscriptionsData.has("subscription_type_id")) {
                setSubscription_type_id(subscriptionsData.getInt("subscription_type_id"));
            }
            // Fields are read in this order. If start fails to parse, the rest are skipped, so
            // expires and every later field keep their defaults while subscription_type_id stays
            // set.
            if (subscriptionsData.has("start")) {
                setStart(df.parse(subscriptionsData.getString("start")));
            }
            if (subscriptionsData.has("expires")) {
                setExpires(df.parse(subscriptionsData.getString("expires")));
            }
            if (subscriptionsData.has("description")) {
                setDescription(subscriptionsData.getString("description"));
            }
            // Amounts arrive as strings and pass through Double.parseDouble, so "9.99" becomes
            // 9.99. Non-numeric text throws NumberFormatException, which neither catch clause
            // handles.
            if (subscriptionsData.has("initial_amount")) {
                setInitial_amount(Double.parseDouble(subscriptionsData.getString("initial_amount")));
            }
            if (subscriptionsData.has("renewal_amount")) {
                setRenewal_amount(Double.parseDouble(subscriptionsData.getString("renewal_amount")));

            }
            if (subscriptionsData.has("currency_code")) {
                setCurrency_code(subscriptionsData.getString("currency_code"));
            }
            // Only an exact, case-sensitive "active" sets the flag. Any other status, or no status
            // key, leaves active false.
            if (subscriptionsData.has("status")) {
                setActive(subscriptionsData.getString("status").equals("active"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public int getSubscription_type_id() {
        return subscription_type_id;
    }

    public void setSubscription_type_id(int subscription_type_id) {
        this.subscription_type_id = subscription_type_id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getInitial_amount() {
        return initial_amount;
    }

    public void setInitial_amount(Double initial_amount) {
        this.initial_amount = initial_amount;
    }

    public Double getRenewal_amount() {
        return renewal_amount;
    }

    public void setRenewal_amount(Double renewal_amount) {
        this.renewal_amount = renewal_amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }
}
