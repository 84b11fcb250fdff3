/*
 * Sends the forgot password form for an unknown and for a known email and checks the message each
 * one gets. send fills the email field and taps submit, and each test builds its own screen in
 * setUp. Results arrive asynchronously, so each test waits for a toast or an info dialog before
 * asserting.
 */
package com.fenmetra.honestidad.activities;

import android.widget.EditText;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenmetra.honestidad.activities.AddCardActivityTest.shownInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() {
        TestBackend.server();
        // A fresh activity is built before each test, so a message left by one test cannot be read
        // by the next.
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    private void send(String email) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void anUnknownEmailShowsTheServerErrorAndStays() {
        send("recupera.desconocido@correo.mx");
        // The reply is asynchronous, so the test waits until any toast appears and then checks its
        // text.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.server_error_manual), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open so the user can retry.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aKnownEmailWithASpaceAfterItIsSent() {
        // The person is stored first, so the address is known to the server.
        TestBackend.server().store.addPerson("recupera.conocido@correo.mx", "secreto1", "Ana", "López");
        // The trailing space is part of the input, yet the success message is still expected.
        send("recupera.conocido@correo.mx ");
        TestBackend.await(() -> shownInfo() != null);

        assertEquals(activity.getString(R.string.info_forgot_password), shownInfo());
    }
}
