package com.peldavex.mobile.samples.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.fenvitix.rokflix3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** S6: Params shows the bytes of the device's 3D params file; Config reports the chosen viewpoint. */
    @Test
    public void buttonsShowTheParamsAndTheViewpoint() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File params = new File(Environment.getExternalStorageDirectory(), "3D/3d_params.0");
        params.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(params)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, -9});
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("config3d", Context.MODE_PRIVATE)
                .edit().putString("viewpoint", "VP02").commit();

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_show_params).performClick();
        assertEquals("3d params: \r\n1 2 3 4 5 6 7 8 \r\n-9 ", ((TextView) home.findViewById(R.id.tv_params)).getText().toString());

        home.findViewById(R.id.btn_show_config).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DataStore");
        assertEquals("mode :VP02", logs.get(logs.size() - 1).msg);
    }
}
