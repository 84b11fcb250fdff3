/*
 * Support screen that sends a help message through HelpPresenter and offers direct contact by
 * WhatsApp, phone or email. onCreate sets the layout, binds views, creates the presenter with the
 * saved login token, then registers listeners. Sending checks subject and message lengths, hands a
 * Helps object to the presenter and shows a progress dialog; the presenter reports through
 * onHelpSent or onHelpError, which both dismiss it. The contact buttons only build Intents from
 * ContactConstants values and hand them to the system.
 */
package com.fenmetra.honestidad.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Helps;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.ContactConstants;
import com.fenmetra.honestidad.utils.DialogHelper;

import app.network.api.MessageActionCallback;
import app.presenter.HelpPresenter;

public class 

HelpsActivity extends AppActivity implements MessageActionCallback {

    private LinearLayout backContainer;
    TextView messageField, subjectField;
    Button sendButton;
    DialogHelper uiHelper;
    HelpPresenter helpsPresenter;
    private LinearLayout callButton;
    private LinearLayout whatsappButton;
    private LinearLayout emailButton;


    @Override
    public void onHelpError(int error, String cause) {

        // The progress dialog is dismissed first so it does not stay over the toast; every error
        // code gets the same server_error message.
        uiHelper.dismissProgress();
        Toast.makeText(this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
    }

    void registerListeners() {

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String subject = subjectField.getText().toString().trim();

                Helps helps = new Helps();

                // Each field needs at least 4 characters after trimming, and the subject is
                // checked first. Example: subject "Hi" has length 2, so only the subject toast
                // appears and nothing is sent.
                if (subject.length() < 4) {

                    Toast.makeText(HelpsActivity.this, getString(R.string.valid_subject), Toast.LENGTH_LONG).show();

                    return;
                }

                helps.setSubject(subject);

                String message = messageField.getText().toString().trim();

                if (message.length() < 4) {

                    Toast.makeText(HelpsActivity.this, getString(R.string.valid_message), Toast.LENGTH_LONG).show();

                    return;
                }

                helps.setText(message);

                // Reached only when both checks pass; the progress dialog comes up after the
                // request is handed off.
                helpsPresenter.sendHelp(helps);

                uiHelper.showProgress(HelpsActivity.this, getString(R.string.sending));

            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.whatsapp.com/send?phone="+ ContactConstants.supportPhone;
                try {
                    PackageManager pm = getPackageManager();
                    // Used only as a presence check: it throws NameNotFoundException when the
                    // WhatsApp package is not installed, which skips the view Intent and shows a
                    // toast instead.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(HelpsActivity.this, getString(R.string.whatsapp_not_installed),Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the landline number filled in and does not
                // place the call, so no call permission is needed.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,  Uri.fromParts("tel", ContactConstants.landlinePhone, null));
                startActivity(phoneIntent);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ContactConstants.supportEmail) );

                String subject = "";
                String text = "";
                // Both extras are empty strings, so the user writes the subject and body in the
                // mail app.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(emailIntent, "Elige una opcion para mandar el email"));
            }
        });
    }

    public void findViews() {
        callButton = (LinearLayout) findViewById(R.id.call_button);
        emailButton = (LinearLayout) findViewById(R.id.email_button);
        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp_button);
        backContainer = (LinearLayout)findViewById(R.id.back_container);
        subjectField = (TextView) findViewById(R.id.subject);
        messageField = (TextView) findViewById(R.id.message);
        sendButton = (Button) findViewById(R.id.send);
        uiHelper = new DialogHelper(this);


        // Calls getSavedToken(this).getToken() with no null check, so it assumes a user is
        // already logged in.
        helpsPresenter = new HelpPresenter(this, this, getSavedToken(this).getToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_helps);

        findViews();
        registerListeners();
    }

    @Override
    public void onHelpSent(Message response) {

        uiHelper.dismissProgress();

        // Reached only on success; it uses the same info-dialog helper as the password recovery
        // screen, with the help info text.
        uiHelper.showInfoDialogAndFinish("", getString(R.string.info_help), this);
    }

}
