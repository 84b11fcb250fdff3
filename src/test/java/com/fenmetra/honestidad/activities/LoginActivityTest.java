/*
 * Tests the app's entry point. It covers: which screen the launcher opens, email and password
 * login, field validation and a rejected password, sign-up and forgot-password started from the
 * login screen, and Google and Facebook sign-in fed through result intents. launch builds
 * LoginActivity from the package's own launch intent and keeps it in the login field, which
 * awaitNext then polls for the next screen it starts. A token stored under StorageKeys.tokenKey
 * decides whether the login screen stays up or forwards at once to the dashboard. That is why
 * tests clear it with putString(null) to begin a fresh login after an earlier sign-in.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginManager;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static com.fenmetra.honestidad.activities.AddCardActivityTest.type;
import static com.fenmetra.honestidad.activities.WaterJugOrderBookingActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Used for the package manager, string resources and SharedPrefs, where the session token is
     * kept.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screen last built by launch; awaitNext reads it, so launch must run first.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        TestBackend.server();
        // Registers the Facebook SDK's init provider as the app would at start, before any test
        // taps the Facebook button.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** The login screen as the launcher starts it. */
    private LoginActivity launch() {
        // The intent the manifest marks as the launcher entry, so the screen starts exactly as a
        // home-screen tap starts it.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        return login;
    }

    /** The screen the login screen went on to, once the server has answered. */
    private Intent awaitNext() {
        // peek leaves the intent queued while polling; the following get then takes it, so the
        // intent is not lost to a polling call.
        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void theStartShowsTheLoginScreenOrTheDashboardOfAKeptSession() {
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher activity must be the login screen.
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        launch();
        assertEquals(context.getString(R.string.sign_in), ((TextView) login.findViewById(R.id.btnSignIn)).getText().toString());
        // With no saved session the screen starts nothing and waits for input.
        assertNull(shadowOf(login).getNextStartedActivity());

        TestBackend.signIn(context, "inicio.guardado@correo.mx");
        launch();
        // With a saved token, the forward to the dashboard is already queued when setup returns,
        // so no await is needed.
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithEmailAndPasswordLandsOnTheDashboardWithMyNameAndAddress() {
        // addPerson returns the stored person JSON, which saveLocation then uses to attach the
        // home address to that person.
        JsonObject person = TestBackend.server().store.addPerson("entra.correo@correo.mx", "secreto1", "Lucía", "Méndez");
        JsonObject home = new JsonObject();
        home.addProperty("name", "Casa");
        home.addProperty("description", "Av. Juárez 10, Centro");
        home.addProperty("latitude", 19.4326);
        home.addProperty("longitude", -99.1332);
        TestBackend.server().store.saveLocation(person, home);
        // The phone's previous session made its calls, and ended.
        TestBackend.signIn(context, "entra.antes@correo.mx");
        // Opening the referral screen makes an authorized call under the earlier session; waiting
        // for the code text shows that the call completed before the session ends.
        TextView code = Robolectric.buildActivity(ReferredActivity.class).setup().get().findViewById(R.id.referred_code);
        TestBackend.await(() -> code.getText().length() > 0);
        // Clearing the stored token ends that session, so the login below starts with nothing
        // saved.
        SharedPrefs.putString(context, StorageKeys.tokenKey, null);

        launch();
        type(login, R.id.email, "entra.correo@correo.mx");
        type(login, R.id.password, "secreto1");
        login.findViewById(R.id.btnSignIn).performClick();
        Intent next = awaitNext();
        // The login went without the ended session's token.
        assertNull(TestBackend.server().lastAuthorization);

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is built from the very intent the login screen started, so it gets the
        // same extras.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        TextView address = dashboard.findViewById(R.id.address_text);
        // The address arrives in a later response, so the test waits for it; the name and email
        // are checked once it is there.
        TestBackend.await(() -> address.getText().toString().equals("Av. Juárez 10, Centro"));
        assertEquals("Casa", ((TextView) dashboard.findViewById(R.id.place_name)).getText().toString());
        assertEquals("Lucía Méndez", ((TextView) dashboard.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("entra.correo@correo.mx", ((TextView) dashboard.findViewById(R.id.profile_email)).getText().toString());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldShowsTheAppsMessage() {
        TestBackend.server().store.addPerson("entra.mal@correo.mx", "secreto1", "Raúl", "Soto");
        launch();
        // Both fields are empty, and the email field carries the error.
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(login.getString(R.string.EmailErrorMessage), ((EditText) login.findViewById(R.id.email)).getError());

        type(login, R.id.email, "entra.mal@correo.mx");
        login.findViewById(R.id.btnSignIn).performClick();
        // With the email filled in, the next tap stops at the empty password.
        assertEquals(login.getString(R.string.PasswordErrorMessage), ((EditText) login.findViewById(R.id.password)).getError());

        type(login, R.id.password, "otra1234");
        login.findViewById(R.id.btnSignIn).performClick();
        TestBackend.await(() -> shownInfo() != null);
        // The server's refusal reaches the user as this text in the info dialog.
        assertEquals("Usuario o contraseña incorrectos", shownInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login neither leaves the screen nor saves a token.
        assertNull(SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class));
    }

    @Test
    public void signUpFromTheLoginScreenLandsLoggedIn() {
        launch();
        login.findViewById(R.id.btnSignup).performClick();
        // The same intent is passed to receiveResult later, so Robolectric can match the result to
        // this request.
        Intent signUpIntent = shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        type(signUp, R.id.user_name, "Marta");
        type(signUp, R.id.last_name, "Ruiz");
        type(signUp, R.id.mobile_number, "5512345678");
        type(signUp, R.id.repeat_mobile_number, "5512345678");
        type(signUp, R.id.email, "entra.alta@correo.mx");
        type(signUp, R.id.password, "secreto1");
        // Picks the first entry of the tank spinner, through the helper from
        // WaterJugOrderBookingActivityTest.
        choose(signUp, R.id.tank, 0);
        // The policy checkbox has to be ticked before the form is sent.
        signUp.findViewById(R.id.police_check).performClick();
        signUp.findViewById(R.id.btnSignIn).performClick();
        // Sign-up closes itself once the server accepts the account; its result code and intent
        // are read only after that.
        TestBackend.await(signUp::isFinishing);

        // Hands sign-up's result to the login screen as Android would, which should send it on to
        // the dashboard.
        shadowOf(login).receiveResult(signUpIntent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());

        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Token saved = SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class);
        // The saved session belongs to the newly stored person, and the server knows its token.
        assertEquals(TestBackend.server().store.personByEmail("entra.alta@correo.mx").get("pid").getAsString(), saved.getPerson().getPid());
        assertNotNull(TestBackend.server().store.personForToken(saved.getToken()));
    }

    @Test
    public void forgotPasswordFromTheLoginScreen() {
        TestBackend.server().store.addPerson("entra.olvido@correo.mx", "secreto1", "Rosa", "Díaz");
        launch();
        // Forgot password opens as a separate screen, built here from the intent the login screen
        // started.
        login.findViewById(R.id.forgotPassword).performClick();
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.email, "entra.olvido@correo.mx");
        forgot.findViewById(R.id.btnSubmit).performClick();
        TestBackend.await(() -> shownInfo() != null);
        assertEquals(forgot.getString(R.string.info_forgot_password), shownInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_button).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void logInWithGoogleAndWithFacebookThroughTheStandIns() {
        launch();
        login.findViewById(R.id.login_google).performClick();
        Intent google = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION, google.getAction());
        // A cancelled Google result must start nothing.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.login_google).performClick();
        google = shadowOf(login).getNextStartedActivity();
        // resultFor builds the result data carrying the account email and id token that the login
        // screen hands to the server.
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, GoogleSignIn.resultFor(context, "entra.google@gmail.com", "google-id-token-1"));
        assertEquals(DashboardActivity.class.getName(), awaitNext().getComponent().getClassName());
        String googlePid = SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class).getPerson().getPid();

        // The Google session is cleared and the screen relaunched, so the Facebook login starts
        // with no session.
        SharedPrefs.putString(context, StorageKeys.tokenKey, null);
        launch();
        login.findViewById(R.id.login_facebook_button).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginManager.ACTION, facebook.getAction());
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, LoginManager.resultFor("fb-10001", "facebook-token-1"));
        assertEquals(DashboardActivity.class.getName(), awaitNext().getComponent().getClassName());
        Token facebookSession = SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class);
        assertNotNull(TestBackend.server().store.personForToken(facebookSession.getToken()));
        // The Facebook login makes or finds a different person than the Google one, and the server
        // knows its token.
        assertNotEquals(googlePid, facebookSession.getPerson().getPid());
    }
}
