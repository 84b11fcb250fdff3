/*
 * Receives Firebase Cloud Messaging callbacks: messages carrying a notification payload go to
 * showNotification, and each new registration token goes to saveToken. showNotification copies the
 * title, body and data map into a Notification object, picks the activity to open, and for chat
 * messages also sends a local broadcast. It then builds a one-shot PendingIntent, sets up the
 * channel on Android O and later, posts the notification unless a ChatActivity is in front, and
 * bumps a counter in SharedPrefs.
 */
package com.fenmetra.honestidad.services;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.activities.ChatActivity;
import com.fenmetra.honestidad.activities.IntParcelable;
import com.fenmetra.honestidad.activities.NotificationActivity;
import com.fenmetra.honestidad.activities.OrderDetailActivity;
import com.fenmetra.honestidad.dataobject.Notification;
import com.fenmetra.honestidad.dataobject.TokenFcm;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.FenmetraApp;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Routing: a notification type matching orderTag opens OrderDetailActivity when the option
     * matches detailTag and NotificationActivity otherwise; else an order pid with option exactly
     * "chat" opens ChatActivity; every other case, including a null data map, opens
     * NotificationActivity.
     */
    private void showNotification( RemoteMessage.Notification notification, Map<String,String> data ){

        Notification not = new Notification();
        not.setBody( notification.getBody() );
        not.setTitle( notification.getTitle() );

        Intent intent;
        if( data != null ) {
            not.setPid( data.get( ExtraKeys.pidKey ) );
            not.setNotificationType( data.get( ExtraKeys.notificationTypeKey ) );
            not.setTypePid( data.get( ExtraKeys.typePidKey ) );
            not.setOption( data.get( ExtraKeys.optionKey ) );
            not.setOrderPid( data.get( ExtraKeys.orderPidKey ) );
            not.setType( data.get( ExtraKeys.typeKey ) );

            // Both the type and the option are upper-cased before comparing with the tags, so the
            // sender's casing does not matter there, while the "chat" check below is
            // case-sensitive.
            if( data.containsKey( ExtraKeys.notificationTypeKey ) && data.get(ExtraKeys.notificationTypeKey).toUpperCase().equals( ExtraKeys.orderTag ) ){

                if( data.containsKey( ExtraKeys.optionKey ) && data.get(ExtraKeys.optionKey).toUpperCase().equals( ExtraKeys.detailTag ) ){
                    intent = new Intent(this, OrderDetailActivity.class);
                }else {
                    intent = new Intent(this, NotificationActivity.class);
                }
            }
            else if( !TextUtils.isEmpty( not.getOrderPid() ) && "chat".equals( not.getOption() ) ){
                intent = new Intent( this, ChatActivity.class );
                intent.putExtra( ExtraKeys.orderPidExtraKey, not.getOrderPid() );

                String body = not.getTitle();
                if( !TextUtils.isEmpty(body) && body.startsWith("Mensaje de:") )
                {
                    // Sender name sits between ": " and "("
                    int startName = body.indexOf(":");
                    int endName = body.indexOf("(");

                    if( startName > 0 && endName > 0 ){
                        // Example: for the title "Mensaje de: X (123)" the colon is at 10 and the
                        // parenthesis at 14, so substring(12, 14) gives "X " with its trailing
                        // space.
                        body = body.substring( startName + 2,  endName );
                        intent.putExtra( ExtraKeys.driverNameKey, body );
                    }
                }

                // The local broadcast goes out whether or not the notification is later posted, so
                // an open chat screen still receives the message body.
                broadcastNotification( not.getOrderPid(), notification.getBody() );
            }
            else
                intent = new Intent(this, NotificationActivity.class);
        }else{
            intent = new Intent(this, NotificationActivity.class);
        }


        int notificationId = 0;
        Random rand = new Random();

        // Only the final draw is kept; notificationId ends in 0..99 and serves as both request
        // code and notification id.
        for(int i = 1; i <= 10; i++) {
            notificationId = rand.nextInt(100);
        }

        // The parsed Notification travels with the intent under "NOTIFICATION", whichever activity
        // was chosen.
        intent.putExtra( "NOTIFICATION", not );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the random id as request code keeps each PendingIntent distinct, so a newer
        // notification does not replace the extras of an earlier one unless two draws collide;
        // FLAG_ONE_SHOT lets each be sent only once.
        PendingIntent pi = PendingIntent.getActivity(this,
                notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The same raw sound is given to the channel on O and later and to the builder, which is
        // what earlier versions use.
        Uri defaultSoundUri= Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.fenmetra_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            // Any channel under the default id or "my_channel_fenmetra_01" is deleted on every
            // message, so neither survives next to the client channel.
            NotificationChannel mChannel = notificationManager.getNotificationChannel(getString(R.string.default_notification_channel_id));
            if( mChannel != null )
                mNotificationManager.deleteNotificationChannel(getString(R.string.default_notification_channel_id));

            NotificationChannel mChannel2 = notificationManager.getNotificationChannel("my_channel_fenmetra_01");
            if( mChannel2 != null )
                mNotificationManager.deleteNotificationChannel("my_channel_fenmetra_01");


            List<NotificationChannel> channelList = new ArrayList<>();


            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Creating a channel whose id already exists keeps its first importance, sound and
            // vibration, so changes to the settings below reach only devices where the channel is
            // new.
            NotificationChannel notificationChannel = new NotificationChannel(
                    getString(R.string.fenmetra_client_channel_id),
                    getString(R.string.fenmetra_client_channel),
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("This is my channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            // Values alternate off and on in milliseconds, starting with a delay: wait 100,
            // vibrate 200, wait 300, and so on, 2800 ms in all.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setSound(defaultSoundUri, att);
            notificationChannel.setShowBadge(false);
            channelList.add(notificationChannel);
            notificationManager.createNotificationChannels(channelList);


        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.fenmetra_client_channel_id));
        notificationBuilder.setSmallIcon( R.mipmap.ic_launcher );
        notificationBuilder.setContentTitle( notification.getTitle() );
        notificationBuilder.setContentText( notification.getBody() );
        notificationBuilder.setAutoCancel( true );
        notificationBuilder.setSound( defaultSoundUri );
        notificationBuilder.setVisibility( NotificationCompat.VISIBILITY_PUBLIC );
        notificationBuilder.setContentIntent( pi );


        // Posted unless the chat screen is in front; with the app closed, no screen is.
        WeakReference<Activity> activity = FenmetraApp.getCurrentActivity();
        if( activity == null || activity.get() instanceof ChatActivity == false ) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        // The counter under "notification" starts at 1 and rises by one on every message with a
        // notification payload, including those not posted because a chat screen was in front.
        IntParcelable parcelable = SharedPrefs.getObject( this, "notification", IntParcelable.class );

        if( parcelable == null ) {
            parcelable = new IntParcelable();
            parcelable.setValue(1);
        }else {
            parcelable.setValue( parcelable.getValue() + 1 );
        }

        SharedPrefs.putString( this, "notification", null );
        SharedPrefs.putObject( this, "notification", parcelable );

    }

    /**
     * A new record with send false replaces the stored one only when none exists or its token
     * differs; if the saved token equals the new one, the record, including its send flag, is left
     * alone.
     */
    private void saveToken(String token) {
        boolean isTokenObject;
        boolean isToken;

        try {
            TokenFcm savedToken = SharedPrefs.getObject(
                    this,
                    StorageKeys.fcmTokenObjectKey,
                    TokenFcm.class
            );
            if (savedToken != null) {
                isTokenObject = true;

                if (!token.equals(savedToken.getToken())) {
                    isToken = false;
                } else {
                    isToken = true;
                }
            } else {
                isTokenObject = false;
                isToken = false;
            }

            if (!isTokenObject || !isToken) {
                TokenFcm tokenModel = new TokenFcm();
                tokenModel.setSend(false);
                tokenModel.setToken( token );
                tokenModel.setDeviceId("c-" + Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID));
                SharedPrefs.putObject(
                        this,
                        StorageKeys.fcmTokenObjectKey,
                        tokenModel
                );
            }
        }catch (Exception e) {
            // If reading or comparing the stored record throws, a fresh record is written just as
            // for a changed token.
            TokenFcm tokenModel = new TokenFcm();
            tokenModel.setSend(false);
            tokenModel.setToken( token );
            tokenModel.setDeviceId("c-" + Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID));
            SharedPrefs.putObject(
                    this,
                    StorageKeys.fcmTokenObjectKey,
                    tokenModel
            );
        }

        SharedPrefs.putString(
                this,
                StorageKeys.fcmTokenKey,
                token
        );
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app process for
     * chatFilterKey, carrying the order pid and message text.
     */
    private void broadcastNotification( String pid, String message ) {
        Intent intent = new Intent( ExtraKeys.chatFilterKey );
        intent.putExtra( ExtraKeys.orderPidExtraKey, pid );
        intent.putExtra( ExtraKeys.chatMessageKey, message );
        LocalBroadcastManager.getInstance( this ).sendBroadcast( intent );
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification payload, such as data-only ones, are logged and dropped.
        if( remoteMessage.getNotification() != null ) {
            showNotification( remoteMessage.getNotification(), remoteMessage.getData() );
        }else{
            Log.e("firebase", "notification empty");
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        saveToken( token );
    }
}
