/*
 * These tests drive AccountRecoveryPresenter against the backend replacement that TestBackend
 * starts. The Result callback records whichever answer arrives. TestBackend.await polls its done
 * flag while idling the main looper until the presenter reports back.
 */
package app.presenter;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.fenmetra.honestidad.TestBackend;
import com.fenmetra.honestidad.dataobject.Message;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.api.MessageCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Result result = new Result();

    /**
     * Both callbacks set done, so await ends on success or error alike. The other fields show
     * which path ran.
     */
    static class Result implements MessageCallback {
        boolean done;
        Message message;
        int code;
        String error;

        @Override
        public void onActionSuccess(Message message) {
            this.message = message;
            done = true;
        }

        @Override
        public void onActionError(int code, String error) {
            this.code = code;
            this.error = error;
            done = true;
        }
    }

    @Before
    public void setUp() {
        // This starts the backend once per run and points the app's base URL at it before the
        // presenter's first request.
        TestBackend.server();
    }

    /**
     * This is the request body. Only the email changes between tests.
     */
    private static JsonObject recovery(String email) {
        JsonObject body = new JsonObject();
        body.addProperty("companyPid", "978482");
        body.addProperty("email", email);
        return body;
    }

    @Test
    public void recoveryForAKnownEmailAnswersWithTheServersMessage() {
        // Registering the person makes the email known to the backend replacement.
        TestBackend.server().store.addPerson("marta@correo.mx", "secreto1", "Marta", "Ruiz");

        new AccountRecoveryPresenter(context, result).recoverAccount(recovery("marta@correo.mx"));
        TestBackend.await(() -> result.done);

        assertNull(result.error);
        // Only checks that the returned text names the email, not its exact wording.
        assertTrue(result.message.getMessage().contains("marta@correo.mx"));
    }

    @Test
    public void recoveryForAnUnknownEmailReachesTheErrorPath() {
        new AccountRecoveryPresenter(context, result).recoverAccount(recovery("nadie@correo.mx"));
        TestBackend.await(() -> result.done);

        // The error path receives the backend's status and its message text unchanged.
        assertEquals(404, result.code);
        assertEquals("No hay una cuenta con ese correo", result.error);
    }
}
