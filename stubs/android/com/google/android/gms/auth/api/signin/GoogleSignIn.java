package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service of the Play services app and
 * Google's servers. The account and options are the served classes of play-services-base, and the
 * signed-in account is kept in its served Storage, where Play services keeps it.
 * <p>
 * The host (a run or a test) plays the sign-in screen: it answers the intent of
 * {@link GoogleSignInClient#getSignInIntent()} (action {@link #ACTION}) with RESULT_OK and
 * {@link #resultFor(Context, String, String)} for the account it signs in with, or with
 * RESULT_CANCELED.
 */
public class GoogleSignIn {
    public static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String ACCOUNT = "googleSignInAccount";

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account of the sign-in screen's answer, or a canceled ApiException when it has none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : data.getParcelableExtra(ACCOUNT);
        if (account == null) {
            // Every failure comes out as status CANCELED here, while Play services reports the
            // screen's own code, such as 12501 when the user backs out.
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(account);
    }

    /**
     * For the host: signs the device in with this Google account, valid for an hour, and gives the
     * sign-in screen's answer. The account is made through the served class's JSON form (the one
     * its Storage keeps).
     */
    public static Intent resultFor(Context context, String email, String idToken) {
        GoogleSignInAccount account;
        try {
            JSONObject json = new JSONObject().put("email", email).put("tokenId", idToken)
                    .put("obfuscatedIdentifier", email).put("grantedScopes", new JSONArray())
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
            account = GoogleSignInAccount.zaa(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        return new Intent().putExtra(ACCOUNT, account);
    }
}
