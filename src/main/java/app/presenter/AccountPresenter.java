/*
 * Sends account requests and routes each reply to AccountCallback or to SharedPrefs. The requests
 * cover the last and current order, location, FCM token registration, profile update, logout,
 * token refresh and the download report. Each public method builds a fresh RequestExecutor, stores
 * its code in the requestCode field, and hands this presenter, that code and a Retrofit call to
 * the executor. onResponse then branches on the code it receives. Most branches accept 200 or 201
 * as success, but requestCodeProfile and 151 accept only 200. Token refresh and the download
 * report also write to SharedPrefs, so their results outlive the presenter.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.AccountCallback;
import app.network.api.ApiService;

import com.fenmetra.honestidad.dataobject.DownloadRequestObject;
import com.fenmetra.honestidad.dataobject.ErrorMessage;
import com.fenmetra.honestidad.dataobject.LastOrder;
import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.TokenFcmSend;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class AccountPresenter implements ResponseListener {
    /**
     * Used only in the constructor, to read the language passed to ApiFactory.
     */
    DialogHelper helper;
    /**
     * Overwritten by every request method; onResponse has a parameter of the same name that
     * shadows this field, so dispatch uses the code handed back with each reply, not the last one
     * set here.
     */
    int requestCode;
    /**
     * Built once from the constructor's token and language; every request method in this class
     * goes through it.
     */
    ApiService api;
    Context context;
    AccountCallback view;
    /**
     * Replaced on each request; nothing in this class reads it back.
     */
    RequestExecutor requester;
    /**
     * No network check is made here or in any request method of this class, unlike the login and
     * recovery presenters.
     */
    public AccountPresenter(Context context, AccountCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }
    /**
     * Every branch treats a null response as a failure; the success branches cast the body to the
     * type their request method asked for.
     */
    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // FCM token registration from registerFcm: the Message body of a 200 or 201 reply goes to
        // onFcmTokenSent.
        if(requestCode==RequestCodes.requestCodeGallery){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK || responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Message message=(Message)response.body();
                    view.onFcmTokenSent(message);
                    return;
                }else {
                    // Other statuses keep the supplied message; this path has no return, so
                    // control goes on to the later request-code checks.
                    view.onRequestError(responseStatusCode,errorMessage);
                }
            }else {
                // A null response reports a fixed message instead of the supplied errorMessage.
                view.onRequestError(responseStatusCode,"Server Error 3");
                return;
            }

        }else if(requestCode==RequestCodes.requestCodeLocation) {
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){

                    // Store the new token and clear the old access token
                    Token token=(Token)response.body();
                    SharedPrefs.putObject(context, StorageKeys.tokenKey,token);
                    SharedPrefs.putString(context, StorageKeys.accessTokenKey,null);
                    view.onTokenResult(requestCode,token);
                    return;
                }else{

                }
            }
            view.onTokenError(responseStatusCode,errorMessage);
            return;
        }
        else if(requestCode==RequestCodes.requestCodeChat){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Message message=(Message)response.body();
                    view.onLoggedOut(message);
                    return;
                }
            }
            view.onLogoutError(responseStatusCode,errorMessage);
            return;
        }else if(requestCode==RequestCodes.requestCodeSignUp){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    SharedPrefs.putInt(context,StorageKeys.downloadSentKey,1);
                    return;
                }
            }
            SharedPrefs.putInt(context,StorageKeys.downloadSentKey,0);
            return;
        }
        // Codes 145 and 149 are literal values tested by plain if statements, not by the else-if
        // chain above.
        if(requestCode==145){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    LastOrder order=(LastOrder)response.body();
                    view.onCurrentOrderLoaded(order);
                    return;
                }else{
                    // An unauthorized status skips parsing the body and goes to the general
                    // request error, not the current order error.
                    if(responseStatusCode== ResponseCodes.unauthorizedCode){
                        view.onRequestError(responseStatusCode,errorMessage);
                    }else {
                        try {
                            // ResponseBody.string reads the error body once. Any exception from
                            // reading or parsing is swallowed, and the fallback below sends the
                            // supplied message. Only a null ErrorMessage falls back; a parsed
                            // object passes its error text on as it is.
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            ErrorMessage message = gson.fromJson(response.errorBody().string(), ErrorMessage.class);
                            if(message!=null){
                                view.onCurrentOrderError(responseStatusCode,message.getError_message());
                                return;
                            }
                        }catch (Exception e){

                        }
                        view.onCurrentOrderError(responseStatusCode,errorMessage);
                    }

                }
            }else {
                view.onCurrentOrderError(responseStatusCode,errorMessage);
            }
        }
        // Profile update from updateProfile; its else-if chain also holds the requestCodeProfile
        // and 151 branches, so only one of these three runs.
        if(requestCode==149){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Message message=(Message)response.body();
                    view.onProfileUpdated(message);
                    return;
                }else {
                    // The unauthorized branch is empty, so for that status the body isn't read and
                    // onProfileUpdateError gets the supplied message.
                    if(responseStatusCode== ResponseCodes.unauthorizedCode){

                    }else {
                        try {
                            // Same parse as in the 145 branch: a read or parse exception, or a
                            // null result, leads to the generic call after this block.
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            ErrorMessage message = gson.fromJson(response.errorBody().string(), ErrorMessage.class);
                            if(message!=null){
                                view.onProfileUpdateError(responseStatusCode,message.getError_message());
                                return;
                            }
                        }catch (Exception e){

                        }
                    }
                    // Reached for the unauthorized status, for an error body that could not be
                    // read or parsed, and when parsing gave null.
                    view.onProfileUpdateError(responseStatusCode,errorMessage);
                }
            }else {
                // A null response for this update reports through onCurrentOrderError, not
                // onProfileUpdateError.
                view.onCurrentOrderError(responseStatusCode,errorMessage);
            }
        }else if(requestCode==RequestCodes.requestCodeProfile){
            if(response!=null){
                // Only 200 counts as success here, so a 201 reply goes to onLocationsError.
                if(responseStatusCode==HttpsURLConnection.HTTP_OK){
                    Location message=(Location)response.body();
                    view.onLocationsLoaded(message);
                    return;
                }else{
                    view.onLocationsError(responseStatusCode,errorMessage);
                    return;
                }
            }else {
                // A null response goes to the general onRequestError, not onLocationsError.
                view.onRequestError(responseStatusCode,errorMessage);
                return;
            }
        }else if(requestCode==151){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK){
                    LastOrder message=(LastOrder)response.body();
                    view.onLastOrderLoaded(message);
                    return;
                }
            }
            view.onLastOrderError(responseStatusCode,errorMessage);
        }
    }

    /**
     * Handled by the 151 branch of onResponse; the error body is never read for this request.
     */
    public void loadLastOrder(){
        requester= new RequestExecutor(context);
        requestCode= 151;
        Call<LastOrder> lastOrderCall=api.getLastOrder();
        requester.execute(this, requestCode, lastOrderCall);
    }

    /**
     * Handled by the 145 branch, the only one here that treats unauthorized apart from other
     * errors when reporting to the view.
     */
    public void loadCurrentOrder(String id){
        requester= new RequestExecutor(context);
        // Code 145 is the order in progress (the chat's last order); 151 is the user's last order.
        requestCode= 145;
        Call<LastOrder> lastOrderCall=api.getChatLastOrder(id);
        requester.execute(this, requestCode, lastOrderCall);
    }

    /**
     * Handled by the requestCodeProfile branch, which accepts only 200 and reports a null response
     * through onRequestError.
     */
    public void loadLocation(){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeProfile;
        Call<Location> profileCall=api.getLocation();
        requester.execute(this, requestCode, profileCall);
    }

    /**
     * The TokenFcmSend object is sent as it is; success reaches onFcmTokenSent.
     */
    public void registerFcm(TokenFcmSend fcm){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeGallery;
        Call<Message> messageCall=api.sendFirebaseToken(fcm);
        requester.execute(this, requestCode, messageCall);
    }

    /**
     * Code 149; for a non-unauthorized failure the view gets the server's error text when the body
     * parses.
     */
    public void updateProfile(String id, JsonObject request){
        requester= new RequestExecutor(context);
        requestCode= 149;
        Call<Message> messageCall=api.updateUser(id,request);
        requester.execute(this, requestCode, messageCall);
    }

    /**
     * request is sent as the logout body; the view gets onLoggedOut or onLogoutError.
     */
    public void logout(JsonObject request){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeChat;
        Call<Message> messageCall=api.logout(request);
        requester.execute(this, requestCode, messageCall);
    }
    /**
     * On success onResponse saves the returned Token under tokenKey and sets the access token to
     * null before calling onTokenResult.
     */
    public void updateToken(JsonObject request){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeLocation;
        Call<Token> tokenCall=api.updateToken(request);
        requester.execute(this, requestCode, tokenCall);
    }

    /**
     * The reply only sets downloadSentKey to 1 or 0.
     */
    public void reportDownload(DownloadRequestObject requestObject){
        requester=new RequestExecutor(context);
        requestCode=RequestCodes.requestCodeSignUp;
        Call<Message> messageCall=api.postAppDownload(requestObject);
        requester.execute(this,requestCode,messageCall);
    }
}
