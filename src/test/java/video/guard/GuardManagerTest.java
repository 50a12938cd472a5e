package video.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuardManagerTest {

    /**
     * The guard's task, run as its manager joins it to the view's listener, asks the CheckTime
     * server, which refuses: the caller hears error 1 and the refusal is stored. Offline, the task
     * reports error 4 (on which the handler starts the time limit), not a result.
     */
    @Test
    public void checkTimeRefusalReachesTheCallerAndIsStored() throws InterruptedException {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch answered = new CountDownLatch(1);
        int[] answer = new int[2];
        ResultListener caller = new ResultListener() {
            @Override
            public void onResult(int result) {
                answer[0] = result;
                answered.countDown();
            }

            @Override
            public void onError(int errorType, String message) {
                answer[1] = errorType;
                answered.countDown();
            }
        };
        GuardManager manager = GuardManager.getInstance();
        manager.start(caller, context);

        KeyDeriver task = new KeyDeriver(context);
        task.setListener(new GuardResultHandler(manager));
        task.run();
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertEquals(0, answer[0]);
        assertEquals(1, answer[1]);
        new PrefsStore(context);
        String seed = KeyDeriver.derive(ConfigLoader.getInstance().getAppKey());
        assertEquals("2", DesCipherSafe.decrypt(seed, PrefsStore.getValue("wz_tag")));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answer[1] = 0;
        task.setListener(caller);
        task.run();
        assertEquals(0, answer[0]);
        assertEquals(4, answer[1]);
    }
}
