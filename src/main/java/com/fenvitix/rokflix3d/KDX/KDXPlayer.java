package com.fenvitix.rokflix3d.KDX;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxyListener;
import com.fenvitix.rokflix3d.Activities.SecureActivity;
import com.fenvitix.rokflix3d.Data.NewStructure.UserMediaProgress;
import com.whitecryption.jcp.generated.scp;

/**
 * The {@link KDXPlayer} class is the activity that actually plays back the video. It is also
 * responsible for comminicating off with the kdx module to retrieve DRM media sources specific
 * to the video being played back.
 * <p>
 * Method bodies are provided by the native protection layer, which is set up in the static initializer.
 */
public class KDXPlayer extends SecureActivity implements VideoListener, View.OnTouchListener, PlaylistProxyListener, SeekBar.OnSeekBarChangeListener  {

    private static final String TAG = null;

    String UUID;
    Uri fileURI;
    private SimpleExoPlayer exoPlayer;
    private ROKVideoSurfaceView surface;
    private PlaylistProxy playerProxy;
    protected VideoFormat videoFormat = new VideoFormat();

    /**
     * Stored as int, but ExoPlayer reports positions and durations as long, so values above
     * Integer.MAX_VALUE cannot be held here.
     */
    private int position;
    private int duration;

    /**
     * Static, so one value is shared by every KDXPlayer instance and outlives a destroyed and
     * recreated activity in the same process.
     */
    public static long invisibleTime;

    /**
     * Boxed Boolean that starts at true; assigning null makes any read that unboxes it throw
     * NullPointerException.
     */
    Boolean isVisible = true;
    boolean isExpressPlay = false;
    boolean isStream = false;
    boolean is2D = false;

    FadeoutCountDownTimer uiCountdown = null;
    EndOfPlayCountDownTimer eopCountdown = null;
    PlaybackErrorCountDownTimer playbackErrorCountdown = null;

    private Integer fadeoutDelay = 5000; // delay for auto-fade of the ui elements, in milliseconds
    /**
     * Same unit as fadeoutDelay; 10000 is twice the 5000 used for the UI fade.
     */
    private Integer errorFadeoutDelay = 10000;

    Context mContext;

    RelativeLayout playLayout;
    RelativeLayout loadingLayout;
    FrameLayout playframe;
    RelativeLayout brightPopRl;
    RelativeLayout volumePopRl;
    RelativeLayout ivBack;
    ImageView ivEndLogo;
    ImageView ivPlay;
    ProgressBar progressBar;
    ImageView playImg;
    SeekBar seekBar;
    TextView fromtimeTv;
    Runnable runnable;
    LinearLayout llPlaybackError;
    private UserMediaProgress currentUserMediaProgress;
    private boolean isBacking = false;
    private boolean isPaused = false;
    private boolean isEnding = false;
    private boolean isPlabackError = false;
    private int desired_position;
    private boolean timeStampRetained = false;
    Runnable runnableUpdatePosition ;
    String streamTokenURL;

    static {
        // scp.initialize() has to run before __scpClassInit(), because every method body of this
        // class is native and relies on both having run.
        scp.initialize();
        __scpClassInit();
    }

    static native void __scpClassInit();

    static native void access$000(KDXPlayer player);

    static native void access$100(KDXPlayer player);

    static native void access$1000(KDXPlayer player) throws AssetDataSource.AssetDataSourceException;

    static native boolean access$1100(KDXPlayer player);

    static native boolean access$1102(KDXPlayer player, boolean value);

    static native boolean access$1200(KDXPlayer player);

    static native void access$1300(KDXPlayer player);

    static native void access$1400(KDXPlayer player);

    static native ROKVideoSurfaceView access$1500(KDXPlayer player);

    static native void access$1600(KDXPlayer player, int position, int duration);

    static native boolean access$1700(KDXPlayer player);

    static native boolean access$1702(KDXPlayer player, boolean value);

    static native MediaSource access$1800(KDXPlayer player);

