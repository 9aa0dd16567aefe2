// Stands in for Firebase Cloud Messaging's FirebaseMessagingService (not served on Maven Central): a plain Service whose callbacks the host calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * The service that receives pushes. Here nothing delivers them on its own: a host (a test, the
 * start driver) creates the service and calls onMessageReceived with a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    public void onNewToken(@NonNull String token) {
    }

    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(@NonNull String msgId) {
    }

    public void onSendError(@NonNull String msgId, @NonNull Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
