package com.fenvitix.rokflix3d;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.fenvitix.rokflix3d.Activities.MainActivity;
import com.fenvitix.rokflix3d.Activities.SplashActivity;
import com.fenvitix.rokflix3d.Adapters.RealmMediaItemsAdapter_Old_New;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Data.NewStructure.MediaItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;

import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.companion.CompanionAccountInfo;
import standin.companion.CompanionTokenVerification;

/**
 * Drives the app as its host does in tests: the stand-in server, the launcher, the browser's
 * sign-in, and waiting while background requests and animations finish.
 */
public final class AppDriver {

    /** The activities the helpers started; closeAll ends them. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The services the helpers ran; closeAll destroys them. */
    private static final List<ServiceController<?>> services = new ArrayList<>();

    static {
        // Android's runtime lets EventBus call a public @Subscribe method of a class that is not
        // public (the adapters' view holders); the JVM refuses it. A bus with this index calls
        // them as a device does.
        EventBus bus = EventBus.builder().addIndex(AppDriver::deviceSubscriberInfo).build();
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, bus);
        } catch (ReflectiveOperationException e) {
            throw new EventBusException(e);
        }
    }

    private AppDriver() {
    }

    /** The subscriber methods of a class that is not public, made callable. */
    private static SubscriberInfo deviceSubscriberInfo(Class<?> type) {
        if (Modifier.isPublic(type.getModifiers())) {
            return null;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        for (Method method : type.getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null) {
                method.setAccessible(true);
                methods.add(new SubscriberMethod(method, method.getParameterTypes()[0],
                        subscribe.threadMode(), subscribe.priority(), subscribe.sticky()));
            }
        }
        return new SubscriberInfo() {
            public Class<?> getSubscriberClass() {
                return type;
            }

            public SubscriberMethod[] getSubscriberMethods() {
                return methods.toArray(new SubscriberMethod[0]);
            }

            public SubscriberInfo getSuperSubscriberInfo() {
                return null;
            }

            public boolean shouldCheckSuperclass() {
                return true;
            }
        };
    }

    /** The stand-in back end, started if it is not running. */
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

    /** Starts the launcher activity and waits until it opens the next screen; returns that intent. */
    public static Intent startApp() {
        startSplash();
        return awaitStarted();
    }

    /** Launches the splash screen, the launcher activity. */
    public static ActivityController<SplashActivity> startSplash() {
        server();
        // On a device the utilcode library's provider hands it the application when the process
        // starts; Robolectric makes providers only when they are used, and the library would keep
        // an earlier test's application.
        Utils.init(RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        opened.add(splash);
        return splash;
    }

    /** Starts the app and opens the screen it reaches, MainActivity. */
    public static ActivityController<MainActivity> startMain() {
        return open(startApp());
    }

    /**
     * Opens the activity an intent reaches, resolved as the system resolves it (so a deep link
     * must match the manifest), and starts it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
            opened.add(controller);
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app asked the system to start: a screen, or a page for the browser. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app asks the system to start an activity; returns that intent. */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Ends every activity and service the helpers started, so none hears the events of a later test. */
    public static void closeAll() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        services.clear();
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended
            }
        }
        opened.clear();
    }

    /** Runs the main looper for 100 ms of its clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Signs in on the stand-in's sign-in page as a person's browser would, returning the deep
     * link the page redirects to.
     */
    public static Uri signIn(String phone) throws Exception {
        return signIn(phone, "rokflix3d://login");
    }

    /** Signs in on the sign-in page with the redirectUri the page was opened with. */
    public static Uri signIn(String phone, String redirectUri) throws Exception {
        server();
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:18080/signin").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        String form = "phoneNumber=" + URLEncoder.encode(phone, "UTF-8")
                + "&redirectUri=" + URLEncoder.encode(redirectUri, "UTF-8");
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
        ActivityController<MainActivity> controller = open(new Intent(Intent.ACTION_VIEW, signIn(phone)));
        await(() -> ROKFLIXApplication.getInstance().getLoggedInAccount().equals(phone));
        idle();
        return controller;
    }

    /** The rows a catalogue list shows under a view: "category: id id ..", one a line. */
    public static String rows(View view) {
        RecyclerView categories = view.findViewById(R.id.recycleCategories);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            RecyclerView media = row.findViewById(R.id.rvMedia);
            if (row.getVisibility() == View.VISIBLE && media.getAdapter() != null) {
                rows.append(((TextView) row.findViewById(R.id.category_title)).getText()).append(':');
                RealmMediaItemsAdapter_Old_New adapter = (RealmMediaItemsAdapter_Old_New) media.getAdapter();
                for (int j = 0; j < adapter.getItemCount(); j++) {
                    rows.append(' ').append(adapter.getItem(j).getMediaItemID());
                }
                rows.append('\n');
            }
        }
        return rows.toString();
    }

    /** Taps the poster of a title in a catalogue list under a view. */
    public static void tapPoster(View view, String mediaItemId) {
        RecyclerView categories = view.findViewById(R.id.recycleCategories);
        for (int i = 0; i < categories.getChildCount(); i++) {
            RecyclerView media = categories.getChildAt(i).findViewById(R.id.rvMedia);
            for (int j = 0; media.getAdapter() != null && j < media.getAdapter().getItemCount(); j++) {
                if (((RealmMediaItemsAdapter_Old_New) media.getAdapter()).getItem(j).getMediaItemID().equals(mediaItemId)) {
                    media.findViewHolderForAdapterPosition(j).itemView.performClick();
                    idle();
                    return;
                }
            }
        }
        fail("no poster of " + mediaItemId);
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

    /**
     * The app on a device where the companion account app is installed (LC mode), listing
     * {@link #companionAccounts} with {@link #companionTokens}. Use with
     * {@code @Config(application = AppDriver.CompanionDevice.class)}.
     */
    public static class CompanionDevice extends ROKFLIXApplication {
        public static final List<String> companionAccounts = new ArrayList<>();
        public static final List<String> companionTokens = new ArrayList<>();

        @Override
        public void onCreate() {
            companionAccounts.clear();
            companionTokens.clear();
            PackageInfo companion = new PackageInfo();
            companion.packageName = CompanionAccountInfo.PACKAGE;
            companion.versionCode = 10;
            shadowOf(getPackageManager()).installPackage(companion);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(CompanionAccountInfo.ACTION).setPackage(CompanionAccountInfo.PACKAGE),
                    new ComponentName(CompanionAccountInfo.PACKAGE, "AccountService"),
                    new CompanionAccountInfo(companionAccounts, companionTokens));
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(CompanionTokenVerification.ACTION).setPackage(CompanionAccountInfo.PACKAGE),
                    new ComponentName(CompanionAccountInfo.PACKAGE, "TokenService"),
                    new CompanionTokenVerification(companionAccounts, companionTokens));
            super.onCreate();
        }

        /** Adds an account the companion app lists, signed in on the back end for its token. */
        public static void addAccount(String phone) throws Exception {
            companionAccounts.add(phone);
            companionTokens.add(signIn(phone).getQueryParameter("token"));
        }
    }

    /** Makes the device's active network Wi-Fi, or mobile data when wifi is false. */
    public static void setWifi(boolean wifi) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the service the app last asked the system to start, as the system does. */
    @SuppressWarnings("unchecked")
    public static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", intent);
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /**
     * Stalls the stand-in back end, which answers one request at a time (an HttpServer without
     * an executor), until the returned handle is closed: it starts a request and holds back its
     * end, so every later request waits, as on a stalled network.
     */
    public static Closeable stallServer() throws IOException {
        server();
        Socket stall = new Socket("127.0.0.1", 18080);
        stall.getOutputStream().write("POST /signin HTTP/1.1\r\nHost: 127.0.0.1:18080\r\n".getBytes(StandardCharsets.US_ASCII));
        stall.getOutputStream().flush();
        List<Socket> probes = new ArrayList<>();
        while (true) {
            // the server is stalled once a plain request gets no answer
            if (probes.size() == 20) {
                fail("the stand-in server answers requests side by side, so it cannot be stalled");
            }
            Socket probe = new Socket("127.0.0.1", 18080);
            probes.add(probe);
            probe.setSoTimeout(300);
            probe.getOutputStream().write("GET /terms HTTP/1.1\r\nHost: 127.0.0.1:18080\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            try {
                probe.getInputStream().read();
            } catch (SocketTimeoutException e) {
                break;
            }
        }
        return () -> {
            stall.getOutputStream().write("Content-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            drain(stall);
            for (Socket probe : probes) {
                probe.setSoTimeout(10_000);
                drain(probe);
            }
        };
    }

    private static void drain(Socket socket) throws IOException {
        try (Socket closing = socket; InputStream in = closing.getInputStream()) {
            in.readAllBytes();
        }
    }

    /** The row of a title in a list of titles (a summary's parts, a series' episodes, the Downloads tab). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, String mediaItemId) {
        RealmRecyclerViewAdapter<MediaItem, ?> adapter = (RealmRecyclerViewAdapter<MediaItem, ?>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getMediaItemID().equals(mediaItemId)) {
                list.scrollToPosition(i);
                idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of " + mediaItemId);
    }

    /** The ids of the titles a list of titles shows, in order. */
    @SuppressWarnings("unchecked")
    public static String ids(RecyclerView list) {
        RealmRecyclerViewAdapter<MediaItem, ?> adapter = (RealmRecyclerViewAdapter<MediaItem, ?>) list.getAdapter();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; adapter != null && list.isShown() && i < adapter.getItemCount(); i++) {
            ids.append(i == 0 ? "" : " ").append(adapter.getItem(i).getMediaItemID());
        }
        return ids.toString();
    }

    /** Taps an icon that opens a popup menu, then the shown item with that title. */
    public static void tapMenu(View icon, String title) {
        icon.performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && item.getTitle().toString().equals(title)) {
                menu.performIdentifierAction(item.getItemId(), 0);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The app's notifications, one a line: the title, then the actions' titles in brackets. */
    public static String notifications() {
        StringBuilder lines = new StringBuilder();
        for (Notification notification : posted()) {
            lines.append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" [");
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                lines.append(i == 0 ? "" : ", ").append(notification.actions[i].title);
            }
            lines.append("]\n");
        }
        return lines.toString();
    }

    /** Taps the action with that title on the app's notification that shows it. */
    public static void tapNotificationAction(String title) throws Exception {
        for (Notification notification : posted()) {
            for (Notification.Action action : notification.actions != null ? notification.actions : new Notification.Action[0]) {
                if (action.title.toString().equals(title)) {
                    action.actionIntent.send();
                    idle();
                    return;
                }
            }
        }
        fail("no notification action " + title);
    }

    /** A title's download state as the local store keeps it. */
    public static String state(String mediaItemId) {
        return Realm.getDefaultInstance().where(MediaItem.class).equalTo("MediaItemID", mediaItemId).findFirst().getState();
    }

    /** What a title's row shows: its status text when shown, then its visible download icon. */
    public static String rowState(RecyclerView list, String mediaItemId) {
        View row = row(list, mediaItemId);
        TextView status = row.findViewById(R.id.tvDownloadPercentage);
        String icon = row.findViewById(R.id.ivDownload).isShown() ? "download"
                : row.findViewById(R.id.ivDownloading).isShown() ? "downloading"
                : row.findViewById(R.id.ivDownloaded).isShown() ? "downloaded" : "-";
        return (status.isShown() ? status.getText() + " " : "") + icon;
    }

    /** Starts the app on Wi-Fi and signs in an account, paid or not. */
    public static ActivityController<MainActivity> startSignedIn(String phone, boolean paid) throws Exception {
        if (paid) {
            setPaid(phone);
        }
        setWifi(true);
        startApp();
        return signInThroughDeepLink(phone);
    }

    /** Taps a title's poster in the library and opens the screen it leads to. */
    public static FragmentActivity openFromLibrary(ActivityController<MainActivity> main, String mediaItemId) {
        tapPoster(main.get().getSupportFragmentManager().findFragmentByTag("Rok.Library.Fragment.Tag").getView(), mediaItemId);
        return (FragmentActivity) open(nextStarted()).get();
    }

    /** Taps a tab of the main screen's bottom bar, the one it shows. */
    public static void tapTab(Activity main, int tabId) {
        View bar = main.findViewById(R.id.bottom_navigation).isShown() ? main.findViewById(R.id.bottom_navigation)
                : main.findViewById(R.id.bottom_navigation_base);
        bar.findViewById(tabId).performClick();
        idle();
    }
}
