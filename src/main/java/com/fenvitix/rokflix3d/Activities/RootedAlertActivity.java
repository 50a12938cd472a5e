/*
 * Shows a single alert layout whose only action is an exit button, and tapping that button
 * finishes this activity alone.
 */
package com.fenvitix.rokflix3d.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitix.rokflix3d.R;

public class RootedAlertActivity extends AppCompatActivity {
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before any content is set
        requestWindowFeature(1);
        setContentView(R.layout.activity_rooted_alert);
        ((Button) findViewById(R.id.btnRootAlertExit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes only this activity. Any activity beneath it in the task stays in place.
                RootedAlertActivity.this.finish();
            }
        });
    }
}
