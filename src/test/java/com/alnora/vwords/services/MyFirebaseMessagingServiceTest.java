/*
 * Tests of the push messaging service under Robolectric. A received message must post exactly one
 * notification on the default channel with high importance. That notification carries the
 * message's title and text and opens TVCMainActivity when tapped. A new token must end up in
 * preferences under prf_fcm_token. The deliver helper does the channel checks common to every
 * message, so each test asserts only what belongs to its own message.
 */
package com.alnora.vwords.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.views.TVCMainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    /** The push server hands the message to the app's messaging service. */
    private Notification deliver(RemoteMessage message) {
        // A new service instance is built for each delivery, so the service object keeps nothing
        // from an earlier message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // deliver runs twice in one test, so the count staying at one means a second message
        // leaves a single notification active.
        assertEquals(1, shadowOf(manager).size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(posted.getChannelId()).getImportance());
        return posted;
    }

    @Test
    public void pushMessagePostsNotificationThatOpensHome() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Game at 6 PM");
        data.put("body", "Today's prize is $500");
        // This message carries title and body only in its data map; the one below carries them as
        // separate arguments with no data, so both forms must show.
        Notification posted = deliver(new RemoteMessage(data, null, null));
        assertEquals("Game at 6 PM", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today's prize is $500", posted.extras.getString(Notification.EXTRA_TEXT));

        posted.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TVCMainActivity.class.getName(), tap.getComponent().getClassName());

        posted = deliver(new RemoteMessage(null, "Winners", "See who won"));
        assertEquals("Winners", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("See who won", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsStored() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("t1");
        AppHost.idle();
        // The expected value is the token FirebaseInstanceId reports, read after AppHost.idle, not
        // the argument given to onNewToken.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, PrefUtils.getPrefString(app, "prf_fcm_token"));
    }
}
