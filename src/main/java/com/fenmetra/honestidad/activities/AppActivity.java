package com.fenmetra.honestidad.activities;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;

/**
 * Base of the app's screens: the stored session and the view-setup hooks that each screen
 * overrides and calls from its own onCreate.
 */
public class AppActivity extends AppCompatActivity {

    /**
     * The session saved at login, or null when nobody is logged in; read as SetLocationActivity's
     * getSavedToken reads it.
     */
    public Token getSavedToken(Context context) {
        // Any failure to read or parse the stored session counts as logged out, so callers only
        // ever see a Token or null.
        try {
            return SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The social sign-in token kept for the token exchange, or null.
     */
    public String getAccessToken(Context context) {
        return SharedPrefs.getString(context, StorageKeys.accessTokenKey);
    }

    /**
     * How many notifications arrived unread, as the messaging service counts them.
     */
    public int getStoredNotifications(Context context) {
        IntParcelable count = SharedPrefs.getObject(context, "notification", IntParcelable.class);
        // No stored count reads as zero unread.
        return count == null ? 0 : count.getValue();
    }

    /**
     * Looks the view up again on every call; nothing is cached here.
     */
    public View getCachedView(int id) {
        return findViewById(id);
    }

    /**
     * These hooks are empty by default. The base class never calls them; a screen runs the ones it
     * overrides from its own onCreate.
     */
    public void initViews() {
    }

    public void bindViews() {
    }

    public void findViews() {
    }

    public void setListeners() {
    }

    public void initListeners() {
    }

    public void setupViews() {
    }

    public void setupListeners() {
    }

    public void bindListeners() {
    }

    public void setClickListeners() {
    }
}
