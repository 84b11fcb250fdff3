/*
 * Sends the checkout screen's server requests and routes each reply to one CheckoutCallback
 * method. Each public starter builds a new RequestExecutor, sets a request code and passes it a
 * Retrofit call from the ApiService made in the constructor. onResponse then receives that code
 * together with the HTTP status and a message text. The request code is the only link between a
 * request and its handling, so a starter and its branch in onResponse must use the same value.
 * Bodies are cast to the type that the matching ApiService call declares. A null Response or a
 * non-success status goes to an error callback.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.ErrorMessage;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.CheckoutCallback;
import retrofit2.Call;
import retrofit2.Response;

public class CheckoutPresenter implements ResponseListener {
    
    /**
     * Used here only for the language that is passed to ApiFactory when api is built.
     */
    DialogHelper session;
    
    /**
     * Built once from the token and language given at construction, so using a different token or
     * language needs a new presenter.
     */
    ApiService api;
    
    /**
     * Each starter replaces this with a new RequestExecutor; the previous one is not reused.
     */
    RequestExecutor call;
    
    CheckoutCallback view;
    
    Context context;
    
    /**
     * Holds only the code of the request started most recently. onResponse has a parameter with
     * the same name that hides this field, so branching uses the code delivered with the reply,
     * not this field.
     */
    int requestCode;
    
    /**
     * Sends nothing by itself; no request starts until one of the load or submit methods is
     * called.
     */
    public CheckoutPresenter(Context context, CheckoutCallback view, String apiToken) {
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, apiToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        // Order placement from placeOrder: 200 or 201 casts the body to OrderResponse. Statuses
        // other than 400, 404 and 500, for example 401 or 503, skip the error body and go to
        // onRequestError with the given message.
        if (requestCode == RequestCodes.requestCodeGallery) {
            if (response != null) {
                if (responseCode == 200 || responseCode == 201) {
                    OrderResponse order = (OrderResponse) response.body();
                    view.onOrderPlaced(order);
                } else if (responseCode == 404 || responseCode == 400 || responseCode == 500) {
                    // the reason of the failure comes in the error body
                    try {
                        // On 404, 400 or 500 the error body is parsed as an ErrorMessage so the
                        // server's own text reaches the view; an empty body gives the status text.
                        ErrorMessage errorMessage1 = new GsonBuilder().disableHtmlEscaping().create().fromJson(response.errorBody().string(), ErrorMessage.class);
                        view.onOrderRejected(responseCode, errorMessage1 != null && errorMessage1.getError_message() != null ? errorMessage1.getError_message() : message);
                        
                    } catch (IOException | JsonParseException e) {
                        // An unreadable body or malformed JSON is reported as a generic request
                        // error rather than as a rejection.
                        e.printStackTrace();
                        view.onRequestError(responseCode, message);
                    }
                    
                } else {
                    view.onRequestError(responseCode, message);
                }
            } else {
                view.onRequestError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeChat) {
            // Product search from loadProducts: a 404 means nothing matched, so it goes to
            // onNoProducts rather than to the error path.
            if (response != null) {
                if (responseCode == 200) {
                    List<Product> list = (List<Product>) response.body();
                    view.onProductsLoaded(list);
                } else if (responseCode == 404) {
                    view.onNoProducts(responseCode, message);
                } else {
                    view.onRequestError(responseCode, message);
                }
            } else {
                view.onRequestError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeOrder) {
            // Only 200 counts as success in this branch and the next two; a 201 is reported
            // through onRequestError.
            if (response != null) {
                if (responseCode == 200) {
                    List<PaymentMethod> list = (List<PaymentMethod>) response.body();
                    view.onPaymentMethodsLoaded(list);
                } else {
                    view.onRequestError(responseCode, message);
                }
            } else {
                view.onRequestError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeAddress) {
            if (response != null) {
                if (responseCode == 200) {
                    List<PaymentMethod> list = (List<PaymentMethod>) response.body();
                    view.onPaymentMethodsLoaded(list);
                } else {
                    view.onRequestError(responseCode, message);
                }
            } else {
                view.onRequestError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeInvoice) {
            if (response != null) {
                if (responseCode == 200) {
                    List<PaymentMethod> list = (List<PaymentMethod>) response.body();
                    view.onPaymentMethodsLoaded(list);
                } else {
                    view.onRequestError(responseCode, message);
                }
            } else {
                view.onRequestError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeMap) {
            if (response != null && responseCode == 200) {
                List<ServiceType> list = (List<ServiceType>) response.body();
                view.onServiceTypesLoaded(list);
            } else {
                view.onServiceTypesError(responseCode, message);
            }
        } else if (requestCode == 131) {
            if (response != null) {
                if (responseCode == 200 || responseCode == 201) {
                    List<AddCardResponse> response2 = (List<AddCardResponse>) response.body();
                    view.onCardsLoaded(response2);
                } else {
                    // the card list may also come in the error body
                    if (response.errorBody() != null) {
                        try {
                            // A non-success reply may still hold the card list as a JSON array in
                            // its error body; it is shown as if loaded. An empty body, or one that
                            // is not such a list, is an error.
                            AddCardResponse[] response3 = new GsonBuilder().disableHtmlEscaping().create().fromJson(response.errorBody().string(), AddCardResponse[].class);
                            // Gson returns null for an empty error body, and that case goes to
                            // onCardsError. A 403 whose error body is [] instead produces an empty
                            // list, which is passed to onCardsLoaded as a success.
                            if (response3 != null) {
                                view.onCardsLoaded(Arrays.asList(response3));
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
        } else if (requestCode == RequestCodes.requestCodeCard) {
            if (response != null && (responseCode == 200 || responseCode == 201)) {
                List<TankType> tankTypes = (List<TankType>) response.body();
                view.onTankTypesLoaded(tankTypes);
            } else {
                view.onTankError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeLocation) {
            if (response != null && (responseCode == 200 || responseCode == 201)) {
                Message list = (Message) response.body();
                view.onProfileUpdated(list);
            } else {
                view.onProfileUpdateError(responseCode, message);
            }
        } else if (requestCode == 152) {
            if (response != null && (responseCode == 200 || responseCode == 201)) {
                List<Brand> list = (List<Brand>) response.body();
                view.onSubProductBrandsLoaded(list);
            } else {
                view.onSubProductBrandsError(responseCode, message);
                
            }
            
        }
    }
    
    /**
     * Asks getCarboyPaymentMethods for the methods tied to a product. The reply comes back through
     * the invoice branch of onResponse.
     */
    public void loadPaymentMethods(String product) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeInvoice;
        Call<List<PaymentMethod>> call1 = api.getCarboyPaymentMethods(product);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * The params map is passed unchanged to searchProducts. The reply reaches onProductsLoaded,
     * onNoProducts or onRequestError.
     */
    public void loadProducts(Map<String, String> params) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeChat;
        Call<List<Product>> list = api.searchProducts(params);
        call.execute(this, requestCode, list);
    }
    
    /**
     * Sets the literal 131 that onResponse matches; changing either value means changing the
     * other.
     */
    public void loadCards() {
        call = new RequestExecutor(context);
        requestCode = 131;
        Call<List<AddCardResponse>> call1 = api.getCards();
        call.execute(this, requestCode, call1);
    }
    
    /**
     * Uses the same code as loadPaymentMethods, so if both run, the view receives two lists
     * through onPaymentMethodsLoaded with nothing to tell them apart.
     */
    public void loadPaymentMethodsFor(String paymentId) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeInvoice;
        Call<List<PaymentMethod>> call1 = api.getPaymentMethods(paymentId);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * The url goes unchanged to getServiceTypes. Unlike the list presenters, no network check is
     * made before sending.
     */
    public void loadServiceTypes(String url) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeMap;
        Call<List<ServiceType>> call1 = api.getServiceTypes(url);
        call.execute(this, requestCode, call1);
    }
    
    public void loadBrands(String brandPid) {
        call = new RequestExecutor(context);
        requestCode = 152;
        Call<List<Brand>> call1 = api.getBrands(brandPid);
        call.execute(this, requestCode, call1);
    }
    
    public void loadTankTypes() {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeCard;
        Call<List<TankType>> call1 = api.getTankTypes();
        call.execute(this, requestCode, call1);
    }
    
    /**
     * orderType and orderInfo are passed as given to createOrder. The outcome reaches
     * onOrderPlaced, onOrderRejected or onRequestError.
     */
    public void placeOrder(String orderType, NewOrder orderInfo) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeGallery;
        Call<OrderResponse> call1 = api.createOrder(orderType, orderInfo);
        call.execute(this, requestCode, call1);
    }
    
    /**
     * The JsonObject is sent as built by the caller. The reply Message goes to onProfileUpdated,
     * and any failure goes to onProfileUpdateError.
     */
    public void updateProfile(String userPid, JsonObject obj) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeLocation;
        Call<Message> call1 = api.updateUser(userPid, obj);
        call.execute(this, requestCode, call1);
    }
}
