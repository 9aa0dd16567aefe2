/*
 * Receives Firebase Cloud Messaging pushes and turns each into a system notification, unless the
 * stored app config has push messages turned off. Incoming messages go to a single-thread
 * executor, which reads the config and builds the notification off the main thread; that one
 * thread is the only one touching the last-notification-id field. The tap target is picked from
 * the data keys, and every data pair is copied into the intent as a string extra. The notification
 * channel id is created once and kept in a static field for the life of the process.
 */
package com.taltator.ibpct.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;
import com.taltator.ibpct.page.feedback.MyFeedbackInfoActivity;
import com.taltator.ibpct.page.home.EventMsgInfoActivity;
import com.taltator.ibpct.page.home.MySystemInfoActivity;
import com.taltator.ibpct.tools.KLog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFCMMessagingService";
    private static final String NOTIFICATION_INTENT_ACTION = "net.herospeedapp.EMPTY_NOTIFICATION_TOOLS";

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d(TAG + " onCreate");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        KLog.d(TAG + " onNewToken token = " + token);
    }

    /**
     * Empty means no channel has been set up yet in this process. It is written only on Android O
     * and later, after channel creation, and volatile makes the cached id visible across service
     * instances and threads.
     */
    private static volatile String channelIdForBv = "";
    @Override
    public void onMessageReceived(@NonNull final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        KLog.d(TAG + " firebase onMessageReceived remoteMessage = " + remoteMessage.getPriority());
        try {
            // If the executor was already shut down in onDestroy, execute throws
            // RejectedExecutionException and the empty catch below drops the message.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    AppConfig appConfig = AppDatabaseIml.getInstance().getAppDatabase().appConfigDao().query2();
                    // A missing config row counts as enabled; only a stored config with push
                    // disabled skips the notification.
                    if (appConfig != null) {
                        if (!appConfig.isPushMsgEnable()) {
                            return;
                        }
                    }
                    // Any exception while reading the notification payload or posting it is
                    // printed and the message is dropped; nothing is retried.
                    try {
                        sendNotification(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * Last id handed to the system, kept per service instance; 0 means none yet in this instance.
     */
    private int lastNotificationId = 0;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private void sendNotification(Context context, String messageTitle, String messageBody, Map<String, String> data){
        try {
            KLog.d("debug fcm send messageTitle = %s , messageBody = %s , data = %s", messageTitle, messageBody, data);
        } catch (Exception exception) {
        }
        // Keep notification ids unique and increasing so notifications don't replace each other
        int notification_id = (int) (System.currentTimeMillis() / 1000L);
        // Ids are seconds since the epoch cast to int. Example: last id 1000 and the clock still
        // gives 1000, so the new id is 1001; if the clock gives 999, the id also becomes 1001.
        if (lastNotificationId > 0) {
            if (lastNotificationId == notification_id) {
                notification_id++;
            } else if (lastNotificationId > notification_id) {
                notification_id = lastNotificationId + 1;
            }
        }
        lastNotificationId = notification_id;
        // Default tap target. A usn_id key switches it to the feedback screen when fo_no is also
        // present, and to the system message screen otherwise.
        Intent intent = new Intent(context, EventMsgInfoActivity.class);
        if (data != null) {
            if (data.containsKey("usn_id")) {
                if (data.containsKey("fo_no")) {
                    intent = new Intent(context, MyFeedbackInfoActivity.class);
                } else {
                    intent = new Intent(context, MySystemInfoActivity.class);
                }
            }
            Set<Map.Entry<String, String>> set = data.entrySet();
            // All data pairs become string extras, the routing keys included, so the opened screen
            // can read the same values.
            for (Map.Entry<String, String> entry : set) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The notification id doubles as the request code, so each notification gets its own
            // PendingIntent. From Android 12 a mutability flag is required, hence FLAG_IMMUTABLE
            // on that branch.
            pendingIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        String channelId = channelIdForBv;
        String channelName = "";
        boolean needInit = false;
        // On the first message in the process, the current time in milliseconds becomes the new
        // channel id, and the same string is later used as the channel's visible name.
        if (TextUtils.isEmpty(channelIdForBv)) {
            needInit = true;
            channelId = String.valueOf(System.currentTimeMillis());
        }
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int icon = 0;
        // The app icon is the small icon and the app label becomes the notification title; the
        // pushed title is only the ticker text. Label resource 0 means the label is a plain
        // string, so it is read through the package manager instead.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            icon = applicationInfo.icon;
            int labelRes = applicationInfo.labelRes;
            if (labelRes == 0) {
                channelName = getPackageManager().getApplicationLabel(applicationInfo).toString();
            } else {
                channelName = context.getString(labelRes);
            }
            if (TextUtils.isEmpty(channelId)) {
                channelName = "Message";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (needInit) {
                try {
                    // High importance lets the notification pop up on Android O and later.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Fall back to the first existing channel
                    NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                    // Takes the id of the first non-null existing channel; with no channels the
                    // timestamp id is kept. Either way the result is cached below, so creation is
                    // not tried again in this process.
                    List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
                    if (notificationChannels.size() > 0) {
                        for (NotificationChannel channel : notificationChannels) {
                            if (channel != null) {
                                channelId = channel.getId();
                                break;
                            }
                        }
                    }
                }
                channelIdForBv = channelId;
            }
        }
        // Below Android O the builder ignores the channel id and PRIORITY_HIGH governs how the
        // notification is shown. Auto-cancel removes it once tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this,channelId)
                .setTicker(messageTitle)
                .setSmallIcon(icon)
                .setContentTitle(channelName)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(Notification.PRIORITY_HIGH)
                ;
        notificationBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(notification_id, notificationBuilder.build());
    }
}
