/*
 * Shows downloaded and in-progress media items from a Realm collection in a RecyclerView and
 * drives each row's download controls and playback. onBindViewHolder picks the row's icons, labels
 * and thumbnail from the item's stored state string and type ID, and wires click handlers that
 * start, pause, resume, cancel or delete downloads through DownloadEngine and EventBus commands.
 * Each MyViewHolder subscribes to EventBus while its item is connecting or downloading, and
 * updates its own views live as progress, pause, error and completion events arrive for its media
 * ID. Playback goes through an optional age-consent dialog and then PlayTask, with the owning
 * DownloadedFragment's UI disabled until a failure callback re-enables it.
 */
package com.fenvitix.rokflix3d.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.fenvitix.rokflix3d.Activities.DownloadedFragment;
import com.fenvitix.rokflix3d.Activities.DownloadedPartsActivity;
import com.fenvitix.rokflix3d.Activities.DownloadedSeriesActivity;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Dialogs.AgeConsent_Dialog;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.PlayTask;
import com.fenvitix.rokflix3d.Interfaces.IAgeConsentInterface;
import com.fenvitix.rokflix3d.Interfaces.IPlayCallbackInterface;
import com.fenvitix.rokflix3d.Models.ROKCancelCommand;
import com.fenvitix.rokflix3d.Models.ROKCompletedData;
import com.fenvitix.rokflix3d.Models.ROKConnectionData;
import com.fenvitix.rokflix3d.Models.ROKErrorData;
import com.fenvitix.rokflix3d.Models.ROKInitiateData;
import com.fenvitix.rokflix3d.Models.ROKPauseCommand;
import com.fenvitix.rokflix3d.Models.ROKPauseData;
import com.fenvitix.rokflix3d.Models.ROKProgressData;
import com.fenvitix.rokflix3d.Models.ROKResumeCommand;
import com.fenvitix.rokflix3d.Models.ROKResumeData;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AmazonSignature;
import com.fenvitix.rokflix3d.Utilities.DownloadEngine;
import com.fenvitix.rokflix3d.Utilities.GlideHandler;
import com.fenvitix.rokflix3d.Utilities.MetaLanguage;
import com.wang.avi.AVLoadingIndicatorView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RealmMediaDownloadedItemsAdapter extends RealmRecyclerViewAdapter<MediaItem, RealmMediaDownloadedItemsAdapter.MyViewHolder> {

    // Log tag for this adapter.
    private static final String TAG = "RM_DL_ItemsAdapter";
    private Context mContext;
    private Activity mActivity;
    // Gives each media GUID a long row ID for the stable IDs this adapter turns on; it lives as
    // long as the adapter, so a GUID keeps the same ID across rebinds and data changes.
    private final GuidToIdMap guidToIdMap = new GuidToIdMap();
    private CoordinatorLayout coordinatorLayout;
    // Realm instance the adapter opens in its constructor and closes in
    // onDetachedFromRecyclerView, so the adapter owns its lifetime.
    private Realm realm;
    // Owning fragment, whose enableUI and disableUI are called around playback.
    private DownloadedFragment fragment;
    // Overlay shown while playback is being prepared; it may be null, so every use checks for it
    // first.
    private RelativeLayout loadingLayout;

    public RealmMediaDownloadedItemsAdapter(OrderedRealmCollection<MediaItem> data, Context context, Activity activity, boolean autoUpdate, boolean updateOnModification, CoordinatorLayout coordinatorLayout, RelativeLayout relativeLayout, DownloadedFragment movieFragment) {
        // The second argument makes the Realm base adapter refresh the list by itself when the
        // collection changes.
        super(data, true);
        mContext = context;
        mActivity = activity;
        this.realm = Realm.getDefaultInstance();
        this.loadingLayout = relativeLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.fragment = movieFragment;
        // Stable IDs let RecyclerView match rows by media item rather than by position; getItemId
        // provides them.
        setHasStableIds(true);
    }

    private void enableUI() {
        fragment.enableUI();
    }

    private void disableUI() {
        fragment.disableUI();
    }

    // Closes the Realm opened in the constructor once the list lets go of this adapter; the
    // isClosed check keeps a second detach from closing it twice.
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    // Turns the row's media GUID into a long ID through guidToIdMap. The first GUID ever asked for
    // gets 0 and the next new one gets 1, and asking again for the first GUID still returns 0, so
    // the ID stays the same when the row moves.
    @Override
    public long getItemId(int index) {
        String guid = getItem(index).getMediaItemID();
        long id = guidToIdMap.getIdByGuid(guid);
        return id;
    }

    // Starts playback of a downloaded item. It shows the loading overlay and disables the fragment
    // UI first so the user can't start a second action while PlayTask works. The callback only
    // undoes this on failure.
    private void playMedia(final MediaItem data) {
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        disableUI();
        IPlayCallbackInterface iPlayCallbackInterface = new IPlayCallbackInterface() {
            // Runs when playback can't go ahead: hides the overlay, re-enables the UI, and shows a
            // red long snackbar only when bError is true, so a failure with bError false gives no
            // message.
            @Override
            public void playbackFailure(boolean bError) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                enableUI();
                if (bError) {
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout, "There was an error playing the media file.", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rok_red));
                    snackbar.show();
                }
            }

            // The callback also has to satisfy Parcelable; these methods write no fields.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

        };
        // PlayTask gets the media ID, the item, the context and the callback above. Whether and
        // when it calls back is decided inside PlayTask.
        new PlayTask(data.getMediaItemID(), data, mContext, iPlayCallbackInterface, false);
    }

    // Entry point for playing an item. Age-restricted items go through a consent dialog first and
    // are only played from its confirmedAge callback, so declining never reaches playMedia. Items
    // without the restriction play at once.
    private void playMovie(final MediaItem data) {
        if (data.isAgeRestricted(data)) {
            // mContext must be a FragmentActivity here, because the dialog is shown through its
            // support fragment manager and the cast would fail otherwise.
            FragmentActivity fragmentActivity = (FragmentActivity) mContext;
            DialogFragment newFragment = AgeConsent_Dialog.newInstance(new IAgeConsentInterface() {
                @Override
                public void confirmedAge() {
                    playMedia(data);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                }
            }, data.getMediaItemID());
            newFragment.show(fragmentActivity.getSupportFragmentManager(), "dialog");
        } else {
            playMedia(data);
        }
    }


    // Sets up one row from its MediaItem: splash image, title and summary, and the icon set for
    // the item's state string. It then loads the thumbnail and attaches click handlers to the
    // download, downloading and downloaded icons. Because holders are recycled, any view a branch
    // does not set keeps whatever the last item left in it.
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int i) {

        holder.data = getItem(i);
        // State strings compared with MediaItem.getState(). The attach listener in MyViewHolder
        // and its onClick repeat the same literals, so both places must change together.
        final String DELETE_STATE = "delete_state";
        final String DEFAULT_STATE = "default_state";
        final String DOWNLOADING_STATE = "downloading_state";
        final String PAUSED_STATE = "paused_state";
        final String CONNECTING_STATE = "connecting_state";
        final String DOWNLOADED_STATE = "downloaded_state";
        final String state = holder.data.getState();
        // Type IDs compared with getTypeID(). The event handlers and onClick use the literal 3 for
        // TYPE_PART.
        final int TYPE_MOVIE = 1;
        final int TYPE_SERIES = 2;
        final int TYPE_PART = 3;
        final int TYPE_TEASER = 5;

        final int typeID = holder.data.getTypeID();

        // Main Splash Page
        if (i == 0) {
            holder.ivMediaSplash.setVisibility(View.VISIBLE);
        } else {
            holder.ivMediaSplash.setVisibility(View.GONE);
        }

        // Current Title/Summary
        if (typeID == TYPE_SERIES) {
            int nParts = holder.data.getPart();
            holder.tvSummaryTitle.setText("Part " + nParts);
        } else {
            if (typeID == TYPE_PART) {
                holder.tvSummaryTitle.setText(MetaLanguage.getTitle(holder.data));
            } else {
                if (typeID == TYPE_TEASER) {
                    holder.tvSummaryTitle.setText("Teaser");
                } else {
                    holder.tvSummaryTitle.setText(MetaLanguage.getTitle(holder.data));
                }
            }
            holder.tvSummary.setText(MetaLanguage.getSynopsis(holder.data));
        }


        // A null state, or one that matches no case, skips all icon setup, so the row keeps the
        // icons from its last binding.
        if (state != null) {
            switch (state) {
                // Active download: subscribe to EventBus so progress events reach this holder,
                // show the spinner and the downloading icon, and show the series icon for every
                // type except a part.
                case DOWNLOADING_STATE:
                    holder.registerEventBus();
                    holder.downloadLoading.setVisibility(View.VISIBLE);
                    holder.tvDownloadPercentage.setVisibility(View.VISIBLE);
                    holder.tvDownloadPercentage.setText("Downloading");
                    holder.ivDirectPlay.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.ivDownloading.setVisibility(View.VISIBLE);
                    holder.ivDownloaded.setVisibility(View.GONE);
                    if (typeID == TYPE_PART) {
                        holder.ivSeries.setVisibility(View.GONE);
                    } else {
                        holder.ivSeries.setVisibility(View.VISIBLE);
                    }
                    holder.bDownloadPaused = false;
                    break;

                // Paused rows keep the downloading icon so the popup can offer Resume.
                // bDownloadPaused is what makes that popup show Resume instead of Pause. Unlike
                // the active states, this branch doesn't register for events.
                case PAUSED_STATE:
                    holder.downloadLoading.setVisibility(View.INVISIBLE);
                    holder.tvDownloadPercentage.setVisibility(View.VISIBLE);
                    holder.tvDownloadPercentage.setText("Paused");
                    holder.ivDirectPlay.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.ivDownloading.setVisibility(View.VISIBLE);
                    holder.ivDownloaded.setVisibility(View.GONE);
                    if (typeID == TYPE_PART) {
                        holder.ivSeries.setVisibility(View.GONE);
                    } else {
                        holder.ivSeries.setVisibility(View.VISIBLE);
                    }
                    holder.bDownloadPaused = true;
                    break;

                // Same layout as downloading but labelled "Making connection"; it also registers
                // so the events that follow update the row.
                case CONNECTING_STATE:
                    holder.registerEventBus();
                    holder.downloadLoading.setVisibility(View.VISIBLE);
                    holder.tvDownloadPercentage.setVisibility(View.VISIBLE);
                    holder.tvDownloadPercentage.setText("Making connection");
                    holder.ivDirectPlay.setVisibility(View.GONE);
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.ivDownloading.setVisibility(View.VISIBLE);
                    holder.ivDownloaded.setVisibility(View.GONE);
                    if (typeID == TYPE_PART) {
                        holder.ivSeries.setVisibility(View.GONE);
                    } else {
                        holder.ivSeries.setVisibility(View.VISIBLE);
                    }
                    holder.bDownloadPaused = false;
                    break;

                // Finished download: stop listening and reset the progress bar. A part shows the
                // play and downloaded icons, and any other type shows only the series icon, which
                // opens its parts or episodes on click.
                case DOWNLOADED_STATE:
                    holder.unregisterEventBus();
                    holder.downloadLoading.setVisibility(View.INVISIBLE);
                    holder.pbDownloadProgress.setProgress(0, false);
                    holder.tvDownloadPercentage.setVisibility(View.GONE);
                    holder.pbDownloadProgress.setVisibility(View.GONE);
                    if (typeID == TYPE_PART) {
                        holder.ivDirectPlay.setVisibility(View.VISIBLE);
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.ivDownloading.setVisibility(View.GONE);
                        holder.ivDownloaded.setVisibility(View.VISIBLE);
                        holder.ivSeries.setVisibility(View.GONE);
                    } else {
                        holder.ivDirectPlay.setVisibility(View.GONE);
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.ivDownloading.setVisibility(View.GONE);
                        holder.ivDownloaded.setVisibility(View.GONE);
                        holder.ivSeries.setVisibility(View.VISIBLE);
                    }
                    break;

                // Rows being deleted are left as they are.
                case DELETE_STATE:
                    break;

                // Nothing downloaded yet. The download icon appears only for a non-movie with no
                // parts (getNumberOfParts() <= 0). For example, type 3 with 0 parts gets the
                // download icon, while a movie, or an item with 4 parts, gets the series icon.
                case DEFAULT_STATE:
                    holder.unregisterEventBus();
                    holder.ivDirectPlay.setVisibility(View.GONE);
                    holder.pbDownloadProgress.setProgress(0, false);
                    holder.tvDownloadPercentage.setVisibility(View.GONE);
                    holder.pbDownloadProgress.setVisibility(View.GONE);
                    if (typeID != TYPE_MOVIE && holder.data.getNumberOfParts() <= 0) {
                        holder.ivDownload.setVisibility(View.VISIBLE);
                        holder.ivSeries.setVisibility(View.GONE);
                    } else {
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.ivSeries.setVisibility(View.VISIBLE);
                    }
                    holder.ivDownloading.setVisibility(View.GONE);
                    holder.ivDownloaded.setVisibility(View.GONE);
                    holder.downloadLoading.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        // Clears the old image before the new load starts so a recycled holder doesn't show the
        // previous item's thumbnail while the new one arrives.
        holder.ivMediaImage.setImageDrawable(null);
        final int THUMB_WIDTH = 400;
        final int THUMB_HEIGHT = 600;
        // Asks AmazonSignature for a signed thumbnail URL at 400 by 600, the same size given to
        // GlideHandler, which also receives the row's progress bar.
        URL url = AmazonSignature.getSignedURL(holder.data, THUMB_WIDTH, THUMB_HEIGHT);
        GlideHandler glideHandler = new GlideHandler(mContext, mActivity, holder.ivMediaImage, holder.data, holder.pbDownloadProgress, THUMB_WIDTH, THUMB_HEIGHT);
        glideHandler.setImage(url);

        // Registers before starting the download so that the events DownloadEngine posts for this
        // item reach this holder.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.registerEventBus();
                DownloadEngine.startDownload(holder.data.getMediaItemID(), false, mContext, coordinatorLayout);
            }
        });

        // Opens the pause, resume and cancel menu for an item that is downloading or paused.
        holder.ivDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.media_downloading_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(contextMenuClickListener);
                // Takes Pause and Resume by position, so the first two entries of
                // media_downloading_menu must stay in that order.
                MenuItem miPause = popup.getMenu().getItem(0);
                MenuItem miResume = popup.getMenu().getItem(1);
                if (holder.bDownloadPaused) {
                    // Make Resume Visible
                    miResume.setVisible(true);
                    miPause.setVisible(false);
                } else {
                    miResume.setVisible(false);
                    miPause.setVisible(true);
                }
                // Titles are recoloured after show(), by replacing each item's title with a white
                // span, and the loop covers every item in the menu.
                popup.show();
                Menu menu = popup.getMenu();
                int nMenuOptions = menu.size();
                for (int i = 0; i < nMenuOptions; i++) {
                    MenuItem menuItem = popup.getMenu().getItem(i);
                    setWhiteText(menuItem);
                }
            }


            // A single listener per click handler instance, shared by every popup that handler
            // opens.
            final PopupMenu.OnMenuItemClickListener contextMenuClickListener = new ContextMenuClickListener();

            // Turns menu choices into EventBus commands. Pause and cancel carry no media ID, so
            // which download they affect is decided by whoever subscribes to them. Resume
            // re-registers this holder first so the resumed download's events reach it. Unknown
            // items return false so the menu treats them as not handled.
            class ContextMenuClickListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_pause:
                            EventBus.getDefault().post(new ROKPauseCommand());
                            return true;
                        case R.id.action_cancel:
                            EventBus.getDefault().post(new ROKCancelCommand());
                            return true;
                        case R.id.action_resume:
                            holder.registerEventBus();
                            EventBus.getDefault().post(new ROKResumeCommand(false));
                            return true;
                        default:
                            return false;
                    }
                }
            }

            // Wraps the whole title in a white foreground span so the text stays readable on the
            // popup's background.
            private void setWhiteText(MenuItem item) {
                String menuItemTitle = item.getTitle().toString();
                SpannableString menuItemWhiteText = new SpannableString(menuItemTitle);
                menuItemWhiteText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, menuItemWhiteText.length(), 0);
                item.setTitle(menuItemWhiteText);
            }
        });

        // Opens the play and delete menu for a downloaded part.
        holder.ivDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.media_downloaded_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(contextMenuClickListener);
                // Only the first two items are recoloured, so media_downloaded_menu needs at least
                // two entries or getItem(1) would fail.
                popup.show();
                MenuItem menuItem = popup.getMenu().getItem(0);
                setWhiteText(menuItem);
                menuItem = popup.getMenu().getItem(1);
                setWhiteText(menuItem);
            }

            final PopupMenu.OnMenuItemClickListener contextMenuClickListener = new ContextMenuClickListener();

            // Play goes through playMovie so the age check still applies. Delete hands the media
            // ID to DownloadEngine.deleteItem with the flag set to true.
            class ContextMenuClickListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_play:
                            playMovie(holder.data);
                            return true;
                        case R.id.action_delete:
                            DownloadEngine.deleteItem(holder.data.getMediaItemID(), mContext, true);
                            return true;
                        default:
                            return false;
                    }
                }
            }

            // Same white-span recolouring as the downloading menu, but it reads the title as a
            // CharSequence directly.
            private void setWhiteText(MenuItem item) {
                CharSequence menuItemTitle = item.getTitle();
                SpannableString menuItemWhiteText = new SpannableString(menuItemTitle);
                menuItemWhiteText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, menuItemWhiteText.length(), 0);
                item.setTitle(menuItemWhiteText);
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.media_downloaded_item, viewGroup, false);
        return new MyViewHolder(v);
    }

    // Two-way map between media GUIDs and long IDs that are handed out in order from a counter
    // starting at 0. Entries are never removed, so an ID is never reused for another GUID.
    private static class GuidToIdMap {
        private final Map<String, Long> guidToIdMapping = new HashMap<>();
        private final Map<Long, String> idToGuidMapping = new HashMap<>();
        private long idGenerator = 0;

        /**
         * Returns the GUID for an ID, or null when the ID was never handed out.
         */
        public String getGuidById(long id){
            final String result;
            if(idToGuidMapping.containsKey(id)){
                result = idToGuidMapping.get(id);
            }  else{
                result = null;
            }
            return result;
        }

        /**
         * Gives an unseen GUID the next counter value and records it in both maps, so after "a",
         * "b", "a" the map holds a→0 and b→1 and the third call returns 0.
         */
        public long getIdByGuid(String guid){
            if(!guidToIdMapping.containsKey(guid)){
                long id = idGenerator++;
                guidToIdMapping.put(guid, id);
                idToGuidMapping.put(id, guid);
            }
            return this.guidToIdMapping.get(guid);
        }
    }

    // Row holder that also subscribes to EventBus. Its onMessageEvent handlers change the row's
    // views only when an event's media download ID matches the bound item, since every registered
    // holder receives every event.
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * True while the bound download is paused; the downloading popup reads it to choose
         * between Pause and Resume.
         */
        boolean bDownloadPaused;
        boolean bSplitIntoParts;
        boolean isSelected = false;
        AVLoadingIndicatorView downloadLoading;
        ImageView ivMediaSplash;
        ImageView ivMediaImage;
        LinearLayout llImage;
        TextView tvSummaryTitle;
        TextView tvSummary;
        ImageView ivDirectPlay;
        ImageView ivSeries;
        ProgressBar pbDownloadProgress;
        TextView tvDownloadPercentage;
        ImageView ivDownload;
        ImageView ivDownloading;
        /**
         * Item bound most recently by onBindViewHolder; the event handlers and onClick read its
         * ID, type and state.
         */
        public MediaItem data;
        ImageView ivDownloaded;

        MyViewHolder(View view) {
            super(view);
            isSelected = false;
            ivMediaSplash = view.findViewById(R.id.media_splash);
            llImage = view.findViewById(R.id.ll_image);
            ivMediaImage = itemView.findViewById(R.id.ivMediaImage);
            downloadLoading = itemView.findViewById(R.id.aviDownloader);
            ivDirectPlay = itemView.findViewById(R.id.ivDirectPlay);
            tvSummaryTitle = itemView.findViewById(R.id.tvSummaryTitle);
            tvSummary = itemView.findViewById(R.id.tvSummary);
            ivSeries = itemView.findViewById(R.id.ivSeries);
            pbDownloadProgress = itemView.findViewById(R.id.pbDownloadProgress);
            tvDownloadPercentage = itemView.findViewById(R.id.tvDownloadPercentage);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            ivDownloading = itemView.findViewById(R.id.ivDownloading);
            ivDownloaded = itemView.findViewById(R.id.ivDownloaded);
            view.setOnClickListener(this);
            // Ties the EventBus subscription to whether the row is on screen. Attaching
            // re-registers only when the bound item is connecting or downloading, and detaching
            // always unregisters, so rows that have scrolled away stop getting updates.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // data is null until the first bind, and then no subscription is made.
                    String state = data != null ? data.getState() : null;
                    if ("downloading_state".equals(state) || "connecting_state".equals(state)) {
                        registerEventBus();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    unregisterEventBus();
                }
            });
        }

        /**
         * Matches an event to this row by comparing IDs. equals is called on the event's ID, so
         * that ID must not be null.
         */
        private boolean isMediaItem(String downloadID) {
            if (downloadID.equals(data.getMediaItemID())) {
                return true;
            }
            return false;
        }

        /**
         * Download finished: clears and hides the progress views. Only a part with exactly 0 parts
         * gets the play and downloaded icons; any other item shows the series icon. Unlike
         * onBindViewHolder, this also checks getNumberOfParts().
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKCompletedData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                pbDownloadProgress.setProgress(0, true);
                pbDownloadProgress.setVisibility(View.INVISIBLE);
                tvDownloadPercentage.setVisibility(View.GONE);
                downloadLoading.setVisibility(View.INVISIBLE);
                if (data.getTypeID() == 3 && data.getNumberOfParts() == 0) {
                    ivDirectPlay.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                    ivDownloading.setVisibility(View.GONE);
                    ivDownloaded.setVisibility(View.VISIBLE);
                    ivSeries.setVisibility(View.GONE);
                } else {
                    ivDirectPlay.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.GONE);
                    ivDownloading.setVisibility(View.GONE);
                    ivDownloaded.setVisibility(View.GONE);
                    ivSeries.setVisibility(View.VISIBLE);
                }
                bDownloadPaused = false;
            }
        }

        /**
         * Lost connection: shows "No Connection" and puts the download icon back for a part with
         * no parts, so the user can start again; other items show the series icon.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKConnectionData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                tvDownloadPercentage.setText("No Connection");
                tvDownloadPercentage.setVisibility(View.VISIBLE);
                pbDownloadProgress.setVisibility(View.GONE);
                downloadLoading.setVisibility(View.GONE);
                if (data.getTypeID() == 3 && data.getNumberOfParts() == 0) {
                    ivDirectPlay.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.VISIBLE);
                    ivDownloading.setVisibility(View.GONE);
                    ivDownloaded.setVisibility(View.GONE);
                    ivSeries.setVisibility(View.GONE);
                } else {
                    ivDirectPlay.setVisibility(View.GONE);
                    ivDownload.setVisibility(View.GONE);
                    ivDownloading.setVisibility(View.GONE);
                    ivDownloaded.setVisibility(View.GONE);
                    ivSeries.setVisibility(View.VISIBLE);
                }
                bDownloadPaused = false;
            }
        }

        /**
         * Download failure: tints the progress bar red, shows "Error " plus the code (code 5 gives
         * "Error 5"), and brings back the download icon so the user can retry.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKErrorData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                pbDownloadProgress.setProgressTintList(ColorStateList.valueOf(Color.RED));
                tvDownloadPercentage.setText("Error " + String.valueOf(event.getErrorCode()));
                tvDownloadPercentage.setVisibility(View.VISIBLE);
                downloadLoading.setVisibility(View.GONE);
                ivDirectPlay.setVisibility(View.GONE);
                ivDownload.setVisibility(View.VISIBLE);
                ivDownloading.setVisibility(View.GONE);
                ivDownloaded.setVisibility(View.GONE);
                ivSeries.setVisibility(View.GONE);
                bDownloadPaused = false;
            }
        }

        /**
         * Download started: resets the progress to 0 and shows the downloading icon, which opens
         * the control popup, with the label "Initialising Download".
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKInitiateData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                tvDownloadPercentage.setText("Initialising Download");
                tvDownloadPercentage.setVisibility(View.VISIBLE);
                downloadLoading.setVisibility(View.VISIBLE);
                ivDownloaded.setVisibility(View.GONE);
                pbDownloadProgress.setProgress(0);
                ivDirectPlay.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                ivDownloading.setVisibility(View.VISIBLE);
                ivDownloaded.setVisibility(View.GONE);
                ivSeries.setVisibility(View.GONE);
                bDownloadPaused = false;
            }
        }

        /**
         * Download paused: sets bDownloadPaused so the next popup offers Resume, and stops the
         * spinner animation while keeping its space.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKPauseData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                tvDownloadPercentage.setText("Paused");
                tvDownloadPercentage.setVisibility(View.VISIBLE);
                downloadLoading.setVisibility(View.INVISIBLE);
                ivDirectPlay.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                ivDownloading.setVisibility(View.VISIBLE);
                ivDownloaded.setVisibility(View.GONE);
                ivSeries.setVisibility(View.GONE);
                bDownloadPaused = true;
            }
        }

        /**
         * Progress update: shows the bar and turns it back to white, undoing any red tint left by
         * an earlier error. The label comes from the "%s%%" format, so a progress of 42 shows
         * "42%".
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKProgressData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                final int nProgress = event.getProgress();
                tvDownloadPercentage.setVisibility(View.VISIBLE);
                downloadLoading.setVisibility(View.VISIBLE);
                ivDownloaded.setVisibility(View.GONE);
                pbDownloadProgress.setVisibility(View.VISIBLE);
                pbDownloadProgress.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                pbDownloadProgress.setProgress(nProgress, true);
                tvDownloadPercentage.setText(String.format("%s%%", event.getProgress()));
                bDownloadPaused = false;
            }
        }

        /**
         * Download resumed: shows "Resuming Download" and clears the paused flag so the popup
         * offers Pause again.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKResumeData event) {
            String mediaDownloadID = event.getMediaDownloadID();
            if (isMediaItem(mediaDownloadID)) {
                tvDownloadPercentage.setText("Resuming Download");
                tvDownloadPercentage.setVisibility(View.VISIBLE);
                downloadLoading.setVisibility(View.VISIBLE);
                ivDirectPlay.setVisibility(View.GONE);
                ivDownload.setVisibility(View.GONE);
                ivDownloading.setVisibility(View.VISIBLE);
                ivDownloaded.setVisibility(View.GONE);
                ivSeries.setVisibility(View.GONE);
                bDownloadPaused = false;
            }
        }

        // Event Buss call.
        public void registerEventBus() {

            // EventBus rejects registering the same subscriber twice, so this is checked first;
            // that makes it safe to call from bind, the click handlers and the attach listener
            // alike.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        // Event Buss call.
        public void unregisterEventBus() {
            // Unregisters only when registered, so calls from detach and from binding a finished
            // or default item can repeat without harm.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Row tap. A downloaded part (type 3 in downloaded_state) plays directly through the age
         * check. Any other item opens a child screen, but only while the series icon is visible.
         * getState() is only read for type 3 rows, because the || stops at the type test for other
         * types.
         */
        @Override
        public void onClick(View view) {
            if (data.getTypeID() != 3 || !data.getState().equals("downloaded_state")) {
                if (ivSeries.getVisibility() == View.VISIBLE) {
                    // Uses the parent ID when the item has no metadata or is type 4, and the
                    // item's own ID otherwise, as the screen to open.
                    String mediaCurrentID = data.getMetaData().size() == 0 || data.getTypeID() == 4 ? data.getParentID() : data.getMediaItemID();
                    Intent intent;
                    // Type 3 rows open the parts list and all other types open the series list.
                    // mContext must be an Activity for the startActivity call.
                    if (data.getTypeID() == 3) {
                        intent = new Intent(mContext, DownloadedPartsActivity.class);
                    } else {
                        intent = new Intent(mContext, DownloadedSeriesActivity.class);
                    }
                    intent.putExtra("mediaCurrentID", mediaCurrentID);
                    intent.putExtra("DISPLAY_DOWNLOAD_FRAGMENT", true);
                    ((Activity) mContext).startActivity(intent);

                }
            } else {
                playMovie(data);
            }
        }

    }

    // Callback for a click on a list row, given the clicked view and the row's adapter position.
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
