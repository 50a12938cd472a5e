package com.fenvitix.rokflix3d.Drivers.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;
import com.fenvitix.rokflix3d.Interfaces.IPlayCallbackInterface;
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

    

    static native void __scpClassInit();

    static native boolean access$100(PlayTask playTask);

    static native String access$200(PlayTask playTask);

    static native Context access$300(PlayTask playTask);

    static native MediaItem access$400(PlayTask playTask);


    public native void PlayKDXPlayer(String key, MediaItem m,String token);

    private class playTask extends AsyncTask<Void, Void, String>{

        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        protected native String doInBackground(Void... voids);

        @Override
        protected native void onPostExecute(String result);
    }

    // This method is called on the main thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKTokenLoaded tokenLoaded);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKStreamTokenLoaded tokenLoaded);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public native void onMessageEvent(ROKPlayBackError playBackError);
}
