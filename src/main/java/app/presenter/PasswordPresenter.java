/*
 * Sends a user update (an id plus a JSON body) and reports the result to MessageCallback.
 * updateUser tags the call with requestCodeCall, and onResponse handles only that code. A 200 or
 * 201 Message goes to onActionSuccess, and every other outcome, including a null response, goes to
 * onActionError. Unlike AccountRecoveryPresenter, it uses the authenticated service and does not
 * check the network first.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.MessageCallback;

import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.google.gson.JsonObject;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class PasswordPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    MessageCallback view;
    Context context;
    /**
     * The token and helper language are fixed here for the update request.
     */
    public PasswordPresenter(Context context, MessageCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Only requestCodeCall is handled; the error body is never read.
        if(requestCode==RequestCodes.requestCodeCall){

            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Message message=(Message)response.body();
                    view.onActionSuccess(message);
                    return;
                }else{

                }
            }

            view.onActionError(responseStatusCode,errorMessage);
        }

    }

    /**
     * Calls the same updateUser endpoint as AccountPresenter.updateProfile, but failures here
     * always report the supplied message.
     */
    public void updateUser(String id, JsonObject request){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeCall;
        Call<Message> messageCall=api.updateUser(id,request);
        requester.execute(this, requestCode, messageCall);
    }

}
