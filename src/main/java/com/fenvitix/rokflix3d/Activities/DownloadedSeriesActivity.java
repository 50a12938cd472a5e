/*
 * Shows the downloaded episodes under one parent item, named by the mediaCurrentID intent extra.
 * onCreate opens a Realm, looks the item up and sends the user to SplashActivity when the extras,
 * the ID or the item are missing. Otherwise setupUI binds the views and queries the item's
 * children that are not TypeID 1, not deleted, and downloaded, downloading or connecting, sorted
 * by Episode; makeList then places them in a RecyclerView. A change listener on the parent reruns
 * setupUI each time that item changes, rebuilding both the query and the adapter. Back goes to the
 * declared parent activity, and account events arrive through EventBus between onStart and onStop.
 */
package com.fenvitix.rokflix3d.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Adapters.RealmSeriesMediaItemsAdapter;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Models.ROKAuthenticateData;
import com.fenvitix.rokflix3d.Models.ROKSubscribeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedSeriesActivity extends AppCompatActivity {

    private static final String TAG = "MediaSummaryActivity";

    private TextView tvMediaName, tvMediaSummary;
    private RecyclerView rcMediaSeries;
    private CoordinatorLayout cl_main;
    private RelativeLayout rvLoading;
    private Button bMoreEpisodes;
    /**
     * Opened in onCreate only when extras exist; onDestroy closes it when non-null.
     */
    private Realm realm;
    private Toolbar tbTop;
    private MediaItem mediaCurrent;
    private Context mContext;
    private RealmSeriesMediaItemsAdapter adapter;
    private RealmResults<MediaItem> adapterResults;
    /**
     * Parent item ID from the intent; the More Episodes button forwards it to SeriesActivity.
     */
    private String mMediaID = null;

    private void disableUI(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableUI(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Overlay shown over the list; onResume always hides it again.
     */
    public void showLoading(){
        rvLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        rvLoading.setVisibility(View.GONE);
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so each focus gain also clears any other
     * system UI flags set earlier on the decor view.
     */
    private void hideSystemUI() {
        // Keep the content layout stable while the system bars hide and show.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Called once from onCreate and again from the parent's change listener; each call finds the
     * views again, requeries and, when results exist, replaces the adapter. mediaCurrent must be
     * non-null, which onCreate ensures before the first call.
     */
    private void setupUI(){
        //Show UI/Button Area
        tbTop = (Toolbar) findViewById(R.id.toolbar);

        tvMediaName = (TextView) findViewById(R.id.media_name);
        tvMediaSummary = (TextView) findViewById(R.id.media_summary);
        rcMediaSeries = (RecyclerView) findViewById(R.id.rcSeriesMedia);
        cl_main = (CoordinatorLayout) findViewById(R.id.main_content);
        rvLoading = (RelativeLayout) findViewById(R.id.rlvLoading);
        bMoreEpisodes = (Button) findViewById(R.id.bMoreEpisodes);
        //End UI/Button Area

        rcMediaSeries.setFocusable(false);

        //Read the Selected MetaData out of realm for all the episodes!
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // Matches every child of the current item except TypeID 1 ones, in three states and not
        // deleted, so paused children do not appear. Ordering is by the Episode field ascending;
        // for example, episodes 3, 1, 2 list as 1, 2, 3.
        adapterResults = realm.where(MediaItem.class)
                .equalTo("ParentID", mediaCurrent.getMediaItemID()).and()
                .notEqualTo("TypeID", 1)
                .sort("Episode", Sort.ASCENDING).and().beginGroup().equalTo("State", "downloaded_state").or()
                .equalTo("State", "downloading_state").or()
                .equalTo("State", "connecting_state")
                .endGroup().and().equalTo("IsDeleted", false)
                .findAll();

        // With no match makeList is skipped, so after a rerun the list keeps whatever adapter it
        // had before.
        if(adapterResults.size() > 0) {
            makeList();
        }

        // Title and synopsis are taken from MetaLanguage for the current item and set again on
        // every rerun.
        tvMediaName.setText(MetaLanguage.getTitle(mediaCurrent));
        tvMediaSummary.setText(MetaLanguage.getSynopsis(mediaCurrent));

        // SRC_ATOP tints only the drawable's opaque pixels, turning the white back arrow red.
        Drawable d = getResources().getDrawable(R.drawable.baseline_arrow_back_ios_white_48);
        d.setColorFilter(getResources().getColor(R.color.rok_red), PorterDuff.Mode.SRC_ATOP);
        tbTop.setNavigationIcon(d);

        tbTop.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bMoreEpisodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full series screen for the same item ID.
                Intent viewParts = new Intent(mContext, SeriesActivity.class);
                viewParts.putExtra("mediaCurrentID", mMediaID);

                //This intent extra is to take a user to the download section as soon as the back button is pressed
                viewParts.putExtra("DISPLAY_DOWNLOAD_FRAGMENT",true);
                ((Activity) mContext).startActivity(viewParts);
            }
        });

        // Ends a postponed enter transition now that the views hold their content.
        startPostponedEnterTransition();
    }

    private View.OnClickListener triggerImageClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    public void makeList(){
        // A new adapter is created on each call over the live results, together with the overlay
        // and window it is given.
        adapter = new RealmSeriesMediaItemsAdapter(adapterResults, mContext, this, cl_main, rvLoading, getWindow());
        rcMediaSeries.setLayoutManager(new LinearLayoutManager(mContext));
        rcMediaSeries.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Intercept Back to always move up
        Intent upIntent = getParentActivityIntent();
        if (upIntent != null) {
            // CLEAR_TOP removes activities above an existing parent instance instead of stacking
            // another copy.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //This intent extra is to take a user to the download section as soon as the back button is pressed
            upIntent.putExtra("DISPLAY_DOWNLOAD_FRAGMENT",true);
            startActivity(upIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests hardware acceleration for this window before the content view is set.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_downloaded_media_series);

        Intent startingIntent = getIntent();
        Bundle extras = startingIntent.getExtras();

        if(extras != null){
            // Opened before the ID checks, so the early exits below rely on onDestroy to close it.
            realm = Realm.getDefaultInstance();

            // Defaults to an empty string, so a missing key and an empty value reach the same
            // redirect.
            mMediaID = extras.getString("mediaCurrentID", "");

            //If we don't receive this, resend to splash screen
            if(mMediaID == null || mMediaID.length() == 0){
                Intent refresh = new Intent(this, SplashActivity.class);
                refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh);
                finish();
                return;
            }

            // findFirst gives a live managed object, or null when no item has this ID.
            mediaCurrent = realm.where(MediaItem.class).equalTo("MediaItemID", mMediaID).findFirst();

            if(mediaCurrent == null){
                Intent refresh = new Intent(this, SplashActivity.class);
                refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(refresh);
                finish();
                return;
            }else {

                // A failure here is only logged; setupUI still runs once below, but the screen
                // will not refresh on later changes to the item.
                try {
                    //Make a listener to listen to any changes in our mediaCurrent
                    mediaCurrent.addChangeListener(new RealmChangeListener<MediaItem>() {
                        @Override
                        public void onChange(MediaItem mediaChange) {
                            setupUI();
                        }
                    });
                }catch (Exception e){
                    Log.e(TAG, "onCreate: MediaCurrent Change Listener terminated due to race condition: " + e.getMessage());
                }

            }

        }

        // Also covers null extras: mediaCurrent was never assigned in that case, so the activity
        // redirects and finishes without having opened a Realm.
        if(mediaCurrent == null){
            Intent refresh = new Intent(this, SplashActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
            finish();
            return;
        }

        // Has to be set before setupUI, which passes it to the adapter and layout manager and
        // casts it to Activity in the button listener.
        mContext = this;

        setupUI();

    }

    /**
     * Delivered on the main thread only while registered between onStart and onStop, and handed to
     * AccountHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKAuthenticateData data) {
        AccountHandler.getInstance().authenticate(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKSubscribeData data) {
        AccountHandler.getInstance().subscribe(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            hideSystemUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any touch block and loading overlay left from before the activity was paused.
        enableUI();
        hideLoading();

        // Runs on every resume, after the touch block and overlay have been cleared.
        NetworkEncryptionTemp.getNetworkEncryptionKey(this,"");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop; EventBus throws if the
        // same subscriber is registered twice, so the pair has to stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed while the Realm is still open; both null checks cover the
        // redirects that finish before these fields are set.
        if (mediaCurrent != null) {
            mediaCurrent.removeAllChangeListeners();
        }
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

}
