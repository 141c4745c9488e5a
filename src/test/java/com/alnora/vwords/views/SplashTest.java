package com.alnora.vwords.views;

import android.app.Activity;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals(TVCGamePresetLettersActivity.class, routeFromSplash());

        DeletePref.putPrefString(RuntimeEnvironment.getApplication(), "prf_pre_selected_words", "BCA");
        assertEquals(TVCMainActivity.class, routeFromSplash());
    }
}
