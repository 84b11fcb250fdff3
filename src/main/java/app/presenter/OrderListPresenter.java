/*
 * Backs an order history list: it loads pages of orders, cancels an order and posts a rating. Each
 * of these runs through a new RequestExecutor with a request code that onResponse uses to pick the
 * OrderListCallback method. Only loadOrderList checks the network first; cancelOrder and
 * sendRating send at once. Failures split three ways. A 404 means there are no orders. An
 * unauthorized status or a failed cancel goes to onOrderListError. Other list failures go to
 * onOrderPageError.
 */
package app.presenter;

import android.content.Context;
import android.util.Log;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderList;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.google.gson.JsonObject;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.OrderListCallback;
import retrofit2.Call;
import retrofit2.Response;

public class OrderListPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    OrderListCallback view;
    
    Context context;
    
    /**
     * Holds the code of the last request started. onResponse branches on its own parameter, not on
     * this field.
     */
    int requestCode;
    
    public OrderListPresenter(Context context, OrderListCallback view, String apiToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, apiToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        if (requestCode == RequestCodes.requestCodeChat) {
            if (response != null) {
                Log.e("notification", responseCode + " " + message);
                if (responseCode == 200) {
                    OrderList orderList = (OrderList) response.body();
                    view.onOrderListLoaded(orderList);
                } else if (responseCode == 404) {
                    view.onNoOrders(message);
                } else if (responseCode == ResponseCodes.unauthorizedCode) {
                    view.onOrderListError(responseCode, message);
                } else {
                    // A page that fails goes to the view's page-failure handler, which offers the
                    // reload.
                    view.onOrderPageError(responseCode, message);
                }
            } else {
                view.onOrderPageError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeMap) {
            if (responseCode == 200 || responseCode == 201) {
                Message message1 = (Message) response.body();
                view.onRatingSent(message1);
            } else {
                view.onRatingError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeLocation) {
            if (response != null && responseCode == 200) {
                Message message1 = (Message) response.body();
                view.onOrderCancelled(message1);
            } else {
                // As the view's cancel dialog does when it has no network.
                view.onOrderListError(responseCode, message);
            }
        }
    }
    
    /**
     * When offline, the page handler receives ResponseCodes.NO_NETWORK and the network string, and
     * no request is sent.
     */
    public void loadOrderList(String url) {
        if (session.isNetworkAvailable(context)) {
            call = new RequestExecutor(context);
            requestCode = RequestCodes.requestCodeChat;
            Call<OrderList> call1 = api.getOrderList(url);
            call.execute(this, requestCode, call1);
        } else {
            view.onOrderPageError(ResponseCodes.NO_NETWORK, context.getString(R.string.network_service_message));
        }
    }
    
    /**
     * Sends straight away, without the network check that loadOrderList makes.
     */
    public void cancelOrder(JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeLocation;
        Call<Message> call1 = api.cancelOrder(obj);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * The rating JsonObject is sent as built by the caller; the reply comes back in the
     * requestCodeMap branch.
     */
    public void sendRating(JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeMap;
        Call<Message> call1 = api.postRating(obj);
        call.execute(this, requestCode, call1);
    }
}
