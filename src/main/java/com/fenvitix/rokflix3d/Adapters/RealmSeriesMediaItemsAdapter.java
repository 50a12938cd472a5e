/*
 * Binds a live Realm list of a series' media items into RecyclerView rows. Each row shows an
 * image, a title or part label, and download controls chosen from the item's stored state string.
 * The download icon checks the subscription and passes the item ID to the download engine. The
 * downloading and downloaded icons open popup menus that post pause, resume or cancel commands on
 * the default EventBus, or that start playback or deletion. Each row holder subscribes to that
 * EventBus while its item is busy and redraws itself from download events whose ID matches its
 * item, and row IDs are stable longs handed out per media item ID.
 */
package com.fenvitix.rokflix3d.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Dialogs.AgeConsent_Dialog;
import com.fenvitix.rokflix3d.Dialogs.SubscriptionAlert_Dialog;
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
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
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

public class RealmSeriesMediaItemsAdapter extends RealmRecyclerViewAdapter<MediaItem, RealmSeriesMediaItemsAdapter.MyViewHolder> {

    private static final String TAG = "RS_MediaItemsAdapter";
    private Activity activity;
    private Context mContext;
    /**
     * Opened in the constructor, reopened on attach if closed, and closed on detach;
     * onBindViewHolder copies each item out through it, so it must be open whenever rows are
     * bound.
     */
    private Realm realm;
    private CoordinatorLayout coordinatorLayout;
    /**
     * May be null; every show or hide of this overlay is guarded by a null check.
     */
    private RelativeLayout loadingLayout;
    /**
     * The window whose touch flag disableUI sets and enableUI clears, blocking taps across the
     * whole screen while playback starts.
     */
    private Window window;
    /**
     * Backs getItemId; numbering lives only in this adapter instance, so a new adapter starts
     * counting from zero again.
     */
    private final GuidToIdMap guidToIdMap = new GuidToIdMap();

    public RealmSeriesMediaItemsAdapter(OrderedRealmCollection<MediaItem> data, Context context, Activity activity, CoordinatorLayout coordinatorLayout, RelativeLayout loadingLayout, Window window) {
        // Passing true makes RealmRecyclerViewAdapter refresh rows automatically when the Realm
        // collection changes.
        super(data, true);
        this.mContext = context;
        this.activity = activity;
        this.realm = Realm.getDefaultInstance();
        this.coordinatorLayout = coordinatorLayout;
        this.loadingLayout = loadingLayout;
        this.window = window;
        // Stable IDs let RecyclerView keep each row matched to the same media item across Realm
        // change notifications; getItemId supplies them.
        setHasStableIds(true);
    }

