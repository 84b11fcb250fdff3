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
public interface CheckoutCallback {
    /**
     * Its failure counterpart is onCardsError.
     */
    void onCardsLoaded(List<AddCardResponse> cards);

    void onProductsLoaded(List<Product> products);

    /**
     * The activity shows errorMessage to the user as it stands, so it has to be readable text.
     */
    void onOrderRejected(int errorCode, String errorMessage);

    void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods);

    /**
     * This message is also shown to the user unchanged.
     */
    void onProfileUpdateError(int errorCode, String errorMessage);

    void onTankTypesLoaded(List<TankType> tankTypes);

    void onTankError(int errorCode, String errorMessage);

    /**
     * One brand with its sub products; named apart from BrandCallback.onBrandsLoaded, which a
     * class may implement too.
     */
    void onSubProductBrandsLoaded(List<Brand> brands);

    /**
     * A failed order placement, product load or payment method load.
     */
    void onRequestError(int errorCode, String errorMessage);

    void onProfileUpdated(Message message);

    void onServiceTypesError(int errorCode, String errorMessage);

    /**
     * AddSubProductsActivity clears the task here, ending the ordering flow.
     */
    void onOrderPlaced(OrderResponse orderResponse);

    /**
     * Failure counterpart of onCardsLoaded.
     */
    void onCardsError(int errorCode, String errorMessage);

    /**
     * Failure counterpart of onSubProductBrandsLoaded.
     */
    void onSubProductBrandsError(int errorCode, String errorMessage);

    void onServiceTypesLoaded(List<ServiceType> serviceTypes);

    void onNoProducts(int errorCode, String errorMessage);
}
