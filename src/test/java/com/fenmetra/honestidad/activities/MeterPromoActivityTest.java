/*
 * Checks the meter promo screen's two contact buttons without signing in. WhatsApp goes through
 * the shared two-tap helper. Email goes through a chooser wrapping a SEND intent with the
 * recipient list, the subject and a mailto selector.
 */
package com.fenmetra.honestidad.activities;

import android.content.Intent;

import com.fenmetra.honestidad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenmetra.honestidad.activities.HelpsActivityTest.whatsappChat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterPromoActivityTest {

    @Test
    public void thePromoOpensWhatsappAndEmail() {
        MeterPromoActivity activity = Robolectric.buildActivity(MeterPromoActivity.class).setup().get();

        Intent chat = whatsappChat(activity);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Unlike the help screen's link, this one carries an empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=+5215550000000&text=", chat.getDataString());

        activity.findViewById(R.id.email_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"contact@support.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.water_info), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The selector's mailto data narrows the chooser to apps that handle email links, while
        // the SEND intent carries the address and subject.
        assertEquals("mailto:", email.getSelector().getDataString());
    }
}
