/*
 * Checks the winnings history screen reached from settings. Rows are seeded into AppHost.db the
 * way the game's server and the app write them, and then the screen's two tabs are read as text.
 * The game-time tab shows, per game, the finish minus the game's start; the actual-time tab shows
 * the finish minus the player's own recorded start. gameDay builds every time at 8 PM Pacific from
 * TrueTime.now(), so setUp syncs time before any row is made.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.view.View;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.instacart.library.truetime.TrueTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WinningsHistoryTest {

    private static final TimeZone PST = TimeZone.getTimeZone("America/Los_Angeles");

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        // uid1 is the signed-in user: the test expects ann's rank-3 row with 0.00 to be listed,
        // while cy's rank-2 row with 0.00 on w1 is not.
        PrefUtils.putPrefString(RuntimeEnvironment.getApplication(), "prf_auth_userid_user", "uid1");
    }

    /** 8 PM PST on the day daysAgo before today (PST), plus seconds and milliseconds. */
    private static Calendar gameDay(int daysAgo, int seconds, int millis) {
        Calendar c = Calendar.getInstance(PST);
        c.setTime(TrueTime.now());
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 0);
        // Calendar is lenient, so seconds past 59 roll over: 3725 seconds gives 21:02:05.
        c.set(Calendar.SECOND, seconds);
        c.set(Calendar.MILLISECOND, millis);
        return c;
    }

    private static String format(String pattern, Calendar c, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(c.getTime());
    }

    /** A result row as the game's server writes it: the game's start as date, the finish as time. */
    private static void result(String wordId, int daysAgo, String uid, String name, int rank, String amount, int seconds, int millis) {
        Map<String, Object> row = new HashMap<>();
        row.put("date", format("dd-MM-yyyy hh:mm:ss a", gameDay(daysAgo, 0, 0), PST));
        // The finish is written in Pacific wall-clock time even though the pattern ends in a
        // literal Z, unlike start_time, which is real UTC.
        row.put("time", format("dd-MM-yyyy'T'HH:mm:ss.SSS'Z'", gameDay(daysAgo, seconds, millis), PST));
        row.put("name", name);
        row.put("rank", rank);
        row.put("amount", amount);
        row.put("non_winner", "0.00");
        row.put("game", "5");
        AppHost.db("result/" + wordId + "/" + uid).setValue(row);
    }

    /** The start the app records (TrackingData): UTC, as Utility.getCurrentUTCTime writes it. */
    private static void started(String uid, String wordId, int daysAgo, int seconds) {
        AppHost.db("game_start_tracking/" + uid + "/" + wordId + "/start_time").setValue(
                format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", gameDay(daysAgo, seconds, 0), TimeZone.getTimeZone("UTC")));
    }

    private static String heading(int daysAgo) {
        return format("MM/dd/yyyy hh:mm a", gameDay(daysAgo, 0, 0), PST) + " PST";
    }

    @Test
    public void historyListsWinnersByGameAndActualTime() throws Exception {
        // A start date ten days back leaves w0, played twelve days ago, out of both lists.
        FirebaseRemoteConfig.setServerValue("winner_history_start_date",
                format("dd-MM-yyyy", gameDay(10, 0, 0), PST));
        result("w0", 12, "u2", "bob", 1, "30.00", 50, 0);
        result("w1", 5, "u2", "bob", 1, "50.00", 65, 123);
        result("w1", 5, "u3", "cy", 2, "0.00", 70, 0);
        result("w1", 5, "uid1", "ann", 3, "0.00", 180, 45);
        result("w2", 2, "u3", "cy", 1, "20.00", 3725, 7);
        started("u2", "w1", 5, 30);
        started("uid1", "w1", 5, 60);

        Activity settings = AppHost.launch(TVCSettingsActivity.class);
        settings.findViewById(R.id.settings_linear_winningHistory).performClick();
        Activity history = AppHost.follow(settings);
        View gameTime = history.findViewById(R.id.recycleViewWinningOfficialHistory);
        View actualTime = history.findViewById(R.id.recycleViewWinningActualHistory);
        // The newest game comes first. Game time is the finish minus the 8 PM start: cy's 3725 s
        // and 7 ms show as 01h:02m:05s:007ms, and bob's 65 s and 123 ms as 01m:05s:123ms.
        assertEquals(Arrays.asList(heading(2), "1", "cy", "01h:02m:05s:007ms",
                heading(5), "1", "bob", "01m:05s:123ms", "3", "ann", "03m:00s:045ms"), AppHost.texts(gameTime));
        assertEquals(View.GONE, actualTime.getVisibility());

        history.findViewById(R.id.tabActualTimeWHistory).performClick();
        // The second tap comes while the first load is still pending; each row must still appear
        // only once.
        history.findViewById(R.id.tabActualTimeWHistory).performClick(); // again, the first load pending
        AppHost.idle();
        assertEquals(View.GONE, gameTime.getVisibility());
        // Actual time reads the finish as Pacific time. Bob started at 20:00:30 and finished at
        // 20:01:05.123, which gives 35s:123ms. Ann went from 20:01:00 to 20:03:00.045, which gives
        // 02m:00s:045ms. cy has no start record for w2, so the row shows --.
        assertEquals(Arrays.asList(heading(2), "1", "cy", "--",
                heading(5), "1", "bob", "35s:123ms", "3", "ann", "02m:00s:045ms"), AppHost.texts(actualTime));

        history.findViewById(R.id.tabGameTimeWHistory).performClick();
        assertEquals(View.VISIBLE, gameTime.getVisibility());
        assertEquals(View.GONE, actualTime.getVisibility());
    }
}
