/*
 * Runs the push services the way the system would: start resolves the single service the manifest
 * names for an intent's action, builds it and delivers the intent. A message with a title and text
 * gives one notification that opens MainActivity. Adding an "app" extra makes the notification
 * open the store details page for that package. An INSTANCE_ID_EVENT makes the current token reach
 * the ApiServer's devices map.
 */
package com.valrano.zoeirapura;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void aDataMessageShowsANotification() throws Exception {
        // The intent's extras play the part of the message's data, so this one carries no "app"
        // key.
        Notification notification = receive(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Novas zoeiras").putExtra("message", "Veja os vídeos de hoje"));
        assertEquals("Novas zoeiras", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Veja os vídeos de hoje", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageThatNamesAnAppOpensItsStorePage() throws Exception {
        Notification notification = receive(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Outro app").putExtra("message", "Conheça").putExtra("app", "com.example.outro"));
        assertEquals("market://details?id=com.example.outro",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void aNewTokenIsRegisteredOnTheApi() throws Exception {
        start(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        String token = FirebaseInstanceId.getInstance().getToken();
        AppHarness.waitFor(() -> app.api.devices.containsKey(token));
        assertEquals("3", app.api.devices.get(token));
    }

    private static Notification receive(Intent message) throws Exception {
        start(message);
        Context context = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Each message must give exactly one notification, and nothing else may have posted one.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Starts the app's service that the manifest names for the intent's action, as the system does. */
    @SuppressWarnings("unchecked")
    private static void start(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the package limits resolution to this app's own services; exactly one must match
        // the action.
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, services.size());
        // The manifest gives only a class name, so the class is loaded by name and the cast is
        // unchecked.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        // create and then startCommand run the service as the system would, with flags 0 and start
        // id 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }
}
