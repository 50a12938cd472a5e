/*
 * Sets the window's secure flag before super.onCreate, so any activity extending this one starts
 * with screen capture blocked.
 */
package com.fenvitix.rokflix3d.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SecureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE: block screenshots and screen recording
        getWindow().setFlags(8192, 8192);
        super.onCreate(savedInstanceState);
    }
}
