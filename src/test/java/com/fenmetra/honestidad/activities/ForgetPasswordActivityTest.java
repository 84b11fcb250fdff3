package com.fenmetra.honestidad.activities;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() {
        TestBackend.server();
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    private void send(String email) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void aKnownEmailShowsTheConfirmationAndCloses() {
        TestBackend.server().store.addPerson("recupera.conocido@correo.mx", "secreto1", "Rosa", "Díaz");

        send("recupera.conocido@correo.mx");
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.info) != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.info_forgot_password), ((TextView) dialog.findViewById(R.id.info)).getText().toString());
        dialog.findViewById(R.id.accept_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownEmailShowsTheServerErrorAndStays() {
        send("recupera.desconocido@correo.mx");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.server_error_manual), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
