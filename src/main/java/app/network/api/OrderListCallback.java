package app.network.api;

import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderList;

/**
 * Cancel and change each have a method; onOrderCreateError covers order creation.
 */
public interface OrderListCallback {

    void onOrderListLoaded(OrderList orderList);

    void onOrderListError(int errorCode, String errorMessage);

    void onOrderCancelled(Message message);

    void onOrderCancelError(int errorCode, String errorMessage);

    void onOrderChanged(Message message);

    void onOrderCreateError(int errorCode, String errorMessage);

    /**
     * Receives only the id string, not the full order.
     */
    void onOrderIdReceived(String orderId);
}
