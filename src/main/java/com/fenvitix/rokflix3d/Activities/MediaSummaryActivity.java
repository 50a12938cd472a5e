/*
 * Shows the detail screen for one media item, found in Realm by the ID passed in the launching
 * intent, with its poster, title, synopsis and, where related rows exist, a list of parts or of
 * the item with its trailers. onCreate resolves the item, returning to SplashActivity when the ID
 * is missing or unknown, and requests a network key for it. setupUI then binds the views and
 * builds the list, and checkForTrailer decides whether the purchase icon is shown. Tapping the
 * poster plays or downloads the item depending on its state string, but only when no list rows
 * exist. Account events arrive over EventBus between onStart and onStop, and onResume resets the
 * loader and touch blocking.
 */
package com.fenvitix.rokflix3d.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.hbb20.CountryCodePicker;
import com.fenvitix.rokflix3d.Adapters.RealmSeriesMediaItemsAdapter;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DeleteTask;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.PlayTask;
import com.fenvitix.rokflix3d.Interfaces.IPlayCallbackInterface;
import com.fenvitix.rokflix3d.Models.ROKAuthenticateData;
import com.fenvitix.rokflix3d.Models.ROKPurchaseCheck;
import com.fenvitix.rokflix3d.Models.ROKSubscribeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
import com.fenvitix.rokflix3d.Utilities.AmazonSignature;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;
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

public class MediaSummaryActivity extends AppCompatActivity {

    static final private String TAG = "MediaSummaryActivity";
    private Context mContext;
    /**
     * The item this screen describes, looked up by MediaItemID in onCreate; nearly every other
     * method reads its ID, type or state.
     */
    private MediaItem mediaCurrent;
    private ImageView ivSplash;
    private ImageView ivSplash2;
    private Toolbar tbTop;
    private TextView tvMediaName;
    private TextView tvMediaSummary;
    private RelativeLayout rvLoading;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private CardView cvPartList;
    private RecyclerView rcPartMedia;
    private RealmSeriesMediaItemsAdapter adapter;
    private boolean playMedia = false;
    /**
     * Rows shown in the part list. Their count also decides whether poster taps do anything, so
     * setupUI must assign this before any click arrives.
     */
    private RealmResults<MediaItem> adapterResults;
    private CoordinatorLayout cl_main;
    private LinearLayout llProgress;

    private boolean isPopupPresent;
    /**
     * Starts true and is recomputed by checkForTrailer during onCreate.
     */
    private boolean isTrailerAvailable = true;

    ImageView ivPurchase_summary;
    TextView tvPrice;
    CountryCodePicker ccp;
    AVLoadingIndicatorView downloadLoading;

    /**
     * Looks for a child of the current item (ParentID equal to its MediaItemID) with TypeID 5.
     * Only when one exists is the purchase icon shown, the download spinner hidden and a click
     * handler attached. The Realm instance is opened and closed here, so mItem is not kept beyond
     * this method.
     */
    private void checkForTrailer() {
        Realm realm = Realm.getDefaultInstance();
        MediaItem mItem =realm.where(MediaItem.class).equalTo("ParentID", mediaCurrent.getMediaItemID()).and()
                .equalTo("TypeID", 5).findFirst();
        if (mItem != null) {
            isTrailerAvailable = true;
            ivPurchase_summary.setVisibility(View.VISIBLE);
            downloadLoading.setVisibility(View.INVISIBLE);
            ivPurchase_summary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "STUB for purchase flow", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            isTrailerAvailable = false;
        }
        realm.close();
    }

