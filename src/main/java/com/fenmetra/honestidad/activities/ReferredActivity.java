/*
 * Loads the signed-in user's referral data and lets the user share or copy the code. onCreate
 * binds the views, sets the listeners, shows progress and asks ReferralPresenter for the referral
 * by the user's pid. The answer lands in onReferredLoaded, which fills the texts, keeps the
 * friend's discount for the invitation and enables the buttons, or in onReferredError, which shows
 * the message. Share and copy both read the code from the on-screen text, so they carry whatever
 * the last successful load put there.
 */
package com.fenmetra.honestidad.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.ReferredResponse;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.DialogHelper;

import app.network.api.ReferredCodeCallback;
import app.presenter.ReferralPresenter;

/**
 * The user's referral code and the discounts it gives, with buttons to share the code and to copy
 * it, as the dashboard's referral banner does.
 */
public class ReferredActivity extends AppActivity implements ReferredCodeCallback {

    private LinearLayout backContainer;
    private TextView referredCodeText;
    private TextView referredText;
    private TextView referredErrorText;
    private Button shareButton;
    private Button copyButton;
    private DialogHelper uiHelper;
    /**
     * The friend's discount, put in the invitation text with the code.
     */
    private Integer referredDiscount;

    @Override
    public void bindViews() {
        backContainer = findViewById(R.id.back_container);
        referredCodeText = findViewById(R.id.referred_code);
        referredText = findViewById(R.id.referred_text);
        referredErrorText = findViewById(R.id.referred_text_error);
        shareButton = findViewById(R.id.share_button);
        copyButton = findViewById(R.id.copy_button);
        // The helper is created here, so onCreate can show progress right after binding.
        uiHelper = new DialogHelper(this);
    }

    @Override
    public void setListeners() {
        // The slide-back animation mirrors the way the forward screens open.
        backContainer.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
        });

        shareButton.setOnClickListener(v -> {
            AnalyticsLogger.logShareClick(this, "share");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The invitation text is built from the friend's discount and the code on screen;
            // before a load succeeds the discount is still null.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referred_code_invitation, referredDiscount, referredCodeText.getText().toString()));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, null));
        });

        copyButton.setOnClickListener(v -> {
            AnalyticsLogger.logShareClick(this, "copy");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.fenmetra_code), referredCodeText.getText().toString());
            // With no clipboard service there is no copy and no toast.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, R.string.code_copied, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referred);
        bindViews();
        setListeners();

        // Needs a saved session: the token authorizes the request, and its user's pid picks the
        // referral.
        Token token = getSavedToken(this);
        uiHelper.showProgress(this, getString(R.string.loading));
        new ReferralPresenter(this, this, token.getToken()).loadReferral(token.getPerson().getUser().getPid());
    }

    @Override
    public void onReferredLoaded(ReferredResponse response) {
        uiHelper.dismissProgress();
        referredDiscount = response.getDiscount();
        referredCodeText.setText(response.getCodeReferred());
        // The message takes four numbers in this order: the friend's discount, the prefilled and
        // carboy discounts, and the reference discount.
        referredText.setText(getString(R.string.referred_discounts, response.getDiscount(),
                response.getDiscountReferredPrefilled(), response.getDiscountReferredCarboy(),
                response.getDiscountReference()));
        referredErrorText.setVisibility(View.GONE);
        shareButton.setEnabled(true);
        copyButton.setEnabled(true);
    }

    @Override
    public void onReferredError(int code, String message) {
        uiHelper.dismissProgress();
        referredErrorText.setText(message);
        // The buttons stay as they are; only a successful load enables them.
        referredErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super, so the progress dialog does not outlive the window.
        uiHelper.dismissProgress();
        super.onDestroy();
    }
}
