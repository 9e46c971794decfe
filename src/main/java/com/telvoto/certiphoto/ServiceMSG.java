/*
 * Shows incoming push messages as notifications and keeps the latest push token in preferences.
 * Only messages carrying a notification with a non-empty body are shown. That notification opens
 * the certificates screen on tap, offers an OK button that broadcasts to ButtonReceiver, plays a
 * sound, and is posted on the "MSG" channel with id 321.
 */
package com.telvoto.certiphoto;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.callbacks.ToastHelper;

import preferences.PreferencesProvider;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ServiceMSG extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage rMsg) {
        final RemoteMessage.Notification msg = rMsg.getNotification();
        String msgStr = "";
        if(msg != null) msgStr = msg.getBody();
        // A message without a notification payload leaves msgStr empty, so nothing is shown.
        if(msgStr != null && !"".equals(msgStr)) {
            // Creation du PendingIntent pour gerer l'action de click sur la notification (quand l'utilisateur clique dessus)
            Intent i = new Intent(this, Activity_MesCertificats.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the tap intent be used only once, and CLEAR_TOP reuses an
            // existing certificates screen while closing the activities above it.
            final PendingIntent po = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // Creation du PendingIntent pour gerer l'action de click sur le bouton de la notification
            Intent intent = new Intent(this.getApplicationContext(), ButtonReceiver.class);
            // 321 matches the id the notification is posted under below.
            intent.putExtra("notificationId", 321);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final String channelId = "MSG";
            // Recuperation du message recu dans la notification
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // The expanded view shows the full body, while the collapsed view shows msgStr.
            style.bigText(rMsg.getNotification().getBody());
            // Creation de la notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.round_perm_media_black_24);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.round_info_black_24));
            builder.setContentTitle("CertiPhoto");
            builder.setContentText(msgStr);
            builder.setStyle(style);
            builder.setAutoCancel(true);
            // 2 is Notification's default vibrate flag.
            builder.setDefaults(2);
            builder.setPriority(5);
            builder.addAction(new NotificationCompat.Action(0, getString(R.string.button_text_ok), pendingIntent));
            builder.setChannelId(channelId);
            builder.setContentIntent(po);
            // Creation du son pour notification
            try {
                MediaPlayer mp = MediaPlayer.create(this, R.raw.messenger);
                // The player releases itself when playback completes. If creating or starting it
                // fails, including when create returns null, the error is ignored and the
                // notification is still posted.
                mp.start(); mp.setOnCompletionListener(player -> player.release());
            } catch (Exception sE) {}
            // Creation du channel de notification (pour la notification en elle-meme)
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // The channel must exist before notify on Android 8 and later. Creating one with an
            // existing id does not reset its importance.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true); channel.setLightColor(Color.RED); channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
            // Declenchement de la notification
            try { notificationManager.notify(321, builder.build());
            } catch (Exception nE){
                // If posting the notification throws, a toast reports the error.
                ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.error_notification_error));
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        SharedPreferences prefs = PreferencesProvider.getPreferences(this.getApplicationContext());
        String def = prefs.getString("fbtk", "");
        // The token is written under "fbtk" only when nothing is stored yet or it differs from the
        // stored one.
        if("".equals(def) || !token.equals(def)) {
            SharedPreferences.Editor editor = prefs.edit(); editor.putString("fbtk", token); editor.apply();
        }
    }
}
