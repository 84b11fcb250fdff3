package app.presenter;

import android.content.Context;

import retrofit2.Call;
import app.listener.ResponseListener;
import app.network.RequestRunner;

/**
 * Thin wrapper that starts one network call; the Context is accepted but not used.
 */
public class RequestExecutor {
    public RequestExecutor(Context context){

    }

    public void execute(ResponseListener listener, int requestCode, Call call){
        // Each execute gets a new runner bound to the listener and request code.
        new RequestRunner(listener,requestCode,call).start();
    }
}
