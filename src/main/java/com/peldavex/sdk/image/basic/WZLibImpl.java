/*
 * GLSurfaceView that, when paused with sensorState at render type 10 and mode 3, computes how far
 * the current SceneParams have moved from the defaults in pitch, slant and center view. It stores
 * those offsets in the defaults object and saves the defaults and offsets as a Properties file,
 * 3D/3d_params.0 under the external storage root.
 */
package com.peldavex.sdk.image.basic;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.peldavex.sdk.video.SceneParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import video.guard.Vr3dFileSetup;

public class WZLibImpl extends GLSurfaceView {

    protected SensorState sensorState;
    private Context context;

    public WZLibImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // sensorState is only read here; with null, another render type or another mode, pausing
        // writes nothing.
        if (sensorState != null && sensorState.getRenderType() == 10 && sensorState.getMode() == 3) {
            SceneParams mdefault = sensorState.getDefaults();
            SceneParams mDestory = sensorState.getCurrent();
            if (mdefault != null && mDestory != null) {
                // Offsets are current minus default, e.g. current pitch 21.5 with default pitch 20
                // gives 1.5; a negative result means the current value is lower.
                float mOffsetPitch = mDestory.pitch - mdefault.pitch;
                float mOffsetSlant = mDestory.slant - mdefault.slant;
                float mOffsetCtview = mDestory.centerView - mdefault.centerView;

                Log.d("", "offset value pitch:" + mOffsetPitch + " slant:" + mOffsetSlant + " ctview:"
                        + mOffsetCtview);
                new Vr3dFileSetup();
                // Writes into the defaults object held by sensorState, so its offset fields keep
                // these values after onPause returns.
                mdefault.offsetPitch = mOffsetPitch;
                mdefault.offsetSlant = mOffsetSlant;
                mdefault.offsetCtview = mOffsetCtview;
                if (StorageUtils.isExternalStorageMounted()) {
                    final String fs = StorageUtils.getExternalStoragePath() + File.separator
                            + "3D" + File.separator + "3d_params.0";
                    try {
                        File f = new File(fs);
                        // An existing file is replaced with an empty one before writing; if the 3D
                        // folder does not exist, opening the stream throws an IOException that the
                        // catch below prints.
                        if (f.exists()) {
                            f.delete();
                            f.createNewFile();
                        }
                        FileOutputStream out = new FileOutputStream(f);
                        try {
                        Properties properties = new Properties();
                        properties.setProperty("def.slant", "" + mdefault.slant);
                        properties.setProperty("def.pitch", "" + mdefault.pitch);
                        properties.setProperty("def.ctview", "" + mdefault.centerView);
                        properties.setProperty("offset.slant", "" + mdefault.offsetSlant);
                        properties.setProperty("offset.pitch", "" + mdefault.offsetPitch);
                        properties.setProperty("offset.ctview", "" + mdefault.offsetCtview);
                        properties.setProperty("filmId", "" + mdefault.filmId);
                        properties.setProperty("lrmode", "" + mdefault.lrMode);
                        // Values are built by String concatenation, so a float 1.5 is stored as
                        // "1.5" and a null filmId as "null"; the header comment is the text of new
                        // Date().
                        properties.store(out, "" + new Date());
                        out.flush();
                        } finally {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
