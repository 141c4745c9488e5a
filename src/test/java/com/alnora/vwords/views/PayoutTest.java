/*
 * Checks the payout table from its two sources. The home-screen prompt reads today's game from the
 * database, and the menu reads the shared `payout` node when no game is stored in preferences.
 * `criteria` builds the `winner_criteria` map that both sources contain. Each test compares the
 * complete ordered list of texts in the payout window, so labels, ranks and amounts are all
 * pinned.
 */
package com.alnora.vwords.views;

import android.app.Activity;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayoutTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        // Only the user id is stored here; each test writes its own database data before launching
        // a screen.
        PrefUtils.putPrefString(RuntimeEnvironment.getApplication(), "prf_auth_userid_user", "uid1");
    }

    /**
     * Builds `{"Other": other, "top": [{"amount": a}, ...]}`, keeping the given order; the order
     * of `tops` sets ranks 1, 2, 3 in the expected tables.
     */
    private static Map<String, Object> criteria(String other, String... tops) {
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("Other", other);
        List<Object> top = new ArrayList<>();
        for (String amount : tops) {
            top.add(Collections.singletonMap("amount", amount));
        }
        criteria.put("top", top);
        return criteria;
    }

    /** Today's game from the home screen's payout prompt: words/<date>/<word_id> gives the table. */
    @Test
    public void homePromptShowsTodaysGamePayout() throws Exception {
        // Every game field is stored as a string, while the `payout` node in the other test uses
        // numbers, so the two tests cover both value types.
        Map<String, Object> game = new HashMap<>();
        game.put("word_id", "w1");
        game.put("game", "7");
        game.put("start_time", "12:00:00 AM");
        game.put("end_time", "11:59:59 PM");
        game.put("prize", "1000");
        game.put("number_of_winners", "10");
        game.put("payout", "true");
        game.put("non_winner", "0.50");
        game.put("winner_criteria", criteria("200", "500", "200", "100"));
        // The date key comes from `TimeUtils.currentPSTNextGame()` after `syncTime` in `setUp`, so
        // the game is written under the same date the home screen computes.
        AppHost.db("words/" + TimeUtils.currentPSTNextGame() + "/w1").setValue(game);

        Activity home = AppHost.launch(TVCMainActivity.class);
        // No click comes first: the home screen starts the payout screen by itself when it finds
        // this game.
        Activity payout = AppHost.follow(home);
        assertTrue(payout instanceof TVCPayoutActivity);
        // Ranks 1-3 from the top amounts, then 4 to 10 share the other 200 (28.57 each).
        assertEquals(Arrays.asList("PAYOUT", "Total prize ($)", "1000", "Winners", "10",
                "1", "$", "500", "2", "$", "200", "3", "$", "100", "4", " to ", "10", "$", "29", "REST : 0.50"),
                AppHost.texts(payout.getWindow().getDecorView()));
        // After the table is shown, the game's `word_id` is recorded in `prf_is_payout_displayed`.
        assertEquals("w1", PrefUtils.getPrefString(payout, "prf_is_payout_displayed"));
    }

    /** No game in prefs (the home screen found none): the shared payout node gives the table. */
    @Test
    public void menuShowsPayoutNode() throws Exception {
        Map<String, Object> node = new HashMap<>();
        node.put("prize", 600);
        node.put("number_of_winners", 4);
        node.put("non_winner", 1);
        node.put("winner_criteria", criteria("50", "300", "200", "100"));
        AppHost.db("payout").setValue(node);

        // The menu is launched directly, so no game is stored in preferences and the screen falls
        // back to the `payout` node.
        Activity menu = AppHost.launch(TVCMenuActivity.class);
        menu.findViewById(R.id.menu_linear_payout).performClick();
        Activity payout = AppHost.follow(menu);
        // One winner is left after the three top amounts: the other 50 is a fourth top row.
        assertEquals(Arrays.asList("PAYOUT", "Total prize ($)", "600", "Winners", "4",
                "1", "$", "300", "2", "$", "200", "3", "$", "100", "4", "$", "50", "Rest : 1"),
                AppHost.texts(payout.getWindow().getDecorView()));
    }
}
