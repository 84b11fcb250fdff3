/*
 * Shows a web form for requesting an invoice, loaded from a base URL plus a service key taken from
 * the launching intent. onCreate creates a non-cancelable progress dialog and shows it before the
 * load starts. It then installs a WebViewClient whose onPageFinished hides that dialog each time a
 * page finishes. When the finished URL equals the fixed confirmation address, showInfoDialog
 * reports the request, and its only button closes the activity. The back container also closes it.
 */
package com.fenmetra.honestidad.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.utils.ContactConstants;
import com.fenmetra.honestidad.utils.ExtraKeys;

public class RequestInvoiceActivity extends AppCompatActivity {

    /**
     * Hosts the remote invoice form. JavaScript is enabled on its settings before the first
     * loadUrl call.
     */
    private WebView webView;

    private ProgressBar progressBar;

    /**
     * The accept button's listener reads this field, so it is assigned from builder.create()
     * before the dialog is shown.
     */
    private AlertDialog dialog;

    private LinearLayout backContainer;

    private ProgressDialog progressDialog;

    /**
     * onPageFinished calls this for every finished page, so it dismisses only when the dialog
     * exists and is still on screen.
     */
    private void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Requires progressDialog to be created first, as onCreate does. The dialog is shown before
     * its content is replaced by the custom layout, and the message is then written into that
     * inflated view.
     */
    private void showProgressDialog(String message){
        progressDialog.show();
        LayoutInflater li = getLayoutInflater();
        View progressView = li.inflate(R.layout.custom_progressdialog, null);
        TextView text = progressView.findViewById(R.id.progress_text);
        progressDialog.setContentView(progressView);
        text.setText(message);
        progressDialog.setCancelable(false);
    }

    /**
     * Builds a dialog titled with the app name and the given message. It can't be cancelled, so
     * pressing accept, which both dismisses it and finishes the activity, is the only way out.
     */
    private void showInfoDialog(String message){
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_info, null);
        builder.setView(dialogLayout);
        Button close = (Button) dialogLayout.findViewById(R.id.accept_button);
        TextView title = (TextView) dialogLayout.findViewById(R.id.title);
        TextView info = (TextView) dialogLayout.findViewById(R.id.info);
        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.app_name));
        close.setText(getString(R.string.accept));
        info.setText(message);
        close.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog = builder.create();
        // A transparent window background lets the custom layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_invoice);

        // A missing extra yields an empty key, so the load goes to the base invoice URL alone.
        String invoiceKey = getIntent().hasExtra(ExtraKeys.invoiceServiceIdKey) ? getIntent().getStringExtra(ExtraKeys.invoiceServiceIdKey) : "";

        webView = (WebView) findViewById(R.id.webview_invoice);

        backContainer = findViewById(R.id.back_container);

        progressBar = findViewById(R.id.progressBarInvoice);

        progressBar.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(RequestInvoiceActivity.this);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Fixes the spinner dialog window at 500 by 500 pixels.
        progressDialog.getWindow().setLayout(500,500);

        // Shown before loadUrl so that the first finished page has a dialog to dismiss.
        showProgressDialog(getString(R.string.loading));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Later navigations also land here; once the dialog is gone, the dismiss does
                // nothing.
                dismissProgressDialog();
                // Reaching the confirmation page means the invoice request was submitted
                if(url.equals("https://www.billing.example/facturacion/confirmacion.html")){
                    showInfoDialog(getString(R.string.invoice_requested));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Defers to the default behaviour, which returns false, so every link loads inside
                // this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // The key is appended with no separator, so the base URL must already end where the key
        // belongs.
        webView.loadUrl(ContactConstants.invoiceUrl.concat(invoiceKey));

        backContainer.setOnClickListener(view -> finish());
    }
}
