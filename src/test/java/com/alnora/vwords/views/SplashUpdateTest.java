/*
 * Checks the splash screen's version check against the remote-config value android_app_version.
 * With 1.1 served, an update dialog shows and nothing starts until its OK is tapped; the tap
 * finishes the splash and opens the app's store page. With 1.0 or 0.9 served, no dialog shows and
 * the splash routes on to login.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Intent;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void newerVersionAsksForTheUpdateAndOpensTheStore() throws Exception {
        FirebaseRemoteConfig.setServerValue("android_app_version", "1.1");
        Activity splash = AppHost.launch(TVCSplashScreenActivity.class);
        assertTrue(AppHost.dialogText().startsWith("Please update to our latest version for a better user experience!"));
        // peek leaves the started-activity queue untouched, so getNextStartedActivity below still
        // finds the store intent.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        AppHost.dialog().findViewById(R.id.popup_imageview_ok).performClick();
        assertTrue(splash.isFinishing());
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alnora.vwords", store.getDataString());
    }

    @Test
    public void sameOrOlderVersionRoutesOn() throws Exception {
        // Equal and lower versions are both expected to route on, so only a strictly higher served
        // version asks for an update.
        for (String version : new String[]{"1.0", "0.9"}) {
            FirebaseRemoteConfig.setServerValue("android_app_version", version);
            Activity splash = AppHost.launch(TVCSplashScreenActivity.class);
            assertNull(AppHost.dialogText());
            assertEquals(TVCLoginActivity.class, AppHost.follow(splash).getClass());
        }
    }
}
