/*
 * Checks that the app writes a last-seen stamp to the user record only when a screen stops while
 * the app's process is no longer in the foreground. Each step sets the process importance that
 * ActivityManager reports, then runs a screen through pause and stop. Every check uses the user id
 * that setUp puts into preferences.
 */
package com.alnora.vwords.views;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.utilities.PrefUtils;
import com.instacart.library.truetime.TrueTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeavingTheAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // The stamp is written under users/<this id>, so this id is what ties the screen to the
        // record being checked.
        PrefUtils.putPrefString(app, "prf_auth_userid_user", "u7");
    }

    /**
     * A full setup-pause-stop cycle triggers the stop handling, and idling lets the resulting
     * database write complete before anything is read.
     */
    private void openAndStopAScreen() {
        Robolectric.buildActivity(TVCAboutActivity.class).setup().pause().stop();
        AppHost.idle();
    }

    /** The phone's process list: this package's process in the foreground or in the background. */
    private void appProcess(int importance) {
        // A single process entry named after the app's package. Whatever the app reads from the
        // running-process list is this entry, so its importance alone decides foreground versus
        // background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void leavingTheAppStampsTheUserRecord() throws Exception {
        AppHost.db("users/u7/name").setValue("Ann");
        // While in the foreground, stopping a screen is just moving between screens, so no stamp
        // may appear.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        openAndStopAScreen();
        assertNull(AppHost.read("users/u7/updated_at"));

        // At cached importance the app counts as left, so the same stop now writes updated_at.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        openAndStopAScreen();
        String stamp = (String) AppHost.read("users/u7/updated_at");
        assertTrue(stamp, stamp.endsWith("/android"));
        // The stamp is a UTC timestamp with milliseconds, a literal Z and then "/android". The
        // suffix is cut off before parsing, and the result must lie within 60 seconds of
        // TrueTime's clock.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long at = utc.parse(stamp.substring(0, stamp.length() - "/android".length())).getTime();
        assertTrue(stamp, Math.abs(TrueTime.now().getTime() - at) < 60_000);

        // Once the record is removed, a further stop must not recreate it. The stamp only touches
        // an existing user node.
        AppHost.db("users/u7").removeValue();
        openAndStopAScreen();
        assertNull(AppHost.read("users/u7"));
    }
}
