package com.fenmetra.honestidad.activities;

import android.content.Context;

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
     * The session saved at login, or null when nobody is logged in.
     */
    public Token getSavedToken(Context context) {
        try {
            return SharedPrefs.getObject(context, StorageKeys.tokenKey, Token.class);
        } catch (Exception e) {
            return null;
        }
    }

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
