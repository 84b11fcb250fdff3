/*
 * Loads the wallet of one user from the authenticated service and hands it to the WalletCallback
 * view. loadWallet tags its call with requestCodeChat and passes this presenter as the listener.
 * onResponse acts only on that code, so any other code is dropped without a callback.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.WalletResponse;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import javax.net.ssl.HttpsURLConnection;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.WalletCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter that loads the user's wallet balances and transaction detail.
 */
public class WalletPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    WalletCallback view;
    Context context;

    public WalletPresenter(Context context, WalletCallback callback, String token) {
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class, token, helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        if (requestCode == RequestCodes.requestCodeChat) {
            // A null response or any status other than 200 and 201 goes to onWalletLoadError with
            // the status and message received.
            if (response != null && (responseStatusCode == HttpsURLConnection.HTTP_OK
                    || responseStatusCode == HttpsURLConnection.HTTP_CREATED)) {
                view.onWalletLoaded((WalletResponse) response.body());
            } else {
                view.onWalletLoadError(responseStatusCode, errorMessage);
            }
        }
    }

    /**
     * detail is passed as the query parameter of the same name.
     */
    public void loadWallet(String userPid, int detail) {
        // A new executor is made per load. The requestCode field is overwritten each time, while
        // routing uses the code handed back to onResponse.
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeChat;
        Call<WalletResponse> walletCall = api.getWallet(userPid, detail);
        requester.execute(this, requestCode, walletCall);
    }
}
