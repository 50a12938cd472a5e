/*
 * Shows a Realm-backed list of CategoryTags as image cards in a RecyclerView. Binding looks up
 * each entry's MediaItem by ID in the adapter's Realm, builds a signed 400x600 image URL and hands
 * it to GlideHandler. A change listener on that MediaItem makes one detached copy in a background
 * transaction and reloads the image from it. Tapping a card opens a series or summary screen,
 * first showing an age-consent dialog when the item is age restricted. The context passed in is
 * cast to Activity and FragmentActivity on click, so it must be one.
 */
package com.fenvitix.rokflix3d.Adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.CategoryTags;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Dialogs.AgeConsent_Dialog;
import com.fenvitix.rokflix3d.Interfaces.IAgeConsentInterface;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AmazonSignature;
import com.fenvitix.rokflix3d.Utilities.GlideHandler;
import com.wang.avi.AVLoadingIndicatorView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmRecyclerViewAdapter;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RealmMediaItemsAdapter_Old_New extends  RealmRecyclerViewAdapter<CategoryTags, RealmMediaItemsAdapter_Old_New.MyViewHolder> implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener mClickListener;

    private final GuidToIdMap guidToIdMap = new GuidToIdMap();
    private boolean inDeletionMode = false;

    private static final String TAG = "RealmMIAdapter_ON";
    private Context mContext;
    private ROKFLIXApplication mApplication;
    private Realm mRealm;
    Activity activity;

    public RealmMediaItemsAdapter_Old_New(OrderedRealmCollection<CategoryTags> data,
                                          Context context, Activity act, Realm realm) {
        // Passing true turns on auto-update, so changes to the Realm collection refresh the list
        // without manual notify calls.
        super(data, true);
        mContext = context;
        mApplication = ROKFLIXApplication.getInstance();
        activity = act;
        mRealm = realm;

        // With getItemId returning the position, ids follow positions and not content: whatever
        // sits at index 3 always has id 3.
        setHasStableIds(true);
    }

    public long getItemId(int index) {
        return index;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.media_item, parent, false);

        // Return a new holder instance
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Realm.getDefaultInstance();
        // A recycled holder keeps its MediaItem when it already shows the same MediaItemID.
        // Otherwise it is queried again, and a MediaItem with that ID must exist, because
        // findFirst gives null on no match and the next line uses the result.
        if (holder.data == null || !holder.data.getMediaItemID().equals(getItem(position).getMediaItemID())) {
            holder.data = mRealm.where(MediaItem.class).equalTo("MediaItemID", getItem(position).getMediaItemID()).findFirst();

            holder.data.addChangeListener(holder.callbackMain);
        }

        // The signed URL is built from the managed MediaItem for a 400x600 request, the same size
        // handed to GlideHandler.
        URL newUrl = AmazonSignature.getSignedURL(holder.data, 400, 600);


        new GlideHandler(mContext, activity, holder.mediaImage, holder.data, holder.loadingImage, 400, 600).setImage(newUrl);

        // Holders are reused, so overlays left by an earlier item are hidden on every bind.
        holder.selectedImage.setVisibility(View.GONE);
        holder.pbLoading.setVisibility(View.GONE);
        holder.downloadImage.setVisibility(View.GONE);

        holder.mediaImage.setImageDrawable(null);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout clMedia_Item_View;
        ImageView mediaImage, downloadImage, selectedImage;
        ProgressBar pbLoading;
        AVLoadingIndicatorView loadingImage;
        /**
         * data is the live Realm object, tied to the thread of mRealm. localData is a detached
         * copy written inside the background transaction and read in onSuccess, hence volatile.
         */
        public MediaItem data;
        public volatile MediaItem localData;

        boolean isSelected = false;

        /**
         * Acts only while no detached copy exists yet, so after the first successful copy further
         * changes do not reload the image.
         */
        private RealmChangeListener callbackMain = new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (data != null) {
                    final String mediaItemID = data.getMediaItemID();

                    if (localData == null) {
                        final Realm mLocalRealm = Realm.getDefaultInstance();

                        // The URL is computed here and not in the transaction, because the managed
                        // data object can only be read on the thread that owns it.
                        final URL newUrl = AmazonSignature.getSignedURL(data, 400, 600);

                        mLocalRealm.executeTransactionAsync(new Realm.Transaction() {
                                                                @Override
                                                                public void execute(Realm realm) {
                                                                    // copyFromRealm returns an unmanaged object that
                                                                    // stays usable after the background Realm is gone.
                                                                    localData = realm.copyFromRealm(realm.where(MediaItem.class).equalTo("MediaItemID", mediaItemID).findFirst());
                                                                }
                                                            },
                                new Realm.Transaction.OnSuccess() {
                                    // Runs back on this thread, the one that owns the views.
                                    @Override
                                    public void onSuccess() {
                                        new GlideHandler(mContext, activity, mediaImage, localData, loadingImage,400, 600).setImage(newUrl);
                                    }
                                });

                        mLocalRealm.close();
                    }
                }
            }
        };

        /**
         * The whole item view is the click target; the click routes through handleMediaSelected to
         * showSummaryScreen.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            clMedia_Item_View = itemView.findViewById(R.id.clMediaItem);
            mediaImage = itemView.findViewById(R.id.mediaImage);
            downloadImage = itemView.findViewById(R.id.downloadImage);
            pbLoading = itemView.findViewById(R.id.pbLoading);
            selectedImage = itemView.findViewById(R.id.tickedImage);
            loadingImage = itemView.findViewById(R.id.avi);

            itemView.setOnClickListener(this);
        }

        /**
         * Hides the tick overlay and clears isSelected when a deselect broadcast arrives.
         */
        private BroadcastReceiver onDeSelect = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selectedImage.setVisibility(View.GONE);
                isSelected = false;
            }
        };

        /**
         * Builds a shared-element transition on mediaImage using the picture transition name, so
         * the target screen can animate that image.
         */
        private void goToActivity() {
            // Setup the transition to the detail activity
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation((Activity) mContext, mediaImage, mContext.getString(R.string.picture_transition_name));

            // Start the detail activity
            Intent intent = null;
            // TypeID 1 opens SeriesActivity; any other value opens MediaSummaryActivity. Both
            // receive the ID under mediaCurrentID.
            if (data.getTypeID() == 1) {
                intent = new Intent(mContext, com.fenvitix.rokflix3d.Activities.SeriesActivity.class);
            } else {
                intent = new Intent(mContext, com.fenvitix.rokflix3d.Activities.MediaSummaryActivity.class);
            }
            intent.putExtra("mediaCurrentID", data.getMediaItemID());
            ((Activity) mContext).startActivity(intent, options.toBundle());
        }

        private void handleMediaSelected(View view) {
            showSummaryScreen(view);
        }

        /**
         * Restricted items open only after the dialog reports consent through confirmedAge;
         * unrestricted items go straight to goToActivity.
         */
        private void showSummaryScreen(View view) {
            if (data.isAgeRestricted(data)) {
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                // The callback implements the Parcel methods with empty bodies, so it writes
                // nothing to a parcel and only confirmedAge carries behaviour.
                AgeConsent_Dialog ageConsent = AgeConsent_Dialog.newInstance(new IAgeConsentInterface() {
                    @Override
                    public void confirmedAge() {
                        goToActivity();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                }, data.getMediaItemID());
                ageConsent.show(fm, "dialog");
            } else {
                goToActivity();
            }
        }

        @Override
        public void onClick(View view) {
            handleMediaSelected(view);
        }
    }

    /**
     * Hands out sequential long ids for string keys and keeps both directions of the mapping in
     * two HashMaps.
     */
    private static class GuidToIdMap {
        private final Map<String, Long> guidToIdMapping;
        private final Map<Long, String> idToGuidMapping;
        private long idGenerator;

        GuidToIdMap() {
            guidToIdMapping = new HashMap<String, Long>();
            idToGuidMapping = new HashMap<Long, String>();
            idGenerator = 0;
        }

        /**
         * Returns null for an id that getIdByGuid never assigned.
         */
        public String getGuidById(long id)
        {
            String guid = null;

            if (idToGuidMapping.containsKey(id)) {
                guid = idToGuidMapping.get(id);
            }

            return guid;
        }

        /**
         * The first call for a new key assigns the next counter value. For example, "a" gets 0,
         * "b" gets 1, and a repeated "a" gets 0 again with no increment.
         */
        long getIdByGuid(String guid) {
            if (!guidToIdMapping.containsKey(guid)) {
                long id = idGenerator++;
                guidToIdMapping.put(guid, id);
                idToGuidMapping.put(id, guid);
            }
            return guidToIdMapping.get(guid);
        }
    }

}
