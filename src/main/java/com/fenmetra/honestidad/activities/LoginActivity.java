/*
 * Signs the user in and hands off to the dashboard. onCreate skips everything when a token is
 * already saved; otherwise it sets up Google and Facebook sign-in, the views and listeners, and
 * the download report. The password and social paths build a UserLogin through newUserLogin and go
 * to LoginPresenter, which answers in onTokenResult or onTokenError. Sign-up instead returns its
 * token through onActivityResult, and this activity stores it itself. Google, sign-up and Facebook
 * results all come back through onActivityResult and are told apart by request code.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.DownloadRequestObject;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.UserLogin;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.MiscConstants;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationServices;

import java.util.Arrays;

import app.network.api.TokenCallback;
import app.presenter.LoginPresenter;

/**
 * The launcher: log in with email and password, or with Facebook or Google, whose token goes to
 * the server's social login; links to sign up and to recover the password. A session, new or kept
 * from before, goes on to the dashboard.
 */
public class LoginActivity extends AppActivity implements TokenCallback {
    private EditText emailField;
    private EditText passwordField;
    private Button signInButton;
    private TextView forgotPasswordText;
    private TextView signUpText;
    private View facebookButton;
    private View googleButton;
    private DialogHelper uiHelper;
    private LoginPresenter loginPresenter;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Device id sent with every login and with the download report: the secure Android id with a
     * "c-" prefix.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved session skips the layout and every setup below, so none of the fields are set
        // when the screen closes this way.
        if (getSavedToken(this) != null) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        uiHelper = new DialogHelper(this);
        deviceId = "c-" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        loginPresenter = new LoginPresenter(this, this);
        // Asks Google for an id token for the server's web client; socialLogin sends that token as
        // the access token.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build());
        callbackManager = CallbackManager.Factory.create();
        // Facebook's result reaches this callback only after onActivityResult forwards it to
        // callbackManager; a cancel leaves the screen as it is.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                socialLogin("facebook", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                uiHelper.showInfoDialog("", error.getMessage(), LoginActivity.this);
            }
        });

        initViews();
        setListeners();
        sendDownload();
    }

    @Override
    public void initViews() {
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);
        signInButton = findViewById(R.id.btnSignIn);
        forgotPasswordText = findViewById(R.id.forgotPassword);
        signUpText = findViewById(R.id.btnSignup);
        facebookButton = findViewById(R.id.login_facebook_button);
        googleButton = findViewById(R.id.login_google);
    }

    @Override
    public void setListeners() {
        signInButton.setOnClickListener(v -> {
            // Only the email is trimmed; the password is sent as typed. The email is checked
            // first, so only one field shows an error at a time.
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString();
            if (email.isEmpty()) {
                emailField.setError(getString(R.string.EmailErrorMessage));
            } else if (password.isEmpty()) {
                passwordField.setError(getString(R.string.PasswordErrorMessage));
            } else {
                UserLogin userLogin = newUserLogin();
                userLogin.setUsername(email);
                userLogin.setPassword(password);
                // Either token callback dismisses this progress dialog.
                uiHelper.showProgress(this, getString(R.string.loading));
                loginPresenter.login(userLogin);
            }
        });

        forgotPasswordText.setOnClickListener(v -> {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        // Sign-up answers with result 2 and the new session under "token".
        signUpText.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, SignUpActivity.class), RequestCodes.requestCodeSignUp);
            overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
        });

        // Both read permissions are asked for; the result arrives through callbackManager and the
        // callback registered in onCreate.
        facebookButton.setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email")));

        googleButton.setOnClickListener(v ->
                startActivityForResult(googleSignInClient.getSignInIntent(), RequestCodes.requestCodeSignIn));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in: the account's id token goes to the server as a social login.
        if (requestCode == RequestCodes.requestCodeSignIn) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                socialLogin("google", account.getIdToken());
            } catch (ApiException e) {
                // Cancelled or failed: the login screen stays.
            }
        } else if (requestCode == RequestCodes.requestCodeSignUp) {
            // Only a result of 2 carrying a token counts; the token is stored under tokenKey
            // before the dashboard opens, and any other result leaves the login screen.
            if (resultCode == 2 && data != null && data.getParcelableExtra("token") != null) {
                Token token = data.getParcelableExtra("token");
                SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
                openDashboard();
            }
        } else {
            // Any other request code is treated as the result of the Facebook login screen.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fields shared by the password and social logins: application id, device id and company pid.
     */
    private UserLogin newUserLogin() {
        UserLogin userLogin = new UserLogin();
        userLogin.setApplicationId(getString(R.string.application_id));
        userLogin.setDeviceId(deviceId);
        userLogin.setCompanyPid(MiscConstants.code);
        return userLogin;
    }

    /**
     * The shown calls pass "facebook" or "google" as provider; the provider's token goes into
     * access_token.
     */
    private void socialLogin(String provider, String accessToken) {
        UserLogin userLogin = newUserLogin();
        userLogin.setProvider(provider);
        userLogin.setAccess_token(accessToken);
        uiHelper.showProgress(this, getString(R.string.loading));
        loginPresenter.socialLogin(userLogin);
    }

    /**
     * Reports the app's download once, from the last known place, as the dashboard does; only
     * when location is already allowed.
     */
    @SuppressWarnings("MissingPermission")
    private void sendDownload() {
        // Skips when the flag already holds 1 or fine location is not granted; no permission is
        // requested here.
        if (SharedPrefs.getInt(this, StorageKeys.downloadSentKey) != 1
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, location -> {
                // The last known location can be null, and then nothing is sent.
                if (location != null) {
                    DownloadRequestObject request = new DownloadRequestObject();
                    request.setLatitude(location.getLatitude());
                    request.setLongitude(location.getLongitude());
                    request.setDeviceType(getString(R.string.application_id));
                    request.setDeviceId(deviceId);
                    loginPresenter.reportDownload(request);
                }
            });
        }
    }

    /**
     * Finishing takes the login screen off the back stack, so back from the dashboard does not
     * return here.
     */
    private void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    /** The presenter has stored the session. */
    @Override
    public void onTokenResult(int code, Token token) {
        uiHelper.dismissProgress();
        openDashboard();
    }

    /**
     * The server's message is shown as is; the fields keep what was typed, so the user can try
     * again.
     */
    @Override
    public void onTokenError(int code, String message) {
        uiHelper.dismissProgress();
        uiHelper.showInfoDialog("", message, this);
    }
}
