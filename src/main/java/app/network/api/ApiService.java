/*
 * Maps each backend operation to an HTTP verb and a path relative to the Retrofit base URL, and
 * Retrofit generates the implementation. Each method returns an unsent Call, which the caller runs
 * with execute() or enqueue(). A Call runs only once, so a retry needs clone(). Bodies and replies
 * pass through the converter registered on the Retrofit instance, and endpoints taking a
 * JsonObject body send whatever fields the caller puts into it.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.AddCardRequest;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.ChangePaymentMethodRequest;
import com.fenmetra.honestidad.dataobject.ChatMessage;
import com.fenmetra.honestidad.dataobject.ChatMessageListItem;
import com.fenmetra.honestidad.dataobject.DownloadRequestObject;
import com.fenmetra.honestidad.dataobject.DriverRoad;
import com.fenmetra.honestidad.dataobject.Faqs;
import com.fenmetra.honestidad.dataobject.Helps;
import com.fenmetra.honestidad.dataobject.LastOrder;
import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.LocationResponse;
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Meter;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.NotificationList;
import com.fenmetra.honestidad.dataobject.OrderList;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Person;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.ProductPid;
import com.fenmetra.honestidad.dataobject.ReferredResponse;
import com.fenmetra.honestidad.dataobject.Schedule;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.TokenFcmSend;
import com.fenmetra.honestidad.dataobject.UserLogin;
import com.fenmetra.honestidad.dataobject.UserRegisterInfo;
import com.fenmetra.honestidad.dataobject.WalletResponse;
import com.fenmetra.honestidad.dataobject.WaterJugCategory;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * Retrofit definition of the backend REST endpoints.
 * Methods taking an {@code @Url} argument receive the full request URL from the caller.
 */
public interface ApiService {

    // ===== PERSONAS =====

    @GET("persons/locations")
    Call<Location> getLocation();

    /**
     * Same path as getLocation, but POST: the Locations object is sent as the body, and the reply
     * decodes as LocationResponse.
     */
    @POST("persons/locations")
    Call<LocationResponse> saveLocations(@Body Locations locations);

    /**
     * The fixed subProduct=true stays and Retrofit appends brandPid, so a brandPid of "X" requests
     * brands/?subProduct=true&brandPid=X; a null brandPid leaves that parameter out.
     */
    @GET("brands/?subProduct=true")
    Call<List<Brand>> getBrands(@Query("brandPid") String brandPid);

    @GET("truckCapacity")
    Call<List<Integer>> getTruckCapacities();

    // ===== AUTENTICACIÓN =====

    @POST("login")
    Call<Token> login(@Body UserLogin userLogin);

    /**
     * Takes the same UserLogin body and gives the same Token reply as login; only the endpoint
     * differs.
     */
    @POST("social-login")
    Call<Token> socialLogin(@Body UserLogin userLogin);

    /**
     * This interface does not fix which fields the body holds; the caller builds the JsonObject.
     */
    @PUT("logout")
    Call<Message> logout(@Body JsonObject body);

    @PUT("tokens")
    Call<Token> updateToken(@Body JsonObject body);

    @POST("firebase-tokens")
    Call<Message> sendFirebaseToken(@Body TokenFcmSend tokenFcmSend);


    // ===== REGISTRO =====

    @POST("register/client")
    Call<Token> registerClient(@Body UserRegisterInfo registerClientData);

    @POST("account-recovery")
    Call<Message> recoverAccount(@Body JsonObject body);

    // ===== PERFIL =====

    @GET("persons/{pid}")
    Call<Person> getPerson(@Path("pid") String pid);

    /**
     * Unlike getPerson, this call takes no person id.
     */
    @GET("persons/lastOrder")
    Call<LastOrder> getLastOrder();

    /**
     * The pid fills {pid} and is URL-encoded by Retrofit, so a pid containing a slash still stays
     * a single path segment.
     */
    @PUT("users/{pid}")
    Call<Message> updateUser(@Path("pid") String pid, @Body JsonObject body);

    @PUT("ratings")
    Call<Message> postRating(@Body JsonObject body);

    // ===== TARJETAS =====

    @GET("cards")
    Call<List<AddCardResponse>> getCards();

    @POST("cards")
    Call<AddCardResponse> addCard(@Body AddCardRequest addCardsData);

    @DELETE("cards/{id}")
    Call<Message> deleteCard(@Path("id") String cardsId);

