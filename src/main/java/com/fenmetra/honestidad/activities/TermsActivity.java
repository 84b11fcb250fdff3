/*
 * Shows the terms and conditions page in a WebView, with JavaScript and a WebChromeClient, and
 * closes when the back container is tapped. onCreate sets the layout and then runs setupViews,
 * which configures and loads the WebView, followed by initListeners, which wires the back action.
 * Both go through getCachedView, so each id is searched in the layout only until it is found.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenmetra.honestidad.R;

import java.util.HashMap;

import app.resources.ids.ViewIds;

public final class TermsActivity extends AppActivity {

    /**
     * Maps view ids to found views. It is raw-typed and created on the first getCachedView call.
     */
    private HashMap viewCache;

    @Override
    public void initListeners() {

        super.initListeners();

        LinearLayout backContainer = (LinearLayout) getCachedView(ViewIds.back_container_terms);

        backContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                finish();
            }
        });
    }

    @Override
    public void setupViews() {

        super.setupViews();

        WebView webView = (WebView)getCachedView(ViewIds.termsWebView);

        webView.setWebChromeClient(new WebChromeClient());

        WebView termsWebView = (WebView)getCachedView(ViewIds.termsWebView);

        WebSettings webSettings = termsWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        ((WebView)getCachedView(ViewIds.termsWebView))
                .loadUrl("https://www.fuel-service.example/legal/Terminos_y_condiciones/");
    }

    // Looks a view up once by id and keeps it for later calls
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed to an Integer key.
        View cachedView = (View)this.viewCache.get(viewId);
        // A lookup that finds nothing stores null, so the next call for that id searches the
        // layout again.
        if (cachedView == null) {
            View foundView = this.findViewById(viewId);
            this.viewCache.put(viewId, foundView);
            return foundView;
        } else {
            return cachedView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);

        // Both calls below depend on setContentView having inflated the layout first.
        setupViews();

        initListeners();
    }
}
