/*
 * Sends a password recovery request for an email address. The submit handler validates the trimmed
 * email, builds a JSON body with the company code and email, passes it to AccountRecoveryPresenter
 * and shows a progress dialog; the presenter answers through onActionSuccess or onActionError,
 * which both dismiss that dialog. On success an info dialog is shown for the screen to close.
 * Leaving by the back arrow or the system back key uses the same slide-out animation.
 */
package com.fenmetra.honestidad.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.MiscConstants;
import com.google.gson.JsonObject;

import app.network.api.MessageCallback;
import app.presenter.AccountRecoveryPresenter;

public class ForgetPasswordActivity extends AppActivity implements MessageCallback {

    private EditText emailField;
    private String email;
    private String errorMessage;
    private Button submitButton;
    private DialogHelper uiHelper;
    AccountRecoveryPresenter passwordPresenter;
    LinearLayout backContainer;

    /**
     * email is read again here, trimmed as the click handler reads it, so the value checked is the
     * one sent.
     */
    private boolean validateEmail() {
        // Cleared first so a message from an earlier failed check does not linger after a passing
        // one.
        errorMessage = "";

        email = emailField.getText().toString().trim();

        // Empty input gets its own message before the format check runs. Example: "  " trims to ""
        // and gets EmailErrorMessage, while "abc" reaches isValidEmail and gets invalid_email.
        if (email.isEmpty()) {
            errorMessage = getResources().getString(R.string.EmailErrorMessage);
            emailField.setError(errorMessage);
            return false;
        }  else if (!uiHelper.isValidEmail(email)) {
            errorMessage = getResources().getString(R.string.invalid_email);
            emailField.setError(errorMessage);
            return false;
        }
        return true;
    }

    @Override
    public void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = emailField.getText().toString().trim();
                if(validateEmail()){
                    JsonObject forgetPasswordObject = new JsonObject();
                    // The body carries two properties: companyPid from MiscConstants.code and the
                    // validated email.
                    forgetPasswordObject.addProperty("companyPid", MiscConstants.code);
                    forgetPasswordObject.addProperty("email", email);
                    passwordPresenter.recoverAccount(forgetPasswordObject);
                    // Shown after the request is handed off; both presenter callbacks dismiss it.
                    uiHelper.showProgress(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getString(R.string.loading));
                }
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });

    }

    @Override
    public void initViews() {
        emailField = findViewById(R.id.email);
        submitButton = findViewById(R.id.btnSubmit);
        uiHelper = new DialogHelper(this);
        backContainer = (LinearLayout)findViewById(R.id.back_container);

        // This activity is passed as both arguments; it implements MessageCallback, whose two
        // methods below handle the outcome.
        passwordPresenter = new AccountRecoveryPresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Same exit animation as the back arrow, so both ways out look alike.
        overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget_password);

        initViews();
        setListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActionError(int error, String cause) {
        uiHelper.dismissProgress();
        // The error code and cause are not shown; every failure gets the same manual-error toast.
        uiHelper.showToast(this, this.getString(R.string.server_error_manual), Toast.LENGTH_LONG);
    }

    @Override
    public void onActionSuccess(Message response) {
        uiHelper.dismissProgress();
        // Closing is left to showInfoDialogAndFinish, which receives this activity along with the
        // forgot-password info text.
        uiHelper.showInfoDialogAndFinish("", getString(R.string.info_forgot_password), this);
    }
}
