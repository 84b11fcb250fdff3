package app.presenter;

import android.content.Context;

import retrofit2.Call;
import app.listener.ResponseListener;

/**
 * Thin wrapper that starts one network call; the Context is accepted but not used.
 */
public class RequestExecutor {
    public RequestExecutor(Context context){

    }

    public void execute(ResponseListener activity, int requestCode, Call callback){
        // Each execute gets a new connection object bound to the listener and request code.
        q.a.a.a.a connection = new q.a.a.a.a(activity,requestCode,callback);
        connection.a();
    }
}
