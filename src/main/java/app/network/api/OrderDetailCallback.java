package app.network.api;

import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;
import com.fenmetra.honestidad.dataobject.Product;
import com.fenmetra.honestidad.dataobject.ServiceType;
import com.fenmetra.honestidad.dataobject.TankType;

import java.util.List;

/** Order operations callbacks. */
public interface OrderDetailCallback {
    /**
     * Unlike the other loads, card loading has no matching error method here.
     */
    void onCardsLoaded(List<AddCardResponse> cards);

    void onProductsLoaded(List<Product> products);

    void onProductsError(int errorCode, String errorMessage);

    void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods);

    void onPaymentError(int errorCode, String errorMessage);

    void onTankTypesLoaded(List<TankType> tankTypes);

    void onTankError(int errorCode, String errorMessage);

    /**
     * Suffixed 2 so it does not clash with the same-named BrandCallback method in a class that
     * implements both.
     */
    void onBrandsLoaded2(List<Brand> brands);

    /**
     * Suffixed 2 for the same reason as onBrandsLoaded2.
     */
    void onBrandsError2(int errorCode, String errorMessage);

    void onOrderMessage(Message message);

    void onOrderError(int errorCode, String errorMessage);

    void onOrderLoaded(OrderResponse orderResponse);

    /**
     * Separate from onProductsError, so product failures can reach either method.
     */
    void onProductError(int errorCode, String errorMessage);

    /**
     * No wallet success method is declared here.
     */
    void onWalletError(int errorCode, String errorMessage);

    void onServiceTypesLoaded(List<ServiceType> serviceTypes);

    void onServiceTypesError(int errorCode, String errorMessage);
}
