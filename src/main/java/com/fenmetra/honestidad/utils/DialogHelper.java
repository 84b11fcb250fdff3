package com.fenmetra.honestidad.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.fenmetra.honestidad.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen helpers shared by the activities and presenters: message and progress dialogs, toasts,
 * the network check, the API language, price and date formats, images and the session's end.
 */
public class DialogHelper {
    private ProgressDialog progressDialog;

    public DialogHelper(Context context) {
    }

    /**
     * "spanish" for a Spanish device locale, else "english", as the FAQ and schedule screens ask.
     */
    public String getLanguage(Context context) {
        // Only the language part is compared, so es_MX counts as Spanish; any other language, such
        // as "fr" or "pt", gets "english".
        return Locale.getDefault().getLanguage().toLowerCase().equals("es") ? "spanish" : "english";
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isValidEmail(String email) {
        // TextUtils.isEmpty rejects null and "" before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A price with thousands separators and two decimals; text that is no number is returned as is.
     */
    public String formatPrice(String amount) {
        try {
            // "1234.5" becomes "1,234.50" in an English locale; the grouping and decimal signs
            // follow the default locale.
            return new DecimalFormat("#,##0.00").format(Double.parseDouble(amount));
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /**
     * Rewrites a server date (UTC) from one pattern to another in the device's time zone; a date
     * that doesn't match is returned as is.
     */
    public String convertDate(String date, String fromPattern, String toPattern) {
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.getDefault());
            // Only the source is read as UTC; the output keeps the device's zone, so 18:00 UTC
            // shows as 12:00 on a device at UTC-6.
            from.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = from.parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    public void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A dialog with the message and an accept button; the title shows only when it isn't empty.
     */
    public void showInfoDialog(String title, String message, Context context) {
        showInfo(title, message, context, null);
    }

    /**
     * Like showInfoDialog, and the screen closes when the message is accepted.
     */
    public void showInfoDialogAndFinish(String title, String message, Activity activity) {
        showInfo(title, message, activity, activity);
    }

    /**
     * toFinish is null for a plain info dialog; otherwise accepting also finishes that activity.
     */
    private void showInfo(String title, String message, Context context, final Activity toFinish) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        TextView titleText = view.findViewById(R.id.title);
        TextView infoText = view.findViewById(R.id.info);
        Button acceptButton = view.findViewById(R.id.accept_button);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        infoText.setText(message);
        // Not cancelable: back and outside taps don't close it, so the accept button is the only
        // way out and the finish always runs.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (toFinish != null) {
                    toFinish.finish();
                }
            }
        });
        dialog.show();
    }

    public void showProgress(Context context, String message) {
        showProgressWithIcon(context, message, null);
    }

    /**
     * The loading dialog, with the given icon in place of the default one when it isn't null.
     */
    public void showProgressWithIcon(Context context, String message, Integer iconRes) {
        // Closes any dialog still shown first, so repeated calls never stack dialogs or lose the
        // reference to one.
        dismissProgress();
        View view = LayoutInflater.from(context).inflate(R.layout.custom_progressdialog, null);
        ((TextView) view.findViewById(R.id.progress_text)).setText(message);
        if (iconRes != null) {
            ((ImageView) view.findViewById(R.id.load_icon)).setImageResource(iconRes);
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Set after show(), since showing runs ProgressDialog's onCreate, which would put its own
        // layout over a view set earlier.
        progressDialog.setContentView(view);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pixels, not dp: 500 px is 250 dp at xhdpi and about 167 dp at xxhdpi.
            progressDialog.getWindow().setLayout(500, 500);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so a later dismiss does nothing.
        progressDialog = null;
    }

    /**
     * Ends the session: the stored token goes and the app starts again at its launcher screen.
     */
    public void logout(Activity activity) {
        // Storing null removes the key, so both tokens are absent afterwards, not blank.
        SharedPrefs.putString(activity, StorageKeys.tokenKey, null);
        SharedPrefs.putString(activity, StorageKeys.accessTokenKey, null);
        Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (start != null) {
            // NEW_TASK with CLEAR_TASK empties the task, so back can't return to a screen of the
            // ended session.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(start);
        }
        // Runs even without a launch intent, so the app's screens close either way.
        activity.finishAffinity();
    }

    public void setCircleImageFromBase64(Context context, ImageView imageView, String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Shows the unread notification count on its badge, or hides the badge when there are none.
     */
    public void updateBadge(Context context, TextView countText, FrameLayout background, int count) {
        countText.setText(String.valueOf(count));
        background.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            new BitmapLoadTask(imageView, context).execute(url);
        }
    }
}
