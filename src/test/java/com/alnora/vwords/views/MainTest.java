/*
 * Drives the main screen against seeded database records and the preferences a finished sign-in
 * leaves behind. Games are written under words/<dd-MM-yyyy>/<id>, with Pacific-time clock strings
 * computed from TrueTime plus an offset. Most tests seed data first and then launch, because the
 * screen reads games, wallets, payout flags and cashout requests as it opens. setUp resets the
 * host, syncs the clock and moves it away from midnight so that every seeded offset falls on the
 * same Pacific date.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.TimeUtils;
import com.instacart.library.truetime.TrueTime;
import com.sendbird.android.SendBird;
import com.sendbird.android.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private static final String UID = "uid-ann";
    /**
     * One minute in milliseconds, used for every game offset.
     */
    private static final long MIN = 60_000;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // pst() reads TrueTime.now(), so the clock is synced before anything is formatted.
        AppHost.syncTime();
        // Games are seeded minutes around now on today's PST date: let the clock run past midnight.
        int hour = Integer.parseInt(pst("HH", 0));
        // Offsets run from −30 to +40 minutes, so a start within an hour of midnight could put a
        // game on another date. At hour 23 the looper is advanced (25−23)%24 = 2 hours, and at
        // hour 0 it is advanced 1 hour, either way landing after 1 a.m.
        if (hour >= 23 || hour < 1) {
            shadowOf(Looper.getMainLooper()).idleFor((25 - hour) % 24, TimeUnit.HOURS);
        }
        // What sign-in and the preset letters left.
        PrefUtils.putPrefString(app, "prf_auth_userid_user", UID);
        PrefUtils.putPrefString(app, "prf_auth_phone_number_user", "+15550100");
        PrefUtils.putPrefString(app, "prf_auth_user_name", "Ann Lee");
        PrefUtils.putPrefString(app, "prf_auth_user_username", "ann");
        PrefUtils.putPrefBoolean(app, "prf_user_logged_in", true);
        DeletePref.putPrefString(app, "prf_pre_selected_words", "BCA");
    }

    /**
     * Formats now plus fromNow milliseconds in Pacific time with the given pattern.
     */
    private static String pst(String pattern, long fromNow) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return f.format(new Date(TrueTime.now().getTime() + fromNow));
    }

    /** A game as the server writes it: every field a string. */
    private static void game(String date, String id, String start, String end, String payout) {
        Map<String, Object> w = new HashMap<>();
        w.put("word_id", id);
        w.put("start_time", start);
        w.put("end_time", end);
        w.put("game", "Game " + id);
        w.put("payout", payout);
        w.put("randNumber", "3");
        w.put("prize", "100");
        w.put("number_of_winners", "5");
        w.put("words_round", Arrays.asList(round("HOT DOG"), round("ICE CREAM"), round("APPLE PIE")));
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("other", "40");
        criteria.put("top", Collections.singletonList(Collections.singletonMap("amount", "60")));
        w.put("winner_criteria", criteria);
        AppHost.db("words/" + date + "/" + id).setValue(w);
    }

    private static Map<String, Object> round(String word) {
        Map<String, Object> r = new HashMap<>();
        r.put("word", word);
        r.put("category", "FOOD");
        return r;
    }

    /**
     * Today's Pacific date, with start and end given as offsets in milliseconds from now. Payout
     * is off.
     */
    private static void todayGame(String id, long start, long end) {
        game(pst("dd-MM-yyyy", 0), id, pst("hh:mm:ss a", start), pst("hh:mm:ss a", end), "false");
    }

    /**
     * Pairs up alternating keys and values. An odd number of arguments throws on the missing last
     * value.
     */
    private static Map<String, Object> row(String... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /**
     * Unlike game fields, wallet amounts are stored as numbers, which the leaderboard ranks and
     * rounds.
     */
    private static void wallet(String uid, String name, String flag, double amount, double total) {
        Map<String, Object> w = row("uid", uid, "username", name, "country_flag", flag);
        w.put("amount", amount);
        w.put("total_earning", total);
        AppHost.db("wallet/" + uid).setValue(w);
    }

    /**
     * Returns null for a hidden view, so assertNull means not shown rather than empty.
     */
    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.isShown() ? v.getText().toString() : null;
    }

    private String pref(String key) {
        return PrefUtils.getPrefString(app, key);
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String startedClass(Activity a) {
        Intent next = started(a);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The board's rows as drawn: rank, name, amount each. */
    private static List<String> board(Activity a) {
        // Queued work runs first, then the list is measured and laid out on a 1000×2000 area so
        // that rows are bound before their texts are read.
        AppHost.idle();
        View rv = a.findViewById(R.id.main_recyclerview_leaderboard);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return AppHost.texts(rv);
    }

    @Test
    public void todaysGameCountsDownThenOpensTheGame() throws Exception {
        // Starts in one minute and ends in twenty, so the screen should count down.
        todayGame("w1", MIN, 20 * MIN);
        Activity home = AppHost.launch(TVCMainActivity.class);

        // The info line shows the start as MM/dd/yyyy and hh:mm a followed by "PST". The START
        // button stays hidden while the countdown runs, and the game is recorded as the next game.
        assertEquals("NEXT GAME " + pst("MM/dd/yyyy", 0) + " " + pst("hh:mm a", MIN) + " PST",
                text(home, R.id.main_textview_info));
        assertTrue(text(home, R.id.main_textview_countdowntimer).startsWith("START\n00:0"));
        assertNull(text(home, R.id.main_button_togame));
        assertEquals("w1", AppHost.read("next_game_tracking/" + UID + "/word_id"));

        // 61 seconds carries the clock past the start. Idling then applies the switch to the join
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        AppHost.idle();
        assertEquals("CLICK ON START TO JOIN", text(home, R.id.main_textview_info));
        assertNull(text(home, R.id.main_textview_countdowntimer));
        assertEquals("w1", AppHost.read("current_game_tracking/" + UID + "/word_id"));
        // Crossing the start by countdown sets the start-visible status to true and stamps the
        // user record.
        assertEquals(true, AppHost.read("start_visible_tracking/" + UID + "/w1/status"));
        assertTrue(AppHost.read("users/" + UID + "/start_visible_time") != null);

        home.findViewById(R.id.main_button_togame).performClick();
        assertEquals(TVCGameActivity.class.getName(), startedClass(home));
    }

    @Test
    public void picksTheFirstUnplayedGameNotYetEnded() throws Exception {
        // w1 has ended and w2 has been played, so w3 is the first unplayed game not yet over. w4
        // has not started.
        todayGame("w1", -30 * MIN, -10 * MIN);
        todayGame("w2", -5 * MIN, 10 * MIN);
        todayGame("w3", -4 * MIN, 10 * MIN);
        todayGame("w4", 30 * MIN, 40 * MIN);
        AppHost.db("played_games/" + UID + "/w2/score").setValue("10");
        Activity home = AppHost.launch(TVCMainActivity.class);

        assertEquals("CLICK ON START TO JOIN", text(home, R.id.main_textview_info));
        assertEquals("START", text(home, R.id.main_button_togame));
        assertEquals(pst("dd-MM-yyyy", 0), pref("prf_todays_game_date"));
        // The chosen game is cached as JSON together with its date, and its round words are saved
        // as well.
        assertTrue(pref("prf_todays_game").contains("\"word_id\":\"w3\""));
        assertTrue(pref("prf_no_word").contains("ICE CREAM"));
        assertEquals("w3", AppHost.read("current_game_tracking/" + UID + "/word_id"));
        // Opening while a game is already running records the start-visible status as false,
        // unlike the countdown case above.
        assertEquals(false, AppHost.read("start_visible_tracking/" + UID + "/w3/status"));
    }

    @Test
    public void withNoGameLeftTodayTheNextDaysGameShows() throws Exception {
        // With no games at all, the screen falls back to this message.
        Activity home = AppHost.launch(TVCMainActivity.class);
        assertEquals("GAME WILL START SOON", text(home, R.id.main_textview_info));

        // Tomorrow's key comes from the same date list the screen uses. The only game today is
        // marked played, so the next day's game is the one shown.
        String tomorrow = TimeUtils.nextGameDateList().get(0);
        game(tomorrow, "w9", "10:00:00 AM", "10:15:00 AM", "false");
        todayGame("w1", -5 * MIN, 10 * MIN);
        AppHost.db("played_games/" + UID + "/w1/score").setValue("10");
        home = AppHost.launch(TVCMainActivity.class);
        // The regex turns the dd-MM-yyyy key into MM/dd/yyyy for display.
        assertEquals("NEXT GAME " + tomorrow.replaceAll("(..)-(..)-(....)", "$2/$1/$3") + " 10:00 AM PST",
                text(home, R.id.main_textview_info));
        assertNull(text(home, R.id.main_button_togame));
        assertEquals("w9", AppHost.read("next_game_tracking/" + UID + "/word_id"));
    }

    @Test
    public void leaderboardsRankTiesAndSwitch() throws Exception {
        // All-time ranks are by total_earning with shared ranks. bob 50 is 1, cat and ann at 30
        // are both "2(T)", eve is 4 because the tie uses up rank 3, and dan at 0 is left off.
        wallet("u1", "bob", "+44", 50, 50);
        wallet("u2", "cat", "+91", 30, 30);
        wallet(UID, "ann", "+1", 12.6, 30);
        wallet("u4", "dan", "+1", 0, 0);
        wallet("u5", "eve", "+1", 10, 10);
        Activity home = AppHost.launch(TVCMainActivity.class);
        List<String> all = Arrays.asList("1", "bob", "50", "2(T)", "cat", "30", "2(T)", "ann", "30", "4", "eve", "10");
        assertEquals(all, board(home));
        // The header amount shows the user's own amount rounded, so 12.6 becomes "13", and the
        // rank shows the tied 2.
        assertEquals("13", text(home, R.id.main_textview_amount));
        assertEquals("2", text(home, R.id.main_textview_rank));
        // The flag resource is looked up by name for the row bound to this id.
        ImageView flag = home.findViewById(R.id.itemLead_imageview_flag);
        assertEquals(app.getResources().getIdentifier("f221", "drawable", app.getPackageName()),
                shadowOf(flag.getDrawable()).getCreatedFromResId());

        // The weekly board sums amounts per user across days and games. ann 7+8=15 ties with cat's
        // 15, bob's 5 ranks 3, and eve's 0 is left off. Weekly rank labels end with a space.
        AppHost.db("weekly/d1/u1/g1").setValue(row("username", "bob", "country_flag", "+44", "amount", "5"));
        AppHost.db("weekly/d1/" + UID + "/g1").setValue(row("username", "ann", "country_flag", "+1", "amount", "7"));
        AppHost.db("weekly/d2/" + UID + "/g2").setValue(row("username", "ann", "country_flag", "+1", "amount", "8"));
        AppHost.db("weekly/d2/u2/g2").setValue(row("username", "cat", "country_flag", "+91", "amount", "15"));
        AppHost.db("weekly/d2/u5/g2").setValue(row("username", "eve", "country_flag", "+1", "amount", "0"));
        home.findViewById(R.id.main_imageview_weekLead).performClick();
        assertEquals(Arrays.asList("1(T) ", "ann", "15", "1(T) ", "cat", "15", "3 ", "bob", "5"), board(home));

        home.findViewById(R.id.main_imageview_allLead).performClick();
        assertEquals(all, board(home));
        // Only the board shown follows its data.
        AppHost.db("weekly/d2/u5/g2/amount").setValue("1");
        assertEquals(all, board(home));
        home.findViewById(R.id.main_imageview_weekLead).performClick();
        wallet("u6", "fay", "+1", 90, 90);
        assertEquals(Arrays.asList("1(T) ", "ann", "15", "1(T) ", "cat", "15", "3 ", "bob", "5", "4 ", "eve", "1"), board(home));
    }

    @Test
    public void payoutOpensOncePerGame() throws Exception {
        // A game marked for payout opens the payout screen on the first launch only, so a second
        // launch starts nothing.
        game(pst("dd-MM-yyyy", 0), "w1", pst("hh:mm:ss a", MIN), pst("hh:mm:ss a", 9 * MIN), "true");
        Activity home = AppHost.launch(TVCMainActivity.class);
        assertEquals(TVCPayoutActivity.class, AppHost.follow(home).getClass());

        home = AppHost.launch(TVCMainActivity.class);
        assertNull(started(home));
    }

    @Test
    public void failedCashoutIsNoticedUntilOk() throws Exception {
        // A request with isNotified "true" shows the failed-withdrawal dialog. Tapping OK writes
        // "false" back and closes the dialog.
        AppHost.db("cashout_request/" + UID + "/r1").setValue(row("isNotified", "true", "paypal_email", "ann@mail.example"));
        AppHost.launch(TVCMainActivity.class);
        assertEquals("Your withdrawal request failed. Please resubmit with your PayPal email in Cash Out.",
                AppHost.dialogText());

        AppHost.dialog().findViewById(R.id.popup_imageview_ok).performClick();
        AppHost.idle();
        assertEquals("false", AppHost.read("cashout_request/" + UID + "/r1/isNotified"));
        assertNull(AppHost.dialogText());
    }

    @Test
    public void inviteAndShare() throws Exception {
        Activity home = AppHost.launch(TVCMainActivity.class);
        // The reminder opens an SMS draft whose body starts with the invite link.
        home.findViewById(R.id.main_textview_reminder).performClick();
        AppHost.idle();
        Intent sms = started(home);
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("https://link.example/channel1/feature1?~stage=1&"));

        home.findViewById(R.id.main_imagebutton_share).performClick();
        // Each share icon is tapped in turn, and each must produce a chooser wrapping an
        // ACTION_SEND with the share text.
        for (int id : new int[]{R.id.main_imageview_fb, R.id.main_imageview_twitter, R.id.main_imageview_insta}) {
            home.findViewById(id).performClick();
            // None of the three apps is installed here, so each share goes through the chooser.
            Intent share = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(app.getString(R.string.share_string), share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void navigationAndChatSignIn() throws Exception {
        Activity home = AppHost.launch(TVCMainActivity.class);
        // Opening the screen connects to chat, using the saved phone number as the user id, the
        // username as the nickname and the full name as metadata.
        User me = SendBird.getCurrentUser();
        assertEquals("+15550100", me.getUserId());
        assertEquals("ann", me.getNickname());
        assertEquals("Ann Lee", me.getMetaData("fullname"));

        // Each button starts its screen. The prior-games button also finishes the main screen.
        home.findViewById(R.id.main_relative_profile).performClick();
        assertEquals(TVCSettingsActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.main_imagebutton_menu).performClick();
        assertEquals(TVCMenuActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.btnMainCashout).performClick();
        assertEquals(TVCCashOutWinningsActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.btnPlayPriorGames).performClick();
        assertEquals(PriorGamesActivity.class.getName(), startedClass(home));
        assertTrue(home.isFinishing());
    }
}
