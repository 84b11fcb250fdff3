/*
 * Loads the user's notification list and reports it to a NotificationCallback. loadNotifications
 * checks connectivity through DialogHelper first. When offline, it reports
 * ResponseCodes.NO_NETWORK with a string resource at once and starts no request. Otherwise it
 * hands a Retrofit call to a new RequestExecutor, and onResponse later sorts the reply by status.
 */
package app.presenter;

import android.content.Context;
import android.util.Log;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.NotificationList;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.NotificationCallback;
import retrofit2.Call;
import retrofit2.Response;

public class NotificationPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    NotificationCallback view;
    
    Context context;
    
    /**
     * Set to requestCodeChat before each request. onResponse acts only on that code and ignores
     * any other.
     */
    int requestCode;
    
    public NotificationPresenter(Context context, NotificationCallback view, String apiToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, apiToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        if (requestCode == RequestCodes.requestCodeChat) {
            if (response != null) {
                // Logged at error level for every non-null reply, successes included.
                Log.e("notification", responseCode + " " + message);
                // Only 200 is success here; a 201 goes to onNotificationsError.
                if (responseCode == 200) {
                    NotificationList notifications = (NotificationList) response.body();
                    view.onNotificationsLoaded(notifications);
                } else if (responseCode == 404) {
                    // A 404 reaches the view through onNoNotifications with the server
                    // message, not through the error callback.
                    view.onNoNotifications(message);
                } else {
                    view.onNotificationsError(responseCode, message);
                }
            } else {
                view.onNotificationsError(responseCode, message);
            }
        }
    }
    
    /**
     * The url is passed unchanged to getNotifications.
     */
    public void loadNotifications(String url) {
        if (session.isNetworkAvailable(context)) {
            call = new RequestExecutor(context);
            requestCode = RequestCodes.requestCodeChat;
            Call<NotificationList> call1 = api.getNotifications(url);
            call.execute(this, requestCode, call1);
        } else {
            // The offline case uses the same error callback as a failed request, so only the
            // NO_NETWORK code tells the view which of the two happened.
            view.onNotificationsError(ResponseCodes.NO_NETWORK, context.getString(R.string.network_service_message));
        }
    }
}
