/*
 * Shows a promotional screen with two contact options. bindViews finds the back container and both
 * buttons, and setListeners, which must run after it, wires them up. The WhatsApp button opens a
 * send link to a fixed phone number, but only when the WhatsApp package is installed. The email
 * button opens a chooser of email apps with a fixed recipient and subject.
 */
package com.fenmetra.honestidad.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenmetra.honestidad.R;

public class MeterPromoActivity extends AppActivity {

    private LinearLayout backContainer;
    private FrameLayout emailButton;
    private FrameLayout whatsappButton;

    @Override
    public void setListeners() {
        super.setListeners();
        backContainer.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
                }
            });

        whatsappButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The text parameter is empty, so the chat opens with no prefilled message.
                    String url =
                        "https://api.whatsapp.com/send?phone="
                            + "+5215550000000"
                            + "&"
                            + "text="
                            + "";
                    try {
                        // getPackageInfo throws NameNotFoundException when no package with that
                        // name is installed; that skips the intent and shows a short toast
                        // instead.
                        PackageManager pm = getPackageManager();
                        pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(
                                MeterPromoActivity.this,
                                getString(R.string.whatsapp_not_installed),
                                Toast.LENGTH_SHORT)
                            .show();
                        e.printStackTrace();
                    }
                }
            });

        emailButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The SENDTO intent with a mailto: URI serves only as a selector, so the
                    // chooser lists apps that handle email while the SEND intent carries the
                    // recipient array, the subject and an empty body.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);

                    sendIntent.putExtra(
                        Intent.EXTRA_EMAIL, new String[] { "contact@support.example" });
                    sendIntent.putExtra(
                        Intent.EXTRA_SUBJECT, getString(R.string.water_info));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "");
                    sendIntent.setSelector(emailIntent);

                    startActivity(
                        Intent.createChooser(
                            sendIntent, getString(R.string.choose_option_to_share)));
                }
            });
    }

    @Override
    public void bindViews() {

        super.bindViews();
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        whatsappButton = (FrameLayout) findViewById(R.id.whatsapp_button);
        emailButton = (FrameLayout) findViewById(R.id.email_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_promo);
        // Views are bound before listeners because setListeners dereferences them.
        bindViews();
        setListeners();
    }
}