    private void deleteMedia() {
        DownloadEngine.deleteItem(mediaCurrent.getMediaItemID(), mContext, true);
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until enableUI clears it.
     * handlePlayClick sets it, and the playback failure callback or onResume clears it.
     */
    private void disableUI() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void handleDownload() {
        // Reached from the poster click for items in default_state or error_state; the ID, context
        // and coordinator layout are handed to the download engine.
        DownloadEngine.startDownload(mediaCurrent.getMediaItemID(), false, mContext, cl_main);
    }

    /**
     * Shows the loader and blocks touches before handing the item to PlayTask, so the user cannot
     * tap again while playback is being prepared.
     */
    private void handlePlayClick() {
        playMedia = true;
        rvLoading.setVisibility(View.VISIBLE);    // Show loader
        disableUI();    // Disable UI here

        // The interface requires the Parcelable methods describeContents and writeToParcel. Both
        // are left empty here and write no fields, so only playbackFailure carries behaviour.
        IPlayCallbackInterface iCallback = new IPlayCallbackInterface() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void playbackFailure(boolean failed) {
                // With failed set to false, the loader is still hidden and touches are restored,
                // but no Snackbar appears. With true, a red Snackbar is also shown on cl_main.
                rvLoading.setVisibility(View.GONE);    // Hide loader
                enableUI();      // Enable UI here
                if (failed) {
                    Snackbar snackbar = Snackbar
                            .make(cl_main, "There was an error playing the media file.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.rok_red));
                    snackbar.show();
                }
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

        };
        PlayTask playTask = new PlayTask(this.mediaCurrent.getMediaItemID(), this.mediaCurrent,
                mContext, iCallback, false);
    }

    /**
     * Builds a new listener on each call, and setupUI attaches one to each poster view. When the
     * list holds any row, the tap is ignored, so the poster acts only for items shown without a
     * list. getState() is compared with equals, so it must not be null here.
     */
    private View.OnClickListener handleSplashClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterResults.size() > 0) {
                    return;
                }

                if (mediaCurrent.getState().equals("downloaded_state")) {
                    handlePlayClick();
                }

                // default_state and error_state both start a download. downloaded_state plays the
                // item. Any other state string makes the tap do nothing.
                if (mediaCurrent.getState().equals("default_state") || mediaCurrent.getState().equals("error_state")) {
                    handleDownload();
                }
                return;
            }
        };
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Must run after mediaCurrent and mContext are set, since it reads both. It binds views, fills
     * the text, loads the poster, picks the list contents and finally hides the price.
     */
    private void setupUI() {
        tbTop = (Toolbar) findViewById(R.id.toolbar);
        ivSplash = (ImageView) findViewById(R.id.media_splash);
        ivSplash2 = (ImageView) findViewById(R.id.media_splash2);

        tvMediaName = (TextView) findViewById(R.id.media_name);
        tvMediaSummary = (TextView) findViewById(R.id.media_summary);
        rvLoading = (RelativeLayout) findViewById(R.id.rlvLoading);
        cl_main = (CoordinatorLayout) findViewById(R.id.main_content);
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avi);
        cvPartList = (CardView) findViewById(R.id.cvPartList);
        rcPartMedia = (RecyclerView) findViewById(R.id.rcPartMedia);
        llProgress = (LinearLayout) findViewById(R.id.ll_dowloader);
        ivPurchase_summary = (ImageView) findViewById(R.id.ivPurchase_Summary);
        tvPrice = (TextView) findViewById(R.id.media_price);
        downloadLoading = (AVLoadingIndicatorView) findViewById(R.id.aviDownloader_summary);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);

        // Title and synopsis come from MetaLanguage
        String appended_text = "";
        // Type 5 items get " (Trailer) " after the title, so a trailer titled X shows as "X
        // (Trailer) ".
        if(mediaCurrent.getTypeID() == 5){
            appended_text = " (Trailer) ";
        }
        tvMediaName.setText(MetaLanguage.getTitle(mediaCurrent)+appended_text);
        tvMediaSummary.setText(MetaLanguage.getSynopsis(mediaCurrent));

        Realm realm = Realm.getDefaultInstance();
        // Types 3 and 5 draw into ivSplash2 and hide ivSplash; every other type uses ivSplash.
        // Both paths request a signed URL at 400 by 600 and give GlideHandler an unmanaged copy
        // from copyFromRealm, which stays readable after realm.close below.
        if (mediaCurrent.getTypeID() == 3||mediaCurrent.getTypeID() == 5) {

            URL posterUrl = AmazonSignature.getSignedURL(this.mediaCurrent, 400, 600);
            GlideHandler glideHandler = new GlideHandler(mContext, this,
                    ivSplash2, realm.copyFromRealm(this.mediaCurrent),
                    avLoadingIndicatorView, 400, 600);
            glideHandler.setImage(posterUrl);


            ivSplash.setVisibility(View.GONE);
            ivSplash2.setVisibility(View.VISIBLE);
        } else {
            URL posterUrl = AmazonSignature.getSignedURL(this.mediaCurrent, 400, 600);
            GlideHandler glideHandler = new GlideHandler(mContext, this,
                    ivSplash, realm.copyFromRealm(this.mediaCurrent),
                    avLoadingIndicatorView, 400, 600);
            glideHandler.setImage(posterUrl);

            ivSplash2.setVisibility(View.GONE);
            ivSplash.setVisibility(View.VISIBLE);
        }

        Drawable arrow = getResources().getDrawable(R.drawable.baseline_arrow_back_ios_white_48);
        // SRC_ATOP tints only the arrow's opaque pixels with rok_red and keeps its transparent
        // background.
        arrow.setColorFilter(getResources().getColor(R.color.rok_red), PorterDuff.Mode.SRC_ATOP);
        tbTop.setNavigationIcon(arrow);

        tbTop.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivSplash.setOnClickListener(handleSplashClick());
        ivSplash2.setOnClickListener(handleSplashClick());
        // Releases any enter transition that was postponed for this activity, now that the poster
        // and views are bound.
        startPostponedEnterTransition();

        // The first choice is the series parts: children of this item with TypeID 2, sorted by
        // Part ascending. For example, parts stored as 3, 1, 2 are listed as 1, 2, 3.
        this.adapterResults = realm.where(MediaItem.class)
                .beginGroup()
                .equalTo("ParentID", mediaCurrent.getMediaItemID())
                .and()
                .equalTo("TypeID", 2)
                .sort("Part", Sort.ASCENDING)
                .endGroup()
                .findAll();

        // With no parts, the list instead holds the item itself when it is TypeID 3, together with
        // any TypeID 5 children. If that also finds nothing, the list card and progress row keep
        // the visibility the layout gave them.
        if (adapterResults.size() <= 0) {
            this.adapterResults = realm.where(MediaItem.class)
                    .beginGroup()
                    .equalTo("MediaItemID", this.mediaCurrent.getMediaItemID())
                    .and()
                    .equalTo("TypeID", 3)
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("ParentID", mediaCurrent.getMediaItemID())
                    .and()
                    .equalTo("TypeID", 5)
                    .endGroup()
                    .findAll();

            if(adapterResults.size()>0) {
                // The title text is hidden only in this branch, not when a part list is shown.
                tvMediaName.setVisibility(View.GONE);
                llProgress.setVisibility(View.GONE);
                cvPartList.setVisibility(View.VISIBLE);

                makeList();
            }
        }
        else{
            llProgress.setVisibility(View.GONE);
            cvPartList.setVisibility(View.VISIBLE);

            makeList();
        }
        realm.close();
        setupPrice();
    }

    /**
     * Returns a listener that forwards any click to ivSplash, so another view can act exactly like
     * a tap on the first poster.
     */
    private View.OnClickListener triggerImageClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSplash.performClick();
                return;
            }
        };
    }

    public void hideLoading() {
        rvLoading.setVisibility(View.GONE);
    }

    /**
     * Gives the adapter the loader, coordinator layout and window, the same objects this activity
     * uses to show progress and block touches.
     */
    public void makeList() {
        adapter = new RealmSeriesMediaItemsAdapter(this.adapterResults, mContext, this,cl_main,rvLoading,getWindow());
        rcPartMedia.setLayoutManager(new LinearLayoutManager(mContext));
        rcPartMedia.setAdapter(adapter);
    }

    /**
     * When a parent activity is declared, navigates up to it with FLAG_ACTIVITY_CLEAR_TOP, which
     * removes activities stacked above an existing instance, adds FROM_CHILD_ACTIVITY set to true
     * and finishes this screen. Otherwise the default back handling applies.
     */
    @Override
    public void onBackPressed() {
        Intent upIntent = getParentActivityIntent();
        if (upIntent != null) {
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            upIntent.putExtra("FROM_CHILD_ACTIVITY", true);
            startActivity(upIntent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested for the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_media_summary);
        Bundle e = getIntent().getExtras();
        if (e != null) {
            Realm realm = Realm.getDefaultInstance();
            // A missing key yields the empty-string default, so a missing ID and an empty ID both
            // lead back to SplashActivity.
            String mId = e.getString("mediaCurrentID", "");
            // If we don't have a MediaItem go back to the SplashActivity to get a new one
            if ((mId == null) || (mId.equals(""))) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                realm.close();
                finish();
                return;
            }
            // findFirst returns null when no row has this ID. That case also starts
            // SplashActivity, and the null check below then finishes this activity.
            this.mediaCurrent = realm.where(MediaItem.class).equalTo("MediaItemID", mId).findFirst();
            if (this.mediaCurrent == null) {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                this.mediaCurrent.addChangeListener(new RealmChangeListener<MediaItem>() {
                    @Override
                    public void onChange(MediaItem mediaItem) {
                        // This method will be triggered when the media changes its values and/or is successfully deleted.
                    }
                });
            }
            realm.close();
        }

        // Nothing to show without a media item
        if (this.mediaCurrent == null) {
            // Also reached when the intent carried no extras at all, since mediaCurrent was never
            // assigned.
            finish();
            return;
        }

        // Requests the network encryption key for this item's ID; onResume later calls the same
        // method with an empty ID.
        NetworkEncryptionTemp.getNetworkEncryptionKey(this, this.mediaCurrent.getMediaItemID());

        // Assigned before setupUI and checkForTrailer because both pass mContext to helpers and
        // click handlers.
        mContext = this;
        setupUI();
        checkForTrailer();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if still registered, because onStop has normally done it already.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread while the activity is registered. Each account event hands this
     * activity to the shared AccountHandler instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKAuthenticateData rokAuthenticateData) {
        AccountHandler.getInstance().authenticate(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKSubscribeData rokSubscribeData) {
        AccountHandler.getInstance().subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every return to the screen hides the loader and restores touches, so state set by
        // handlePlayClick does not persist. It then removes the decrypted "<ID>.mp4" file for the
        // current item, requests a key with an empty ID, redraws the list and posts
        // ROKPurchaseCheck.
        super.onResume();
        hideLoading();
        enableUI();
        if (this.mediaCurrent != null) {

            DeleteTask.deleteDecrypted(mediaCurrent.getMediaItemID() + ".mp4",this);
        }

        NetworkEncryptionTemp.getNetworkEncryptionKey(this, "");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new ROKPurchaseCheck());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the account events reach this screen while shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means no account event handler runs once the screen is
        // no longer visible.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    public void setupPrice(){
        // The price text is always hidden; setupUI calls this as its last step.
        tvPrice.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Counterpart of hideLoading: shows the full loading overlay without blocking touches.
        rvLoading.setVisibility(View.VISIBLE);
    }
}
