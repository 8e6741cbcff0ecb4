// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the push service's part.
// Each start command turns the starting intent's extras into a RemoteMessage and passes it to
// onMessageReceived (empty by default). Intent extras read:
//   "from"                   -> RemoteMessage.getFrom()
//   "gcm.notification.title" -> RemoteMessage.getNotification().getTitle()
//   "gcm.notification.body"  -> RemoteMessage.getNotification().getBody()
//   any other String extra   -> RemoteMessage.getData()
// getNotification() is null when neither notification extra is present. The service is not
// bindable.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