    // ===== WALLET =====

    @GET("wallet/{pid}")
    Call<WalletResponse> getWallet(@Path("pid") String pid, @Query("detail") int detail);

    // ===== NOTIFICACIONES =====

    @GET("messenger/getByOrder/{orderPid}?quantity=100")
    Call<List<ChatMessageListItem>> getChatMessages(@Path("orderPid") String clientIdOrder);

    /**
     * The ChatMessage type serves both as the body sent and as the reply decoded.
     */
    @POST("messenger/send")
    Call<ChatMessage> sendMessage(@Body ChatMessage chatMessage);

    @GET
    Call<NotificationList> getNotifications(@Url String url);

    // ===== ÓRDENES =====

    @GET("service-orders/{pid}/steps")
    Call<DriverRoad> getOrderSteps(@Path("pid") String orderId);

    /**
     * The caller passes a person pid, not an order pid, and this call uses the messenger path
     * rather than persons/lastOrder, though both decode to LastOrder.
     */
    @GET("messenger/lastOrder/{personPid}")
    Call<LastOrder> getChatLastOrder(@Path("personPid") String personPid);

    /**
     * The full URL comes from the caller, as with getNotifications, so the caller builds the
     * paging parameters into it.
     */
    @GET
    Call<OrderList> getOrderList(@Url String url);

    @PUT("service-orders/cancel")
    Call<Message> cancelOrder(@Body JsonObject body);

    @PUT("service-orders/change-paymentmethod")
    Call<Message> changePaymentMethod(@Body ChangePaymentMethodRequest changePaymentMethodRequest);

    /**
     * orderType fills {type}, so the value chooses the endpoint: a type of "X" posts the NewOrder
     * to service-orders/X.
     */
    @POST("service-orders/{type}")
    Call<OrderResponse> createOrder(@Path("type") String orderType, @Body NewOrder newOrder);

    /**
     * Shares the service-orders/{pid} prefix with getOrderSteps but drops /steps, so it returns
     * the order itself.
     */
    @GET("service-orders/{pid}")
    Call<OrderResponse> getOrder(@Path("pid") String orderId);

    @GET("payment-methods/forProductType/{product}")
    Call<List<PaymentMethod>> getPaymentMethods(@Path("product") String product);

    /**
     * Puts a fixed carboy segment before the product, so product "X" requests
     * payment-methods/forProductType/carboy/X instead of .../forProductType/X.
     */
    @GET("payment-methods/forProductType/carboy/{product}")
    Call<List<PaymentMethod>> getCarboyPaymentMethods(@Path("product") String product);


    // ===== AYUDA =====

    @POST("help")
    Call<Message> sendHelp(@Body Helps helps);

    /**
     * The caller supplies the whole URL, including any query.
     */
    @GET
    Call<List<Faqs>> getFaqs(@Url String url);

    // ===== OTROS =====

    @GET("waterUse")
    Call<List<String>> getWaterUses();

    /**
     * Unlike getBrands, the id goes into the path, not the query string.
     */
    @GET("brands/{pidCategory}")
    Call<List<Brand>> getBrandsByCategory(@Path("pidCategory") String pidCategory);

    @GET("tank-types")
    Call<List<TankType>> getTankTypes();

    @GET("categories")
    Call<List<WaterJugCategory>> getCategories();

    @POST("app-downloads")
    Call<Message> postAppDownload(@Body DownloadRequestObject downloadRequestObject);

    @GET
    Call<List<Schedule>> getSchedules(@Url String url);

    @GET
    Call<List<ServiceType>> getServiceTypes(@Url String url);

    @GET("products/pid")
    Call<List<ProductPid>> getProductPids();

    /**
     * Each map entry becomes one query parameter, so {a=1, b=2} requests products/search?a=1&b=2.
     * An empty map sends no parameters, and Retrofit rejects null keys or values.
     */
    @GET("products/search")
    Call<List<Product>> searchProducts(@QueryMap Map<String, String> valores);

    /**
     * The value passed as personId fills the {personPid} segment.
     */
    @GET("persons/{personPid}/gasmeter")
    Call<Meter> getGasMeter(@Path("personPid") String personId);

    /**
     * The parameter named code fills {pid}. discount=true is fixed in the annotation and goes with
     * every call.
     */
    @GET("users/codeReferred/{pid}?discount=true")
    Call<ReferredResponse> getReferredCode(@Path("pid") String code);
}