    private void disableUI() {
        // Using FLAG_NOT_TOUCHABLE as both value and mask changes only that bit, so other window
        // flags are kept.
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableUI() {
        this.window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Shows the loading overlay and blocks touches before handing the item to a PlayTask; both
     * stay in place until the callback's playbackFailure runs, whatever value it receives.
     */
    private void playMedia(final MediaItem data) {
        if (loadingLayout != null)
            this.loadingLayout.setVisibility(View.VISIBLE);
        disableUI();
        IPlayCallbackInterface playCallbackInterface = new IPlayCallbackInterface() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void playbackFailure(boolean bFailed) {
                // Overlay and touch block are cleared for both true and false, so this is the
                // single exit from the blocked state; only true adds the red error snackbar.
                if (loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);
                enableUI();
                if (bFailed) {
                    Snackbar s = Snackbar.make(coordinatorLayout, "There was an error playing the media file.", Snackbar.LENGTH_LONG);
                    s.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.rok_red));
                    s.show();
                }
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
        // The task receives the callback, which is the only path by which the overlay and touch
        // block set above are undone.
        PlayTask task = new PlayTask(data.getMediaItemID(), data, mContext, playCallbackInterface, false);
    }


    private void playMovie(final MediaItem data) {
        // Age-restricted items wait for the consent dialog and play only from confirmedAge; others
        // play at once.
        if (data.isAgeRestricted(data)) {
            // Show Age Consent alert
            IAgeConsentInterface ageConsentInterface = new IAgeConsentInterface() {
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
            };
            // The cast requires the adapter to be built with a FragmentActivity context, or a
            // ClassCastException is thrown here.
            FragmentActivity fragmentActivity = (FragmentActivity) mContext;
            AgeConsent_Dialog.newInstance(ageConsentInterface, data.getMediaItemID()).show(fragmentActivity.getSupportFragmentManager(), "dialog");
        } else {
            playMedia(data);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Reopens the Realm that onDetachedFromRecyclerView closed, so an adapter reattached to a
        // RecyclerView can bind and copy items again.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Balances the getDefaultInstance call made in the constructor or on attach; skipping an
        // already closed instance avoids closing twice.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public long getItemId(int index) {
        // Turns the item's string media ID into a long: for rows with IDs "a", "b", "a", the
        // results are 0, 1 and 0.
        return guidToIdMap.getIdByGuid(getItem(index).getMediaItemID());
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Stored first because the click listeners, isMediaItem and the event handlers all read
        // holder.data later.
        holder.data = getItem(position);

        // Type 5 shows "Teaser" with the synopsis, type 2 shows the part number, for example "Part
        // 3" when getPart returns 3, and type 3 or any other shows the title and synopsis.
        switch (holder.data.getTypeID()) {
            case 5:
                holder.tvSummaryTitle.setText("Teaser");
                holder.tvSummary.setText(MetaLanguage.getSynopsis(holder.data));
                break;
            case 2:
                int iPart = holder.data.getPart();
                holder.tvSummaryTitle.setText("Part " + iPart);
                break;
            case 3:
            default:
                holder.tvSummaryTitle.setText(MetaLanguage.getTitle(holder.data));
                holder.tvSummary.setText(MetaLanguage.getSynopsis(holder.data));
                break;
        }

        // The state string picks the icon set. Connecting and downloading register for events,
        // default and downloaded unregister, paused leaves registration as it was, and any other
        // string leaves the recycled views untouched.
        switch (holder.data.getState()) {
            case "default_state":
                // Show download button! Disable progress bar!
                holder.unregisterEventBus(); // Remove EventBus registration if not being used.
                // The two-argument setProgress with animation off resets the bar instantly so a
                // recycled row does not animate down from an earlier value.
                holder.pbDownloadProgress.setProgress(0, false);
                holder.tvDownloadPercentage.setVisibility(View.GONE);
                holder.pbDownloadProgress.setVisibility(View.GONE);
                holder.ivDirectPlay.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownloading.setVisibility(View.GONE);
                holder.ivDownloaded.setVisibility(View.GONE);
                break;
            case "delete_state":
                // Nothing changes while an item is being deleted.
                break;
            case "connecting_state":
                // Show downloading button!
                holder.registerEventBus(); // Listen for download events.
                holder.downloadLoading.setVisibility(View.VISIBLE);
                holder.tvDownloadPercentage.setVisibility(View.VISIBLE);
                holder.tvDownloadPercentage.setText("Making connection");
                holder.ivDirectPlay.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivDownloading.setVisibility(View.VISIBLE);
                holder.ivDownloaded.setVisibility(View.GONE);
                holder.bDownloadPaused = false;
                break;
            case "downloading_state":
                // Show downloading button!
                holder.registerEventBus(); // Listen for download events.
                holder.downloadLoading.setVisibility(View.VISIBLE);
                holder.tvDownloadPercentage.setVisibility(View.VISIBLE);
                holder.tvDownloadPercentage.setText("Downloading");
                holder.ivDirectPlay.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivDownloading.setVisibility(View.VISIBLE);
                holder.ivDownloaded.setVisibility(View.GONE);
                holder.bDownloadPaused = false;
                break;
            case "downloaded_state":
                // Show Play button! Disable progress bar!
                holder.unregisterEventBus(); // Remove EventBus registration if not being used.
                holder.pbDownloadProgress.setProgress(0, false);
                holder.tvDownloadPercentage.setVisibility(View.GONE);
                holder.pbDownloadProgress.setVisibility(View.GONE);
                holder.ivDirectPlay.setVisibility(View.VISIBLE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivDownloading.setVisibility(View.GONE);
                holder.ivDownloaded.setVisibility(View.VISIBLE);
                break;
            case "paused_state":
                // Show Paused! Force into downloading button!
                holder.downloadLoading.setVisibility(View.INVISIBLE);
                holder.tvDownloadPercentage.setVisibility(View.VISIBLE);
                holder.tvDownloadPercentage.setText("Paused");
                holder.ivDirectPlay.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivDownloading.setVisibility(View.VISIBLE);
                holder.ivDownloaded.setVisibility(View.GONE);
                holder.bDownloadPaused = true;
                break;
        }
        // Clears the recycled row's previous picture before the new image loads.
        holder.ivMediaImage.setImageDrawable(null);
        // The signed URL and GlideHandler both use a 600 by 400 size; copyFromRealm hands the
        // handler an unmanaged copy, which needs the Realm open and the item still valid.
        URL imageURL = AmazonSignature.getSignedURL(holder.data, 600, 400);
        GlideHandler handler = new GlideHandler(mContext, activity, holder.ivMediaImage, realm.copyFromRealm(holder.data), holder.pbDownloadProgress, 600, 400);
        handler.setImage(imageURL);


        // Without an active subscription the subscription dialog is shown instead. Registering
        // before starting lets the earliest initiate and connection events for this item reach the
        // row.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountHandler.getInstance().hasActiveSubscription(mContext, false)) {
                    holder.registerEventBus();
                    DownloadEngine.startDownload(holder.data.getMediaItemID(), false, mContext, coordinatorLayout);
                } else {
                    holder.showSubscriptionDialog();
                }
            }
        });

