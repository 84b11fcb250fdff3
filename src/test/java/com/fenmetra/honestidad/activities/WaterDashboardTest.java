/*
 * Walks the water menu. Without a session it sends the user to login and closes. With a session,
 * opened from a VIEW link, each of its two product tiles starts the location screen for a water
 * order of that product. Its back control starts the main dashboard and closes the menu.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterDashboardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fromALinkItOffersJugsOrATruckAndGoesBackToTheDashboardWithoutASessionToLogin() {
        // No signIn has run yet in this test, so the screen starts without a session.
        WaterDashboard noSession = Robolectric.buildActivity(WaterDashboard.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(noSession).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noSession.isFinishing());

        TestBackend.signIn(context, "agua.enlace@correo.mx");
        // An ACTION_VIEW intent carrying an https link, the way a link opened from outside the app
        // arrives.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/agua"));
        WaterDashboard screen = Robolectric.buildActivity(WaterDashboard.class, link).setup().get();
        // Jugs are tapped first, then the truck; the loop reads the two starts back in the
        // opposite order.
        screen.findViewById(R.id.container_water_garrafon).performClick();
        screen.findViewById(R.id.container_water_pipa).performClick();
        // The last started comes first.
        for (String product : new String[] {ExtraKeys.truckType, ExtraKeys.carboyType}) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(SetLocationActivity.class.getName(), next.getComponent().getClassName());
            // Both starts carry waterType as the order type; only the product type differs.
            assertEquals(ExtraKeys.waterType, next.getStringExtra(ExtraKeys.orderTypeKey));
            assertEquals(product, next.getStringExtra(ExtraKeys.productTypeKey));
        }
        screen.findViewById(R.id.back_container).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Going back both starts the dashboard and finishes this screen.
        assertTrue(screen.isFinishing());
    }
}
