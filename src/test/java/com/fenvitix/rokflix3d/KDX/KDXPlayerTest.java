package com.fenvitix.rokflix3d.KDX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvitix.rokflix3d.Activities.MediaSummaryActivity;
import com.fenvitix.rokflix3d.AppDriver;
import com.fenvitix.rokflix3d.Data.NewStructure.Event;
import com.fenvitix.rokflix3d.R;
import com.peldavex.sdk.common.EDisplayMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import io.realm.Realm;

/** A10 in the player: its controls, leaving and coming back, errors; the resume point and the events. */
@RunWith(RobolectricTestRunner.class)
public class KDXPlayerTest {

    private ActivityController<MediaSummaryActivity> summary;
    private ActivityController<KDXPlayer> player;

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** A paid account plays the downloaded film F1 from its summary row; returns the playing player. */
    private KDXPlayer playing(String phone) throws Exception {
        summary = PlayerDriver.summaryOfDownloaded(phone, true, "F1", PlayerDriver.served("media/F1"));
        player = PlayerDriver.play(summary, "F1");
        PlayerDriver.awaitPlaying(player.get());
        return player.get();
    }

    /** Lets the app run for ms of its clock, giving the player's thread time at each step. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            AppDriver.idle();
            Thread.sleep(10);
        }
    }

    /** The pause button pauses (the centre play button shows); the centre button plays again. */
    @Test
    public void pauseAndPlay() throws Exception {
        KDXPlayer p = playing("+447700901011");
        ImageView bar = p.findViewById(R.id.playImg);
        View centre = p.findViewById(R.id.ivPlay);

        bar.performClick();
        run(200);
        long at = PlayerDriver.position(p);
        run(500);
        assertEquals(at, PlayerDriver.position(p));
        assertEquals(View.VISIBLE, centre.getVisibility());
        assertEquals("Play", bar.getContentDescription());

        centre.performClick();
        run(500);
        assertTrue(PlayerDriver.position(p) > at);
        assertEquals(View.GONE, centre.getVisibility());
        assertEquals("Pause", bar.getContentDescription());
    }

    /** Dragging the seek bar to three quarters shows that time and moves the player there. */
    @Test
    public void seekBarMovesThePlayer() throws Exception {
        KDXPlayer p = playing("+447700901012");
        SeekBar bar = p.findViewById(R.id.seekBar);
        float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
        }

        assertEquals(1500, bar.getProgress(), 20);
        assertEquals("00:00:01 / 00:00:02", ((TextView) p.findViewById(R.id.fromtimeTv)).getText().toString());
        assertEquals(bar.getProgress(), PlayerDriver.position(p));
    }

    /** The 2D/3D toggle switches the 3D surface's display mode and says which mode is on. */
    @Test
    public void toggleSwitchesTheSurfaceBetween3DAnd2D() throws Exception {
        KDXPlayer p = playing("+447700901013");
        ROKVideoSurfaceView surface = p.findViewById(R.id.surface);
        TextView toggle = p.findViewById(R.id.tvToggle);
        assertEquals("3D " + EDisplayMode.M_3D, toggle.getText() + " " + surface.getEDisplayMode());

        toggle.performClick();
        assertEquals("2D " + EDisplayMode.M_2D, toggle.getText() + " " + surface.getEDisplayMode());
        toggle.performClick();
        assertEquals("3D " + EDisplayMode.M_3D, toggle.getText() + " " + surface.getEDisplayMode());
    }

    /** Back closes the player and keeps where it was; playing the film again starts there. */
    @Test
    public void leavingSavesThePositionAndReopeningResumesThere() throws Exception {
        KDXPlayer p = playing("+447700901014");
        run(300);
        p.findViewById(R.id.ivBack).performClick();
        AppDriver.await(p::isFinishing);
        long left = PlayerDriver.position(p);
        PlayerDriver.leave(player, summary);
        long saved = PlayerDriver.saved("F1");
        // The film plays on during Back's fade, so the saved position is at or after where Back was.
        assertTrue(left + " " + saved, left >= 300 && saved >= left);

        player = PlayerDriver.play(summary, "F1");
        assertEquals(saved, PlayerDriver.position(player.get()));
        PlayerDriver.awaitPlaying(player.get());
    }

    /**
     * A damaged download (its first block garbled) decrypts but does not play: the error panel
     * shows; Retry hides it and tries again, which fails again; then the player closes.
     */
    @Test
    public void brokenFileShowsTheErrorPanelAndRetry() throws Exception {
        byte[] file = PlayerDriver.served("media/F1");
        file[16] ^= 1;
        summary = PlayerDriver.summaryOfDownloaded("+447700901015", true, "F1", file);
        KDXPlayer p = PlayerDriver.play(summary, "F1").get();
        View panel = p.findViewById(R.id.llPlaybackError);
        AppDriver.await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, p.findViewById(R.id.loadingLayout).getVisibility());

        p.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.loadingLayout).getVisibility());
        AppDriver.await(() -> panel.getVisibility() == View.VISIBLE);
        run(9000);
        assertFalse(p.isFinishing());
        run(2000);
        assertTrue(p.isFinishing());
    }

    /**
     * The resume point follows the film while it plays; played to its end the film is watched:
     * the resume point goes back to the start (also when the player closes), the end logo shows,
     * then the player closes.
     */
    @Test
    public void resumePointFollowsPlaybackAndGoesBackToTheStartAtTheEnd() throws Exception {
        KDXPlayer p = playing("+447700901016");
        AppDriver.await(() -> PlayerDriver.saved("F1") > 0);
        View logo = p.findViewById(R.id.ivEndLogo);
        AppDriver.await(() -> logo.getVisibility() == View.VISIBLE);
        assertEquals(0, PlayerDriver.saved("F1"));

        PlayerDriver.leave(player, summary);
        assertEquals(0, PlayerDriver.saved("F1"));
    }

    /**
     * Playing, pausing, playing again and leaving make start, pause, start, pause and stop event
     * rows at the film's positions; the back end gets them and the acknowledged rows are deleted.
     */
    @Test
    public void eventRowsReachTheBackEndAndAreThenDeleted() throws Exception {
        int before = AppDriver.server().events().size();
        KDXPlayer p = playing("+447700901017");
        run(300);
        p.findViewById(R.id.playImg).performClick();
        p.findViewById(R.id.playImg).performClick();
        run(300);
        p.findViewById(R.id.ivBack).performClick();
        PlayerDriver.leave(player, summary);

        AppDriver.await(() -> Realm.getDefaultInstance().where(Event.class).findAll().isEmpty());
        List<JSONObject> events = AppDriver.server().events();
        StringBuilder received = new StringBuilder();
        long last = 0;
        for (JSONObject event : events.subList(before, events.size())) {
            assertEquals("F1", event.getString("MediaItemID"));
            assertTrue(event.getString("Timestamp").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\+0000"));
            assertTrue(event.getLong("ContentPosition") >= last);
            last = event.getLong("ContentPosition");
            received.append(event.getString("EventType")).append(' ');
        }
        assertEquals("start pause start pause stop ", received.toString());
        assertTrue(last >= 600);
    }
}
