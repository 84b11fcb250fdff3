/*
 * Sends an account recovery request through the public API service and reports the outcome to
 * MessageCallback. recoverAccount checks the network first; when it is down it reports NO_NETWORK
 * with a string resource and sends nothing. Otherwise the reply comes back to onResponse under
 * requestCodeCall. There a 200 or 201 Message goes to onActionSuccess, and any other outcome,
 * including a null response, goes to onActionError.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.MessageCallback;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.google.gson.JsonObject;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class AccountRecoveryPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    /**
     * Set once in the constructor from the public service, so no token is attached to requests.
     */
    ApiService api=null;
    RequestExecutor requester;
    MessageCallback view;
    Context context;

    public AccountRecoveryPresenter(Context context, MessageCallback callback){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createPublicService(this.context, ApiService.class);
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Only requestCodeCall is handled; replies under any other code are ignored.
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
     * info is sent as the request body without checks.
     */
    public void recoverAccount(JsonObject info){
        if(helper.isNetworkAvailable(context)){
            requester= new RequestExecutor(context);
            requestCode= RequestCodes.requestCodeCall;
            Call<Message> messageCall=api.recoverAccount(info);
            requester.execute(this, requestCode, messageCall);
        }else {
            view.onActionError(ResponseCodes.NO_NETWORK, context.getString(R.string.server_nerwork));
        }
    }

}
