package app.network.api;

import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.PaymentMethod;

import java.util.List;

/**
 * The payment, card, recharge and order-update paths each have their own error method.
 */
public interface OrderPaymentCallback {
    void onPaymentMethodsError(int errorCode, String errorMessage);

    void onWalletError(int errorCode, String errorMessage);

    void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods);

    /**
     * Named apart from AddCardCallback.onCardsLoaded, so a class can implement both.
     */
    void onCardsLoadedForPayment(List<AddCardResponse> cards);

    void onCardLoadError(int errorCode, String errorMessage);

    void onRechargeSuccess(Message message);

    void onCardError(int errorCode, String errorMessage);

    void onPaymentSuccess(Message message);

    void onChangePaymentError(int errorCode, String errorMessage);

    /**
     * Carries the full updated order, unlike the Message-only success methods.
     */
    void onOrderUpdated(OrderResponse orderResponse);

    void onOrderUpdateError(int errorCode, String errorMessage);

    /**
     * Generic message delivery, separate from onPaymentSuccess and onRechargeSuccess.
     */
    void onMessageReceived(Message message);
}
