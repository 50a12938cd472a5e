/*
 * A base validation task that keeps a context and a result listener and can check whether the
 * device has an active network; here its run and cancel do nothing.
 */
package video.guard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityTask implements ValidationTask {
    protected ResultListener listener;
    protected Context context;

    public ConnectivityTask(Context context) {
        this.context = context;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void run() {

    }

    @Override
    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected final boolean isNetworkAvailable() {
        // Needs a context that can provide the connectivity system service.
        NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(networkInfo == null) {
            return false;
        }

        // With no active network this returns false; otherwise it returns true if that network
        // reports either available or connected.
        return networkInfo.isAvailable() || networkInfo.isConnected();
    }
}
