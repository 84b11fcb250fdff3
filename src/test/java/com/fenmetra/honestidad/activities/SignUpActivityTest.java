/*
 * Drives the sign-up screen under Robolectric by typing into its fields by id and clicking its
 * buttons, then checks what the test backend stored and what the activity returned. Each test uses
 * the activity built in setUp, except the edit test, which builds its own from an intent carrying
 * an existing person. shownInfo reads the latest info message, and choose picks a row of the list
 * dialog a view opens. The screen's requests complete after the click, so the tests wait through
 * TestBackend.await until the activity finishes or a message appears before asserting.
 */
package com.fenmetra.honestidad.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.internal.FacebookInitProvider;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Person;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * Replaced inside the edit test; every other test works on the one built in setUp.
     */
    private SignUpActivity activity;

    @Before
    public void setUp() {
        // Called only for its effect, and before buildActivity, so the backend exists before the
        // screen's setup runs.
        TestBackend.server();
        // A device starts the Facebook SDK through this provider of the manifest; Robolectric
        // doesn't install providers by itself.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // setup() runs create, start and resume, so the views are laid out and clickable when the
        // tests type into them.
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /**
     * Replaces the whole text of the field; an empty string clears it, which the validation test
     * relies on.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a complete form for the email, picks the person category and accepts the terms. */
    private void fillForm(String email) {
        type(R.id.user_name, "Marta");
        type(R.id.last_name, "Ruiz Soto");
        type(R.id.mobile_number, "5512345678");
        // This number differs from the first one, and the first test expects both to be stored as
        // separate phones, in this order.
        type(R.id.repeat_mobile_number, "5587654321");
        type(R.id.email, email);
        type(R.id.password, "secreto1");
        // Row 0 of this list is what the first test finds stored as the category person.
        choose(activity, R.id.tank, 0);
        // Each click toggles the box, so a second click, as in the validation test, unticks it.
        activity.findViewById(R.id.police_check).performClick();
    }

    @Test
    public void signUpWithEveryFieldAndACroppedPhotoReturnsTheToken() throws Exception {
        // A keyboard's autocomplete leaves a space after the email.
        fillForm("alta.completa@correo.mx ");
        assertEquals(TermsCondictionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without the camera permission the camera isn't opened; the user is told to allow it.
        Gallery.takePhotoWithoutCamera(activity, R.id.image_profile);
        assertEquals(activity.getString(R.string.setting_camera), shownInfo());
        Gallery.pickAndCrop(activity, R.id.image_profile);

        activity.findViewById(R.id.btnSignIn).performClick();
        // The save is done only once the activity is finishing; reading the result earlier would
        // find none.
        TestBackend.await(activity::isFinishing);

        // The activity reports result code 2 and puts the new token in the extra named token.
        assertEquals(2, shadowOf(activity).getResultCode());
        Token token = shadowOf(activity).getResultIntent().getParcelableExtra("token");
        // Looked up by the email without its trailing space, so the space must be dropped before
        // the request is sent.
        JsonObject person = TestBackend.server().store.personByEmail("alta.completa@correo.mx");
        assertEquals(person.get("pid").getAsString(), token.getPerson().getPid());
        assertEquals("Marta", person.get("firstName").getAsString());
        assertEquals("5512345678", person.getAsJsonArray("phones").get(0).getAsJsonObject().get("number").getAsString());
        assertEquals("5587654321", person.getAsJsonArray("phones").get(1).getAsJsonObject().get("number").getAsString());
        assertEquals("person", person.getAsJsonObject("user").get("category").getAsString());
        assertTrue(person.getAsJsonObject("user").get("url").getAsString().contains("/images/"));
        // The password is checked through the store's matcher instead of by reading a field.
        assertTrue(TestBackend.server().store.passwordMatches(person, "secreto1"));
    }

    @Test
    public void editingOnlyTheNameKeepsTheAddressTheSecondPhoneAndTheCategory() {
        // Signs in first, then edits the stored record directly so it holds an address, a category
        // and two phones that the form must not lose.
        Token token = TestBackend.signIn(RuntimeEnvironment.getApplication(), "alta.editada@correo.mx");
        JsonObject stored = TestBackend.server().store.personByPid(token.getPerson().getPid());
        stored.addProperty("address", "Av. Juárez 10, Centro");
        stored.getAsJsonObject("user").addProperty("category", "person");
        stored.getAsJsonArray("phones").add(new Gson().fromJson("{pid: 'tel-1', number: '5512345678', code: '52'}", JsonObject.class));
        stored.getAsJsonArray("phones").add(new Gson().fromJson("{pid: 'tel-2', number: '5587654321', code: '52'}", JsonObject.class));
        // The Person extra is built from the edited JSON, so the form opens on exactly those
        // values.
        Intent edit = new Intent().putExtra(ExtraKeys.tabHistoryKey, true).putExtra("person", new Gson().fromJson(stored, Person.class));
        // Replaces the activity from setUp, which stays unused in this test.
        activity = Robolectric.buildActivity(SignUpActivity.class, edit).setup().get();

        type(R.id.user_name, "Martina");
        activity.findViewById(R.id.btnSignIn).performClick();
        TestBackend.await(activity::isFinishing);

        assertEquals("Martina", stored.get("firstName").getAsString());
        assertEquals("Av. Juárez 10, Centro", stored.get("address").getAsString());
        assertEquals("5587654321", stored.getAsJsonArray("phones").get(1).getAsJsonObject().get("number").getAsString());
        assertEquals("person", stored.getAsJsonObject("user").get("category").getAsString());
    }

    @Test
    public void anEmptyFieldAShortPhoneOrTermsNotAcceptedSendNothing() {
        // Starts from a complete form, then breaks one rule at a time, fixing the previous one
        // before each click.
        fillForm("alta.sin.enviar@correo.mx");
        type(R.id.user_name, "");
        activity.findViewById(R.id.btnSignIn).performClick();
        assertEquals(activity.getString(R.string.username_error), ((EditText) activity.findViewById(R.id.user_name)).getError());

        type(R.id.user_name, "Marta");
        // Nine digits, one short of the ten in the valid number, must be refused.
        type(R.id.mobile_number, "551234567");
        activity.findViewById(R.id.btnSignIn).performClick();
        assertEquals(activity.getString(R.string.validate_mobile_number), ((EditText) activity.findViewById(R.id.mobile_number)).getError());

        type(R.id.mobile_number, "5512345678");
        // A second click unticks the box fillForm ticked, leaving only the terms invalid.
        activity.findViewById(R.id.police_check).performClick();
        activity.findViewById(R.id.btnSignIn).performClick();
        assertEquals(activity.getString(R.string.info_term), ShadowToast.getTextOfLatestToast());

        // Runs anything posted to the main thread, so a progress dialog shown late would already
        // be counted.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog));
        assertNull(TestBackend.server().store.personByEmail("alta.sin.enviar@correo.mx"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmailInUseShowsTheServersErrorAndSavesNothing() {
        // The existing person has no phones, so any phone this sign-up wrote would show in the
        // count below.
        TestBackend.server().store.addPerson("alta.ocupado@correo.mx", "otra1234", "Carla", "Núñez");
        fillForm("alta.ocupado@correo.mx");

        activity.findViewById(R.id.btnSignIn).performClick();
        // Waits for the reply as a message rather than for finishing, since the screen must stay
        // open.
        TestBackend.await(() -> shownInfo() != null);

        assertEquals("El correo alta.ocupado@correo.mx ya está registrado", shownInfo());
        JsonObject person = TestBackend.server().store.personByEmail("alta.ocupado@correo.mx");
        assertEquals("Carla", person.get("firstName").getAsString());
        // The old record keeps its first name and its empty phone list, so the failed sign-up
        // overwrote nothing.
        assertEquals(0, person.getAsJsonArray("phones").size());
        assertFalse(activity.isFinishing());
    }
}
