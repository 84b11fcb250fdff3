/*
 * Loads one meter by id through getGasMeter and reports it to MeterCallback. loadMeter sends under
 * requestCodeSignIn, and onResponse handles only that code. A 200 or 201 Meter body goes to
 * onMeterLoaded, and any other outcome, including a null response, goes to onMeterError.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.MeterCallback;

import com.fenmetra.honestidad.dataobject.Meter;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class MeterPresenter implements ResponseListener {
    DialogHelper helper;
    int requestCode;
    Context context;
    MeterCallback view;
    RequestExecutor requester;
    ApiService api;
    /**
     * The token and helper language are passed to ApiFactory once for all meter requests.
     */
    public MeterPresenter(Context context, MeterCallback callback,String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }
    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Replies under any other code are ignored.
        if(requestCode== RequestCodes.requestCodeSignIn){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK || responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    Meter meter=(Meter)response.body();
                    view.onMeterLoaded(meter);
                    return;
                }
            }
            view.onMeterError(responseStatusCode,errorMessage);
        }
    }

    /**
     * id is passed to getGasMeter unchanged; no network check is made first.
     */
    public void loadMeter(String id){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeSignIn;
        Call<Meter> meterCall=api.getGasMeter(id);
        requester.execute(this, requestCode, meterCall);
    }

}
