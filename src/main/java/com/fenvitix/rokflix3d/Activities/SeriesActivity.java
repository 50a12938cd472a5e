/*
 * Shows one series, picked by the "mediaCurrentID" extra, with its title, synopsis, splash image
 * and a vertical list of its episodes read from Realm. onCreate checks the extra and looks up the
 * MediaItem, and sends the user back to SplashActivity if the ID is absent, empty or unknown. A
 * change listener on that item reruns setupUI, so the header, image and episode list rebuild
 * whenever the stored item changes. EventBus registration spans onStart to onStop, and during that
 * time authentication and subscription events are passed to AccountHandler with this activity.
 * Each onResume makes the window touchable again and hides the loading overlay.
 */
package com.fenvitix.rokflix3d.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.fenvitix.rokflix3d.Adapters.RealmSeriesMediaItemsAdapter;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Models.ROKAuthenticateData;
import com.fenvitix.rokflix3d.Models.ROKSubscribeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
import com.fenvitix.rokflix3d.Utilities.AmazonSignature;
import com.fenvitix.rokflix3d.Utilities.GlideHandler;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;
import com.wang.avi.AVLoadingIndicatorView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeriesActivity extends AppCompatActivity {

    private static final String TAG = "MediaSummaryActivity";

    private ImageView ivSplash;
    private TextView tvMediaName;
    private TextView tvMediaSummary;
    private CardView cvSummarySeries;


    private MediaItem mediaCurrent;


    private RecyclerView rcMediaSeries;
    private RealmSeriesMediaItemsAdapter adapter;
    private RealmResults<MediaItem> adapterResults;
    private Context mContext;
    private RelativeLayout rvLoading;
    private Toolbar tbTop;
    private CoordinatorLayout cl_main;
    private AppBarLayout appBarLayout;
    private AVLoadingIndicatorView avLoading;



    /**
     * Disables touch input on this window.
     */
    private void disableUI(){
        // FLAG_NOT_TOUCHABLE is passed as both value and mask, so only that one bit changes.
        // enableUI clears it, and onResume calls enableUI, so a window left untouchable becomes
        // usable again on return.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

    }

    /**
     * Re-enables touch input on this window.
     */
    private void enableUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * This replaces the whole system UI visibility set with LAYOUT_STABLE alone. It runs again
     * each time the window gains focus.
     */
    private void hideSystemUI(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void setupUI(){
        tbTop = findViewById(R.id.toolbar);
        ivSplash = findViewById(R.id.media_splash);
        tvMediaName = findViewById(R.id.media_name);
        tvMediaSummary = findViewById(R.id.media_summary);
        rvLoading = findViewById(R.id.rlvLoading);
        rcMediaSeries = findViewById(R.id.rcSeriesMedia);
        cl_main = findViewById(R.id.main_content);
        cvSummarySeries = findViewById(R.id.cvSummarySeries);
        avLoading = findViewById(R.id.avi);
        appBarLayout = findViewById(R.id.appBarLayout);

        // Initial focus goes to the summary card rather than to the first episode row.
        rcMediaSeries.setFocusable(false);
        cvSummarySeries.requestFocus();


        final int requestWidth;
        final int requestHeight;
        Realm realm = Realm.getDefaultInstance();

        // Episodes are the children whose ParentID equals the current item's ID, leaving out
        // TypeID 1 and deleted rows, in ascending Episode order. The result is a live RealmResults
        // kept in a field and handed to the adapter.
        adapterResults = realm.where(MediaItem.class).equalTo("ParentID",mediaCurrent.getMediaItemID())
                .and()
                .notEqualTo("TypeID",1)
                .sort("Episode", Sort.ASCENDING)
                .and()
                .equalTo("IsDeleted",false)
                .findAll();



        // The adapter is built only when there is at least one episode; with none, the list gets
        // no adapter. The change listener reruns setupUI, so every rerun builds a new adapter over
        // a fresh query.
        if(adapterResults.size()>0) {
            makeList();
        }

        tvMediaName.setText(MetaLanguage.getTitle(mediaCurrent));
        tvMediaSummary.setText(MetaLanguage.getSynopsis(mediaCurrent));



        ivSplash.setVisibility(View.VISIBLE);




        URL mediaCurrentUrl = null;
        GlideHandler glideHandler = null;
        // TypeID 1 asks for a 400x600 portrait image and every other type for 600x400 landscape.
        // The same sizes go to both the signed URL and GlideHandler. copyFromRealm gives
        // GlideHandler an unmanaged copy of the item.
        if(mediaCurrent.getTypeID()==1){
            requestHeight = 600;
            requestWidth = 400;
            mediaCurrentUrl = AmazonSignature.getSignedURL(mediaCurrent,requestWidth,requestHeight);
            glideHandler = new GlideHandler(mContext,this,ivSplash,realm.copyFromRealm(mediaCurrent),avLoading,requestWidth,requestHeight);
        }else{
            requestHeight = 400;
            requestWidth = 600;
            mediaCurrentUrl = AmazonSignature.getSignedURL(mediaCurrent,requestWidth,requestHeight);
            glideHandler = new GlideHandler(mContext,this,ivSplash,realm.copyFromRealm(mediaCurrent),avLoading,requestWidth,requestHeight);
        }
        glideHandler.setImage(mediaCurrentUrl);

        // Releases the Realm instance this method opened.
        realm.close();






        // SRC_ATOP keeps the arrow's shape but paints it in rok_red.
        Drawable drawable = getResources().getDrawable(R.drawable.baseline_arrow_back_ios_white_48);
        drawable.setColorFilter(getResources().getColor(R.color.rok_red), PorterDuff.Mode.SRC_ATOP);
        tbTop.setNavigationIcon(drawable);

        // The toolbar arrow goes through the onBackPressed override, so it behaves exactly like
        // the system back action.
        tbTop.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // let the parent activity handle the back press
                onBackPressed();
            }
        });

        startPostponedEnterTransition();




    }


    /**
     * Returns a listener that forwards a click to the splash image, so another view can reuse the
     * image's click handling.
     */
    private View.OnClickListener triggerImageClick(){
        return new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ivSplash.performClick();
            }
        };
    }




    public void hideLoading(){
        rvLoading.setVisibility(View.GONE);
    }

    /**
     * The adapter receives the live episode results together with the coordinator layout, the
     * loading overlay and the window.
     */
    public void makeList(){
        adapter =  new RealmSeriesMediaItemsAdapter(adapterResults,mContext,this,cl_main,rvLoading,this.getWindow());

        rcMediaSeries.setLayoutManager(new LinearLayoutManager(mContext));
        rcMediaSeries.setAdapter(adapter);


    }

    @Override
    public void onBackPressed() {
        // When a parent activity is declared, back navigates up to it with CLEAR_TOP, which closes
        // the activities above an existing instance, and then finishes this one. Otherwise it
        // falls back to the default back behaviour.
        Intent upIntent = getParentActivityIntent();
        if (upIntent != null) {
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is set on the window before the content view is inflated.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_media_series);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // There are three ways out to SplashActivity: no extras, an empty ID, or an ID with no
        // matching item. Each one returns before mContext is set and before setupUI runs.
        if (extras != null) {
            Realm realm = Realm.getDefaultInstance();

            // The "" default makes a missing key take the same path as an empty ID.
            String mediaCurrentID = extras.getString("mediaCurrentID", "");

            if (mediaCurrentID == null || mediaCurrentID.length() == 0) {
                Intent intentBack = new Intent(this, SplashActivity.class);
                intentBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentBack);
                realm.close();
                finish();
                return;
            }
            mediaCurrent = realm.where(MediaItem.class).equalTo("MediaItemID",mediaCurrentID).findFirst();
            if (mediaCurrent == null) {
                Intent intentBack = new Intent(this, SplashActivity.class);
                intentBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentBack);
                realm.close();
                finish();
                return;
            } else {
                try{
                    // Any change to the stored item reruns setupUI, which queries the episodes
                    // again, rebuilds the list and reloads the image.
                    mediaCurrent.addChangeListener(new RealmChangeListener<MediaItem>() {
                        @Override
                        public void onChange(MediaItem mediaItem) {
                            setupUI();
                        }
                    });
                }catch (Exception e){
                    Log.e(TAG, "onCreate: MediaCurrent Change Listener terminated due to race condition: "+e.getMessage() );
                }
            }
            realm.close();
        } else {
            Intent intentBack = new Intent(this, SplashActivity.class);
            intentBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentBack);
            finish();
            return;
        }
        // mContext has to be set before setupUI, because makeList and GlideHandler both receive
        // it.
        mContext = this;

        setupUI();


    }



    /**
     * ThreadMode.MAIN delivers the event on the UI thread. These handlers fire only while the
     * activity is registered, which is between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKAuthenticateData rokAuthenticateData) {
        AccountHandler.getInstance().authenticate(SeriesActivity.this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKSubscribeData rokSubscribeData) {
        AccountHandler.getInstance().subscribe(SeriesActivity.this);

    }


    @Override
    public void onResume() {
        super.onResume();
        enableUI();
        hideLoading();
        NetworkEncryptionTemp.getNetworkEncryptionKey(this,"");
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with the unregister in onStop so the activity never stays registered
        // after it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The layout flag is reapplied on every focus gain, not set once in onCreate.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    public void showLoading(){
        rvLoading.setVisibility(View.VISIBLE);
    }





}
