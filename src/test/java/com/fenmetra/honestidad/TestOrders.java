package com.fenmetra.honestidad;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.OrderResponse;
import com.fenmetra.honestidad.dataobject.RequestedTanksP;
import com.fenmetra.honestidad.utils.AppSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.network.api.CheckoutCallback;
import app.presenter.CheckoutPresenter;

/**
 * Places orders as the booking screens do: a NewOrder through CheckoutPresenter.placeOrder.
 */
public class TestOrders {

    /** A stationary gas order of so many litres to an address, paid with the named method. */
    public static NewOrder stationaryGas(double litres, String paymentMethod) {
        NewOrder order = new NewOrder();
        order.setLatitude(19.4326);
        order.setLongitude(-99.1332);
        order.setAddress("Av. Juárez 10, Centro");
        order.setReference("Portón verde");
        order.setChargeType("gas");
        RequestedTanksP tank = new RequestedTanksP();
        // The product and payment method are looked up by name in the backend's own data, so their
        // pids always exist there.
        tank.setPid(TestBackend.server().orders.productPid("Gas estacionario"));
        tank.setWeight(litres);
        List<RequestedTanksP> tanks = new ArrayList<>();
        tanks.add(tank);
        order.setRequestedProducts(tanks);
        order.setPaymentMethodPid(TestBackend.server().orders.paymentMethodPid(paymentMethod));
        order.setVersion(24);
        order.setCreatedIn(AppSource.PLATFORM);
        return order;
    }

    /** Places the order with the session's token and returns the server's answer. */
    public static OrderResponse place(Context context, String token, String serviceType, NewOrder order) {
        // A one-slot array, because the lambda can only write through an effectively final
        // variable.
        Object[] answer = new Object[1];
        // The booking screens implement CheckoutCallback; here every callback just keeps what came.
        CheckoutCallback callback = (CheckoutCallback) Proxy.newProxyInstance(CheckoutCallback.class.getClassLoader(),
                new Class<?>[] {CheckoutCallback.class}, (proxy, method, args) -> {
                    // A one-argument callback keeps its argument. Any other callback keeps its
                    // method name and second argument as text, so a failure reads clearly.
                    answer[0] = args.length == 1 ? args[0] : method.getName() + ": " + args[1];
                    return null;
                });
        new CheckoutPresenter(context, callback, token).placeOrder(serviceType, order);
        TestBackend.await(() -> answer[0] != null);
        // Any answer but an OrderResponse, such as that text, fails the test with the answer as
        // its message.
        if (!(answer[0] instanceof OrderResponse)) {
            throw new AssertionError(answer[0]);
        }
        return (OrderResponse) answer[0];
    }
}
