/*
 * Plays the word game end to end under Robolectric. The game opens from the home screen's START or
 * from the prior games list, and each of its three rounds reveals letters by key taps or by Solve
 * and typing. Finishing writes the player's finish to the database and waits for a result. Once
 * rank copies that finish into result/<word_id>/<uid>, the game must open either the
 * CONGRATULATIONS or the WELL DONE screen. Games are seeded under words/<date>/<word_id> with PST
 * dates taken from TrueTime, and time passes only through idleSeconds, which drives the
 * countdowns.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.chats.OpenChannelActivity;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;
import com.instacart.library.truetime.TrueTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game from the home screen's START or the prior games, through its three rounds, to the
 * result screens. Today's game runs from midnight to 11:59:59 PM PST, so it is on at any hour.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The signed-in player's id, which keys the database paths below.
     */
    private static final String UID = "uid-ann";

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putPrefBoolean(app, "prf_user_logged_in", true);
        PrefUtils.putPrefString(app, "prf_auth_userid_user", UID);
        PrefUtils.putPrefString(app, "prf_auth_user_username", "ann");
        // The letters B, C and A show from the start in each word that contains them, as the board
        // rows below bear out.
        DeletePref.putPrefString(app, "prf_pre_selected_words", "BCA");
    }

    /** dd-MM-yyyy of the PST day that is days away from today. */
    private static String pstDay(int days) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        // The calendar uses the Los Angeles zone and TrueTime's clock, so the date follows the
        // synced time and not the device's zone; pstDay(-1) is the PST day before today.
        Calendar c = Calendar.getInstance(f.getTimeZone());
        c.setTime(TrueTime.now());
        c.add(Calendar.DATE, days);
        return f.format(c.getTime());
    }

    /** A game as the server writes it under words/<date>/<word_id>: every field a String. */
    private static void seedGame(String date, String id, String start, String end) {
        Map<String, Object> top = new HashMap<>();
        top.put("amount", "25");
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("other", "10");
        criteria.put("top", Collections.singletonList(top));
        List<Map<String, String>> rounds = new ArrayList<>();
        // Word and category alternate, giving three rounds: BLACK CAT in Animals, APPLE PIE in
        // Food and CAIRO in Places.
        String[] words = {"BLACK CAT", "Animals", "APPLE PIE", "Food", "CAIRO", "Places"};
        for (int i = 0; i < words.length; i += 2) {
            Map<String, String> round = new HashMap<>();
            round.put("word", words[i]);
            round.put("category", words[i + 1]);
            rounds.add(round);
        }
        Map<String, Object> w = new HashMap<>();
        w.put("word_id", id);
        // The game number is the id without its first character: w50 gives 50, shown as #50.
        w.put("game", id.substring(1));
        w.put("start_time", start);
        w.put("end_time", end);
        w.put("start_date", "");
        w.put("prize", "100");
        w.put("number_of_winners", "5");
        w.put("non_winner", "0.00");
        w.put("noprize", "false");
        w.put("payout", "false");
        w.put("randNumber", "3,4,3,4,3,4,3,4");
        w.put("winner_criteria", criteria);
        w.put("words_round", rounds);
        AppHost.db("words/" + date + "/" + id).setValue(w);
    }

    /** The server's ranking: it reads the finish from InitWinner and writes result/<word_id>/<uid>. */
    private static void rank(String id, String date, String rank, String amount) {
        // The finish must already be stored, because its name and time are copied into the result;
        // a missing finish throws here.
        Map<?, ?> finish = (Map<?, ?>) AppHost.read("InitWinner/" + id + "/" + UID);
        Map<String, Object> r = new HashMap<>();
        r.put("rank", rank);
        r.put("amount", amount);
        r.put("non_winner", "0.00");
        r.put("name", finish.get("name"));
        r.put("time", finish.get("time"));
        r.put("date", date + " 12:00:00 AM");
        r.put("game", id.substring(1));
        AppHost.db("result/" + id + "/" + UID).setValue(r);
        AppHost.idle();
    }

    private static void idleSeconds(int s) {
        // Advances the main looper's clock by s seconds and runs whatever falls due, which is how
        // the countdowns and delays are passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static void tap(View v) {
        // Fails if the view cannot be clicked or nothing handled the click, then lets posted work
        // run.
        assertTrue(shadowOf(v).checkedPerformClick());
        AppHost.idle();
    }

    /** The keyboard's first key showing letter. */
    private static View key(Activity game, String letter) {
        List<View> keys = new ArrayList<>();
        find(game.findViewById(R.id.game_keyboard), letter, keys);
        // Throws if no key shows the letter.
        return keys.get(0);
    }

    private static void find(View v, String text, List<View> out) {
        // Searches depth-first: a matching TextView is collected, and only ViewGroups are searched
        // further.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    private static void type(Activity game, String letters) {
        for (char c : letters.toCharArray()) {
            tap(key(game, String.valueOf(c)));
        }
    }

    private static void round(Activity game, String letters) {
        tap(game.findViewById(R.id.game_linear_solve));
        type(game, letters);
        tap(game.findViewById(R.id.keyboard_imageview_enter));
    }

    /** The boxes of board row n (1-4), "_" for an empty one. */
    private static String row(Activity game, int n) {
        int[] rows = {R.id.tblRow1, R.id.tblRow2, R.id.tblRow3, R.id.tblRow4};
        ViewGroup r = game.findViewById(rows[n - 1]);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            String t = ((EditText) r.getChildAt(i)).getText().toString();
            // Board rows are 16 boxes wide; for BLACK CAT the row reads ___B_AC__CA_____, with the
            // word in boxes 3 to 11 and its space at box 8 left empty.
            s.append(t.isEmpty() ? "_" : t);
        }
        return s.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The popup's message, closed with its OK as the player would. */
    private static String popUp() {
        String message = AppHost.dialogText();
        // The message is read before OK is tapped, because the tap closes the dialog.
        tap(AppHost.dialog().findViewById(R.id.popup_imageview_ok));
        return message;
    }

    private static Activity startTodaysGame() throws Exception {
        Activity home = AppHost.launch(TVCMainActivity.class);
        tap(home.findViewById(R.id.main_button_togame));
        return AppHost.follow(home);
    }

    private static String screen(Activity a) {
        // Joins every text in the window with |, so a whole screen compares as one string.
        return String.join("|", AppHost.texts(a.getWindow().getDecorView()));
    }

    private static void assertForumOpened(Activity from) {
        Intent forum = shadowOf(from).getNextStartedActivity();
        assertEquals(OpenChannelActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("DIRECT_FORUM", forum.getAction());
    }

    @Test
    public void playsTodaysGameToCongratulations() throws Exception {
        String today = pstDay(0);
        seedGame(today, "w50", "12:00:00 AM", "11:59:59 PM");
        AppHost.db("live_counter/w50/uid-bob/game").setValue("50");
        Activity game = startTodaysGame();
        assertEquals("#50", text(game, R.id.game_textview_gameLevel));
        assertEquals("1/3", text(game, R.id.game_textview_roundCount));
        assertEquals("Animals", text(game, R.id.game_textview_roundCategory));
        // With one other player's entry under live_counter/w50, the online count reads 2.
        assertEquals("2", text(game, R.id.game_textview_roundOnlineCount));
        assertEquals("________________", row(game, 1));
        // Row 2 holds the word; of BLACK CAT only B, A and C show, leaving L, K and T hidden.
        assertEquals("___B_AC__CA_____", row(game, 2));

        tap(key(game, "Z"));
        assertEquals("There are no \"Z\"", popUp());
        // One second after the wrong letter, a countdown from 3 covers the board with keys and
        // boxes disabled, and three seconds later it is gone.
        idleSeconds(1);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_frame_countdown).getVisibility());
        assertEquals("3", text(game, R.id.game_textview_mainCountdown));
        assertFalse(key(game, "T").isEnabled());
        assertFalse(((ViewGroup) game.findViewById(R.id.tblRow2)).getChildAt(4).isEnabled());
        idleSeconds(3);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_frame_countdown).getVisibility());
        tap(key(game, "T"));
        // T fills box 11, the last box of CAT.
        assertEquals("___B_AC__CAT____", row(game, 2));
        idleSeconds(5);
        tap(game.findViewById(R.id.game_linear_solve));
        // Solve and typing fill the hidden boxes in order; with only L typed, K's box is still
        // empty, so Enter is refused.
        type(game, "L");
        tap(game.findViewById(R.id.keyboard_imageview_enter));
        assertEquals("Please fill in all letters before clicking \"Enter\"", popUp());
        type(game, "K");
        tap(game.findViewById(R.id.keyboard_imageview_enter));

        assertEquals("2/3", text(game, R.id.game_textview_roundCount));
        assertEquals("Food", text(game, R.id.game_textview_roundCategory));
        // Round two: of APPLE PIE only the A shows.
        assertEquals("___A____________", row(game, 2));
        round(game, "PPLEPIO");
        // A wrong final letter is refused and the typed letters are cleared, so the row returns to
        // just the A.
        assertEquals("Incorrect answer. Please choose a new letter or click \"Solve\" again.", popUp());
        assertEquals("___A____________", row(game, 2));
        round(game, "PPLEPIE");

        assertEquals("3/3", text(game, R.id.game_textview_roundCount));
        // Round three: CAIRO sits in boxes 5 to 9 with C and A showing.
        assertEquals("_____CA_________", row(game, 2));
        tap(key(game, "R"));
        tap(game.findViewById(R.id.game_linear_solve));
        // Unlike after Z, no countdown is showing once R has been revealed and Solve is tapped.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.game_frame_countdown).getVisibility());
        type(game, "IO");
        tap(game.findViewById(R.id.keyboard_imageview_enter));

        // Finishing shows a waiting dialog and writes the finish under InitWinner, the game under
        // played_games and the player's id into winner_log.
        assertEquals("We are analyzing your game results…", AppHost.dialogText());
        assertEquals("ann", ((Map<?, ?>) AppHost.read("InitWinner/w50/" + UID)).get("name"));
        assertEquals("50", AppHost.read("played_games/" + UID + "/w50/game"));
        assertTrue(String.valueOf(AppHost.read("winner_log/w50")).contains("uid=" + UID));
        // Only the seeded player remains under live_counter/w50, so the finished player has no
        // entry there.
        assertEquals("{uid-bob={game=50}}", String.valueOf(AppHost.read("live_counter/w50")));

        rank("w50", today, "5", "25.00");
        Activity congrats = AppHost.follow(game);
        // Rank 5 with 25.00 gives the congratulations screen, with the amount shown as 25.
        assertEquals("CONGRATULATIONS!|Your rank|#5|You won ($)|25", screen(congrats));
        tap(congrats.findViewById(R.id.congrats_imagebutton_close));
        assertForumOpened(congrats);
        // Back from the result screen leads to the home screen.
        congrats.onBackPressed();
        assertEquals(TVCMainActivity.class.getName(), shadowOf(congrats).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spaceBarChoosesNoLetterAndEnterShowsTheOption() throws Exception {
        seedGame(pstDay(0), "w50", "12:00:00 AM", "11:59:59 PM");
        Activity game = startTodaysGame();
        List<View> space = new ArrayList<>();
        // The view showing S inside keyboard_linear_space is the one tapped.
        find(game.findViewById(R.id.keyboard_linear_space), "S", space);
        tap(space.get(0));
        idleSeconds(5);
        assertEquals("___B_AC__CA_____", row(game, 2));
        // Tapping it reveals nothing and leaves the S key enabled, even after five seconds.
        assertTrue(key(game, "S").isEnabled());
        ImageView enter = game.findViewById(R.id.keyboard_imageview_enter);
        // Enter first shows ic_keyboard; after Solve, one typed letter and close, it shows
        // ic_check_circle.
        assertEquals(R.drawable.ic_keyboard, shadowOf(enter.getDrawable()).getCreatedFromResId());
        tap(game.findViewById(R.id.game_linear_solve));
        type(game, "L");
        tap(game.findViewById(R.id.keyboard_imageview_close));
        assertEquals(R.drawable.ic_check_circle, shadowOf(enter.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playsTodaysGameToWellDone() throws Exception {
        String today = pstDay(0);
        seedGame(today, "w50", "12:00:00 AM", "11:59:59 PM");
        Activity game = startTodaysGame();
        // Solving round one types L, K and T, its three hidden letters; round three types I, R and
        // O.
        round(game, "LKT");
        round(game, "PPLEPIE");
        round(game, "IRO");
        Map<String, Object> others = new HashMap<>();
        // Each row is a name, a rank, an amount and a time part that is appended to today's date.
        String[][] rows = {{"bob", "2", "10.00", "T00:02:03.040Z"}, {"cy", "1", "25.00", "T00:01:05.250Z"},
                {"dan", "7", "0.00", "T00:03:00.000Z"}};
        for (String[] r : rows) {
            others.put(r[0] + "/name", r[0]);
            others.put(r[0] + "/rank", r[1]);
            others.put(r[0] + "/amount", r[2]);
            others.put(r[0] + "/non_winner", "0.00");
            others.put(r[0] + "/date", today + " 12:00:00 AM");
            others.put(r[0] + "/time", today + r[3]);
        }
        // Keys with a slash write nested fields, as result/w50/<name>/<field>.
        AppHost.db("result/w50").updateChildren(others);
        rank("w50", today, "6", "0.00");
        Activity wellDone = AppHost.follow(game);
        // Rank 6 with 0.00 gives WELL DONE; cy and bob follow in rank order with their times
        // reformatted, so T00:01:05.250Z reads 01m:05s:250ms, while dan at 0.00 is not listed.
        assertTrue(screen(wellDone), screen(wellDone).matches("WELL DONE!\\|Your Official Time\n(\\d\\dh:)?(\\d\\dm:)?\\d\\ds:\\d{3}ms"
                + "\\|#1\\|cy\\|01m:05s:250ms\\|#2\\|bob\\|02m:03s:040ms"));
        tap(wellDone.findViewById(R.id.welldone_imagebutton_close));
        assertForumOpened(wellDone);
    }

    @Test
    public void playsPriorGame() throws Exception {
        seedGame(pstDay(0), "w50", "12:00:00 AM", "11:59:59 PM");
        seedGame(pstDay(-1), "w41", "08:00:00 PM", "08:30:00 PM");
        seedGame(pstDay(-1), "w40", "06:00:00 PM", "06:30:00 PM");
        seedGame(pstDay(-2), "w39", "08:00:00 PM", "08:30:00 PM");
        seedGame(pstDay(-2), "w38", "06:00:00 PM", "06:30:00 PM");
        seedGame(pstDay(-3), "w37", "08:00:00 PM", "08:30:00 PM");
        // w39 is marked as already played and w50 is today's game, so neither appears in the list
        // below.
        AppHost.db("played_games/" + UID + "/w39/game").setValue("39");
        Activity home = AppHost.launch(TVCMainActivity.class);
        tap(home.findViewById(R.id.btnPlayPriorGames));
        Activity prior = AppHost.follow(home);
        idleSeconds(1);
        ViewGroup list = prior.findViewById(R.id.recycleViewPriorGames);
        // The list is ordered by game number, highest first.
        assertEquals(Arrays.asList("#41", "#40", "#38", "#37"), AppHost.texts(list));
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(2).getTop());
        // The first three items share a row and the fourth starts the next one.
        assertTrue(list.getChildAt(3).getTop() > list.getChildAt(0).getTop());

        tap(list.getChildAt(0));
        Activity game = AppHost.follow(prior);
        assertEquals("#41", text(game, R.id.game_textview_gameLevel));
        // Sixty-five seconds pass before the first round is solved.
        idleSeconds(65);
        round(game, "LKT");
        round(game, "PPLEPIE");
        round(game, "IRO");
        rank("w41", pstDay(-1), "1", "25.00");
        Activity wellDone = AppHost.follow(game);
        // Whole seconds of start and finish are subtracted, so 65 s of play read 05 or 06 s
        // depending on where the start fell within its second.
        assertTrue(screen(wellDone), screen(wellDone).matches("WELL DONE!\\|Your Actual Time\n01m:0[56]s:\\d{3}ms"));
    }

    @Test
    public void wellDoneWithNoPrizeWinnerShowsTheOwnTime() throws Exception {
        seedGame(pstDay(0), "w50", "12:00:00 AM", "11:59:59 PM");
        Activity game = startTodaysGame();
        round(game, "LKT");
        round(game, "PPLEPIE");
        round(game, "IRO");
        rank("w50", pstDay(0), "6", "0.00");
        Activity wellDone = AppHost.follow(game);
        // With no other results, only the player's own time shows.
        assertTrue(screen(wellDone), screen(wellDone).matches("WELL DONE!\\|Your Official Time\n.*ms"));
    }

    @Test
    public void leavingTheGameLetsGoOfItsListeners() throws Exception {
        seedGame(pstDay(0), "w50", "12:00:00 AM", "11:59:59 PM");
        Activity home = AppHost.launch(TVCMainActivity.class);
        tap(home.findViewById(R.id.main_button_togame));
        // The game is built from the intent that START fired, so the test holds its controller and
        // can drive its lifecycle.
        ActivityController<TVCGameActivity> game =
                Robolectric.buildActivity(TVCGameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Away and back: one live counter listener is left.
        game.pause().stop().restart().resume();
        AppHost.idle();
        ShadowLog.clear();
        AppHost.db("live_counter/w50/uid-bob/game").setValue("50");
        AppHost.idle();
        // A change under live_counter logs with the tag "live counter ", trailing space included,
        // and here one change must give exactly one log.
        assertEquals(1, ShadowLog.getLogsForTag("live counter ").size());

        // Back before the result: the result that comes later opens nothing.
        game.get().onBackPressed();
        game.pause().stop().destroy();
        AppHost.idle();
        ShadowLog.clear();
        AppHost.db("live_counter/w50/uid-cy/game").setValue("50");
        AppHost.db("result/w50/" + UID + "/rank").setValue("6");
        AppHost.idle();
        // After destroy, neither a counter change nor a result under result/w50 may log or start
        // an activity.
        assertEquals(0, ShadowLog.getLogsForTag("live counter ").size());
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void priorGamesShowWhenNoneEndedOrTheLastIsNotListed() throws Exception {
        seedGame(pstDay(0), "w50", "12:00:00 AM", "11:59:59 PM");
        Activity prior = AppHost.launch(PriorGamesActivity.class);
        // With only today's game seeded, the progress view hides and the no-prior-games view
        // shows.
        assertEquals(View.GONE, prior.findViewById(R.id.layoutProgressPriorGames).getVisibility());
        assertEquals(View.VISIBLE, prior.findViewById(R.id.layoutNoPriorGames).getVisibility());

        seedGame(pstDay(-1), "w40", "06:00:00 PM", "06:30:00 PM");
        seedGame(pstDay(-1), "w41", "08:00:00 PM", "08:30:00 PM");
        seedGame(pstDay(-1), "w42", "09:00:00 PM", "09:30:00 PM");
        // Giving w42 a start_date leaves it out of the list, although it is yesterday's latest
        // game.
        AppHost.db("words/" + pstDay(-1) + "/w42/start_date").setValue(pstDay(-1));
        prior = AppHost.launch(PriorGamesActivity.class);
        idleSeconds(1);
        assertEquals(Arrays.asList("#41", "#40"), AppHost.texts(prior.findViewById(R.id.recycleViewPriorGames)));
    }
}
