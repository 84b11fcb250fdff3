/*
 * Follows an on-the-way order from its detail screen into the driver map. It checks the drawn
 * route, the camera, the driver marker and the order sheet, then cancels the order from the sheet.
 * The order is paid by a stored card, so the sheet's payment line can be checked. Each step
 * depends on the one before it: the sheet opens the cancel dialog, that dialog's accept reaches
 * the server, and the final info dialog closes the screen.
 */
package com.fenmetra.honestidad.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.TestOrders;
import com.fenmetra.honestidad.dataobject.NewOrder;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.OrderDetailDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.OrderRoutes;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriverMapActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void theRouteIsDrawnTheSheetShowsTheOrderAndItIsCancelledFromTheSheet() {
        Token token = TestBackend.signIn(context, "mapa.ruta@correo.mx");
        NewOrder byCard = TestOrders.stationaryGas(80, "card");
        // The card is stored for the signed-in person, and its pid on the order is what makes the
        // payment method read as card.
        byCard.setCardPid(TestBackend.server().cards.addCard(token.getPerson().getPid(), "visa", "4242", "Ana López").get("pid").getAsString());
        String pid = TestOrders.place(context, token.getToken(), "express", byCard).getPid();
        TestBackend.server().orders.accept(pid, "Luis", "Pérez", "5512345678", 19.44, -99.14);
        // The order is moved to on the way, which the sheet shows as the on_route string.
        TestBackend.server().orders.onTheWay(pid);

        OrderDetailActivity detail = OrderDetailActivityTest.open(pid);
        detail.findViewById(R.id.route).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Opening the route also finishes the detail screen.
        assertTrue(detail.isFinishing());
        DriverMapActivity screen = Robolectric.buildActivity(DriverMapActivity.class, next).setup().get();

        GoogleMap map = SetLocationActivityTest.map(screen);
        // The route comes from the backend, so the test waits until exactly one polyline is drawn.
        TestBackend.await(() -> map.getPolylines().size() == 1);
        // From the driver, along the street to the corner, then to the address.
        assertEquals(Arrays.asList(new LatLng(19.44, -99.14), new LatLng(19.44, -99.1332), new LatLng(19.4326, -99.1332)),
                map.getPolylines().get(0).getPoints());
        // The camera is centred on the delivery address, not on the driver.
        assertEquals(new LatLng(19.4326, -99.1332), map.getCameraPosition().target);
        // Marker index 1 is the driver, titled with the accepted driver's name.
        assertEquals("Luis Pérez", map.getMarkers().get(1).getTitle());

        // The order sheet shows by itself when the map opens, with no tap needed.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof OrderDetailDialog && sheet.isShowing());
        assertEquals(pid, ((TextView) sheet.findViewById(R.id.id)).getText().toString());
        assertEquals(screen.getString(R.string.on_route), ((TextView) sheet.findViewById(R.id.status)).getText().toString());
        assertEquals("Luis Pérez", ((TextView) sheet.findViewById(R.id.customer)).getText().toString());
        assertEquals(screen.getString(R.string.pm_card), ((TextView) sheet.findViewById(R.id.payment_method)).getText().toString());

        // Cancel on the sheet opens a second dialog that asks for a reason.
        sheet.findViewById(R.id.cancel).performClick();
        Dialog cancelDialog = ShadowDialog.getLatestDialog();
        ((EditText) cancelDialog.findViewById(R.id.cancel_desc)).setText("El repartidor tarda mucho");
        cancelDialog.findViewById(R.id.accept_button).performClick();
        // The cancellation is sent to the server asynchronously, and the test waits for the
        // canceled info message.
        TestBackend.await(() -> screen.getString(R.string.order_canceled).equals(shownInfo()));
        // The server's stored status confirms the cancellation, not just the message.
        assertEquals(OrderRoutes.CANCELLED, TestBackend.server().orders.order(pid).getAsJsonObject("status").get("name").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        // Accepting the final info dialog closes the map screen.
        assertTrue(screen.isFinishing());
    }
}
