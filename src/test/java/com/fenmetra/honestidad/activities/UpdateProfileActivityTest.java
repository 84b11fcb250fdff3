/*
 * Drives the profile editor under Robolectric. Each test signs a person in through the test
 * backend and opens the editor with a plain intent. It then waits for the stored first name to
 * load into the form, edits fields and saves. The assertions read the backend's record, and in the
 * first test also the token kept in SharedPrefs, so a save must update both the server and the
 * local session.
 */
package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.internal.FacebookInitProvider;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Touched for its effect before any activity is built.
        TestBackend.server();
        // A device starts the Facebook SDK through this provider of the manifest; Robolectric
        // doesn't install providers by itself.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @Test
    public void aChangedNameANewPhoneAndPhotoAreSavedAndStored() throws Exception {
        // Only the pid is kept; the record is looked up by it after the save.
        String pid = TestBackend.signIn(context, "perfil.editado@correo.mx").getPerson().getPid();
        // The dashboard opens the editor with no extras.
        UpdateProfileActivity activity = Robolectric.buildActivity(UpdateProfileActivity.class,
                new Intent(context, UpdateProfileActivity.class)).setup().get();
        EditText firstName = activity.findViewById(R.id.user_name);
        // The form is filled after setup returns; waiting for the signed-in person's first name
        // makes sure the edits land on a loaded form.
        TestBackend.await(() -> firstName.getText().toString().equals("Ana"));

        firstName.setText("Beatriz");
        ((EditText) activity.findViewById(R.id.mobile_number)).setText("5511223344");
        ((EditText) activity.findViewById(R.id.edittext_address)).setText("Av. Juárez 10, Centro, CDMX");
        // Gives the person a photo, checked below as an image URL on the server and as base64 in
        // the local token.
        Gallery.pickAndCrop(activity, R.id.image_profile);
        activity.findViewById(R.id.btnSignIn).performClick();
        // The editor finishes once the save is through; checking earlier would see the old record.
        TestBackend.await(activity::isFinishing);

        JsonObject person = TestBackend.server().store.personByPid(pid);
        assertEquals("Beatriz", person.get("firstName").getAsString());
        assertEquals("5511223344", person.getAsJsonArray("phones").get(0).getAsJsonObject().get("number").getAsString());
        assertTrue(person.getAsJsonObject("user").get("url").getAsString().contains("/images/"));
        // Result code 2, the same one the sign-up screen returns after its save.
        assertEquals(2, shadowOf(activity).getResultCode());
        // The session token is read back from SharedPrefs under tokenKey, so the local copy must
        // carry the new name, phone, photo and the profile-updated flag without a new sign-in.
        Token stored = SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class);
        assertEquals("Beatriz", stored.getPerson().getFirstName());
        assertEquals("5511223344", stored.getPerson().getPhones().get(0).getNumber());
        assertNotNull(stored.getImgBase64());
        assertTrue(stored.getProfileUpdated());
    }

    @Test
    public void withTwoPhonesANameChangeKeepsTheSecondPhone() {
        String pid = TestBackend.signIn(context, "perfil.dos@correo.mx").getPerson().getPid();
        // Two phones are written into the stored record before the editor opens, so the form loads
        // both.
        JsonObject person = TestBackend.server().store.personByPid(pid);
        person.getAsJsonArray("phones").add(new Gson().fromJson("{pid: 'tel-1', number: '5512345678', code: '52'}", JsonObject.class));
        person.getAsJsonArray("phones").add(new Gson().fromJson("{pid: 'tel-2', number: '5587654321', code: '52'}", JsonObject.class));
        UpdateProfileActivity activity = Robolectric.buildActivity(UpdateProfileActivity.class,
                new Intent(context, UpdateProfileActivity.class)).setup().get();
        EditText firstName = activity.findViewById(R.id.user_name);
        TestBackend.await(() -> firstName.getText().toString().equals("Ana"));
        // Without the camera permission the camera isn't opened; the user is told to allow it.
        Gallery.takePhotoWithoutCamera(activity, R.id.image_profile);
        assertEquals(activity.getString(R.string.setting_camera), shownInfo());

        // Only the name, a space-padded email and the address change; the phones are left as
        // loaded.
        firstName.setText("Beatriz");
        ((EditText) activity.findViewById(R.id.email)).setText("perfil.dos@correo.mx ");
        ((EditText) activity.findViewById(R.id.edittext_address)).setText("Av. Juárez 10, Centro, CDMX");
        activity.findViewById(R.id.btnSignIn).performClick();
        TestBackend.await(activity::isFinishing);

        // After the save, both phones keep their numbers and their order.
        assertEquals("Beatriz", person.get("firstName").getAsString());
        assertEquals("5512345678", person.getAsJsonArray("phones").get(0).getAsJsonObject().get("number").getAsString());
        assertEquals("5587654321", person.getAsJsonArray("phones").get(1).getAsJsonObject().get("number").getAsString());
    }
}
