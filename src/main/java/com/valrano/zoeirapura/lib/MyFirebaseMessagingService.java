/*
 * Handles an incoming push by its data map: a map with an "app" key goes to
 * MyNotification.AppGoogleStore, and any other map goes to MyNotification.Simple, each with the
 * whole map.
 */
package com.valrano.zoeirapura.lib;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/*
* Recebe as mensagens de PUSH e mostra a notificação
*/
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        if (data.containsKey("app")) {
            MyNotification.AppGoogleStore(this, data);
        } else {
            MyNotification.Simple(this, data);
        }
    }
}
