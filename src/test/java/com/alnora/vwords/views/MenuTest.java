/*
 * Drives the in-app menu with Robolectric. `setUp` clears app state with `AppHost.reset`, syncs
 * the clock and stores a user id preference. It then launches the home screen, clicks its menu
 * button and keeps the activity that click started in `mMenu`. One test clicks each menu row and
 * checks which activity each row starts. The other opens the info screens, compares their text
 * with string resources and checks that each back button finishes its screen.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.chats.OpenChannelActivity;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Menu activity reached from the home screen in `setUp`; every test starts its clicks from
     * here.
     */
    private Activity mMenu;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so that preferences, database values and activities from an earlier
        // test do not carry over.
        AppHost.reset();
        AppHost.syncTime();
        Context app = RuntimeEnvironment.getApplication();
        // The user id is stored before the home screen is launched, so it is already present when
        // that activity starts.
        PrefUtils.putPrefString(app, "prf_auth_userid_user", "u1");
        Activity home = AppHost.launch(TVCMainActivity.class);
        home.findViewById(R.id.main_imagebutton_menu).performClick();
        mMenu = AppHost.follow(home);
    }

    /**
     * Clicks view `id` in `from` and returns the activity that click started; nesting calls walks
     * deeper, as in menu to settings to FAQ.
     */
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return AppHost.follow(from);
    }

    @Test
    public void menuOpensItsScreens() {
        // `rows` and `screens` are parallel: `rows[i]` must start `screens[i]`. Chat must stay
        // last because the finishing check below compares `i` with `rows.length - 1`.
        int[] rows = {R.id.menu_linear_payout, R.id.menu_linear_about, R.id.menu_linear_howtoplay,
                R.id.menu_linear_feedback, R.id.menu_linear_settings, R.id.menu_textview_terms,
                R.id.menu_textview_privacy, R.id.menu_textview_rules, R.id.menu_linear_chat};
        Class<?>[] screens = {TVCPayoutActivity.class, TVCAboutActivity.class, TVCHowToPlayActivity.class,
                TVCFeedbackActivity.class, TVCSettingsActivity.class, TVCTermsActivity.class,
                TVCPolicyActivity.class, TVCRulesActivity.class, OpenChannelActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mMenu.findViewById(rows[i]).performClick();
            // `getNextStartedActivity` consumes the recorded intent, so each pass sees only the
            // activity started by its own click.
            Intent next = shadowOf(mMenu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only chat closes the menu.
            assertEquals(i == rows.length - 1, mMenu.isFinishing());
        }
    }

    @Test
    public void infoScreensShowTheirTextAndGoBack() throws Exception {
        // Each row holds the menu view to click, the text view, the expected string resource and
        // the back button. Terms, privacy and rules share the `text_` layout ids.
        int[][] pages = {{R.id.menu_linear_about, R.id.about_textview_info, R.string.about_us, R.id.about_imageview_back},
                {R.id.menu_textview_terms, R.id.text_textview_info, R.string.terms_text, R.id.text_imageview_back},
                {R.id.menu_textview_privacy, R.id.text_textview_info, R.string.policy_text, R.id.text_imageview_back},
                {R.id.menu_textview_rules, R.id.text_textview_info, R.string.rules_text, R.id.text_imageview_back}};
        for (int[] page : pages) {
            Activity screen = open(mMenu, page[0]);
            // The expected text comes from the activity's own resources, so the check follows the
            // string resource rather than a copied literal.
            assertEquals(screen.getString(page[2]), ((TextView) screen.findViewById(page[1])).getText().toString());
            screen.findViewById(page[3]).performClick();
            assertTrue(screen.isFinishing());
        }

        Activity howTo = open(mMenu, R.id.menu_linear_howtoplay);
        RecyclerView rules = howTo.findViewById(R.id.howtoplay_recycler_instuctions);
        assertEquals(5, rules.getAdapter().getItemCount());
        // All texts are joined with spaces and the first 20 characters are compared; "1. Create an
        // account" is exactly 20 characters long.
        assertEquals("1. Create an account", String.join(" ", AppHost.texts(rules)).substring(0, 20));
        howTo.findViewById(R.id.howtoplay_imageview_back).performClick();
        assertTrue(howTo.isFinishing());

        Activity faq = open(open(mMenu, R.id.menu_linear_settings), R.id.settings_linear_faqs);
        String[] que = faq.getResources().getStringArray(R.array.faq_que);
        String[] ans = faq.getResources().getStringArray(R.array.faq_ans);
        RecyclerView list = faq.findViewById(R.id.faq_recyclerview_faqs);
        // The item count is taken from the adapter, while the text check below covers only what
        // `AppHost.texts` returns from the list.
        assertEquals(que.length, list.getAdapter().getItemCount());
        List<String> shown = AppHost.texts(list);
        // At least two texts guarantee that one full question and answer pair is compared.
        assertTrue(shown.size() >= 2);
        for (int i = 0; i < shown.size(); i++) {
            // Shown texts alternate question and answer: an even `i` reads `que[i / 2]` and an odd
            // `i` reads `ans[i / 2]`, so `i = 3` expects `ans[1]`.
            assertEquals((i % 2 == 0 ? que : ans)[i / 2], shown.get(i));
        }
        faq.findViewById(R.id.faq_imageview_back).performClick();
        assertTrue(faq.isFinishing());
    }
}
