/*
 * sendHelp tags the request with requestCodeSignIn and hands it to a fresh RequestExecutor.
 * onResponse ignores any other code. It passes the Message body of a 200 or 201 reply to
 * onHelpSent. Every other outcome, including a null response, goes to onHelpError with the
 * supplied status and message.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.MessageActionCallback;

import com.fenmetra.honestidad.dataobject.Helps;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

/**
 * Presenter that sends a help request and reports the result through MessageActionCallback.
 */
public class HelpPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    MessageActionCallback view;
    Context context;
    /**
     * The token and helper language are passed to ApiFactory once; help requests carry them.
     */
    public HelpPresenter(Context context, MessageActionCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {

        // Only requestCodeSignIn is handled.
        if(requestCode==RequestCodes.requestCodeSignIn){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Message message=(Message)response.body();
                    view.onHelpSent(message);
                    return;
                }else{
                }
            }
            view.onHelpError(responseStatusCode,errorMessage);
        }

    }

    /**
     * The Helps object is sent as it is; no network check is made first.
     */
    public void sendHelp(Helps helps){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeSignIn;
        Call<Message> messageCall=api.sendHelp(helps);
        requester.execute(this, requestCode, messageCall);
    }

}
