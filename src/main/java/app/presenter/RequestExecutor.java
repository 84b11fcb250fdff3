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

    public void execute(ResponseListener activity, int requestCode, Call callback){
        // Each execute gets a new connection object bound to the listener and request code.
        RequestRunner connection = new RequestRunner(activity,requestCode,callback);
        connection.start();
    }
}
