/*
 * A store screen that lists categories containing priced media items, or shows a translated "no
 * content" panel when no item has a price or the store for the logged-in country is hidden.
 * onCreateView opens a Realm that is kept until onDestroyView, sets up the views and two
 * swipe-refresh layouts, and picks the initial panel from the data already stored. Either refresh
 * calls getData, which registers a one-shot local broadcast receiver and starts a fetch; when the
 * completion broadcast arrives, the spinners stop and handleViewType decides the panel again.
 * makeList keeps only categories with priced items of TypeID 1 or 3 and gives them to the adapter
 * in CategoryOrder. An Otto bus wrapper and NetworkEvents are registered in onResume and
 * unregistered in onPause.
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
import android.widget.TextView;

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
import com.fenvitix.rokflix3d.Data.Config.ConfigStoreRealm;
import com.fenvitix.rokflix3d.Data.NewStructure.Category;
import com.fenvitix.rokflix3d.Data.NewStructure.CategoryHolder;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Dialogs.AgeConsent_Dialog;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.DataNetworking;
import com.fenvitix.rokflix3d.Interfaces.IAgeConsentInterface;
import com.fenvitix.rokflix3d.R;
import com.squareup.otto.Bus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopFragment extends Fragment {

    /**
     * Opened in onCreateView and closed in onDestroyView. hasCategories, hideStoreStatus, makeList
     * and the adapter all read through it.
     */
    private Realm mRealm;
    private Context mContext;
    private RecyclerView rcCategories;
    private RealmCategorytemsAdapter adapter;
    private MediaItem mediaDisplay;
    private ImageView ivSplash;
    private ConstraintLayout clMainContent;
    private TextView tvNoContentTitle;
    private TextView tvNoContentDescription;
    private boolean noInitialConnection = false;
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout refreshLayout_no_content;


    private RelativeLayout rlNoContent;

    Animation animFadeIn;

    /**
     * Network Events
     */
    private NetworkEvents networkEvents;

    private static final String TAG = "ShopFragment";
    private BusWrapper busWrapper;

    public ShopFragment() {
    }


    /**
     * The fade-in animation is loaded and the list built only when at least one CategoryHolder row
     * exists; otherwise the list is left as it is.
     */
    private void UISetup(){
        if(hasCategories()) {
            animFadeIn = AnimationUtils.loadAnimation(mContext.getApplicationContext(), android.R.anim.fade_in);
            makeList();



        }
    }



    /**
     * Copies the list into a boxed array in iteration order for Realm's in() query, so [4, 7]
     * becomes {4, 7}. An empty list gives an empty array. The array size comes from the list, so
     * the iterator yields exactly that many values.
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

    /**
     * The receiver unregisters itself after its first broadcast, so repeated refreshes never stack
     * receivers. getData registers it again for each fetch.
     */
    private BroadcastReceiver onCompletedAllData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLayout.setRefreshing(false);
            refreshLayout_no_content.setRefreshing(false);
            handleViewType();
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onCompletedAllData);
        }
    };

    /**
     * The receiver is registered before the fetch starts, so a completion broadcast sent quickly
     * is still caught. The action string must match the one the fetch broadcasts.
     */
    private void getData() {
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(onCompletedAllData, new IntentFilter("ROK_SPLASH_DATA_COMPLETED"));
        DataNetworking.getSimpleDataTable(mContext);
    }

    /**
     * Adapts the Otto bus to the BusWrapper interface NetworkEvents takes, with each method
     * delegating straight to the bus.
     */
    private BusWrapper getOttoBusWrapper(final Bus bus) {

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


    /**
     * Opens the detail screen with a shared-element transition on ivSplash, named by
     * picture_transition_name, and passes the featured item's ID as "mediaCurrentID". mContext is
     * cast to Activity, so the fragment must be attached to one.
     */
    private void goToActivity(){
        Intent intent;

        ActivityOptions options = ActivityOptions
                .makeSceneTransitionAnimation((Activity) mContext, ivSplash,mContext.getString(R.string.picture_transition_name));
        intent = new Intent(mContext, MediaSummaryActivity.class);
        intent.putExtra("mediaCurrentID", mediaDisplay.getMediaItemID());
        ((Activity)mContext).startActivity(intent, options.toBundle());
    }

    /**
     * For an age-restricted featured item, AgeConsent_Dialog is shown first and the detail screen
     * opens only from confirmedAge. Any other item opens the detail screen at once. The Parcelable
     * methods required by the interface carry no state.
     */
    private void gotoFeatured(){
        if(mediaDisplay.isAgeRestricted(mediaDisplay)){
            FragmentActivity currentActivity =  (FragmentActivity) mContext;
            AgeConsent_Dialog.newInstance(new IAgeConsentInterface(){
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {

                }

                @Override
                public void confirmedAge() {
                    goToActivity();
                }
            },mediaDisplay.getMediaItemID()).show(currentActivity.getSupportFragmentManager(),"dialog");
        }else {
            goToActivity();
        }
    }

    /**
     * One listener handles both buttons, so it has to tell them apart by the which argument it
     * receives.
     */
    private void showDialogDelete(String message, DialogInterface.OnClickListener onClickListener){
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK",onClickListener)
                .setNegativeButton("Cancel",onClickListener)
                .create().show();
    }

    /**
     * Store content is shown only when at least one MediaItem has a non-empty Price and
     * hideStoreStatus returns false. For example, if priced items exist but the country's store
     * status is 1, the no-content panel appears with the "store" title and description
     * translations.
     */
    private void handleViewType(){
        Realm realm = Realm.getDefaultInstance();
        // Uses its own short-lived Realm instance, which is closed once the count is known.
        RealmResults<MediaItem> items = realm.where(MediaItem.class).isNotEmpty("Price").findAll();
        boolean hasPricedItems = items.size()>0;
        realm.close();
        if (hasPricedItems && !hideStoreStatus())
        {
            clMainContent.setVisibility(View.VISIBLE);
            refreshLayout_no_content.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            rlNoContent.setVisibility(View.GONE);
            UISetup();
        }
        else
        {
            clMainContent.setVisibility(View.GONE);
            rlNoContent.setVisibility(View.VISIBLE);
            refreshLayout_no_content.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);


            noInitialConnection = true;
            tvNoContentTitle.setText(ROKFLIXApplication.getInstance().accountConfiguration.getLayeredTranslation("store","title"));
            tvNoContentDescription.setText(ROKFLIXApplication.getInstance().accountConfiguration.getLayeredTranslation("store","description"));
        }
    }

    private boolean hasCategories(){
        return mRealm.where(CategoryHolder.class).findAll().size() > 0;
    }

    /**
     * Returns true, meaning hide the store, when there is no config row for
     * loggedInCountryCode_ISO_2, when the lookup throws, or when the status is 1. Any other status
     * shows the store.
     */
    private boolean hideStoreStatus(){

        int status;


        try{
            ConfigStoreRealm storeCurrent = mRealm.where(ConfigStoreRealm.class).equalTo("countryCode",ROKFLIXApplication.getInstance().loggedInCountryCode_ISO_2).findFirst();
            if(storeCurrent==null)
                return true;
            status = storeCurrent.getStatus();
        }catch (Exception e){
            Log.e(TAG, "hideStoreStatus: Error parsing realm data" + e.getMessage() );
            return true;
        }


        if(status==1)
            return true;
        else
            return false;
    }

    /**
     * Runs one count query per category: TypeID 1 or 3, tagged with that category's ID, and a
     * non-empty Price. For categories 2, 5 and 9 where only 5 and 9 have such items, data becomes
     * {5, 9}. The second query then loads those two categories sorted by CategoryOrder.
     */
    private void makeList(){

        final RealmResults<Category> categoryRealmResults = mRealm.where(Category.class).findAll();
        List<Integer> tempList = new ArrayList<>();
        for(Category category : categoryRealmResults){
            if(mRealm.where(MediaItem.class)
                    .beginGroup()
                    .equalTo("TypeID", 1)
                    .or()
                    .equalTo("TypeID", 3)
                    .endGroup()
                    .and()
                    .equalTo("CategoryTags.categoryID", category.getID())
                    .and()
                    .isNotEmpty("Price")
                    .findAll().size()>0){
                    tempList.add(category.getID());
            }
        }

        Integer[] data = convertIntegers(tempList);

        RealmResults<Category> selectedIDs = mRealm.where(Category.class).in("ID", data).sort("CategoryOrder", Sort.ASCENDING).findAll();
        adapter =  new RealmCategorytemsAdapter(selectedIDs,mContext,getActivity(), true, mRealm);


        // This replaces the LinearLayoutManager set in onCreateView.
        rcCategories.setLayoutManager(new ScrollingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false, 1000));
        rcCategories.setAdapter(adapter);
    }

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    /**
     * getRecycledView and putRecycledView only delegate to the default pool. toString labels the
     * pool with its hash in hex.
     */
    RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool() {
        @Override
        public RecyclerView.ViewHolder getRecycledView(int viewType) {
            return super.getRecycledView(viewType);
        }

        @Override
        public void putRecycledView(RecyclerView.ViewHolder holder) {
            super.putRecycledView(holder);
        }

        @Override
        public String toString() {
            return "ViewPool in adapter@" + Integer.toHexString(hashCode());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Each view creation builds a new Otto Bus and NetworkEvents instance with the internet
        // check turned on.
        Bus bus = new Bus();
        this.busWrapper = getOttoBusWrapper(bus);
        networkEvents = new NetworkEvents(getContext(), busWrapper).enableInternetCheck();


        View rootView = inflater.inflate(R.layout.fragment_library,container,false);
        mRealm = Realm.getDefaultInstance();
        mContext = getContext();
        rcCategories = rootView.findViewById(R.id.recycleCategories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Recycling children on detach returns rows to the shared pool. The item cache keeps up to
        // 30 off-screen rows before they are recycled.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rcCategories.setLayoutManager(linearLayoutManager);
        rcCategories.setRecycledViewPool(mPool);
        rcCategories.setItemViewCacheSize(30);
        refreshLayout = rootView.findViewById(R.id.swiperefresh);
        refreshLayout_no_content = rootView.findViewById(R.id.swiperefresh_no_content);
        clMainContent = rootView.findViewById(R.id.main_content);
        rlNoContent = rootView.findViewById(R.id.rlMain);
        tvNoContentTitle = rootView.findViewById(R.id.tvNoContentTitle);
        tvNoContentDescription = rootView.findViewById(R.id.tvNoContentDescription);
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


        // The first MediaItem with FeaturedItem equal to 1, or null if none is flagged.
        // gotoFeatured and goToActivity read it.
        mediaDisplay = mRealm.where(MediaItem.class).equalTo("FeaturedItem", 1).findFirst();
        ivSplash = rootView.findViewById(R.id.media_splash);

        // The initial panel is chosen from data already stored, without waiting for a fetch.
        handleViewType();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // This covers a fetch still pending when the fragment is destroyed. If the receiver
        // already unregistered itself, LocalBroadcastManager simply finds nothing to remove.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(onCompletedAllData);
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Realm opened in onCreateView is closed together with the view.
        mRealm.close();
    }

    @Override
    public void onPause() {
        // Any exception from unregistering is logged instead of being thrown, so onPause always
        // reaches super.onPause.
        try{
            busWrapper.unregister(this);
            networkEvents.unregister();
        }catch (Exception e){
            Log.e(TAG, "onResume: Bus Already UnRegistered");
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        try{
            // This is the matching registration for onPause. Failures are logged, and
            // super.onResume still runs.
            busWrapper.register(this);
            networkEvents.register();
        }catch (Exception e){
            Log.e(TAG, "onResume: Bus Already Registered");
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
