/*
 * Each of the three starters builds a new RequestExecutor and gives it its own request code.
 * onResponse maps that code and the HTTP status onto a DriverRoadCallback method. All three
 * branches count 200 and 201 as success and send every other status to the matching error method.
 * Unlike the other presenters, a reply whose code matches no branch is not dropped; it goes to
 * onRoadError.
 */
package app.presenter;

import android.content.Context;
import android.util.Log;

import com.fenmetra.honestidad.dataobject.DriverRoad;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.google.gson.JsonObject;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.DriverRoadCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of the driver map: loads the order's route, cancels the order and sends its rating.
 */
public class StepsPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    DriverRoadCallback view;
    
    Context context;
    
    int requestCode;
    
    public StepsPresenter(Context context, DriverRoadCallback view, String authToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, authToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        // Route from loadSteps: the status and message are logged for every reply, whether it
        // succeeded or not.
        if (requestCode == RequestCodes.requestCodeStorage) {
            Log.e("Steps", responseCode + " " + message);
            
            if (responseCode == 200 || responseCode == 201) {
                DriverRoad response2 = (DriverRoad) response.body();
                view.onRoadLoaded(response2);
            } else {
                view.onRoadLoadError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeLocation) {
            if (responseCode == 200 || responseCode == 201) {
                Message msg = (Message) response.body();
                view.onOrderCancelled(msg);
            } else {
                view.onCancelError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeCall) {
            if (responseCode == 200 || responseCode == 201) {
                Message msg = (Message) response.body();
                view.onRatingSent(msg);
            } else {
                view.onRatingError(responseCode, message);
            }
        } else {
            view.onRoadError(responseCode, message);
        }
    }
    
    /**
     * orderId is passed unchanged to getOrderSteps. The DriverRoad reply goes to onRoadLoaded.
     */
    public void loadSteps(String orderId) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeStorage;
        Call<DriverRoad> call1 = api.getOrderSteps(orderId);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * Cancel is sent without a network check. The reply is read as a Message in the
     * requestCodeLocation branch.
     */
    public void cancelOrder(JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeLocation;
        Call<Message> call1 = api.cancelOrder(obj);
        call.execute(this, requestCode, call1);
    }
    
    public void sendRating(JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeCall;
        Call<Message> call1 = api.postRating(obj);
        call.execute(this, requestCode, call1);
    }
}