    static native void access$1900(KDXPlayer player);

    static native UserMediaProgress access$200(KDXPlayer player);

    static native boolean access$302(KDXPlayer player, boolean value);

    static native boolean access$400(KDXPlayer player);

    static native boolean access$402(KDXPlayer player, boolean value);

    static native void access$500(KDXPlayer player);

    static native void access$600(KDXPlayer player);

    static native void access$700(KDXPlayer player);

    static native void access$800(KDXPlayer player);

    static native SimpleExoPlayer access$900(KDXPlayer player);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    /**
     * Kept in a field so the same instance is passed when requesting and when abandoning audio
     * focus; AudioManager matches the listener by identity.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        static {
            __scpClassInit();
        }

        static native void __scpClassInit();

        @Override
        public native void onAudioFocusChange(int focusChange);
    };

    @Override
    public native void onRenderedFirstFrame();

    @Override
    protected native void onResume();

    @Override
    protected native void onPause();

    private native MediaSource getMediaSource();

    /**
     * AssetDataSourceException is an IOException, so callers must catch or declare it.
     */
    private native void playSampleContent() throws AssetDataSource.AssetDataSourceException;

    private native void setupPlayer();

    private native void setupSurface();

    private native void setupToggle();

    private native void setupUI();

    private native void hideSystemUI();

    @Override
    public native void onBackPressed();

    @Override
    public native void onDestroy();

    protected native void setImgSrc(ImageView imageView, int cWidth, int cHeight);

    private native void startPlaying();

    private native void stopPlaying();

    private native void updateTimeWidget();

    private native void showEndLogo();

    private native void showPlaybackError();

    private native void startPlaybackErrorFade();

    @Override
    public native void onStopTrackingTouch(SeekBar seekBar);

    @Override
    public native boolean onTouch(View view, MotionEvent event);

    private native void setCurrentPosition(int position, int duration);

    @Override
    public native void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    @Override
    public native void onStartTrackingTouch(SeekBar seekBar);

    @Override
    public native void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    @Override
    public native void onSurfaceSizeChanged(int width, int height);

    @Override
    public native void onWindowFocusChanged(boolean hasFocus);

    public native void fadeInInstant(View view);

    public native void fadeOut(View view);

    public native void fadeOut(View view, boolean exitPlayer);

    public native void fadeOutInstant(View view);

    private native void startUIFade();

    private native void cancelUIFade();

    /**
     * Inner class, so each timer holds its KDXPlayer and keeps it reachable while the timer is
     * pending.
     */
    public class FadeoutCountDownTimer extends CountDownTimer {
        static {
            __scpClassInit();
        }

        /**
         * Both values go to CountDownTimer unchanged, in milliseconds: onTick fires every interval
         * and onFinish fires once after startTime.
         */
        public FadeoutCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        static native void __scpClassInit();

        @Override
        public native void onFinish();

        @Override
        public native void onTick(long millisUntilFinished);
    }

    private native void startEopFade();

    private native void cancelEopFade();

    public class EndOfPlayCountDownTimer extends CountDownTimer {
        static {
            __scpClassInit();
        }

        /**
         * Same millisecond contract as FadeoutCountDownTimer: total time, then tick interval.
         */
        public EndOfPlayCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        static native void __scpClassInit();

        @Override
        public native void onFinish();

        @Override
        public native void onTick(long millisUntilFinished);
    }

    private native void cancelPlaybackErrorFade();

    public class PlaybackErrorCountDownTimer extends CountDownTimer {
        static {
            __scpClassInit();
        }

        /**
         * Same millisecond contract as FadeoutCountDownTimer: total time, then tick interval.
         */
        public PlaybackErrorCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        static native void __scpClassInit();

        @Override
        public native void onFinish();

        @Override
        public native void onTick(long millisUntilFinished);
    }

    public native void setRecordtIime();

    @Override
    public native void onErrorNotification(int errorCode, String errorMessage);


}
