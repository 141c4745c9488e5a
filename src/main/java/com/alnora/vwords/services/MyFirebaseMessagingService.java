/*
 * Turns incoming FCM messages into a system notification and stores refreshed registration tokens
 * in preferences. onMessageReceived reads a title and body from the data payload and from the
 * notification payload, and calls sendNotification for each one present. Both calls use
 * notification id 0, so when a message carries both payloads, the second notification replaces the
 * first. sendNotification builds a high-priority notification that opens TVCMainActivity and, on
 * Android O and later, creates its channel before posting.
 */
package com.alnora.vwords.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.views.TVCMainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Missing title or body keys in the data payload come back as null and are passed on
        // unchanged.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            String title = params.get("title");
            String body = params.get("body");
            sendNotification(getApplicationContext(), title, body);
        }

        // Notification payloads reach this method only while the app is in the foreground; in the
        // background the system shows them itself.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            sendNotification(getApplicationContext(), title, body);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token argument is not used: the instance ID is fetched asynchronously and its token
        // saved under prf_fcm_token on success. A failed fetch leaves the previously stored token
        // in place.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                PrefUtils.putPrefString(getApplicationContext(), "prf_fcm_token", newToken);
            }
        });
    }

    public void sendNotification(Context context, String title, String body) {
        Intent intent = new Intent(context, TVCMainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing TVCMainActivity and removes any activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(body);

        // The channel id comes from a string resource and must match the channel created below,
        // because on Android O and later a notification posted to a nonexistent channel is not
        // shown.
        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // The vibrate pattern alternates wait and vibrate times in milliseconds: wait 500, buzz
        // 500, wait 500, buzz 500, wait 500. BigTextStyle shows the full body when the
        // notification is expanded.
        builder.setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setTicker(getResources().getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent);

        // Priority applies below Android O; on O and later the channel's IMPORTANCE_HIGH decides
        // instead.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);

        // Both branches set the same small and large icons; only Lollipop and later also receive
        // the accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_stat_notifications);
            builder.setLargeIcon(largeIcon);
            builder.setColor(context.getResources().getColor(R.color.colorTextForumBlue)); //change notification small icon review bg.
        } else {
            builder.setSmallIcon(R.drawable.ic_stat_notifications);
            builder.setLargeIcon(largeIcon);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not reset its settings, so the
                // importance, lock-screen visibility and light color set here take effect only the
                // first time.
                NotificationChannel channel = new NotificationChannel(channelId, "V WORDS!", NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setLightColor(Color.WHITE);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
            // With the fixed id 0, each new notification replaces the one already shown instead of
            // adding another.
            notificationManager.notify(0, builder.build());
        }
    }
}
