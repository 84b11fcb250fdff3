/*
 * Shows the privacy policy web page with a back button; onCreate sets the layout before setupViews
 * and initListeners, because both look up their views through getCachedView.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenmetra.honestidad.R;

import app.resources.ids.ViewIds;

/**
 * Shows the privacy policy page in a WebView, the privacy twin of TermsActivity.
 */
public final class PrivacyPolicyActivity extends AppActivity {

    @Override
    public void initListeners() {
        super.initListeners();
        // The cast expects the back container in this layout to be a LinearLayout.
        LinearLayout backContainer = (LinearLayout) getCachedView(ViewIds.back_container_privacy);
        backContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
    }

    @Override
    public void setupViews() {
        super.setupViews();
        WebView webView = (WebView) getCachedView(ViewIds.privacyPolicyWebView);
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript is turned on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // The address is fixed in code, and the page loads again each time the screen is created.
        webView.loadUrl("https://www.fuel-service.example/legal/Aviso_de_privacidad/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupViews();
        initListeners();
    }
}
