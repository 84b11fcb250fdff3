/*
 * Tests the meter screen for a person who has a meter and for one who does not. The first test
 * gives the stored person a meter pid and tank capacity by editing its server JSON in place, and
 * records a reading. It makes the first gasmeter request fail, then checks that reload brings the
 * data. The second test adds a meter through the dialog, whose id and capacity checks keep it open
 * until the input passes. Failures are arranged through the server's outages map, keyed by method
 * and path.
 */
package com.fenmetra.honestidad.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.google.gson.JsonObject;

import backend.BackendServer.Reply;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fenmetra.honestidad.activities.OrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeterActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void myMeterShowsItsReading() {
        Token token = TestBackend.signIn(context, "medidor@correo.mx");
        // personByPid returns the stored JSON itself, so the properties added next are what the
        // server hands back to the screen.
        JsonObject person = TestBackend.server().store.personByPid(token.getPerson().getPid());
        person.addProperty("gasMeterPid", "MTR-1001");
        person.addProperty("gasMeterTankCapacity", 300);
        // Level 64 and battery 90 are shown below as "64%" and "90%".
        TestBackend.server().info.recordReading("MTR-1001", 64, 90);

        // The first load fails; reload asks again.
        TestBackend.server().outages.put("GET persons/" + token.getPerson().getUser().getPid() + "/gasmeter", new Reply(503, "Servicio no disponible"));
        // The 503 reply is keyed by the user pid rather than the person pid, and it makes this
        // first load fail, so the screen shows its network container.
        MeterActivity activity = Robolectric.buildActivity(MeterActivity.class).setup().get();
        // The loading dialog has the app's placeholder for its icon.
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.load_icon)).getDrawable());
        TestBackend.await(() -> activity.findViewById(R.id.network_container).getVisibility() == View.VISIBLE);
        // The reload succeeds, so the outage entry covers only the first request.
        activity.findViewById(R.id.reload).performClick();
        TestBackend.await(() -> text(activity, R.id.meter).equals("MTR-1001"));

        assertEquals("64%", text(activity, R.id.level));
        assertEquals("90%", text(activity, R.id.battery));
        // Only the shape of the timestamp is checked: date, a space, then hours, minutes and
        // seconds.
        assertTrue(text(activity, R.id.date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The capacity of 300 shows with the unit appended: "300 litros".
        assertEquals("300 litros", text(activity, R.id.tank_capacity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        // With a meter present, the button offers to change it rather than add one.
        assertEquals(activity.getString(R.string.change_meter), text(activity, R.id.addChangeMeter));
    }

    @Test
    public void withNoMeterOneIsAddedAndShown() {
        Token token = TestBackend.signIn(context, "medidor-nuevo@correo.mx");
        MeterActivity activity = Robolectric.buildActivity(MeterActivity.class).setup().get();
        // A person without a meter gets the no-meter text once the load answers.
        TestBackend.await(() -> text(activity, R.id.meter).equals(activity.getString(R.string.no_meter)));
        assertEquals(activity.getString(R.string.add_gas_meter), text(activity, R.id.addChangeMeter));

        activity.findViewById(R.id.addChangeMeter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText meterId = dialog.findViewById(R.id.meterId);
        // Accepting with an empty id sets the error on the id field.
        dialog.findViewById(R.id.accept_button).performClick();
        assertEquals(activity.getString(R.string.enter_meter_id), meterId.getError());

        // The lower-case "mtr-77" is stored and shown as "MTR-77", so the id is upper-cased before
        // it is sent.
        meterId.setText("mtr-77");
        EditText capacity = dialog.findViewById(R.id.edit_text_tank_capacity);
        // "180.5" is refused with the capacity error and the dialog stays open, so the capacity
        // has to be a whole number.
        capacity.setText("180.5");
        dialog.findViewById(R.id.accept_button).performClick();
        assertEquals(activity.getString(R.string.enter_tank_capacity), capacity.getError());
        assertTrue(dialog.isShowing());
        capacity.setText("180");
        dialog.findViewById(R.id.accept_button).performClick();
        TestBackend.await(() -> text(activity, R.id.meter).equals("MTR-77"));

        JsonObject person = TestBackend.server().store.personByPid(token.getPerson().getPid());
        assertEquals("MTR-77", person.get("gasMeterPid").getAsString());
        assertEquals("180 litros", text(activity, R.id.tank_capacity));
        // After an add, the date field shows the updated message instead of a reading time.
        assertEquals(activity.getString(R.string.meter_updated), text(activity, R.id.date));
    }
}
