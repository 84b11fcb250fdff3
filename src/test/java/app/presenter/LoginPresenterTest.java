/*
 * These tests exercise LoginPresenter against the backend replacement. Result captures either
 * callback. TestBackend.await idles the main looper until done is set. Besides the callback
 * values, the tests check what the presenter leaves in SharedPrefs (the stored token and the
 * download flag), what the backend store recorded, and that the HTTP log never carries the
 * password.
 */
package app.presenter;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.DownloadRequestObject;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.UserLogin;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.api.TokenCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Result result = new Result();

    /**
     * Both callbacks fill code and set done. token is set only on success and message only on
     * error.
     */
    static class Result implements TokenCallback {
        boolean done;
        int code;
        Token token;
        String message;

        @Override
        public void onTokenResult(int code, Token token) {
            this.code = code;
            this.token = token;
            done = true;
        }

        @Override
        public void onTokenError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }

    @Before
    public void setUp() {
        TestBackend.server();
    }

    private static UserLogin login(String email, String password) {
        UserLogin login = new UserLogin();
        login.setUsername(email);
        login.setPassword(password);
        return login;
    }

    @Test
    public void loginWithTheRightPasswordStoresTheToken() {
        // addPerson returns the stored person as JSON. Its pid is kept to compare with the person
        // inside the returned token.
        String pid = TestBackend.server().store.addPerson("ana@correo.mx", "secreto1", "Ana", "López").get("pid").getAsString();
        // httpLog() clears the shared log and returns the live list, so it holds only lines logged
        // during this login. In a build that does not log HTTP the list stays empty and the check
        // below passes trivially.
        List<String> logged = TestBackend.httpLog();

        new LoginPresenter(context, result).login(login("ana@correo.mx", "secreto1"));
        TestBackend.await(() -> result.done);
        // No logged request or response line may contain the plain password.
        assertFalse(logged.stream().anyMatch(line -> line.contains("secreto1")));

        // A successful password login answers with requestCodeLocation, whereas the social login
        // below answers with requestCodeScan.
        assertEquals(RequestCodes.requestCodeLocation, result.code);
        assertEquals(pid, result.token.getPerson().getPid());
        assertTrue(result.token.getProfileUpdated());
        // The token is persisted under tokenKey, and its value must match the one handed to the
        // callback.
        Token stored = SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class);
        assertEquals(result.token.getToken(), stored.getToken());
    }

    @Test
    public void aWrongPasswordGivesTheServersStatusAndMessage() {
        TestBackend.server().store.addPerson("luis@correo.mx", "secreto1", "Luis", "Pérez");

        new LoginPresenter(context, result).login(login("luis@correo.mx", "otra"));
        TestBackend.await(() -> result.done);

        assertEquals(401, result.code);
        assertEquals("Usuario o contraseña incorrectos", result.message);
        // A rejected login stores no token, so getObject finds no key and returns null.
        assertNull(SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class));
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheCodeIs5000() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device appears offline to the presenter.
        shadowOf(manager).setActiveNetworkInfo(null);

        new LoginPresenter(context, result).login(login("ana@correo.mx", "secreto1"));

        // There is no await here. The callback has already run inside login(), with 5000 as the
        // offline code, and no request was made.
        assertTrue(result.done);
        assertEquals(5000, result.code);
    }

    @Test
    public void socialLoginGivesTheSameAccountForTheSameProviderToken() {
        UserLogin social = new UserLogin();
        social.setProvider("google");
        social.setAccess_token("token-de-google-1");

        new LoginPresenter(context, result).socialLogin(social);
        TestBackend.await(() -> result.done);
        // Social login answers with requestCodeScan, unlike the password login's
        // requestCodeLocation.
        assertEquals(RequestCodes.requestCodeScan, result.code);
        String pid = result.token.getPerson().getPid();

        // A fresh Result is needed because the first one's done is already true and would end the
        // second await at once.
        Result again = new Result();
        new LoginPresenter(context, again).socialLogin(social);
        TestBackend.await(() -> again.done);
        assertEquals(pid, again.token.getPerson().getPid());
        assertNotNull(SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class));
    }

    @Test
    public void theDownloadReportIsHeldAndFlagged() {
        DownloadRequestObject download = new DownloadRequestObject();
        download.setDeviceId("c-prueba-descarga");
        download.setDeviceType("android");
        download.setLatitude(19.43);
        download.setLongitude(-99.13);

        new LoginPresenter(context, result).reportDownload(download);
        // There is no callback to wait on, so the test polls the stored flag. getInt reads 0 until
        // the presenter stores 1.
        TestBackend.await(() -> SharedPrefs.getInt(context, StorageKeys.downloadSentKey) == 1);

        // The backend store must hold a download record carrying this device id.
        assertTrue(TestBackend.server().store.downloads().stream()
                .anyMatch(d -> d.get("deviceId").getAsString().equals("c-prueba-descarga")));
    }
}
