/*
 * Tests the forum tab on the chat screen under Robolectric. The tab lists past games from
 * forum/<gameId>, newest first, each as its date, game number and three numbered answers. Tapping
 * an answer opens a Google search chosen by that answer's criteria and counts the tap under
 * forum_tracking/<gameId>/<uid>; the criteria "nothing" opens no link. The tests also cover
 * rebuilding the forum's view, losing the network and a recycled row.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        Context app = RuntimeEnvironment.getApplication();
        PrefUtils.putPrefString(app, "prf_auth_phone_number_user", "+15550100001");
        PrefUtils.putPrefString(app, "prf_auth_userid_user", "uidMe");
        PrefUtils.putPrefString(app, "prf_auth_user_username", "me_1");
    }

    /**
     * The six values are three answers followed by their three criteria, so answer i pairs with
     * value i + 3; fewer than six values throws.
     */
    private static void forum(String gameId, String date, String game, String... answersAndCriteria) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("date", date);
        entry.put("game", game);
        for (int i = 0; i < 3; i++) {
            entry.put("answer" + i, answersAndCriteria[i]);
            entry.put("criteria" + i, answersAndCriteria[i + 3]);
        }
        AppHost.db("forum/" + gameId).setValue(entry);
    }

    private static Activity openForumFromMenu() throws Exception {
        Activity menu = AppHost.launch(TVCMenuActivity.class);
        menu.findViewById(R.id.menu_linear_chat).performClick();
        Activity chat = AppHost.follow(menu);
        // The forum opens from the chat screen's forum tab, not as an activity of its own.
        chat.findViewById(R.id.chat_textview_forum).performClick();
        AppHost.idle();
        return chat;
    }

    /** Taps the answer at index (0-2) of the forum row at position; gives the link it opened. */
    private static Intent tapAnswer(Activity chat, int position, int index) {
        RecyclerView list = chat.findViewById(R.id.forum_recyclerview_list);
        int[] ids = {R.id.forum_textview_wone, R.id.forum_textview_wtwo, R.id.forum_textview_wthree};
        list.getChildAt(position).findViewById(ids[index]).performClick();
        AppHost.idle();
        // Null when the tap started no activity.
        return shadowOf(chat).getNextStartedActivity();
    }

    /** The fragment manager rebuilds the forum's view (as on return from the back stack). */
    @Test
    public void forumRebuiltShowsEachEntryOnce() throws Exception {
        forum("g12", "28-02-2024", "12", "PIZZA", "MOON", "RIVER", "all", "image", "nothing");
        Activity chat = openForumFromMenu();
        FragmentManager fm = ((FragmentActivity) chat).getSupportFragmentManager();
        Fragment forum = fm.findFragmentById(R.id.container_open_channel);
        fm.beginTransaction().detach(forum).commitNow();
        fm.beginTransaction().attach(forum).commitNow();
        AppHost.idle();
        // Each entry appears once after the detach and attach, and the stored dd-MM-yyyy date
        // shows as MM-dd-yyyy: 28-02-2024 reads 02-28-2024.
        assertEquals(Arrays.asList("02-28-2024", "Game #12", "1. PIZZA", "2. MOON", "3. RIVER"),
                AppHost.texts(chat.findViewById(R.id.forum_recyclerview_list)));
    }

    @Test
    public void forumOfPastAnswers() throws Exception {
        forum("g12", "28-02-2024", "12", "PIZZA", "MOON", "RIVER", "all", "image", "nothing");
        forum("g13", "05-03-2024", "13", "CAT", "SUN", "TREE", "image", "all", "all");
        Activity chat = openForumFromMenu();
        List<String> texts = AppHost.texts(chat.findViewById(R.id.forum_recyclerview_list));
        // g13, dated 05-03-2024, comes before g12, dated 28-02-2024, so newer dates are listed
        // first.
        assertEquals(Arrays.asList("03-05-2024", "Game #13", "1. CAT", "2. SUN", "3. TREE",
                "02-28-2024", "Game #12", "1. PIZZA", "2. MOON", "3. RIVER"), texts);

        Intent link = tapAnswer(chat, 0, 0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // CAT has the criteria "image", so it opens an image search; PIZZA, with "all", opens a
        // plain web search below.
        assertEquals("https://www.google.com/search?tbm=isch&q=CAT", link.getDataString());
        // The first tap records counter0 as the number 1, together with the username from
        // preferences.
        assertEquals(1L, AppHost.read("forum_tracking/g13/uidMe/counter0"));
        assertEquals("me_1", AppHost.read("forum_tracking/g13/uidMe/username"));
        tapAnswer(chat, 0, 0);
        // The second tap leaves the counter as the String "2" rather than a number.
        assertEquals("2", AppHost.read("forum_tracking/g13/uidMe/counter0"));
        assertEquals("https://www.google.com/search?q=PIZZA", tapAnswer(chat, 1, 0).getDataString());
        // RIVER has the criteria "nothing": no activity starts, yet its counter2 is written as 0.
        assertNull(tapAnswer(chat, 1, 2));
        assertEquals(0L, AppHost.read("forum_tracking/g12/uidMe/counter2"));

        ConnectivityManager cm = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, leaving for the chat tab and coming back must show the
        // no-connection dialog and hide the list.
        shadowOf(cm).setActiveNetworkInfo(null);
        chat.findViewById(R.id.chat_textview_chat).performClick();
        AppHost.idle();
        chat.findViewById(R.id.chat_textview_forum).performClick();
        AppHost.idle();
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("No Internet Connection."));
        assertEquals(View.GONE, chat.findViewById(R.id.forum_recyclerview_list).getVisibility());
    }

    @Test
    public void aReusedRowLosesTheLinkOfItsLastAnswer() throws Exception {
        for (int day = 10; day < 20; day++) {
            // Games 10 to 14 get the criteria "nothing" and games 15 to 19 get "all", so only the
            // newer rows carry links.
            String criteria = day < 15 ? "nothing" : "all";
            forum("g" + day, day + "-03-2024", "" + day, "A" + day, "B" + day, "C" + day, criteria, criteria, criteria);
        }
        Activity chat = openForumFromMenu();
        RecyclerView list = chat.findViewById(R.id.forum_recyclerview_list);
        // Scrolling to the end brings in the oldest game, g10, on a row view the list reuses.
        for (int i = 0; i < 20; i++) list.scrollBy(0, 100);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertTrue(AppHost.texts(last).contains("1. A10"));
        TextView answer = last.findViewById(R.id.forum_textview_wone);
        // The first answer of g10 must show in colorButtonText, open nothing and leave no
        // forum_tracking entry.
        assertEquals(chat.getColor(R.color.colorButtonText), answer.getCurrentTextColor());
        assertNull(tapAnswer(chat, list.getChildCount() - 1, 0));
        assertNull(AppHost.read("forum_tracking/g10"));
    }
}
