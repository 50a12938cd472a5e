/*
 * Shows the library screen: on view creation it opens the default Realm, looks up the featured
 * media item, and shows either the category list or a no-content panel depending on whether any
 * MediaItem rows exist. The list keeps only categories that have at least one type 1 or 3 item
 * with a shown tag and a licence matching the logged-in country, "|1000|" or an empty licence
 * field, ordered by CategoryOrder. Pull-to-refresh on either swipe layout calls
 * DataNetworking.getSimpleDataTable, and a local broadcast stops the spinners. A country-code
 * event from EventBus rebuilds the list, and the Realm lives from onCreateView until
 * onDestroyView.
 */
package com.fenvitix.rokflix3d.Activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.fenvitix.rokflix3d.Adapters.RealmCategorytemsAdapter;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.Category;
import com.fenvitix.rokflix3d.Data.NewStructure.CategoryHolder;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Dialogs.AgeConsent_Dialog;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Interfaces.IAgeConsentInterface;
import com.fenvitix.rokflix3d.Models.ROKCountryCodeCommand;
import com.fenvitix.rokflix3d.R;
import com.squareup.otto.Bus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryFragment extends Fragment {

    /**
     * Set from getContext() in onCreateView; later cast to Activity and FragmentActivity, so the
     * host must be a FragmentActivity.
     */
    private Context mContext;
    private RecyclerView rcCategories;
    /**
     * Opened in onCreateView and closed in onDestroyView; the adapter is given the same instance,
     * so every query must run between those two calls.
     */
    private Realm mRealm;
    private RealmCategorytemsAdapter adapter;
    private static final String TAG = "LibraryFragment";

    private ConstraintLayout clMainContent;
    private RelativeLayout rlNoContent;
    private NetworkEvents networkEvents;
    private ConstraintLayout clLibrary;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout refreshLayout_no_content;
    Animation animFadeIn;
    /**
     * First MediaItem with FeaturedItem equal to 1; Realm's findFirst gives null when no row
     * matches, and both navigation methods dereference it.
     */
    private MediaItem mediaDisplay;
    private ImageView ivSplash;

    private BusWrapper busWrapper;

    /**
     * Pool handed to the category RecyclerView; the overrides only delegate to the base class, and
     * toString tags the pool with its hash code for logging.
     */
    RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool() {
        @Override
        public RecyclerView.ViewHolder getRecycledView(int i) {
            return super.getRecycledView(i);
        }

        @Override
        public void putRecycledView(RecyclerView.ViewHolder viewHolder) {
            super.putRecycledView(viewHolder);
        }

        @Override
        public String toString() {
            return "ViewPool in adapter@" + Integer.toHexString(hashCode());
        }
    };


    /**
     * Set to true in handleViewType when the database holds no MediaItem rows.
     */
    private boolean noInitialConnection = false;


    /**
     * Builds the list only when at least one CategoryHolder row exists; otherwise the RecyclerView
     * keeps whatever adapter it already had.
     */
    private void UISetup()
    {
        if (hasCategories()) {

            animFadeIn = AnimationUtils.loadAnimation(mContext.getApplicationContext(), android.R.anim.fade_in);

            makeList();

        }
    }

    /**
     * Realm's in() needs an Integer array, so the list is copied slot by slot with one iterator
     * step each; [4, 7] becomes {4, 7}, and an empty list gives a zero-length array.
     */
    public static Integer[] convertIntegers(List<Integer> integers)
    {
        Integer[] ret = new Integer[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    private void getData()
    {
        // Registered before the fetch starts so the completion broadcast is caught; the receiver
        // removes itself once it fires.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(onCompletedAllData,
                new IntentFilter("ROK_SPLASH_DATA_COMPLETED"));


        DataNetworking.getSimpleDataTable(mContext);
    }

    /**
     * Stops both spinners, whichever one started the refresh, then unregisters so the next refresh
     * can register it again.
     */
    private BroadcastReceiver onCompletedAllData = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLayout.setRefreshing(false);
            refreshLayout_no_content.setRefreshing(false);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);

        }
    };


    /**
     * Adapts an Otto Bus to the BusWrapper interface by passing each call straight through.
     */
    private BusWrapper getOttoBusWrapper(Bus bus) {
        return new BusWrapper() {
            @Override public void register(Object object) {
                bus.register(object);
            }

            @Override public void unregister(Object object) {
                bus.unregister(object);
            }

            @Override public void post(Object object) {
                bus.post(object);
            }
        };
    }

    public void addRejectItem()
    {

    }

    /**
     * Starts MediaSummaryActivity with a shared-element transition from ivSplash and passes the
     * featured item's ID under "mediaCurrentID".
     */
    private void goToActivity()
    {
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                (Activity) mContext, ivSplash, mContext.getString(R.string.picture_transition_name));


        Intent pushActivity = new Intent(mContext, MediaSummaryActivity.class);
        pushActivity.putExtra("mediaCurrentID", mediaDisplay.getMediaItemID());

        ((Activity)mContext).startActivity(pushActivity, options.toBundle());

    }

    /**
     * Age-restricted items go through AgeConsent_Dialog, whose confirmedAge callback continues to
     * goToActivity; other items open directly.
     */
    private void gotoFeatured()
    {
        MediaItem mediaItem = mediaDisplay;
        if (mediaItem.isAgeRestricted(mediaItem)) {
            FragmentActivity mContext = (FragmentActivity) this.mContext;
            AgeConsent_Dialog.newInstance(new IAgeConsentInterface() {
                @Override
                public void confirmedAge() {
                    goToActivity();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                // Writes nothing, so the callback carries no state when the dialog parcels it.
                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }

            }, mediaItem.getMediaItemID()).show(mContext.getSupportFragmentManager(), "dialog");
        }
        else
        {
            goToActivity();
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the button argument it receives.
     */
    private void showDialogDelete(String message , DialogInterface.OnClickListener listener)
    {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create();

        dialog.show();
    }

    /**
     * Counts every MediaItem row with no filtering and shows exactly one of the two swipe layouts.
     */
    private void handleViewType() {
        final RealmResults<MediaItem> _filteredMediaItems = mRealm.where(MediaItem.class).findAll();
        if (_filteredMediaItems.size() > 0) {
            clMainContent.setVisibility(View.VISIBLE);
            refreshLayout_no_content.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            rlNoContent.setVisibility(View.GONE);
            UISetup();
        } else {
            clMainContent.setVisibility(View.GONE);
            rlNoContent.setVisibility(View.VISIBLE);
            refreshLayout_no_content.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            noInitialConnection = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        busWrapper = getOttoBusWrapper(new Bus());
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        // Realm and context must be set here, before handleViewType and the featured-item query
        // below use them.
        mRealm = Realm.getDefaultInstance();
        mContext = getContext();
        rcCategories = (RecyclerView) view.findViewById(R.id.recycleCategories);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setRecycleChildrenOnDetach(true);
        // Temporary manager; makeList replaces it with a ScrollingLinearLayoutManager when the
        // list is built.
        rcCategories.setLayoutManager(layoutManager);
        rcCategories.setRecycledViewPool(mPool);
        rcCategories.setItemViewCacheSize(30);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        refreshLayout_no_content = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_no_content);
        clMainContent = (ConstraintLayout) view.findViewById(R.id.main_content);
        rlNoContent = (RelativeLayout) view.findViewById(R.id.rlMain);
        clLibrary = (ConstraintLayout) view.findViewById(R.id.cl_library);
        // Paired with the unregister in onDestroyView; onMessageEvent receives country-code events
        // through this registration.
        EventBus.getDefault().register(this);

        // setMargins takes pixels, so the library layout fills its parent except for a 54 px
        // bottom gap.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 54);
        clLibrary.setLayoutParams(params);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        refreshLayout_no_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        mediaDisplay = (MediaItem) mRealm
                .where(MediaItem.class)
                .equalTo("FeaturedItem", 1)
                .findFirst();

        ivSplash = (ImageView) view.findViewById(R.id.media_splash);

        // Runs last because it needs all the views found above and the open Realm.
        handleViewType();

        return view;
    }

    private boolean hasCategories()
    {
        // Any CategoryHolder row, regardless of content, counts as having categories.
        RealmResults<CategoryHolder> categoryHolders = mRealm.where(CategoryHolder.class).findAll();
        if (categoryHolders.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void makeList()
    {
        // Runs one MediaItem query per category, so the cost grows with the number of categories.
        RealmResults<Category> categories = mRealm.where(Category.class).findAll();
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        for (final Category cat : categories)
        {

                // Only keep categories with visible type 1/3 media licensed for this country (or unrestricted)
                RealmResults<MediaItem> arrayListCategoryMedia =
                        mRealm.where(MediaItem.class)
                                .
                                        beginGroup()
                                .equalTo("TypeID", 1).or()
                                .equalTo("TypeID", 3)
                                .endGroup()
                                .and()
                                .beginGroup()
                                .equalTo("CategoryTags.categoryID", cat.getID())
                                .and()
                                .equalTo("CategoryTags.Show", true)
                                .endGroup()
                                .and()
                                .beginGroup()
                                .contains("LicensedCountries",  "|1000|").or().contains("LicensedCountries",  "|" + ROKFLIXApplication.getInstance().loggedInCountryCode + "|").or().isEmpty("LicensedCountries")
                                .endGroup()

                                .findAll();

                // A category is kept if at least one item passes all three groups; duplicate IDs
                // cannot occur because each category is visited once.
                if (arrayListCategoryMedia.size() > 0)
                {
                    arrayList.add(cat.getID());
                }

        }

        Integer[] catIDs = convertIntegers(arrayList);

        // Re-queries the kept IDs so the adapter gets live RealmResults sorted by CategoryOrder in
        // ascending order.
        RealmResults<Category> catResults =
                mRealm.where(Category.class)
                .in("ID", catIDs).sort("CategoryOrder", Sort.ASCENDING).findAll();

        adapter = new RealmCategorytemsAdapter(catResults, mContext, getActivity(), false, mRealm);
        ScrollingLinearLayoutManager mLinearLayoutManager;
        // Slows smooth scrolling to one second per inch of travel.
        int millisecondsToMoveOneInch = 1000;
        mLinearLayoutManager = new ScrollingLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false, millisecondsToMoveOneInch);
        rcCategories.setLayoutManager(mLinearLayoutManager);
        rcCategories.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Unregisters again in case a refresh was started but its broadcast never arrived.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onCompletedAllData);
        super.onDestroy();
    }

    public static LibraryFragment newInstance()
    {
        final LibraryFragment fragment = new LibraryFragment();
        return fragment;
    }

    /**
     * Delivered on the main thread; it rebuilds the list so the licence filter uses the new
     * country code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKCountryCodeCommand event)
    {
        makeList();
    }

    @Override
    public void onPause() {
        // Otto throws if the object is not registered, so the failure is logged rather than
        // allowed to crash the pause.
        try
        {
            busWrapper.unregister(this);
        }
        catch (Exception e)
        {
            Log.e(TAG, "onPause: Bus Already UnRegistered");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-registers on each resume; a duplicate registration throws, and that exception is only
        // logged.
        try
        {
            busWrapper.register(this);
        }
        catch (Exception e)
        {
            Log.e(TAG, "onResume: Bus Already Registered" );
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // EventBus is unregistered before the Realm closes, so no country event can trigger
        // makeList on a closed Realm afterwards.
        EventBus.getDefault().unregister(this);
        mRealm.close();
    }
}
