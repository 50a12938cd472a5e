/*
 * Shows the device's download list. onCreateView opens a Realm and runs two queries to collect the
 * parent IDs of active TypeID 4 and TypeID 2 items, then feeds those IDs into a third query whose
 * live results back the RecyclerView adapter built by makeList. The list and an empty-state layout
 * are swapped by whether those results are non-empty, both when the view is created and on every
 * onResume, and a change listener switches to the empty state when the results drop to zero. The
 * Realm opened in onCreateView is closed in onDestroyView, so the results are only usable between
 * those two callbacks.
 */
package com.fenvitix.rokflix3d.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Adapters.RealmMediaDownloadedItemsAdapter;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.R;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment {

    private static final String TAG = "DownloadedFragment";

    private Context mContext;
    private CoordinatorLayout cl_main;

    private RecyclerView rcDownloaded;
    private RealmMediaDownloadedItemsAdapter adapter;
    private RelativeLayout rlNoDownload, rvLoading;
    /**
     * Opened per view in onCreateView and closed in onDestroyView; adapterResults depend on it
     * staying open.
     */
    private Realm mRealm;
    private boolean isListMade = false;
    /**
     * Live Realm results that follow item state changes on their own, which the change listener
     * and onResume both rely on.
     */
    private RealmResults<MediaItem> adapterResults;

    /**
     * Builds a fresh adapter over adapterResults on every call, so a call from onResume replaces
     * the previous adapter instead of reusing it; any exception is only logged and leaves the list
     * as it was.
     */
    private void makeList(){
        try {
            isListMade = true;
            // The fragment itself and the loading overlay are handed to the adapter, so the
            // adapter can call the public disableUI and enableUI methods.
            adapter = new RealmMediaDownloadedItemsAdapter(adapterResults, mContext, getActivity(), false, true,  cl_main, rvLoading, this);
            rcDownloaded.setLayoutManager(new LinearLayoutManager(mContext));
            rcDownloaded.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            rcDownloaded.refreshDrawableState();
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    public DownloadedFragment() {
        // Required empty public constructor
    }

    public static DownloadedFragment newInstance() {
        DownloadedFragment fragment = new DownloadedFragment();
        return fragment;
    }

    /**
     * Sets FLAG_NOT_TOUCHABLE on the host window, so touches are ignored until enableUI, onStart
     * or onResume clears it; if the fragment has no activity, the exception is only logged.
     */
    public void disableUI(){
        try{
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }catch (Exception e){
            Log.e(TAG, "disableUI: " + e.getMessage());
        }
    }

    public void enableUI(){
        try{
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }catch (Exception e){
            Log.e(TAG, "enableUI: " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        mContext = getContext();
        rlNoDownload = (RelativeLayout) view.findViewById(R.id.rlMain);
        rcDownloaded = (RecyclerView) view.findViewById(R.id.recycleDownloaded);
        rvLoading = (RelativeLayout) view.findViewById(R.id.rlvLoading);
        cl_main = (CoordinatorLayout) view.findViewById(R.id.main_content);

        mRealm = Realm.getDefaultInstance();
        // The active states are downloaded, downloading, connecting and paused, and the same state
        // group and IsDeleted check repeat in all three queries, so a new state has to be added to
        // each.
        RealmResults<MediaItem> episodes = mRealm.where(MediaItem.class)
                .equalTo("TypeID", 4).beginGroup().equalTo("State", "downloaded_state").or()
                .equalTo("State", "downloading_state").or()
                .equalTo("State", "connecting_state").or()
                .equalTo("State", "paused_state")
                .endGroup().and()
                .equalTo("IsDeleted", false).findAll();

        RealmResults<MediaItem> parts = mRealm.where(MediaItem.class)
                .equalTo("TypeID", 2).beginGroup().equalTo("State", "downloaded_state").or()
                .equalTo("State", "downloading_state").or()
                .equalTo("State", "connecting_state").or()
                .equalTo("State", "paused_state")
                .endGroup().and()
                .equalTo("IsDeleted", false).findAll();

        //Collect the parents of the downloaded episodes
        ArrayList<String> seasonIDs = new ArrayList<String>();
        // The contains check keeps each parent ID once however many children share it; for
        // example, three items under S and one under T give [S, T].
        for (MediaItem item : episodes){
            String parent = item.getParentID();
            if (!seasonIDs.contains(parent)){
                seasonIDs.add(parent);
            }
        }

        // Converted to an array because Realm's in() takes a String[].
        String[] seasonArray = seasonIDs.toArray(new String[seasonIDs.size()]);

        //Now do the same for the parts
        ArrayList<String> correctParts = new ArrayList<String>();
        for (MediaItem item : parts){
            String parent = item.getParentID();
            if (!correctParts.contains(parent)){
                correctParts.add(parent);
            }
        }

        String[] partArray = correctParts.toArray(new String[correctParts.size()]);


        // Three branches joined by or(): not-deleted items of any TypeID other than 4 and 2 in an
        // active state; TypeID 1 items whose MediaItemID is a collected TypeID 4 parent; and
        // TypeID 3 items whose MediaItemID is a collected TypeID 2 parent.
        adapterResults = mRealm.where(MediaItem.class)
                .notEqualTo("TypeID",4).and()
                .notEqualTo("TypeID",2).beginGroup()
                .equalTo("State", "downloaded_state").or()
                    .equalTo("State", "downloading_state").or()
                    .equalTo("State", "connecting_state").or()
                    .equalTo("State", "paused_state")
                .endGroup().and()
                    .equalTo("IsDeleted", false).or()
                .beginGroup().equalTo("TypeID", 1).in("MediaItemID", seasonArray).endGroup().or()
                .beginGroup().equalTo("TypeID", 3).in("MediaItemID", partArray).endGroup()
                .findAll();

        // The empty-state layout and the list are always shown opposite each other.
        if(adapterResults.size() > 0){
            makeList();
            rlNoDownload.setVisibility(View.GONE);
            rcDownloaded.setVisibility(View.VISIBLE);
        }else{
            rlNoDownload.setVisibility(View.VISIBLE);
            rcDownloaded.setVisibility(View.GONE);
        }

        // Only the drop to zero is handled here; growth from zero is picked up the next time
        // onResume runs and builds the list.
        adapterResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<MediaItem>>() {
            @Override
            public void onChange(RealmResults<MediaItem> collection, OrderedCollectionChangeSet changeSet) {
                //You only care about when the array hits zero
                if(collection.size() == 0){
                    isListMade = false;
                    rlNoDownload.setVisibility(View.VISIBLE);
                    rcDownloaded.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        // Clears any touch block left by disableUI before the fragment becomes visible.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the Realm invalidates adapterResults and their listener; the next onCreateView
        // opens a new instance and queries again.
        mRealm.close();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Repeats the choice made in onCreateView, so a list that became non-empty while the
        // listener only watched for zero gets an adapter on return.
        if(adapterResults.size() > 0){
            makeList();
            rlNoDownload.setVisibility(View.GONE);
            rcDownloaded.setVisibility(View.VISIBLE);
        }else{
            isListMade = false;
            rlNoDownload.setVisibility(View.VISIBLE);
            rcDownloaded.setVisibility(View.GONE);
        }

        // Hiding the overlay and clearing the flag means the loading state and touch block handed
        // to the adapter never persist across a return to this fragment.
        rvLoading.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onResume();
    }

}
