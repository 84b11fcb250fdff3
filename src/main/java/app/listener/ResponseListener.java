package app.listener;

import retrofit2.Response;

/**
 * Receives the result of one request started through RequestExecutor. The response is null when
 * the call failed before any answer arrived.
 */
public interface ResponseListener {
    /**
     * responseCode is the HTTP status, or NO_NETWORK when response is null.
     */
    void onResponse(Response response, int requestCode, int responseCode, String message);
}
