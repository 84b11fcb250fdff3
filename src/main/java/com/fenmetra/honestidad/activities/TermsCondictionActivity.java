/*
 * Shows the terms page in a WebView and closes when the accept button is pressed. initViews finds
 * the containers and enables JavaScript. It installs a WebViewClient that, once a page finishes,
 * hides the loading and network-error containers and shows the main one, and then starts the load.
 * onCreate calls setListeners after initViews because the listener goes on the acceptButton field
 * that initViews fills.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.utils.DialogHelper;

public class TermsCondictionActivity extends AppActivity {

    private WebView termsWebView;

    Button acceptButton;

    /**
     * Visibility is switched only in onPageFinished, so the screen keeps the states the layout
     * declares until the first page completes.
     */
    FrameLayout loadContainer, networkContainer, mainContainer;

    public void setListeners() {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initViews() {
        Button reloadButton = (Button) findViewById(R.id.reload);

        acceptButton = (Button) findViewById(R.id.accept);

        FrameLayout buttonContainer = (FrameLayout) findViewById(R.id.container_button);

        networkContainer = (FrameLayout) findViewById(R.id.network_container);

        mainContainer = (FrameLayout) findViewById(R.id.main_container);

        loadContainer = (FrameLayout) findViewById(R.id.load_container);

        DialogHelper helper = new DialogHelper(this);

        termsWebView = (WebView) findViewById(R.id.webviewSignUpTerms);

        WebSettings webSettings = termsWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, so later navigations leave the main container
                // showing.
                loadContainer.setVisibility(View.GONE);
                networkContainer.setVisibility(View.GONE);
                mainContainer.setVisibility(View.VISIBLE);
            }
        });

        termsWebView.loadUrl("https://www.fuel-service.example/legal/Terminos_y_condiciones/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_condiction);

        initViews();

        setListeners();
    }
}
