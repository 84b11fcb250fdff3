/*
 * Serves an order's payment screen: it loads the order, payment methods and saved cards, changes
 * the payment method, cancels the order and sends a rating. Each starter creates a new
 * RequestExecutor with a request code. onResponse maps that code and the HTTP status onto one
 * OrderPaymentCallback method. It treats 200 as success everywhere, and also 201 for cards,
 * ratings, method lists and the method change. Only the card branch also reads a card list out of
 * an error body.
 */
package app.presenter;

import android.content.Context;
import android.util.Log;

import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.ChangePaymentMethodRequest;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.OrderPaymentCallback;
import retrofit2.Call;
import retrofit2.Response;

public class PaymentMethodPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    OrderPaymentCallback view;
    
    Context context;
    
    /**
     * Holds the code of the request started most recently. onResponse uses the code delivered with
     * the reply instead.
     */
    int requestCode;
    
    public PaymentMethodPresenter(Context context, OrderPaymentCallback view, String apiToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, apiToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        // Order load: when a reply carries an error body it is logged first, before the status
        // decides the callback.
        if (requestCode == RequestCodes.requestCodeChat) {
            if (response != null) {
                if (response.errorBody() != null) {
                    Log.e("OrderError", response.code() + " " + response.errorBody() + " ");
                }
            }
            // Only 200 counts here; a 201 or a null response goes to onOrderLoadError.
            if (response != null && responseCode == 200) {
                OrderResponse response2 = (OrderResponse) response.body();
                view.onOrderLoaded(response2);
            } else {
                view.onOrderLoadError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeLocation) {
            if (response != null && responseCode == 200) {
                Message response2 = (Message) response.body();
                view.onOrderCancelled(response2);
            } else {
                view.onCancelError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeMap) {
            
            // Both 200 and 201 send the reply Message to onRatingSent; any other status goes to
            // onRatingError.
            if (responseCode == 200 || responseCode == 201) {
                Message response2 = (Message) response.body();
                view.onRatingSent(response2);
            } else {
                view.onRatingError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeAddress) {
            // The address, order and invoice codes all share this handling: 200 or 201 feeds
            // onPaymentMethodsLoaded, anything else feeds onPaymentMethodsError.
            if (responseCode == 200 || responseCode == 201) {
                List<PaymentMethod> response2 = (List<PaymentMethod>) response.body();
                view.onPaymentMethodsLoaded(response2);
            } else {
                view.onPaymentMethodsError(responseCode, message);
            }
            
        } else if (requestCode == RequestCodes.requestCodeOrder) {
            if (responseCode == 200 || responseCode == 201) {
                List<PaymentMethod> response2 = (List<PaymentMethod>) response.body();
                view.onPaymentMethodsLoaded(response2);
            } else {
                view.onPaymentMethodsError(responseCode, message);
            }
            
        } else if (requestCode == RequestCodes.requestCodeInvoice) {
            if (responseCode == 200 || responseCode == 201) {
                List<PaymentMethod> response2 = (List<PaymentMethod>) response.body();
                view.onPaymentMethodsLoaded(response2);
            } else {
                view.onPaymentMethodsError(responseCode, message);
            }
            
        } else if (requestCode == 131) {
            if (response != null) {
                if (responseCode == 200 || responseCode == 201) {
                    List<AddCardResponse> response2 = (List<AddCardResponse>) response.body();
                    view.onCardsLoadedForPayment(response2);
                } else {
                    // the card list may also come in the error body
                    if (response.errorBody() != null) {
                        try {
                            AddCardResponse[] response3 = new GsonBuilder().disableHtmlEscaping().create().fromJson(response.errorBody().string(), AddCardResponse[].class);
                            // As in CheckoutPresenter, Gson yields null for an empty error body,
                            // and that becomes onCardsError. Any array that parses, even an empty
                            // one, is passed on as loaded cards.
                            if (response3 != null) {
                                view.onCardsLoadedForPayment(Arrays.asList(response3));
                            } else {
                                view.onCardsError(responseCode, message);
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                            view.onCardsError(responseCode, message);
                        }
                    } else {
                        view.onCardsError(responseCode, message);
                    }
                }
            } else {
                view.onCardsError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeSignIn) {
            if (response != null && (responseCode == 200 || responseCode == 201)) {
                Message response2 = (Message) response.body();
                view.onPaymentMethodChanged(response2);
            } else {
                view.onPaymentMethodChangeError(responseCode, message);
            }
        }
    }
    
    /**
     * The request object is passed as given to changePaymentMethod; the reply comes back in the
     * requestCodeSignIn branch.
     */
    public void changePaymentMethod(ChangePaymentMethodRequest request) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeSignIn;
        Call<Message> call1 = api.changePaymentMethod(request);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * Must keep the literal 131 in step with the card branch of onResponse.
     */
    public void loadCards() {
        call = new RequestExecutor(context);
        requestCode = 131;
        Call<List<AddCardResponse>> call1 = api.getCards();
        call.execute(this, requestCode, call1);
    }
    
    /**
     * The token is passed unchanged to getOrder; the reply is read as an OrderResponse.
     */
    public void loadOrder(String token) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeChat;
        Call<OrderResponse> call1 = api.getOrder(token);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * Uses the invoice code, so the list arrives through onPaymentMethodsLoaded.
     */
    public void loadPaymentMethods(String token) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeInvoice;
        Call<List<PaymentMethod>> call1 = api.getPaymentMethods(token);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * Sends without a network check; the result goes to onOrderCancelled or onCancelError.
     */
    public void cancelOrder(JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeLocation;
        Call<Message> call1 = api.cancelOrder(obj);
        call.execute(this, requestCode, call1);
    }
    
    public void sendRating(JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeMap;
        Call<Message> call1 = api.postRating(obj);
        call.execute(this, requestCode, call1);
    }
}