        // Popup for an item in progress, offering pause or resume, plus cancel, with the choice
        // driven by holder.bDownloadPaused.
        holder.ivDownloading.setOnClickListener(new View.OnClickListener() {
            private final PopupMenu.OnMenuItemClickListener contextMenuClickListener = new ContextMenuClickListener();

            // Wraps the whole title in a white ForegroundColorSpan so the menu text shows in
            // white.
            private void setWhiteText(MenuItem m) {
                String s = m.getTitle().toString();
                final SpannableString spannedString = new SpannableString(s);
                spannedString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannedString.length(), 0);
                m.setTitle(spannedString);
            }

            class ContextMenuClickListener implements PopupMenu.OnMenuItemClickListener {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Each command first registers the holder so the resulting pause, resume or
                    // error data events update this row; unknown item IDs return false so the menu
                    // keeps default handling.
                    switch (item.getItemId()) {
                        case R.id.action_pause:
                            holder.registerEventBus();
                            EventBus.getDefault().post(new ROKPauseCommand());
                            return true;
                        case R.id.action_resume:
                            holder.registerEventBus();
                            EventBus.getDefault().post(new ROKResumeCommand(false));
                            return true;
                        case R.id.action_cancel:
                            holder.registerEventBus();
                            EventBus.getDefault().post(new ROKCancelCommand());
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            }

            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, view);
                popup.getMenuInflater().inflate(R.menu.media_downloading_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(contextMenuClickListener);
                // Relies on the menu resource listing pause first and resume second; only the one
                // matching the paused flag is shown.
                final MenuItem pauseItem = popup.getMenu().getItem(0);
                final MenuItem resumeItem = popup.getMenu().getItem(1);
                if (holder.bDownloadPaused) {
                    resumeItem.setVisible(true);
                    pauseItem.setVisible(false);
                } else {
                    resumeItem.setVisible(false);
                    pauseItem.setVisible(true);
                }
                popup.show();
                // Titles are recoloured after show(); the loop covers every inflated item, not
                // just pause and resume.
                for (int i = 0, size = popup.getMenu().size(); i < size; ++i) {
                    setWhiteText(popup.getMenu().getItem(i));
                }
            }
        });

        // Popup for a downloaded item, offering play through the age check or deletion through the
        // download engine.
        holder.ivDownloaded.setOnClickListener(new View.OnClickListener() {
            private final PopupMenu.OnMenuItemClickListener contextMenuClickListener = new ContextMenuClickListener();

            private void setWhiteText(MenuItem m) {
                final SpannableString spannedString = new SpannableString(m.getTitle());
                spannedString.setSpan(new android.text.style.ForegroundColorSpan(Color.WHITE), 0, spannedString.length(), 0);
                m.setTitle(spannedString);
            }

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
                            break;
                    }
                    return false;
                }
            }

            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(mContext, view);
                popup.getMenuInflater().inflate(R.menu.media_downloaded_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(contextMenuClickListener);
                popup.show();
                // Only the first two menu entries are recoloured, matching the play and delete
                // actions handled above.
                setWhiteText(popup.getMenu().getItem(0));
                setWhiteText(popup.getMenu().getItem(1));
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.series_item, parent, false);
        return new MyViewHolder(view);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one row's views and doubles as an EventBus subscriber. Since holders are recycled
     * across items, every event handler filters on the current data's media ID.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MediaItem data;
        ImageView ivMediaImage;
        AVLoadingIndicatorView downloadLoading;
        ImageView ivDirectPlay;
        TextView tvSummaryTitle, tvSummary, tvDownloadPercentage;
        ProgressBar pbDownloadProgress;
        ImageView ivDownload;
        ImageView ivDownloading;
        ImageView ivDownloaded;
        /**
         * Set by binding and by events; decides whether the downloading popup offers pause or
         * resume.
         */
        boolean bDownloadPaused;
        /**
         * Remembers whether the holder was subscribed when its view left the window, so it can
         * subscribe again on reattach.
         */
        boolean bRegisterOnAttach;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // On detach the current registration is read before unregisterEventBus clears
            // bRegisterOnAttach, then written back. Reversing that order would always store false
            // and the row would stop receiving events after scrolling back.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (bRegisterOnAttach) {
                        registerEventBus();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    boolean registered = EventBus.getDefault().isRegistered(MyViewHolder.this);
                    unregisterEventBus();
                    bRegisterOnAttach = registered;
                }
            });

            // Setup View
            ivMediaImage = itemView.findViewById(R.id.ivMediaImage);
            downloadLoading = itemView.findViewById(R.id.aviDownloader);
            ivDirectPlay = itemView.findViewById(R.id.ivDirectPlay);
            tvSummaryTitle = itemView.findViewById(R.id.tvSummaryTitle);
            tvSummary = itemView.findViewById(R.id.tvSummary);
            pbDownloadProgress = itemView.findViewById(R.id.pbDownloadProgress);
            tvDownloadPercentage = itemView.findViewById(R.id.tvDownloadPercentage);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            ivDownloading = itemView.findViewById(R.id.ivDownloading);
            ivDownloaded = itemView.findViewById(R.id.ivDownloaded);
        }

        private boolean isMediaItem(String mediaItemID) {
            // Matches an event's download ID against the item currently bound, so events for items
            // this holder showed earlier are ignored.
            if (mediaItemID.equals(data.getMediaItemID())) {
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            // Only play downloaded movies.
            if (data.getState().equals("downloaded_state"))
                playMovie(data);
        }

        /**
         * ThreadMode.MAIN delivers events on the main thread, so the handlers below can touch
         * views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKCompletedData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                // Completion fills the bar to 100 and then hides it, leaving the play and
                // downloaded icons visible.
                this.pbDownloadProgress.setProgress(100, true);
                this.tvDownloadPercentage.setVisibility(View.GONE);
                this.pbDownloadProgress.setVisibility(View.GONE);
                this.downloadLoading.setVisibility(View.INVISIBLE);
                this.ivDirectPlay.setVisibility(View.VISIBLE);
                this.ivDownload.setVisibility(View.GONE);
                this.ivDownloading.setVisibility(View.GONE);
                this.ivDownloaded.setVisibility(View.VISIBLE);
                this.bDownloadPaused = false;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKConnectionData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                // A new connection resets the bar to zero and hides it, showing "Making
                // connection" with the spinner instead.
                this.pbDownloadProgress.setProgress(0);
                this.tvDownloadPercentage.setText("Making connection");
                this.tvDownloadPercentage.setVisibility(View.VISIBLE);
                this.pbDownloadProgress.setVisibility(View.GONE);
                this.downloadLoading.setVisibility(View.VISIBLE);
                this.ivDirectPlay.setVisibility(View.GONE);
                this.ivDownload.setVisibility(View.GONE);
                this.ivDownloading.setVisibility(View.VISIBLE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.bDownloadPaused = false;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKErrorData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                // The red tint marks the failure, and the download icon reappears so the user can
                // start again; the bar's visibility is left as it was.
                this.pbDownloadProgress.setProgressTintList(ColorStateList.valueOf(Color.RED));
                this.tvDownloadPercentage.setText("Error " + message.getErrorCode());
                this.tvDownloadPercentage.setVisibility(View.VISIBLE);
                this.downloadLoading.setVisibility(View.GONE);
                this.ivDirectPlay.setVisibility(View.GONE);
                this.ivDownload.setVisibility(View.VISIBLE);
                this.ivDownloading.setVisibility(View.GONE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.bDownloadPaused = false;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKInitiateData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                // Initialising shows the spinner and status text and resets progress to zero, but
                // leaves the bar's visibility unchanged.
                this.tvDownloadPercentage.setText("Initialising Download");
                this.tvDownloadPercentage.setVisibility(View.VISIBLE);
                this.downloadLoading.setVisibility(View.VISIBLE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.pbDownloadProgress.setProgress(0);
                this.ivDirectPlay.setVisibility(View.GONE);
                this.ivDownload.setVisibility(View.GONE);
                this.ivDownloading.setVisibility(View.VISIBLE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.bDownloadPaused = false;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKPauseData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                // Pausing keeps the downloading icon but makes the spinner invisible and sets the
                // flag so the popup offers resume.
                this.tvDownloadPercentage.setText("Paused");
                this.tvDownloadPercentage.setVisibility(View.VISIBLE);
                this.downloadLoading.setVisibility(View.INVISIBLE);
                this.ivDirectPlay.setVisibility(View.GONE);
                this.ivDownload.setVisibility(View.GONE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.ivDownloading.setVisibility(View.VISIBLE);
                this.bDownloadPaused = true;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKProgressData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                this.tvDownloadPercentage.setVisibility(View.VISIBLE);
                this.downloadLoading.setVisibility(View.VISIBLE);
                this.ivDirectPlay.setVisibility(View.GONE);
                this.ivDownload.setVisibility(View.GONE);
                this.ivDownloading.setVisibility(View.VISIBLE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.pbDownloadProgress.setVisibility(View.VISIBLE);
                // Resetting the tint to white undoes a red tint left by an earlier error. A
                // progress of 42 sets the bar to 42 and the text to "42%".
                this.pbDownloadProgress.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                this.pbDownloadProgress.setProgress(message.getProgress(), true);
                this.tvDownloadPercentage.setText(message.getProgress() + "%");
                this.bDownloadPaused = false;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(ROKResumeData message) {
            if (isMediaItem(message.getMediaDownloadID())) {
                // Resuming shows the spinner and status text and clears the paused flag so the
                // popup offers pause again.
                this.tvDownloadPercentage.setText("Resuming Download");
                this.tvDownloadPercentage.setVisibility(View.VISIBLE);
                this.downloadLoading.setVisibility(View.VISIBLE);
                this.ivDirectPlay.setVisibility(View.GONE);
                this.ivDownload.setVisibility(View.GONE);
                this.ivDownloading.setVisibility(View.VISIBLE);
                this.ivDownloaded.setVisibility(View.GONE);
                this.bDownloadPaused = false;
            }
        }

        // Interface helpers.
        public void registerEventBus() {
            // The isRegistered check is needed because EventBus throws if an object that is
            // already subscribed registers again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void unregisterEventBus() {
            // Clears the reattach flag so a later attach does not resubscribe; the detach listener
            // restores it afterwards when appropriate.
            bRegisterOnAttach = false;
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        public void showSubscriptionDialog() {
            // Needs a FragmentActivity context, like playMovie, to reach the support fragment
            // manager.
            FragmentActivity fragmentActivity = (FragmentActivity) mContext;
            SubscriptionAlert_Dialog.newInstance().show(fragmentActivity.getSupportFragmentManager(), "NoConnection");
        }
    }

    /**
     * Two-way map between media ID strings and longs. IDs come from a counter that starts at zero
     * and only grows, so each distinct string keeps one number for the life of the map.
     */
    private static class GuidToIdMap {
        private final Map<String, Long> guidToIdMapping = new HashMap<>();
        private final Map<Long, String> idToGuidMapping = new HashMap<>();
        private long idGenerator = 0;

        public String getGuidById(long id) {
            // Returns null for a number that getIdByGuid has never handed out.
            if (idToGuidMapping.containsKey(id)) {
                return idToGuidMapping.get(id);
            }
            return null;
        }

        public long getIdByGuid(String guid) {
            // A new string takes the current counter value and then advances it. Asking for "x",
            // "y" and then "x" again gives 0, 1 and 0, and the counter ends at 2.
            if (!guidToIdMapping.containsKey(guid)) {
                final long id = idGenerator++;
                guidToIdMapping.put(guid, id);
                idToGuidMapping.put(id, guid);
            }
            return guidToIdMapping.get(guid);
        }
    }
}
