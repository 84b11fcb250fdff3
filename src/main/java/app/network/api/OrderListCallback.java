package app.network.api;

import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.OrderList;

/**
 * The list's pages, a cancel and a rating each have their methods; onOrderListError also takes a
 * failed cancel and an expired session.
 */
public interface OrderListCallback {

    void onOrderListLoaded(OrderList orderList);

    void onOrderListError(int errorCode, String errorMessage);

    void onRatingSent(Message message);

    void onOrderPageError(int errorCode, String errorMessage);

    void onOrderCancelled(Message message);

    void onRatingError(int errorCode, String errorMessage);

    /**
     * The server has no orders to list (404); receives its message.
     */
    void onNoOrders(String message);
}
