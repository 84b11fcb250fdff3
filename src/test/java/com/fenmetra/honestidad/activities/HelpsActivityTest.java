/*
 * Robolectric tests that drive the help screen against the shared TestBackend. A sent message is
 * checked twice: on screen through the info dialog, and on the server in the help messages kept
 * under the signed-in person's pid. Subjects or messages that are too short are checked to be
 * refused before any request is made. The contact buttons are checked through the intents they
 * start. The static whatsappChat helper is also called by MeterPromoActivityTest, so its two-tap
 * sequence is an expectation shared by both screens: first a toast while the package is missing,
 * then an intent once it is installed.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpsActivityTest {
    /**
     * The application context, used only to sign in before each screen is built, so the screen has
     * a person to send for.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reaches the shared backend before any activity is built; the tests read its stores later
        // through the same call.
        TestBackend.server();
    }

    /**
     * Fills both fields and taps send in one step, so each call is a full submission attempt.
     * Refusals show up as toasts and accepted sends as the info dialog.
     */
    private static void type(HelpsActivity activity, String subject, String message) {
        ((EditText) activity.findViewById(R.id.subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.message)).setText(message);
        activity.findViewById(R.id.send).performClick();
    }

    /** Taps the WhatsApp button without WhatsApp, then with it installed; returns what the second tap starts. */
    static Intent whatsappChat(Activity activity) {
        // The shadow package manager has no WhatsApp yet, so this first tap must only show the
        // not-installed toast and start nothing.
        activity.findViewById(R.id.whatsapp_button).performClick();
        assertEquals(activity.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A PackageInfo carrying just the package name is enough for the second tap to find the
        // app installed.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.whatsapp_button).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each caller sees
        // it once, and the next tap's intent is the next one out.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aHelpMessageReachesTheServerAndTheScreenSaysSo() {
        Token token = TestBackend.signIn(context, "ayuda@correo.mx");
        HelpsActivity activity = Robolectric.buildActivity(HelpsActivity.class).setup().get();

        type(activity, "Pedido tardío", "Mi pedido de gas no llegó a la hora.");
        // Sending runs off the main thread, so the test polls until the info dialog text read by
        // AddCardActivityTest.shownInfo appears.
        TestBackend.await(() -> shownInfo() != null);

        assertEquals(activity.getString(R.string.info_help), shownInfo());
        // Exactly one stored message shows that a single tap posted a single request, with subject
        // and text kept as typed.
        List<JsonObject> held = TestBackend.server().info.helpMessages(token.getPerson().getPid());
        assertEquals(1, held.size());
        assertEquals("Pedido tardío", held.get(0).get("subject").getAsString());
        assertEquals("Mi pedido de gas no llegó a la hora.", held.get(0).get("text").getAsString());
        // Accepting the confirmation dialog is what closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubjectOrMessageUnderFourCharactersIsNotSent() {
        Token token = TestBackend.signIn(context, "ayuda-corta@correo.mx");
        HelpsActivity activity = Robolectric.buildActivity(HelpsActivity.class).setup().get();

        // " abc " is five characters but only three once trimmed, and it still gets the subject
        // error, so the length check applies to the trimmed text.
        type(activity, " abc ", "Un mensaje largo");
        assertEquals(activity.getString(R.string.valid_subject), ShadowToast.getTextOfLatestToast());
        // The subject is now long enough; "abc" at three characters fails the message check
        // instead.
        type(activity, "Un asunto", "abc");
        assertEquals(activity.getString(R.string.valid_message), ShadowToast.getTextOfLatestToast());

        // Running the main looper's pending work first makes sure that no late dialog or request
        // was merely still queued when the checks below run.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(TestBackend.server().info.helpMessages(token.getPerson().getPid()).isEmpty());
    }

    @Test
    public void theContactButtonsOpenWhatsappTheDialerAndEmail() {
        TestBackend.signIn(context, "ayuda-contacto@correo.mx");
        HelpsActivity activity = Robolectric.buildActivity(HelpsActivity.class).setup().get();

        Intent chat = whatsappChat(activity);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+520000000000", chat.getDataString());

        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        activity.findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000000000", dial.getDataString());

        activity.findViewById(R.id.email_button).performClick();
        // The email button starts a chooser, so the SENDTO intent is unwrapped from its
        // EXTRA_INTENT before it is checked.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@app.example", email.getDataString());
    }
}
