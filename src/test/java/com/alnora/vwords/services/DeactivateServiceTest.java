/*
 * Tests the service that watches the signed-in user's record under users/<uid> and signs the user
 * out when that record's device token changes, when its status becomes 0, or when the record is
 * removed. Each sign-out must clear the auth session, the login prefs and the synced time, then
 * open the login screen with an intent action that picks the popup shown. The service is reached
 * in three ways: from the splash screen, from the boot broadcast, and from the alarm that follows.
 * Each test signs in first, then starts the service through one of these and changes the record.
 */
package com.alnora.vwords.services;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.views.TVCLoginActivity;
import com.alnora.vwords.views.TVCSplashScreenActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.instacart.library.truetime.TrueTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeactivateServiceTest {

    /**
     * Set as this phone's ANDROID_ID and written as the user's device_token, so at the start the
     * record matches this phone.
     */
    private static final String THIS_PHONE = "3f2a9c0d41b7e865";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, THIS_PHONE);
    }

    /** The user signed in earlier with the texted code; the record is the one the app made. */
    private String signedInUser(String phone) {
        // A real sign-in through the auth layer gives the uid. The prefs and the record are then
        // set the way a finished login leaves them, with status "1".
        String uid = AppHost.signIn(phone);
        PrefUtils.putPrefBoolean(app, "prf_user_logged_in", true);
        PrefUtils.putPrefString(app, "prf_auth_userid_user", uid);
        Map<String, Object> user = new HashMap<>();
        user.put("device_token", THIS_PHONE);
        user.put("userStatus", "1");
        AppHost.db("users/" + uid).setValue(user);
        return uid;
    }

    private static void startAsAndroid(Intent intent) {
        // Checks that the intent targets DeactivateService before running it, as Android would;
        // startCommand is called with flags 0 and start id 1.
        assertEquals(DeactivateService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DeactivateService.class, intent).create().startCommand(0, 1);
        AppHost.idle();
    }

    /** Signed out with prefs and time cleared, the login opened with the action's popup; OK re-syncs. */
    private void assertLoggedOutTo(String action, String popup) throws Exception {
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(PrefUtils.getPrefBoolean(app, "prf_user_logged_in"));
        assertEquals("", PrefUtils.getPrefString(app, "prf_auth_userid_user"));
        // The test counts the IllegalStateException from TrueTime.now as proof that the synced
        // time was cleared.
        try {
            TrueTime.now();
            fail("time still synced");
        } catch (IllegalStateException expected) {
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(action, next.getAction());
        // NEW_TASK is required because the login screen is started from a service context, not
        // from an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(TVCLoginActivity.class.getName(), next.getComponent().getClassName());
        AppHost.launch(TVCLoginActivity.class, next);
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains(popup));
        // Pressing OK on the popup has to sync the time again, so TrueTime.now no longer throws.
        AppHost.dialog().findViewById(R.id.popup_imageview_ok).performClick();
        AppHost.idle();
        assertNotNull(TrueTime.now());
    }

    @Test
    public void anotherDeviceSignsOutToLoginPopup() throws Exception {
        String uid = signedInUser("+15550100001");
        AppHost.launch(TVCSplashScreenActivity.class);
        startAsAndroid(shadowOf(app).getNextStartedService());
        // Clears the splash screen's own starts, so the only activity seen later is the one the
        // sign-out opens.
        shadowOf(app).clearNextStartedActivities();

        // A different token on the record means another device signed in, so this phone must be
        // signed out.
        AppHost.db("users/" + uid + "/device_token").setValue("a90b33c1d2e4f570");
        AppHost.idle();
        assertLoggedOutTo("anotherDevice", "logged in from another device");
    }

    @Test
    public void statusZeroDeactivatesOtherChangesKeepTheUser() throws Exception {
        String uid = signedInUser("+15550100002");
        AppHost.launch(TVCSplashScreenActivity.class);
        startAsAndroid(shadowOf(app).getNextStartedService());
        shadowOf(app).clearNextStartedActivities();

        // None of these changes may sign out: a status other than 0, the same token in upper case,
        // or a new unrelated field.
        AppHost.db("users/" + uid + "/userStatus").setValue("2");
        AppHost.db("users/" + uid + "/device_token").setValue(THIS_PHONE.toUpperCase());
        AppHost.db("users/" + uid + "/name").setValue("Ann");
        AppHost.idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Only a status of 0, written here as a number, deactivates the user.
        AppHost.db("users/" + uid + "/userStatus").setValue(0);
        AppHost.idle();
        assertLoggedOutTo("deactivate", "Your account is deactivated.");
    }

    @Test
    public void bootAndAlarmStartTheWatchThatSignsOutDeletedUser() throws Exception {
        String uid = signedInUser("+15550100003");
        AppHost.syncTime();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The service started by the boot broadcast is destroyed straight away. The next scheduled
        // alarm is then fired, and the service it starts is the one that watches the record.
        Robolectric.buildService(DeactivateService.class, started).create().startCommand(0, 1).destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppHost.idle();
        startAsAndroid(shadowOf(app).getNextStartedService());

        // Removing the whole record signs the user out with the deleteUser action.
        AppHost.db("users/" + uid).removeValue();
        AppHost.idle();
        assertLoggedOutTo("deleteUser", "Your account is deleted.");
    }
}
