/*
 * Posts push notifications built from a map of data. Simple opens MainActivity and shows the
 * message as expanded text. AppGoogleStore opens a store listing for the given app id and can add
 * a downloaded picture or a long text. Both read "title" and "message" from the map, so a missing
 * key makes toString throw NullPointerException.
 */
package com.valrano.zoeirapura.lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.valrano.zoeirapura.MainActivity;
import com.valrano.zoeirapura.R;

import java.util.Map;
import java.util.Random;

/*
* Handler para disparar uma notificação de PUSH no dispositivo do usuário
*/
public class MyNotification {

    private static final String TAG = "MyNotification";
    /*
    * Chamada da notificação simples
    */
    public static void Simple(Context sContext, Map setData) {
        Random random = new Random();
        // A random id keeps each notification from replacing an earlier one. As the PendingIntent
        // request code, it also gives each notification its own intent.
        int notificationId = random.nextInt();
        Intent intent = new Intent(sContext, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared instead of a
        // new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(sContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate pattern waits 500 ms, then vibrates for 500 ms; auto-cancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(sContext)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(sContext, R.color.primary))
                .setContentTitle(setData.get("title").toString())
                .setContentText(setData.get("message").toString())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(setData.get("message").toString()))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{500, 500});

        NotificationManager notificationManager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /*
    * Chamada da notificação para redirecionar para o Google Play de um app.
    */
    public static void AppGoogleStore(Context sContext, Map setData) {
        Random random = new Random();
        int notificationId = random.nextInt();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse("market://details?id=" + setData.get("app").toString()));

        PendingIntent pendingIntent = PendingIntent.getActivity(sContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(sContext)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(sContext, R.color.primary))
                .setContentTitle(setData.get("title").toString())
                .setContentText(setData.get("message").toString())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{500, 500});

        //é para disparar uma imagem na notificação
        if (setData.containsKey("image")) {
            try {
                // Picasso's get() downloads the bitmap synchronously on the calling thread. If it
                // fails, the exception is caught and the notification posts without an expanded
                // style.
                notificationBuilder.setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(Picasso.with(sContext).load(setData.get("image").toString()).get())
                                .setSummaryText(setData.get("message").toString())
                );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if (setData.containsKey("message_expanded")) { //é para disparar um texto imenso na notificação
            // Only used when no "image" key is present, since an image takes precedence over
            // expanded text.
            try {
                notificationBuilder.setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(setData.get("message_expanded").toString())
                );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posted even when setting a style above failed.
        NotificationManager notificationManager = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
