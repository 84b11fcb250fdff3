/*
 * Checks the fixed information screens. Each WebView screen must load its legal page and close
 * from its back control. The sign-up terms screen must swap its loading view for its content once
 * the page reports finished, and its accept button must close it. The about screen must close from
 * its back container. View ids come partly from R and partly from ViewIds, depending on the
 * screen.
 */
package com.fenmetra.honestidad.activities;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.fenmetra.honestidad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.ids.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /** Checks the page the screen's WebView loaded, then goes back through its back view. */
    private static void loadsAndGoesBack(Class<? extends Activity> screen, int webViewId, String url, int backId) {
        // setup() runs the activity through create, start and resume, so the screen has already
        // called loadUrl by the time the shadow is asked.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Under Robolectric the WebView fetches nothing; its shadow only records the last URL that
        // was passed to it.
        assertEquals(url, shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl());
        activity.findViewById(backId).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsAndPrivacyLoadTheirPageAndGoBack() {
        loadsAndGoesBack(TermsActivity.class, ViewIds.termsWebView,
                "https://www.fuel-service.example/legal/Terminos_y_condiciones/", ViewIds.back_container_terms);
        loadsAndGoesBack(PrivacyPolicyActivity.class, ViewIds.privacyPolicyWebView,
                "https://www.fuel-service.example/legal/Aviso_de_privacidad/", ViewIds.back_container_privacy);
    }

    @Test
    public void signUpTermsShowOnceLoadedAndAcceptGoesBack() {
        TermsCondictionActivity activity = Robolectric.buildActivity(TermsCondictionActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webviewSignUpTerms);
        assertEquals("https://www.fuel-service.example/legal/Terminos_y_condiciones/", shadowOf(webView).getLastLoadedUrl());
        // Robolectric never finishes a page by itself, so the test calls the registered client's
        // onPageFinished directly to set off the switch from the loader to the content.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_container).getVisibility());
        // In this flow accept only closes the screen, which is all the assertion checks.
        activity.findViewById(R.id.accept).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutOpensAndGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.back_container).performClick();
        assertTrue(activity.isFinishing());
    }
}
