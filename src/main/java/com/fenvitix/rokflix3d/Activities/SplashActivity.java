/*
 * Shows a loading screen while app data is fetched, then fades in a 3D image and opens
 * MainActivity. onReady installs a StrictMode policy and calls doSetup, which inflates the layout,
 * listens for the download-result broadcast and, when AccountHandler.checkLC passes, runs
 * SetupData. SetupData clears the image directory, starts three DataNetworking requests and
 * registers receivers for progress and completion broadcasts. Either the completion broadcast or
 * confirming the space dialog ends in fadeIn(iv3D), and the end of that animation calls
 * goToMainActivity. onDestroy unregisters all three receivers.
 */
package com.fenvitix.rokflix3d.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Dialogs.ConfirmSpace_Dialog;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Interfaces.IConfirmInterface;
import com.fenvitix.rokflix3d.Jcp.NativeJcp;
import com.fenvitix.rokflix3d.Permissions.AbstractPermissionActivity;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
import com.wang.avi.AVLoadingIndicatorView;

import io.realm.Realm;

import java.io.File;

public class SplashActivity extends AbstractPermissionActivity {

    /**
     * Tag for the Log.e calls in deleteRecursive.
     */
    private static final String TAG = "SplashActivity";
    public final String[] EXTERNAL_PERMS = {};

    public final int EXTERNAL_REQUEST = 138;


    public ImageView iv3D;
    private TextView tvProgressInfo;
    private TextView tvProgressTitle;
    private AVLoadingIndicatorView avLoading;
    private RelativeLayout rvLoading;
    private RelativeLayout rlMainLayout;
    private boolean hasCopiedAssets = false;
    private boolean isDownloading = false;
    /**
     * Set when the space dialog is shown or fadeOut starts; while it is true, onNotEnoughSize
     * opens no further dialog.
     */
    private boolean isTransitioning;
    /**
     * Assigned to this activity in onCreate; onNotEnoughSize casts it to FragmentActivity to reach
     * the support fragment manager.
     */
    private Context mContext;


