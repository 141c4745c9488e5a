/*
 * Checks, under Robolectric, which screen the splash sends the user to. routeFromSplash launches
 * the splash through AppHost, expects it to be finishing, and returns the class of the activity it
 * started. routesBySignInAndPresetLetters moves the stored preferences forward between launches.
 * Each test starts from AppHost.reset. The second test drives the lifecycle by hand to check that
 * leaving and coming back before the first sync answers still starts exactly one screen.
 */
package com.alnora.vwords.views;

import android.app.Activity;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    private Class<?> routeFromSplash() throws Exception {
        Activity splash = AppHost.launch(TVCSplashScreenActivity.class);
        assertTrue(splash.isFinishing());
        return AppHost.follow(splash).getClass();
    }

    @Test
    public void routesBySignInAndPresetLetters() throws Exception {
        assertEquals(TVCLoginActivity.class, routeFromSplash());

        PrefUtils.putPrefBoolean(RuntimeEnvironment.getApplication(), "prf_user_logged_in", true);
        // Signed in but with no preset letters saved, the splash is expected to stop at the
        // letters screen; the three checks build on each other, so their order matters.
        assertEquals(TVCGamePresetLettersActivity.class, routeFromSplash());

        DeletePref.putPrefString(RuntimeEnvironment.getApplication(), "prf_pre_selected_words", "BCA");
        assertEquals(TVCMainActivity.class, routeFromSplash());
    }

    @Test
    public void leavingAndComingBackDuringTheSyncRoutesOnce() throws Exception {
        ActivityController<TVCSplashScreenActivity> splash = Robolectric.buildActivity(TVCSplashScreenActivity.class)
                .create().start().postCreate(null).resume();
        // The user leaves and comes back before the first sync has answered.
        splash.pause().stop().restart().resume();
        AppHost.idle();
        // The first call takes the login intent and the second must find none, so a second start
        // caused by the restart would fail the test.
        assertEquals(TVCLoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
