package com.fenvitix.rokflix3d.KDX;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxyListener;
import com.fenvitix.rokflix3d.Activities.SecureActivity;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.UserMediaProgress;
import com.fenvitix.rokflix3d.R;
import com.peldavex.sdk.common.EDisplayMode;
import com.whitecryption.jcp.generated.scp;

import java.io.File;
import java.util.Locale;

import io.realm.Realm;

/**
 * The {@link KDXPlayer} class is the activity that actually plays back the video. It is also
 * responsible for comminicating off with the kdx module to retrieve DRM media sources specific
 * to the video being played back.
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
        scp.initialize();
        __scpClassInit();
    }

    static void __scpClassInit() {
    }

    /** Calls stopPlaying(). */
    static void access$000(KDXPlayer player) {
        player.stopPlaying();
    }

    /** Calls startPlaying(). */
    static void access$100(KDXPlayer player) {
        player.startPlaying();
    }

    /** Calls playSampleContent(). */
    static void access$1000(KDXPlayer player) throws AssetDataSource.AssetDataSourceException {
        player.playSampleContent();
    }

    /** Reads isPlabackError. */
    static boolean access$1100(KDXPlayer player) {
        return player.isPlabackError;
    }

    /** Writes isPlabackError. */
    static boolean access$1102(KDXPlayer player, boolean value) {
        player.isPlabackError = value;
        return value;
    }

    /** Reads isBacking. */
    static boolean access$1200(KDXPlayer player) {
        return player.isBacking;
    }

    /** Calls startUIFade(). */
    static void access$1300(KDXPlayer player) {
        player.startUIFade();
    }

    /** Calls cancelPlaybackErrorFade(). */
    static void access$1400(KDXPlayer player) {
        player.cancelPlaybackErrorFade();
    }

    /** Reads surface. */
    static ROKVideoSurfaceView access$1500(KDXPlayer player) {
        return player.surface;
    }

    /** Calls setCurrentPosition(position, duration). */
    static void access$1600(KDXPlayer player, int position, int duration) {
        player.setCurrentPosition(position, duration);
    }

    /** Reads timeStampRetained. */
    static boolean access$1700(KDXPlayer player) {
        return player.timeStampRetained;
    }

    /** Writes timeStampRetained. */
    static boolean access$1702(KDXPlayer player, boolean value) {
        player.timeStampRetained = value;
        return value;
    }

    /** Calls getMediaSource(). */
    static MediaSource access$1800(KDXPlayer player) {
        return player.getMediaSource();
    }

    /** Calls cancelUIFade(). */
    static void access$1900(KDXPlayer player) {
        player.cancelUIFade();
    }

    /** Reads currentUserMediaProgress. */
    static UserMediaProgress access$200(KDXPlayer player) {
        return player.currentUserMediaProgress;
    }

    /** Writes isEnding. */
    static boolean access$302(KDXPlayer player, boolean value) {
        player.isEnding = value;
        return value;
    }

    /** Reads isPaused. */
    static boolean access$400(KDXPlayer player) {
        return player.isPaused;
    }

    /** Writes isPaused. */
    static boolean access$402(KDXPlayer player, boolean value) {
        player.isPaused = value;
        return value;
    }

    /** Calls updateTimeWidget(). */
    static void access$500(KDXPlayer player) {
        player.updateTimeWidget();
    }

    /** Calls showEndLogo(). */
    static void access$600(KDXPlayer player) {
        player.showEndLogo();
    }

    /** Calls showPlaybackError(). */
    static void access$700(KDXPlayer player) {
        player.showPlaybackError();
    }

    /** Calls hideSystemUI(). */
    static void access$800(KDXPlayer player) {
        player.hideSystemUI();
    }

    /** Reads exoPlayer. */
    static SimpleExoPlayer access$900(KDXPlayer player) {
        return player.exoPlayer;
    }

    /**
     * Reads the title to play from the intent ("UUID", "fileURI", "isExpressPlay", "isStream",
     * "streamTokenURL", "is2D"), shows the player's layout, takes the title's saved progress for
     * the signed-in account (the resume point), sets up the controls, the player, the 3D surface
     * and the 2D/3D toggle, hides the system bars and asks for the audio focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = getIntent();
        UUID = intent.getStringExtra("UUID");
        isExpressPlay = intent.getBooleanExtra("isExpressPlay", false);
        isStream = intent.getBooleanExtra("isStream", false);
        streamTokenURL = intent.getStringExtra("streamTokenURL");
        is2D = intent.getBooleanExtra("is2D", false);
        if (!isStream) {
            fileURI = Uri.fromFile(new File(intent.getStringExtra("fileURI")));
        }

        setContentView(R.layout.activity_kdx_player);
        playframe = findViewById(R.id.playframe);
        surface = findViewById(R.id.surface);
        loadingLayout = findViewById(R.id.loadingLayout);
        progressBar = findViewById(R.id.progressBar);
        playLayout = findViewById(R.id.playLayout);
        ivBack = findViewById(R.id.ivBack);
        ivPlay = findViewById(R.id.ivPlay);
        brightPopRl = findViewById(R.id.brightPopRl);
        volumePopRl = findViewById(R.id.volumePopRl);
        playImg = findViewById(R.id.playImg);
        seekBar = findViewById(R.id.seekBar);
        fromtimeTv = findViewById(R.id.fromtimeTv);
        ivEndLogo = findViewById(R.id.ivEndLogo);
        llPlaybackError = findViewById(R.id.llPlaybackError);

        String userID = ROKFLIXApplication.getInstance().getLoggedInAccount();
        Realm realm = Realm.getDefaultInstance();
        UserMediaProgress saved = realm.where(UserMediaProgress.class).equalTo("PrimaryKey", userID + UUID).findFirst();
        if (saved != null) {
            currentUserMediaProgress = realm.copyFromRealm(saved);
        } else {
            currentUserMediaProgress = new UserMediaProgress(userID, UUID, 0L);
        }
        realm.close();
        desired_position = (int) currentUserMediaProgress.getCurrentProgress();

        setupUI();
        setupPlayer();
        setupSurface();
        setupToggle();
        hideSystemUI();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Kept in a field so the same instance is passed when requesting and when abandoning audio
     * focus; AudioManager matches the listener by identity.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        static {
            __scpClassInit();
        }

        static void __scpClassInit() {
        }

        /** Losing the audio focus pauses the film; getting it back plays it again. */
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                startPlaying();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                stopPlaying();
            }
        }
    };

    /** The first frame is on the surface: the loading panel goes. */
    @Override
    public void onRenderedFirstFrame() {
        loadingLayout.setVisibility(View.GONE);
    }

    /** Back in front: the surface renders and tracks again, the system bars hide. */
    @Override
    protected void onResume() {
        super.onResume();
        surface.onResume();
        surface.enableTrack(true);
        hideSystemUI();
    }

    /**
     * Going out of view: saves the resume point, pauses the film (unless it is paused or over),
     * and stops the surface's rendering and tracking.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setRecordtIime();
        if (!isPaused && !isEnding) {
            stopPlaying();
        }
        surface.enableTrack(false);
        surface.onPause();
    }

    /**
     * The media to play: a streamed express title through the Wasabi playlist proxy over HTTP,
     * any other title from its local file.
     */
    private MediaSource getMediaSource() {
        if (isStream) {
            String url = playerProxy.makeUrl(streamTokenURL, PlaylistProxy.MediaSourceType.SINGLE_FILE, new PlaylistProxy.MediaSourceParams());
            return new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory())
                    .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(url));
        }
        return new ProgressiveMediaSource.Factory(new FileDataSourceFactory(this, new FileDataSource()))
                .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(fileURI));
    }

    /**
     * Prepares the player with the title's media, goes to the saved resume point and plays.
     * AssetDataSourceException is an IOException, so callers must catch or declare it.
     */
    private void playSampleContent() throws AssetDataSource.AssetDataSourceException {
        exoPlayer.setMediaSource(getMediaSource());
        exoPlayer.prepare();
        exoPlayer.seekTo(desired_position);
        startPlaying();
    }

    /**
     * Builds the ExoPlayer, told of its states through a PlayerEventListener and of its video
     * through this activity; a streamed title also gets the Wasabi playlist proxy, started.
     */
    private void setupPlayer() {
        Handler handler = new Handler(Looper.getMainLooper());
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        exoPlayer.addListener(new PlayerEventListener(this, handler));
        exoPlayer.addVideoListener(this);
        if (isStream) {
            playerProxy = new PlaylistProxy(java.util.EnumSet.noneOf(PlaylistProxy.Flags.class), this, handler);
            playerProxy.start();
        }
    }

    /** Joins the 3D surface's renderer chain; its Surface comes to a SurfaceCreatedListener. */
    private void setupSurface() {
        surface.init(new SurfaceCreatedListener(this));
    }

    /** Shows the title in 2D or 3D as it starts, and lets the toggle switch it. */
    private void setupToggle() {
        TextView toggle = findViewById(R.id.tvToggle);
        toggle.setText(is2D ? R.string.kdx_mode_2d : R.string.kdx_mode_3d);
        toggle.setOnClickListener(new ToggleClickListener(this));
        surface.setDisplayMode(is2D ? EDisplayMode.M_2D : EDisplayMode.M_3D);
    }

    /**
     * Wires the controls: back, play/pause (bar and centre), retry, the seek bar, taps on the
     * picture, the system bars' return; then starts the fade of the controls.
     */
    private void setupUI() {
        ivBack.setOnClickListener(new BackClickListener(this));
        PlayClickListener playClickListener = new PlayClickListener(this);
        playImg.setOnClickListener(playClickListener);
        ivPlay.setOnClickListener(playClickListener);
        findViewById(R.id.btnRetry).setOnClickListener(new RetryClickListener(this));
        seekBar.setOnSeekBarChangeListener(this);
        playframe.setOnTouchListener(this);
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, decorView));
        startUIFade();
    }

    /** Full screen: hides the status and navigation bars (they come back with a swipe). */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Back: stops the countdowns and fades the player out, then closes it. */
    @Override
    public void onBackPressed() {
        isBacking = true;
        cancelUIFade();
        cancelEopFade();
        cancelPlaybackErrorFade();
        fadeOut(playframe, true);
    }

    /**
     * The player closes: stops the countdowns, records the "stop" event, releases the ExoPlayer
     * and the playlist proxy and gives the audio focus back.
     */
    @Override
    public void onDestroy() {
        cancelUIFade();
        cancelEopFade();
        cancelPlaybackErrorFade();
        DataHelper.insertEvent("stop", UUID, exoPlayer.getCurrentPosition());
        exoPlayer.release();
        if (playerProxy != null) {
            playerProxy.stop();
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusChangeListener);
        super.onDestroy();
    }

    /** Shows the end logo in imageView, half the shorter side of the cWidth x cHeight container. */
    protected void setImgSrc(ImageView imageView, int cWidth, int cHeight) {
        imageView.setImageResource(R.drawable.ph_end_logo);
        int size = Math.min(cWidth, cHeight) / 2;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        imageView.setLayoutParams(params);
    }

    /** Plays: the bar shows Pause, the centre play button goes; records the "start" event. */
    private void startPlaying() {
        exoPlayer.setPlayWhenReady(true);
        isPaused = false;
        playImg.setImageResource(R.drawable.ph_pause);
        playImg.setContentDescription(getString(R.string.kdx_pause));
        ivPlay.setVisibility(View.GONE);
        DataHelper.insertEvent("start", UUID, exoPlayer.getCurrentPosition());
    }

    /** Pauses: the bar shows Play, the centre play button shows; records the "pause" event. */
    private void stopPlaying() {
        exoPlayer.setPlayWhenReady(false);
        isPaused = true;
        playImg.setImageResource(R.drawable.ph_play);
        playImg.setContentDescription(getString(R.string.kdx_play));
        ivPlay.setVisibility(View.VISIBLE);
        DataHelper.insertEvent("pause", UUID, exoPlayer.getCurrentPosition());
    }

    /** Passes the player's position and duration on to be shown and saved. */
    private void updateTimeWidget() {
        runnableUpdatePosition = new PlaybackPositionRunnable(this, (int) exoPlayer.getDuration(), (int) exoPlayer.getCurrentPosition());
        runOnUiThread(runnableUpdatePosition);
    }

    /**
     * The title is over: the controls go, the end logo fades in, and the countdown to leaving
     * starts.
     */
    private void showEndLogo() {
        cancelUIFade();
        fadeOutInstant(playLayout);
        isVisible = false;
        setImgSrc(ivEndLogo, playframe.getWidth(), playframe.getHeight());
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new ShowViewAnimationListener(this, ivEndLogo));
        ivEndLogo.setVisibility(View.VISIBLE);
        ivEndLogo.startAnimation(fadeIn);
        startEopFade();
    }

    /**
     * The title cannot play: the loading panel and controls go, the error panel with Retry fades
     * in, and the countdown to leaving starts.
     */
    private void showPlaybackError() {
        isPlabackError = true;
        cancelUIFade();
        loadingLayout.setVisibility(View.GONE);
        fadeOutInstant(playLayout);
        isVisible = false;
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new ShowViewAnimationListener(this, llPlaybackError));
        llPlaybackError.setVisibility(View.VISIBLE);
        llPlaybackError.startAnimation(fadeIn);
        startPlaybackErrorFade();
    }

    /** Leaves the player errorFadeoutDelay after an error unless Retry is pressed. */
    private void startPlaybackErrorFade() {
        cancelPlaybackErrorFade();
        playbackErrorCountdown = new PlaybackErrorCountDownTimer(errorFadeoutDelay, 1000);
        playbackErrorCountdown.start();
    }

    /** The user let go of the seek bar: the player goes there and the controls fade later. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        exoPlayer.seekTo(seekBar.getProgress());
        startUIFade();
    }

    /** A tap on the picture shows the controls (fading later), or hides them when shown. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isEnding && !isPlabackError) {
            if (isVisible) {
                cancelUIFade();
                fadeOut(playLayout);
                isVisible = false;
            } else {
                fadeInInstant(playLayout);
                isVisible = true;
                startUIFade();
            }
        }
        return true;
    }

    /** Keeps the position and duration (ms) and shows them on the seek bar and the time. */
    private void setCurrentPosition(int position, int duration) {
        this.position = position;
        this.duration = duration;
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        fromtimeTv.setText(formatTime(position) + " / " + formatTime(duration));
    }

    /** While the user drags the seek bar, the time follows it. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            fromtimeTv.setText(formatTime(progress) + " / " + formatTime(duration));
        }
    }

    /** The user takes the seek bar: the controls stay while dragging. */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelUIFade();
    }

    /** The video's size is known: the surface lays its picture out for it. */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        surface.setVideoSize(width, height);
    }

    /** Nothing to do: the surface keeps its own size. */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    /** Back in focus: the system bars hide again. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /** Shows view at once. */
    public void fadeInInstant(View view) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
    }

    /** Fades view out, then hides it. */
    public void fadeOut(View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(500);
        fade.setAnimationListener(new HideViewAnimationListener(this, view));
        view.startAnimation(fade);
    }

    /** Fades view out, then hides it and, when exitPlayer, closes the player. */
    public void fadeOut(View view, boolean exitPlayer) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(500);
        fade.setAnimationListener(new FadeOutAnimationListener(this, view, exitPlayer));
        view.startAnimation(fade);
    }

    /** Hides view at once. */
    public void fadeOutInstant(View view) {
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

    /** (Re)starts the countdown after which the controls fade, fadeoutDelay. */
    private void startUIFade() {
        cancelUIFade();
        uiCountdown = new FadeoutCountDownTimer(fadeoutDelay, 1000);
        uiCountdown.start();
    }

    /** Stops the countdown of the controls' fade. */
    private void cancelUIFade() {
        if (uiCountdown != null) {
            uiCountdown.cancel();
        }
    }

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

        static void __scpClassInit() {
        }

        /** Time is up: the controls fade out. */
        @Override
        public void onFinish() {
            fadeOut(playLayout);
            isVisible = false;
        }

        /** Nothing to do on a tick. */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /** Leaves the player fadeoutDelay after the end logo shows. */
    private void startEopFade() {
        cancelEopFade();
        eopCountdown = new EndOfPlayCountDownTimer(fadeoutDelay, 1000);
        eopCountdown.start();
    }

    /** Stops the countdown to leaving after the end. */
    private void cancelEopFade() {
        if (eopCountdown != null) {
            eopCountdown.cancel();
        }
    }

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

        static void __scpClassInit() {
        }

        /** Time is up: the end logo fades out and the player closes. */
        @Override
        public void onFinish() {
            fadeOut(ivEndLogo, true);
        }

        /** Nothing to do on a tick. */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /** Stops the countdown to leaving after an error. */
    private void cancelPlaybackErrorFade() {
        if (playbackErrorCountdown != null) {
            playbackErrorCountdown.cancel();
        }
    }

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

        static void __scpClassInit() {
        }

        /** Time is up: the error panel fades out and the player closes. */
        @Override
        public void onFinish() {
            fadeOut(llPlaybackError, true);
        }

        /** Nothing to do on a tick. */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Records the playback time: the player's position becomes the title's saved resume point
     * (not once the title has ended, when it was marked watched).
     */
    public void setRecordtIime() {
        if (!isEnding) {
            currentUserMediaProgress.setCurrentProgress(exoPlayer.getCurrentPosition());
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new SaveProgressTransaction(this));
            } finally {
                realm.close();
            }
        }
    }

    /** The Wasabi playlist proxy failed: the error panel shows. */
    @Override
    public void onErrorNotification(int errorCode, String errorMessage) {
        showPlaybackError();
    }

    /** A time in milliseconds as hh:mm:ss. */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }


}
