package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Decryption.ROAREncryption;
import com.fenvitix.rokflix3d.Interfaces.IPlayCallbackInterface;
import com.fenvitix.rokflix3d.KDX.KDXPlayer;
import com.fenvitix.rokflix3d.Models.ROKPlayBackError;
import com.fenvitix.rokflix3d.Models.ROKStreamTokenLoaded;
import com.fenvitix.rokflix3d.Models.ROKTokenLoaded;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;
import com.fenvitix.rokflix3d.Utilities.StreamTokenHandler;
import com.fenvitix.rokflix3d.Utilities.TokenHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayTask{

    private String UUID;
    private Context context;
    private MediaItem mediaItem;
    private static final String TAG = null;
    IPlayCallbackInterface iPlayCallbackInterface;
    private boolean isExpress;

    static {
        __scpClassInit();
    }

    public PlayTask(String UUID, MediaItem mediaItem, Context context, IPlayCallbackInterface iPlayCallbackInterface, boolean useStreamToken) {
        this.UUID = UUID;
        this.mediaItem = mediaItem;
        this.context = context;
        isExpress = mediaItem.getProviderContent() != null;
        this.iPlayCallbackInterface = iPlayCallbackInterface;



        if(AccountHandler.getInstance().hasActiveSubscription(context, false)){

            if(isExpress){
                // The token handlers report back through the onMessageEvent subscribers
                EventBus.getDefault().register(this);
                if (useStreamToken) {
                    new StreamTokenHandler(context, UUID);
                } else
                    new TokenHandler(context, UUID);
            }else {
                playTask task = new playTask();
                task.execute();
            }
        }else{
            iPlayCallbackInterface.playbackFailure(false);
        }
    }

    

    static void __scpClassInit() {
    }

    static boolean access$100(PlayTask playTask) {
        return playTask.isExpress;
    }

    static String access$200(PlayTask playTask) {
        return playTask.UUID;
    }

    static Context access$300(PlayTask playTask) {
        return playTask.context;
    }

    static MediaItem access$400(PlayTask playTask) {
        return playTask.mediaItem;
    }


    /**
     * Starts KDXPlayer on the title m. key is the path of the file to play (the decrypted MP4 of a
     * plain title, the downloaded file of an express title), or null for a stream; token is the
     * stream address of a streamed express title, else null.
     */
    public void PlayKDXPlayer(String key, MediaItem m,String token) {
        Intent intent = new Intent(context, KDXPlayer.class);
        intent.putExtra("UUID", m.getMediaItemID());
        intent.putExtra("fileURI", key);
        intent.putExtra("isExpressPlay", isExpress);
        intent.putExtra("isStream", token != null);
        intent.putExtra("streamTokenURL", token);
        intent.putExtra("is2D", m.isIs2D());
        context.startActivity(intent);
    }

    /**
     * Decrypts the downloaded plain title (Movies/&lt;MediaItemID&gt;) into a temporary MP4 off
     * the main thread, then plays it, or reports the failure (no key, or a file that does not
     * decrypt).
     */
    private class playTask extends AsyncTask<Void, Void, String>{

        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }

        /** The path of the decrypted MP4, or null. */
        @Override
        protected String doInBackground(Void... voids) {
            Context context = PlayTask.access$300(PlayTask.this);
            String download = DataHelper.downloadDirectory(context) + "/" + PlayTask.access$200(PlayTask.this);
            return ROAREncryption.decryptDataEncryptedMP4(download, context);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                iPlayCallbackInterface.playbackFailure(PlayTask.access$100(PlayTask.this));
            } else {
                PlayKDXPlayer(result, PlayTask.access$400(PlayTask.this), null);
            }
        }
    }

    /** The express title's token is loaded: play its downloaded file. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKTokenLoaded tokenLoaded) {
        if (!UUID.equals(tokenLoaded.getMediaItemID())) {
            return;
        }
        EventBus.getDefault().unregister(this);
        PlayKDXPlayer(DataHelper.downloadDirectory(context) + "/" + UUID, mediaItem, null);
    }

    /** The express title's stream address is loaded: play the stream. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKStreamTokenLoaded tokenLoaded) {
        if (!UUID.equals(tokenLoaded.getMediaItemID())) {
            return;
        }
        EventBus.getDefault().unregister(this);
        PlayKDXPlayer(null, mediaItem, tokenLoaded.getMS3URL());
    }

    /** The express title's token or stream address could not be had: report the failure. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ROKPlayBackError playBackError) {
        if (!UUID.equals(playBackError.getMediaItemID())) {
            return;
        }
        EventBus.getDefault().unregister(this);
        iPlayCallbackInterface.playbackFailure(isExpress);
    }
}
