package app.network.api;

import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;

import java.util.List;

/**
 * The order, its cancel, its rating, the cards, the payment methods and a change of payment method
 * each have their own error method.
 */
public interface OrderPaymentCallback {
    void onCancelError(int errorCode, String errorMessage);

    void onCardsError(int errorCode, String errorMessage);

    void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods);

    /**
     * Named apart from AddCardCallback.onCardsLoaded, so a class can implement both.
     */
    void onCardsLoadedForPayment(List<AddCardResponse> cards);

    void onRatingError(int errorCode, String errorMessage);

    void onOrderCancelled(Message message);

    void onOrderLoadError(int errorCode, String errorMessage);

    void onRatingSent(Message message);

    void onPaymentMethodsError(int errorCode, String errorMessage);

    /**
     * Carries the full order, unlike the Message-only success methods.
     */
    void onOrderLoaded(OrderResponse orderResponse);

    void onPaymentMethodChangeError(int errorCode, String errorMessage);

    /**
     * The order's payment method was changed.
     */
    void onPaymentMethodChanged(Message message);
}
