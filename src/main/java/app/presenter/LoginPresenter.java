/*
 * Signs the user in by regular or social login and records app-download reports, using the public
 * API service with no token. login and socialLogin check the network first and report NO_NETWORK
 * without sending when it is down. Otherwise they send under requestCodeLocation and
 * requestCodeScan. Both codes share one handler: a 200 or 201 reply's Token is saved under
 * tokenKey and handed to onTokenResult with the code, so the view can tell which login finished.
 * reportDownload only records 1 or 0 under downloadSentKey.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.TokenCallback;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.DownloadRequestObject;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.UserLogin;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class LoginPresenter implements ResponseListener {
    /**
     * Set from the public service in the constructor, so login requests carry no token.
     */
    ApiService api=null;
    Context context;
    DialogHelper helper;
    TokenCallback view;
    RequestExecutor requester;
    /**
     * Shadowed by the onResponse parameter; each request overwrites it.
     */
    int requestCode;
    public LoginPresenter(Context context, TokenCallback callback){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createPublicService(this.context, ApiService.class);
    }
    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Both login kinds share this branch; the code itself tells them apart below and in
        // onTokenResult.
        if(requestCode==RequestCodes.requestCodeLocation || requestCode== RequestCodes.requestCodeScan){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK || responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Token token=(Token)response.body();
                    // Only the regular login marks the profile as updated
                    if(token!=null){
                        if(requestCode==RequestCodes.requestCodeLocation){
                            token.setProfileUpdated(true);
                        }
                    }

                    // Saved before the view is told, for a social login too, where
                    // setProfileUpdated is not called.
                    SharedPrefs.putObject(context, StorageKeys.tokenKey,token);
                    view.onTokenResult(requestCode,token);
                }else {
                    // Statuses other than 200 or 201 report the supplied message.
                    view.onTokenError(responseStatusCode,errorMessage);
                }
            }else {
                view.onTokenError(responseStatusCode,errorMessage);
            }

        }else if(requestCode==RequestCodes.requestCodeSignUp){
            // Here the status is tested before the null check, but the outcome is the same: 1 is
            // saved only for a non-null 200 or 201 reply, otherwise 0.
            if(responseStatusCode==HttpsURLConnection.HTTP_OK || responseStatusCode==HttpsURLConnection.HTTP_CREATED) {
                if(response!=null){
                    SharedPrefs.putInt(context,StorageKeys.downloadSentKey,1);
                    return;
                }
            }
            SharedPrefs.putInt(context,StorageKeys.downloadSentKey,0);
        }
    }

    /**
     * Sends under requestCodeLocation, the code whose token gets setProfileUpdated(true) on
     * success.
     */
    public void login(UserLogin userLogin){
        if(helper.isNetworkAvailable(context)){
            requester= new RequestExecutor(context);
            requestCode= RequestCodes.requestCodeLocation;
            Call<Token> signInCall=api.login(userLogin);
            requester.execute(this, requestCode, signInCall);
        }else {
            view.onTokenError(ResponseCodes.NO_NETWORK, context.getString(R.string.server_nerwork));
        }
    }
    /**
     * Sends the social login request under its own code.
     */
    public void socialLogin(UserLogin information){
        // Same network check and error string as login, under requestCodeScan.
        if(helper.isNetworkAvailable(context)){
            requester= new RequestExecutor(context);
            requestCode= RequestCodes.requestCodeScan;
            Call<Token> signUpCall=api.socialLogin(information);
            requester.execute(this, requestCode, signUpCall);
        }else {
            view.onTokenError(ResponseCodes.NO_NETWORK, context.getString(R.string.server_nerwork));
        }
    }
    /**
     * No network check is made; the result only updates downloadSentKey.
     */
    public void reportDownload(DownloadRequestObject requestObject){
        requester=new RequestExecutor(context);
        requestCode=RequestCodes.requestCodeSignUp;
        Call<Message> messageCall=api.postAppDownload(requestObject);
        requester.execute(this,requestCode,messageCall);
    }

}
