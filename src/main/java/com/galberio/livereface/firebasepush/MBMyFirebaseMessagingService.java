/*
 * Receives Firebase Cloud Messaging pushes and turns those with a notification payload into a
 * system notification that opens UnityPlayerActivity. onMessageReceived logs the sender and
 * payloads and returns early for data-only messages. It forwards the title and body to
 * showNotification unless the title is null or equals FROM_SERVER, ignoring case. showNotification
 * builds a tap intent and, on Android 8 and later, registers a high-importance channel before
 * posting. The title field is overwritten by each incoming message.
 */
package com.galberio.livereface.firebasepush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.galberio.livereface.R;
import com.galberio.livereface.UnityPlayerActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MBMyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    private String title;
    Bitmap bitmap;
    String channel_id;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        } else {
            // Data-only message: nothing to show
            return;
        }

        title = remoteMessage.getNotification().getTitle();
        // Titles matching FROM_SERVER in any letter case are received and logged but never shown.
        if (title != null && !title.equalsIgnoreCase("FROM_SERVER")) {
            showNotification(MBMyFirebaseMessagingService.this, title, remoteMessage.getNotification().getBody());
        }
    }

    public void showNotification(Context context, String title, String body) {
        try {
            Intent myIntent = new Intent(context, UnityPlayerActivity.class);
            myIntent.putExtra("NotificationMessage", "notificationMessage");
            // The empty-string concatenation turns a null title into the text "null" instead of a
            // null extra.
            myIntent.putExtra("msg", "" + title);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Log.d("StartNew", "notifi");
            // A request code of its own gives each notification its own PendingIntent, so a tap
            // carries that message's extras; Android 12 and later require the mutability flag.
            PendingIntent pending = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), myIntent, PendingIntent.FLAG_IMMUTABLE);
            // getSystemService can return null, which is why both the channel creation and the
            // posting are guarded.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            Notification.Builder builder;
            // From Android 8 a notification must name a channel, and the channel's importance
            // replaces the per-notification priority used in the older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "baby_profile_2";
                String channelName = "Baby Profile2";
                // Creating a channel whose ID already exists does not make a second channel, so
                // repeating this for every message is harmless.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                builder = new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setChannelId(CHANNEL_ID)
                        .setContentIntent(pending)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(body);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } else {
                builder = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pending)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(body);
            }
            if (notificationManager != null) {
                Notification info = builder.build();
                info.flags |= Notification.FLAG_AUTO_CANCEL;
                // The ID is the low 32 bits of the current time in milliseconds, so separate posts
                // normally get different IDs and stack instead of replacing each other.
                notificationManager.notify((int) System.currentTimeMillis(), builder.build());
            }

        } catch (Exception ex) {
            // Any exception while building or posting is only logged, and that message gets no
            // notification.
            Log.d("HHH", ex.toString());
        }
    }

    /**
     * Math.random() is in [0, 1), so the result runs from minimum to maximum minus one; for
     * example, maximum 10 and minimum 5 give at most (int)(0.99 × 5) + 5 = 9.
     */
    public int getRandomInteger(int maximum, int minimum) {
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    /**
     * Returns null if the URL is malformed, the connection fails or the data cannot be decoded.
     * Android forbids network access on the main thread, so a call from there also ends in the
     * catch and returns null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
