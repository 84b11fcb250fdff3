/*
 * Loads three catalog lists for a water truck order from the authenticated service and hands each
 * one to the ProductPidCallback view. Each load method builds a fresh RequestExecutor, tags the
 * call with a request code and passes this presenter as the listener. onResponse then routes by
 * that code to the matching loaded or error callback. The service is built once in the constructor
 * from the session token and the language DialogHelper reports, so one presenter serves one
 * session.
 */
package app.core.base.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.ProductPid;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.ProductPidCallback;
import app.presenter.RequestExecutor;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter for the water truck catalog: water uses, product pids and truck capacities.
 */
public class CatalogPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    ProductPidCallback view;
    Context context;

    public CatalogPresenter(Context context, ProductPidCallback callback, String token) {
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class, token, helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Only a non-null response with status 200 or 201 counts as success. A 204, a 404 or a
        // failed call with a null response goes to the error callback with the status and message
        // handed in.
        boolean success = response != null && (responseStatusCode == HttpsURLConnection.HTTP_OK
                || responseStatusCode == HttpsURLConnection.HTTP_CREATED);
        // Routing reads the requestCode parameter, which shadows the field; the field only holds
        // the code of the latest load.
        if (requestCode == RequestCodes.requestCodeChat) {
            if (success) {
                // The cast is unchecked: erasure leaves the element type unverified until an
                // element is read.
                view.onWaterUsesLoaded((List<String>) response.body());
            } else {
                view.onWaterUseError(responseStatusCode, errorMessage);
            }
        } else if (requestCode == RequestCodes.requestCodeCall) {
            if (success) {
                view.onProductPidsLoaded((List<ProductPid>) response.body());
            } else {
                view.onProductPidError(responseStatusCode, errorMessage);
            }
        } else if (requestCode == RequestCodes.requestCodeOrder) {
            if (success) {
                view.onTruckCapacitiesLoaded((List<Integer>) response.body());
            } else {
                view.onCapacityError(responseStatusCode, errorMessage);
            }
        }
    }

    /**
     * The categories of a water truck order are its water uses.
     */
    public void loadWaterUses() {
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeChat;
        Call<List<String>> usesCall = api.getWaterUses();
        requester.execute(this, requestCode, usesCall);
    }

    public void loadProductPids() {
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeCall;
        Call<List<ProductPid>> pidsCall = api.getProductPids();
        requester.execute(this, requestCode, pidsCall);
    }

    public void loadTruckCapacities() {
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeOrder;
        Call<List<Integer>> capacitiesCall = api.getTruckCapacities();
        requester.execute(this, requestCode, capacitiesCall);
    }
}
