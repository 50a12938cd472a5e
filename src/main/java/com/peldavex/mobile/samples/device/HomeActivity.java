/*
 * Shows a test screen for the device's 3D settings. onCreate loads /system/build.prop and logs its
 * ro.sys.d3ds.filmid property, then binds the text views and wires two buttons. The params button
 * reads the byte array from FilmDataReader and prints it in rows of eight. The config button
 * builds a WeaveModeSetting and logs its view point.
 */
package com.peldavex.mobile.samples.device;

import filmdata.FilmDataReader;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hbb20.R;
import com.peldavex.mobile.config3d.WeaveModeSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * 首页
 *
 */
public class HomeActivity extends Activity {


    private TextView titleView;
    private TextView nameView;
    private TextView paramsView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        // A missing or unreadable file is only logged, and the screen still loads; a missing
        // property logs as "null".
        File file = new File("/system/build.prop");
        Properties prop = new Properties();
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                prop.load(in);
            } finally {
                // The stream is closed in finally, so it is released even when load throws; the
                // IOException then reaches the outer catch.
                in.close();
            }
            System.err.println(prop.getProperty("ro.sys.d3ds.filmid"));
            Log.d("", "filmId:" + prop.getProperty("ro.sys.d3ds.filmid"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("", "filmId:" + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("", "filmId:" + e);
        }
        titleView = findView(R.id.line_title);
        nameView = findView(R.id.tv_device);
        paramsView = findView(R.id.tv_params);

        findViewById(R.id.btn_show_params).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exceptions here are logged and shown; the config button swallows them, so a
                // failure there shows nothing on screen.
                try {
                    showParams();
                } catch (Exception e) {
                    Log.e("", "showParams failed", e);
                    showToast("3d params error");
                    paramsView.setText("3d params: error");
                }

            }
        });

        findViewById(R.id.btn_show_config).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // WeaveModeSetting is built fresh on each click from this activity's context.
                    WeaveModeSetting ws = new WeaveModeSetting(HomeActivity.this);
                    Log.d("DataStore", "mode :" + ws.getViewPoint());
                } catch (Exception e) {

                }

            }
        });
    }


    /**
     * A null array, or any null element in it, replaces the whole output with a null message; the
     * loop stops at the first null element.
     */
    private void showParams() {
        FilmDataReader loader = new FilmDataReader(this);
        Byte[] data = loader.getParams();
        if (data == null) {
            showToast("3d params is Null");
            paramsView.setText("3D Params is null");
            return;
        }
        Log.d("", "filmData len2:" + data.length);
        StringBuilder sb = new StringBuilder();

        boolean tagNull = false;
        int i = 0;
        for (Byte ch : data) {
            if (ch == null) {
                tagNull = true;
                break;
            }
            i++;
            // Each Byte prints as a signed decimal, from -128 to 127, followed by a space.
            sb.append(ch + " ");
            // Breaks the line after every eighth value. For example, ten bytes print as a row of
            // eight and then a row of two.
            if (i % 8 == 0) {
                sb.append("\r\n");
            }
        }
        if (!tagNull) {
            paramsView.setText("3d params: \r\n" +
                    sb.toString());
        } else {
            showToast("3d params is Null");
            paramsView.setText("3d params: null");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    <T extends View> T findView(int i) {
        // T is inferred from the assignment target; if the view is of a different type, the
        // unchecked cast fails with ClassCastException at that assignment, not here.
        return (T) findViewById(i);
    }

    static final int indexTable[];

    static {
        indexTable = new int[4];
        indexTable[1] = 1;
        indexTable[2] = 2;
        indexTable[3] = 3;
    }
}
