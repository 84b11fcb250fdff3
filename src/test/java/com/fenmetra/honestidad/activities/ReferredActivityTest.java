/*
 * A Robolectric test checks the referral screen against the test backend: after sign-in the screen
 * loads the person's code, and the test waits for it, then checks its format and the reward text,
 * sends the code through a share chooser and copies it to the clipboard with a confirmation toast.
 */
package com.fenmetra.honestidad.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferredActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void myCodeShowsAndIsSharedAndCopied() {
        TestBackend.signIn(context, "referidos@correo.mx");
        ReferredActivity activity = Robolectric.buildActivity(ReferredActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.referred_code);
        // The code arrives from the server after setup, so the test waits until the field is
        // filled.
        TestBackend.await(() -> code.getText().length() > 0);

        String shown = code.getText().toString();
        // The code is three upper-case letters followed by four digits.
        assertTrue(shown.matches("ANA\\d{4}"));
        assertTrue(((TextView) activity.findViewById(R.id.referred_text)).getText().toString().contains("$50"));

        activity.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser that wraps an ACTION_SEND intent, whose text must
        // contain the code exactly as shown.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(shown));

        activity.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the shown code with nothing added.
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.code_copied), ShadowToast.getTextOfLatestToast());
    }
}