    /**
     * Runs on the thread that calls it, so the 200 ms sleep at the end blocks that thread; an
     * InterruptedException from the sleep is only printed.
     */
    private void SetupData() {
        try {
            try {
                // A failure to resolve or delete the image directory is only printed, so the data
                // requests below still start.
                File tempDir = new File(DataHelper.imageDirectory(SplashActivity.this));
                deleteRecursive(tempDir);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            DataNetworking.getSimpleDataTable(SplashActivity.this);
            DataNetworking.getAccountLocalisation(SplashActivity.this);
            DataNetworking.getAccountConfiguration(SplashActivity.this);
            // The progress and completion receivers are registered only here, so they exist only
            // when checkLC passed in doSetup.
            LocalBroadcastManager.getInstance(this).registerReceiver(onDataLoadIncrement, new IntentFilter("ROK_SPLASH_DATA_PROCESS"));
            LocalBroadcastManager.getInstance(this).registerReceiver(onCompletedAllData, new IntentFilter("ROK_SPLASH_DATA_COMPLETED"));
            AccountHandler.getInstance().clearExpiredPurchaseDates();
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void doSetup() {
        System.gc();
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing if the content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_splash);
        iv3D = (ImageView) findViewById(R.id.filmImageView_3d);


        tvProgressInfo = findViewById(R.id.tvProgressStatus);
        tvProgressTitle = (TextView) findViewById(R.id.tvProgressTitle);
        avLoading = (AVLoadingIndicatorView) findViewById(R.id.avi);
        rvLoading = (RelativeLayout) findViewById(R.id.rvLoading);
        rlMainLayout = (RelativeLayout) findViewById(R.id.splash_layout_id);
        requestForPermission();
        // Opened here and closed at the end of this method, so the instance is held only during
        // setup.
        Realm mRealm = Realm.getDefaultInstance();
        IntentFilter filter = new IntentFilter("com.rok.rokflix.download.result.action");
        // Registered before the data load so a download-result broadcast can open the space
        // dialog; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotEnoughSize, filter);



        // Starts with the progress texts hidden and the spinner and its container shown;
        // onCompletedAllData or fadeOut later remove them.
        tvProgressInfo.setVisibility(View.GONE);
        tvProgressTitle.setVisibility(View.GONE);
        avLoading.setVisibility(View.VISIBLE);
        rvLoading.setVisibility(View.VISIBLE);
        // When checkLC returns false no data load starts here, so the completion receiver is never
        // registered.
        if (AccountHandler.getInstance().checkLC(SplashActivity.this)) {
            // run() executes the setup synchronously on the current thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SetupData();
                }
            }).run();
        }
        mRealm.close();
    }

    private BroadcastReceiver onNotEnoughSize = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry extras holding an OutputMessage string, which becomes the
            // dialog text.
            if (!isTransitioning) {
                FragmentActivity activity = (FragmentActivity) mContext;
                // describeContents and writeToParcel come from the interface type and write
                // nothing; only confirmed does work.
                IConfirmInterface iconf = new IConfirmInterface() {
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }

                    @Override
                    public void confirmed() {
                        // Confirming hides the loading container, and fadeOut's end then calls
                        // fadeIn(iv3D), which leads to MainActivity.
                        fadeOut(rvLoading);
                    }
                };
                // Set before the dialog is shown so a second result broadcast arriving meanwhile
                // is ignored.
                isTransitioning = true;
                ConfirmSpace_Dialog confirmDialog = ConfirmSpace_Dialog.newInstance(iconf, intent.getExtras().getString("OutputMessage"));
                confirmDialog.show(activity.getSupportFragmentManager(), "dialog");
            }
        }
    };

    private BroadcastReceiver onDataLoadIncrement = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // retrieve data out of the intent.
            Bundle data = intent.getExtras();

            if (data != null) {
                // Each counter defaults to 0 when the broadcast omits it.
                int typeId = data.getInt("TYPE_ID", 0);
                int totalToInsert = data.getInt("totalToInsert", 0);
                int current = data.getInt("current", 0);
            }
        }
    };

    private BroadcastReceiver onCompletedAllData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the progress texts and spinner, then fadeIn starts the animation whose end
            // opens MainActivity; rvLoading is left as it is.
            tvProgressInfo.setVisibility(View.GONE);
            tvProgressTitle.setVisibility(View.GONE);
            tvProgressInfo.setVisibility(View.GONE);
            tvProgressTitle.setVisibility(View.GONE);
            avLoading.setVisibility(View.GONE);
            fadeIn(iv3D);
        }
    };

    @Override
    protected String[] getDesiredPermissions() {
        return new String[0];
    }

    @Override
    public void onReady(Bundle savedInstanceState) {
        // From here on any network access on this thread ends the process through penaltyDeath,
        // and doSetup runs under this policy.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build();
        StrictMode.setThreadPolicy(policy);
        doSetup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onPermissionDenied() {
        // Shows the Access_Required message and closes the splash, so no setup runs.
        Toast.makeText(SplashActivity.this, R.string.Access_Required, Toast.LENGTH_LONG ).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mContext is set before the native init and before doSetup registers onNotEnoughSize,
        // which reads it.
        NativeJcp.initNativeJcp(mContext);
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager holds receivers until they are removed, so this stops broadcasts
        // from reaching this destroyed activity's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotEnoughSize);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onDataLoadIncrement);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onCompletedAllData);
    }

    public boolean requestForPermission() {
        int version = Build.VERSION.SDK_INT;
        return true;
    }

    public boolean canAccessExternalSd() {

        return true;
    }

    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    private void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from MainActivity
        // does not return to the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
        System.gc();
    }

    // region Activity Anim

    public void fadeIn(final View view) {
        // The view is made visible first so the fade-in animation is drawn.
        view.setVisibility(View.VISIBLE);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);
        view.startAnimation(fadeInAnimation);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                new Thread(new Runnable() {
                    public void run() {
                        // Runs on a new thread once the slow fade-in ends, so navigation starts
                        // only after iv3D has fully appeared.
                        goToMainActivity(); // this is our function which we want to execute on new thread
                    }
                }).start();
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void fadeOut(final View view) {
        view.setVisibility(View.VISIBLE);
        // Marks the transition so a later download-result broadcast shows no dialog while the fade
        // runs.
        isTransitioning = true;
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        view.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // After the fade the view is removed from layout, then fadeIn(iv3D) continues
                // toward MainActivity.
                view.setVisibility(View.GONE);
                fadeIn(iv3D);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }
// endregion


    //Helper method: recursive delete of folder
    private static void deleteRecursive(File dirElectricFile) {

        // Deletes depth-first, because File.delete does not remove a non-empty directory; for
        // dir/a/b.png it deletes b.png, then a, then dir.
        if (dirElectricFile.isDirectory()) {
            Log.e(TAG, "DeleteTempFiles List files: " + dirElectricFile.listFiles());
            for (File child : dirElectricFile.listFiles()) {
                Log.e(TAG, "Delete Temp file: " + child.getName());
                Log.e(TAG, "Delete Temp File Path: " + child.getPath());
                deleteRecursive(child);
            }
        }
        // A plain file skips the loop and is deleted directly; the boolean result of delete is not
        // checked.
        dirElectricFile.delete();
        Log.e(TAG, "Delete Directory ");
    }
}
