package com.fenvitix.rokflix3d.KDX;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Activities.MediaSummaryActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.DataHelper;
import com.fenvitix.rokflix3d.Data.NewStructure.UserMediaProgress;
import com.fenvitix.rokflix3d.R;
import com.peldavex.sdk.video.WZLibImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import io.realm.Realm;

/** Drives playback as a person does: a downloaded title, its summary row, the player. */
public final class PlayerDriver {

    private PlayerDriver() {
    }

    /** The bytes the stand-in serves at a path, e.g. "media/F1" (a plain title's download). */
    public static byte[] served(String path) throws Exception {
        AppDriver.server();
        try (InputStream in = new URL("http://127.0.0.1:18080/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Signs in an account, leaves file in its Movies folder as a finished download of the title
     * leaves it, restarts the app (the title now shows downloaded) and opens the title's summary
     * from the library once the app holds the keys of its downloads.
     */
    public static ActivityController<MediaSummaryActivity> summaryOfDownloaded(String phone, boolean paid, String id,
            byte[] file) throws Exception {
        AppDriver.startSignedIn(phone, paid);
        Files.write(new File(DataHelper.downloadDirectory(RuntimeEnvironment.getApplication()), id).toPath(), file);
        ActivityController<MainActivity> main = AppDriver.startMain();
        AppDriver.tapPoster(main.get().getSupportFragmentManager().findFragmentByTag("Rok.Library.Fragment.Tag").getView(), id);
        ActivityController<MediaSummaryActivity> summary = AppDriver.open(awaitStarted(MediaSummaryActivity.class));
        AppDriver.await(() -> ROKFLIXApplication.KeyMap.containsKey(id));
        return summary;
    }

    /** Taps the title's row on its summary; returns the intent of the player the app starts. */
    public static Intent tapRow(FragmentActivity summary, String id) {
        AppDriver.row(summary.findViewById(R.id.rcPartMedia), id).performClick();
        return awaitStarted(KDXPlayer.class);
    }

    /**
     * Waits until the app asks to start that screen; returns its intent. Other screens asked for
     * meanwhile are passed over (the test's restarts leave each earlier start screen going on to
     * the main screen).
     */
    public static Intent awaitStarted(Class<?> screen) {
        Intent[] next = new Intent[1];
        AppDriver.await(() -> (next[0] = AppDriver.nextStarted()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Taps the title's row, opens the player it starts, and has the player's surface made. */
    public static ActivityController<KDXPlayer> play(ActivityController<MediaSummaryActivity> summary, String id)
            throws Exception {
        Intent intent = tapRow(summary.get(), id);
        summary.pause().stop();
        ActivityController<KDXPlayer> player = AppDriver.open(intent);
        surfaceCreated(player.get());
        return player;
    }

    /**
     * On a device the 3D surface's renderer makes the video Surface on its GL thread and calls
     * the callback the surface was set up with; no GL runs here, so this makes that call.
     */
    public static void surfaceCreated(KDXPlayer player) throws Exception {
        Field callback = WZLibImpl.class.getDeclaredField("surfaceCallback");
        callback.setAccessible(true);
        SurfaceCallback surfaceCallback = (SurfaceCallback) callback.get(player.findViewById(R.id.surface));
        surfaceCallback.surfaceCreatedCallback.created(new Surface(new SurfaceTexture(0)));
    }

    /** Waits until the player plays: its time and seek bar show the 2 s title. */
    public static void awaitPlaying(KDXPlayer player) {
        SeekBar bar = player.findViewById(R.id.seekBar);
        AppDriver.await(() -> bar.getMax() == 2000);
    }

    /** Waits until the player closes itself, then returns to the summary as the system does. */
    public static void leave(ActivityController<KDXPlayer> player, ActivityController<MediaSummaryActivity> summary) {
        if (!player.get().isFinishing()) {
            AppDriver.await(() -> player.get().isFinishing());
        }
        player.pause();
        summary.restart().resume();
        player.stop().destroy();
        AppDriver.idle();
    }

    /** The player's position, in ms. */
    public static long position(KDXPlayer player) {
        return KDXPlayer.access$900(player).getCurrentPosition();
    }

    /** The title's resume point saved for the signed-in account, or -1 when none is saved. */
    public static long saved(String id) {
        UserMediaProgress progress = Realm.getDefaultInstance().where(UserMediaProgress.class)
                .equalTo("PrimaryKey", ROKFLIXApplication.getInstance().getLoggedInAccount() + id).findFirst();
        return progress == null ? -1 : progress.getCurrentProgress();
    }
}
