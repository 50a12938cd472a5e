/*
 * Binds a list of Realm Category rows, each showing a title and a horizontal RecyclerView of that
 * category's media tags. For each bound row, populateSortedData selects MediaItems of TypeID 1 or
 * 3 in the category that are not deleted and are licensed for the logged-in country, keeping
 * priced items for the store and unpriced ones otherwise. It then loads the category's shown
 * CategoryTags for those items, ordered by mediaItemOrder. Rows with no tags collapse to zero
 * height, and the others get a RealmMediaItemsAdapter_Old_New whose view pool is shared across
 * rows. Each holder listens on EventBus while attached and rebinds every row when a
 * ROKCountryCodeCommand arrives.
 */
package com.fenvitix.rokflix3d.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitix.rokflix3d.Activities.ScrollingLinearLayoutManager;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.Category;
import com.fenvitix.rokflix3d.Data.NewStructure.CategoryTags;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Models.ROKCountryCodeCommand;
import com.fenvitix.rokflix3d.R;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealmCategorytemsAdapter extends RealmRecyclerViewAdapter<Category, RealmCategorytemsAdapter.MyViewHolder> {


    private static final String TAG = "RealmCatAdapter";
    private Context mContext;
    private Activity activity;
    private boolean isStore;
    private Realm mRealm;
    /**
     * One pool shared by every row's inner RecyclerView, so media item views can be reused across
     * categories; the overrides only delegate, and toString labels the pool.
     */
    RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool() {
        @Override
        public RecyclerView.ViewHolder getRecycledView(int viewType) {
            return super.getRecycledView(viewType);
        }

        @Override
        public void putRecycledView(RecyclerView.ViewHolder scrap) {
            super.putRecycledView(scrap);
        }

        @Override
        public String toString() {
            return "ViewPool in adapter@" + Integer.toHexString(hashCode());
        }
    };

    public RealmCategorytemsAdapter(OrderedRealmCollection<Category> data, Context context, Activity activity, boolean isStore, Realm realm) {
        // The true argument is RealmRecyclerViewAdapter's autoUpdate flag, so changes to the Realm
        // collection refresh this list.
        super(data, true);
        this.isStore = isStore;
        this.mContext = context;
        this.activity = activity;
        // Holders query this Realm while binding, so it has to be open and usable on the thread
        // that binds rows.
        this.mRealm = realm;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's item id is the Category's ID.
        return getItem(position).getID();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.data = getItem(position);

        holder.tvCategoryTitle.setText(holder.data.getCategory());
        // Only the first row shows the media splash area, with 5 px padding on each side; the else
        // branch hides it again when a holder is reused for another position.
        if (position == 0) {
            holder.llMediaSplash.setVisibility(View.VISIBLE);
            holder.llMediaSplash.setPadding(5,5,5,5);
        } else {
            holder.llMediaSplash.setVisibility(View.GONE);
        }
        final ScrollingLinearLayoutManager layoutManager
                = new ScrollingLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false, 1000);
        layoutManager.setRecycleChildrenOnDetach(true);
        holder.cv.setVisibility(View.VISIBLE);
        // Has to run before the size check, because it sets categoryTags and the row's visibility
        // for this category.
        holder.populateSortedData();
        // With no tags, populateSortedData has already collapsed the row, so no media adapter is
        // set.
        if (holder.categoryTags.size() > 0) {
            // A new inner adapter is created on each bind from the freshly queried tags.
            holder.adapter = new RealmMediaItemsAdapter_Old_New(holder.categoryTags, mContext, activity, mRealm);
            holder.rvMedia.setAdapter(holder.adapter);
            holder.rvMedia.setHasFixedSize(true);
            holder.rvMedia.setNestedScrollingEnabled(false);
            holder.rvMedia.setLayoutManager(layoutManager);
            holder.rvMedia.setRecycledViewPool(mPool);
            holder.rvMedia.setItemViewCacheSize(20);
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View cat_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_title, parent, false);
        return new MyViewHolder(cat_view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public Category data;
        boolean isSorting = false;
        ConstraintLayout cv;
        TextView tvCategoryTitle;
        LinearLayout llMediaSplash;
        RealmMediaItemsAdapter_Old_New adapter;
        RecyclerView rvMedia;
        OrderedRealmCollection<CategoryTags> categoryTags;
        RealmList<MediaItem> mediaItemList;

        MyViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvCategoryTitle = itemView.findViewById(R.id.category_title);
            llMediaSplash = itemView.findViewById(R.id.ll_media_splash);
            rvMedia = itemView.findViewById(R.id.rvMedia);

            // A ROKCountryCodeCommand has the rows filtered again while this row is on screen; a
            // row that leaves the window, or a closed screen, stops listening.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus.getDefault().register(MyViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(MyViewHolder.this);
                }
            });
        }

        private void populateSortedData() {

            ArrayList<String> sortedList = new ArrayList<>();
            RealmResults<MediaItem> sorter;

            // Store rows need a non-empty Price and other rows an empty one, so a media item fits
            // only one of the two lists.
            if (isStore) {
                sorter = mRealm.where(MediaItem.class).beginGroup()
                        .equalTo("TypeID", 1)
                        .or()
                        .equalTo("TypeID", 3)
                        .endGroup()
                        .and()
                        .equalTo("CategoryTags.categoryID", data.getID())
                        .and()
                        .equalTo("IsDeleted", false)
                        .and()
                        .isNotEmpty("Price")
                        .beginGroup()
                        .contains("LicensedCountries", "|1000|")
                        .or()
                        .contains("LicensedCountries", "|" + ROKFLIXApplication.getInstance().loggedInCountryCode + "|")
                        .or()
                        .isEmpty("LicensedCountries")
                        .endGroup()
                        .findAll();
            } else {
                sorter = mRealm.where(MediaItem.class).beginGroup()
                        .equalTo("TypeID", 1)
                        .or()
                        .equalTo("TypeID", 3)
                        .endGroup()
                        .and()
                        .equalTo("IsDeleted", false)
                        .equalTo("CategoryTags.categoryID", data.getID())
                        .isEmpty("Price")
                        .beginGroup()
                        .contains("LicensedCountries", "|1000|")
                        .or()
                        .contains("LicensedCountries", "|" + ROKFLIXApplication.getInstance().loggedInCountryCode + "|")
                        .or()
                        .isEmpty("LicensedCountries")
                        .endGroup()
                        .findAll();

            }


            //Sorter works off here
            for (MediaItem item : sorter) {

                // Each MediaItemID is added only once, so items that share an ID give one entry in
                // the filter array.
                String aliasID = item.getMediaItemID();
                // If the current movie is not in the array add it to the array
                if (!sortedList.contains(aliasID)) {
                    // add the current movie to the array
                    sortedList.add(aliasID);
                }
            }
            //Convert array list to normal array for our Query
            String[] filterdData = sortedList.toArray(new String[sortedList.size()]);

            // Keeps only tags of this category whose Show flag is true and whose media item passed
            // the filter above, ordered by mediaItemOrder.
            categoryTags =
                    mRealm.where(CategoryTags.class)
                            .equalTo("categoryID", this.data.getID())
                            .and()
                            .in("mediaItemID", filterdData)
                            .and()
                            .equalTo("Show", true)
                            .findAll().sort("mediaItemOrder");

            if (categoryTags.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                // Width and height are restored here, because a reused holder may have been
                // collapsed to zero height for an empty category.
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                itemView.setVisibility(View.GONE);
                // Setting the height to 0 as well as GONE keeps an empty category from taking any
                // space in the list.
                itemView.getLayoutParams().height = 0;
            }
            // Applies the changed layout params and visibility on the next layout pass.
            itemView.requestLayout();

        }

        /**
         * MAIN delivery keeps the rebinding, and its mRealm queries, on the thread that binds rows.
         * A Realm instance cannot be queried from another thread. Every row, on screen or kept
         * off it, is bound again: onBindViewHolder filters it and gives its media list the new
         * tags.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKCountryCodeCommand message) {
            notifyDataSetChanged();
        }

    }

}
