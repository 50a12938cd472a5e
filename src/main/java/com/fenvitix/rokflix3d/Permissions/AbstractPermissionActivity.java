package com.fenvitix.rokflix3d.Permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that asks for its desired permissions when created and calls onReady once all are
 * granted, or onPermissionDenied when one is refused. onReady runs after the subclass's onCreate
 * body, and no content view is set here, so onReady may still request window features.
 */
public abstract class AbstractPermissionActivity extends FragmentActivity {

    private static final int PERMISSION_REQUEST = 1;

    private Bundle savedState;
    private boolean waitingForPermissions;

    /** The permissions the activity needs before it can start. */
    protected abstract String[] getDesiredPermissions();

    /** Called when a desired permission was refused. */
    protected abstract void onPermissionDenied();

    /** Called once every desired permission is granted. */
    public abstract void onReady(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        List<String> missing = new ArrayList<>();
        for (String permission : getDesiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        waitingForPermissions = !missing.isEmpty();
        if (waitingForPermissions) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!waitingForPermissions) {
            onReady(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            onPermissionDenied();
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
                return;
            }
        }
        onReady(savedState);
    }
}
