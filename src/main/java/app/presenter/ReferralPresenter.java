/*
 * Fetches the user's referral data and reports it to a ReferredCodeCallback. loadReferral starts
 * the request under the literal code 138, and onResponse handles only that code. It passes the
 * ReferredResponse body on 200 or 201 and calls onReferredError for any other status or a null
 * response.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.ReferredResponse;
import com.fenmetra.honestidad.utils.DialogHelper;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.ReferredCodeCallback;
import retrofit2.Call;
import retrofit2.Response;

public class ReferralPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    ReferredCodeCallback view;
    
    Context context;
    
    int requestCode;
    
    public ReferralPresenter(Context context, ReferredCodeCallback view, String authToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, authToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        // 138 must match the value that loadReferral sets; any other code is ignored with no
        // callback.
        if (requestCode == 138) {
            if (response != null && (responseCode == 200 || responseCode == 201)) {
                ReferredResponse response2 = (ReferredResponse) response.body();
                view.onReferredLoaded(response2);
            } else {
                view.onReferredError(responseCode, message);
            }
        }
    }
    
    /**
     * The token is passed unchanged to getReferredCode, and no network check is made first.
     */
    public void loadReferral(String token) {
        call = new RequestExecutor(context);
        requestCode = 138;
        Call<ReferredResponse> call1 = api.getReferredCode(token);
        call.execute(this, requestCode, call1);
    }
}
