package app.network;

import android.os.Handler;
import android.os.Looper;

import app.listener.ResponseListener;

import com.fenmetra.honestidad.utils.ResponseCodes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one call and hands its listener the response, the request code, the HTTP status and a
 * message: the error body's error_message where the server sent one, else the status text. A call
 * that gets no answer hands a null response and code 5000, the app's code for a network failure.
 * The listener is called on the main thread, where the screens it updates live.
 */
public class RequestRunner implements Callback {
    private final ResponseListener listener;
    private final int requestCode;
    private final Call call;
    /**
     * Every listener call is posted through this handler, so it runs on the main thread whichever
     * thread Retrofit calls back on.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public RequestRunner(ResponseListener listener, int requestCode, Call call) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.call = call;
    }

    public void start() {
        // A Retrofit Call runs only once, so start must be called once per runner.
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call call, final Response response) {
        // The message is read before posting, so the posted task carries a fixed string.
        final String message = message(response);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response, requestCode, response.code(), message);
            }
        });
    }

    @Override
    public void onFailure(Call call, final Throwable t) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // getMessage can be null, so listeners must accept a null message here.
                listener.onResponse(null, requestCode, ResponseCodes.NO_NETWORK, t.getMessage());
            }
        });
    }

    /**
     * Reads a copy of the error body, so the listener can still read the body itself.
     */
    private static String message(Response response) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // Buffers the whole body first. Otherwise the clone could copy only the part read
                // so far.
                errorBody.source().request(Long.MAX_VALUE);
                String text = errorBody.source().buffer().clone().readUtf8();
                // Throws for non-JSON text or a non-object root, and getAsString throws for a null
                // value. All of these fall to the status text. For example, {"error_message":"Card
                // declined"} yields "Card declined".
                JsonObject json = new JsonParser().parse(text).getAsJsonObject();
                if (json.has("error_message")) {
                    return json.get("error_message").getAsString();
                }
            } catch (Exception e) {
                // Not JSON: the status text stands.
            }
        }
        return response.message();
    }
}
