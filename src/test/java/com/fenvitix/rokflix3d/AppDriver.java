package com.fenvitix.rokflix3d;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Activities.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Drives the app as its host does in tests: the stand-in server, the launcher, the browser's
 * sign-in, and waiting while background requests and animations finish.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static StandInServer server() {
        return StandInServer.start();
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }

    /** Starts the launcher activity and waits until it opens MainActivity; returns that intent. */
    public static Intent startApp() {
        server();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app and opens the screen it reaches, MainActivity. */
    public static ActivityController<MainActivity> startMain() {
        Intent main = startApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Signs in on the stand-in's sign-in page as a person's browser would, returning the deep
     * link the page redirects to.
     */
    public static Uri signIn(String phone) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:18080/signin").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        String form = "phoneNumber=" + URLEncoder.encode(phone, "UTF-8")
                + "&redirectUri=" + URLEncoder.encode("rokflix3d://login", "UTF-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String location = post.getHeaderField("Location");
        assertNotNull(location);
        return Uri.parse(location);
    }

    /** Makes the account paid on the stand-in, as only a test may. */
    public static void setPaid(String phone) throws Exception {
        server().subscriptions().put(phone, new JSONObject()
                .put("subscription_type_id", 1)
                .put("status", "active")
                .put("start", "2026-01-01T00:00:00.000Z")
                .put("expires", "2099-01-01T00:00:00.000Z")
                .put("description", "Monthly")
                .put("initial_amount", "4.99")
                .put("renewal_amount", "4.99")
                .put("currency_code", "GBP"));
    }

    /** Signs in through the deep link and waits for the account to be set up. */
    public static ActivityController<MainActivity> signInThroughDeepLink(String phone) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, signIn(phone));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        await(() -> com.fenvitix.rokflix3d.Utilities.AccountHandler.getInstance().getAccount() != null);
        idle();
        return controller;
    }

    /** The texts of the visible text views under a view, one per line. */
    public static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The screen an activity shows: its name, its visible texts and those of its open dialogs. */
    public static String screen(FragmentActivity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName()).append('\n')
                .append(visibleTexts(activity.getWindow().getDecorView()));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                screen.append("[dialog]\n")
                        .append(visibleTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView()));
            }
        }
        return screen.toString();
    }
}
