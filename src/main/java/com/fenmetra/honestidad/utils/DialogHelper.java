package com.fenmetra.honestidad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Screen helpers shared by the activities and presenters: the language the API is asked for and
 * the network check made before each request.
 */
public class DialogHelper {
    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * "spanish" for a Spanish device locale, else "english", as the FAQ and schedule screens ask.
     */
    public String getLanguage(Context context) {
        return Locale.getDefault().getLanguage().toLowerCase().equals("es") ? "spanish" : "english";
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
