/*
 * Robolectric tests of the chat screen opened from the menu: the public channel with its own
 * keyboard, the friends panel built from the phone's contacts matched against registered numbers
 * in the database, private chats with a friend, and the back and home paths. Each test starts from
 * a reset host with time synced, this phone's number in prefs and the Contacts provider
 * registered. The other user's actions go through onAnnsPhone, which connects as ANN, acts, then
 * reconnects as this phone, so the open activity sees her messages arrive. Contacts.NUMBERS is
 * static and shared; each test sets it through contacts() before opening the screen.
 */
package com.alnora.vwords.chats;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.models.FriendModel;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.views.TVCCongratulationActivity;
import com.alnora.vwords.views.TVCMenuActivity;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.OpenChannel;
import com.sendbird.android.SendBird;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenChannelTest {

    /**
     * MAIN is compared with the class name of the intents that the home and back paths start.
     */
    private static final String ME = "+15550100001", ANN = "+15550100002", MAIN = "com.alnora.vwords.views.TVCMainActivity";

    @Before
    public void setUp() throws Exception {
        // Reset comes first so no singleton or server list from an earlier test leaks into this
        // one.
        AppHost.reset();
        AppHost.syncTime();
        // Saved before any screen starts, under the pref key that holds the signed-in user's phone
        // number.
        PrefUtils.putPrefString(RuntimeEnvironment.getApplication(), "prf_auth_phone_number_user", ME);
        // Registers Contacts under the contacts authority, so queries against ContactsContract
        // URIs are answered from NUMBERS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Taps the chat entry on the menu and starts the intent it fires; the cast fails if the menu
     * started some other activity.
     */
    private OpenChannelActivity openFromMenu() throws Exception {
        Activity menu = AppHost.launch(TVCMenuActivity.class);
        menu.findViewById(R.id.menu_linear_chat).performClick();
        return (OpenChannelActivity) AppHost.follow(menu);
    }

    /** Ann's phone: she connects (nickname Ann) and does what; then this phone connects again. */
    private static void onAnnsPhone(Runnable what) {
        // Sets the nickname "Ann", which is the sender name the chat screen later shows for her
        // messages.
        SendBird.connect(ANN, (u, e) -> SendBird.updateCurrentUserInfo("Ann", "", e2 -> { }));
        // Each idle lets the queued callbacks run before the next step, so her actions happen
        // between the two connects.
        AppHost.idle();
        what.run();
        AppHost.idle();
        // Reconnecting as ME makes this phone the current user again for everything after this
        // call.
        SendBird.connect(ME, (u, e) -> { });
        AppHost.idle();
    }

    private static void annPostsInPublic(String text) {
        // The channel URL comes from the app's string resource; getChannel, enter and send are
        // nested so each starts only from the previous step's callback.
        String url = RuntimeEnvironment.getApplication().getString(R.string.send_bird_public_id);
        onAnnsPhone(() -> OpenChannel.getChannel(url, (c, e) -> c.enter(e2 -> c.sendUserMessage(text, (m, e3) -> { }))));
    }

    /** Taps the key showing label on the keyboard's open panel. */
    private static void key(View v, String label) {
        assertTrue("no key " + label, tap(v, label));
        AppHost.idle();
    }

    /**
     * Depth-first search that clicks the first visible TextView whose text equals label and
     * reports whether a view handled the click; hidden subtrees are skipped, so keys on a closed
     * panel are never matched.
     */
    private static boolean tap(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void publicChat() throws Exception {
        // Posted before the screen opens, so the message must already show when the chat loads.
        annPostsInPublic("Good luck tonight");
        OpenChannelActivity chat = openFromMenu();
        View screen = chat.getWindow().getDecorView();
        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("public") && texts.contains("Good luck tonight"));

        // Traced: shift on, "H", shift off, "i", "x", backspace drops the "x", space, "123" to the
        // number panel, "2", "#+=" to symbols, "=", "ABC" back to letters, then the first emoji,
        // giving the box "Hi 2=" followed by that emoji.
        View kb = chat.findViewById(R.id.openChat_keyboard_chat);
        chat.findViewById(R.id.btnShiftKeyboard).performClick();
        key(kb, "H");
        chat.findViewById(R.id.btnShiftKeyboard).performClick();
        key(kb, "i");
        key(kb, "x");
        chat.findViewById(R.id.btnBackspaceKeyboard).performClick();
        key(kb, "space");
        key(kb, "123");
        key(kb, "2");
        key(kb, "#+=");
        key(kb, "=");
        key(kb, "ABC");
        chat.findViewById(R.id.btnEmojiKeyboard).performClick();
        AppHost.idle();
        // The emoji panel's grid is the first child of its container; clicking item 0 appends the
        // first emoji.
        GridView grid = (GridView) ((ViewGroup) chat.findViewById(R.id.keyboard_linear_emoji_container)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TextView box = chat.findViewById(R.id.openChat_edittext_message);
        assertEquals("Hi 2=\uD83D\uDE00", box.getText().toString());
        key(kb, "ABC");
        // Enter sends the message and empties the box; the sent text must then appear in the list.
        chat.findViewById(R.id.btnEnterKeyboard).performClick();
        AppHost.idle();
        assertEquals("", box.getText().toString());
        texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("Hi 2=\uD83D\uDE00"));

        // This second post arrives while the screen is open and must show up live, together with
        // the nickname.
        annPostsInPublic("Thanks!");
        texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("Thanks!"));
    }

    /** The phone's contacts: the numbers its contacts provider holds. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it outlives a single test; contacts() always replaces its whole content.
         */
        static final List<String> NUMBERS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String number : NUMBERS) {
                cursor.addRow(new Object[]{number});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Clearing first makes each call a full replacement rather than an addition.
     */
    private static void contacts(String... numbers) {
        Contacts.NUMBERS.clear();
        Contacts.NUMBERS.addAll(Arrays.asList(numbers));
    }

    /** A registered user's entry under phoneNumbers/, as registration writes it. */
    private static void registered(String phone, String username, String name) {
        // The key drops the first two characters of the number, so "+15550100003" is stored under
        // phoneNumbers/5550100003; the uid is "uid" followed by the username.
        FriendModel friend = new FriendModel();
        friend.setPhoneNumber(phone);
        friend.setUid("uid" + username);
        friend.setUsername(username);
        friend.setName(name);
        AppHost.db("phoneNumbers/" + phone.substring(2)).setValue(friend);
    }

    private static void grantContacts(boolean grant) {
        // Granted or denied on the application, which is where the activity's permission check is
        // answered.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * The pull gesture's end: the layout calls its listener when its spinner animation ends, which
     * the host's frames (never drawn here) would run.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads the support library's private listener field; if it is renamed, getDeclaredField
        // throws and the test fails here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void friendsFromContacts() throws Exception {
        // Numbers in mixed formats: two of them registered below, one never registered, and this
        // phone's own number spaced out. Both registered users are expected in the panel, so the
        // match has to ignore the formatting.
        contacts("(555) 010-0002", "+1 555-010-0003", "555-010-0009", "+1 555 010 0001");
        registered(ANN, "ann_w", "Ann Wells");
        registered("+15550100003", "bobby", "Bob Stone");
        grantContacts(true);
        OpenChannelActivity chat = openFromMenu();
        chat.findViewById(R.id.chat_imageview_person).performClick();
        AppHost.idle();
        final View panel = chat.findViewById(R.id.chat_linear_friendsList);
        List<String> texts = AppHost.texts(panel);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ann_w", "Ann Wells", "bobby", "Bob Stone")));
        // The friend list is also cached in prefs under prf_friend_list.
        assertTrue(PrefUtils.getPrefString(chat, "prf_friend_list").contains("bobby"));

        TextView search = chat.findViewById(R.id.chat_edittext_search);
        // Upper-case "STONE" still has to match "Bob Stone" and hide the other friend; await is
        // used because the filtered list shows up later than a single idle.
        search.setText("STONE");
        AppHost.await(() -> !AppHost.texts(panel).contains("ann_w"));
        assertTrue(AppHost.texts(panel).contains("bobby"));
        search.setText("");
        AppHost.await(() -> AppHost.texts(panel).contains("ann_w"));

        // The contacts now drop Bob's number and add a newly registered one. After the refresh,
        // cyd must appear, bobby must be gone and the spinner must be stopped.
        contacts("(555) 010-0002", "555-010-0004");
        registered("+15550100004", "cyd", "Cy Dale");
        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipeRefreshFriendList);
        pullToRefresh(swipe);
        AppHost.await(() -> AppHost.texts(panel).contains("cyd"));
        texts = AppHost.texts(panel);
        assertFalse(texts.toString(), texts.contains("bobby"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void friendsRefusedOrNoneRegistered() throws Exception {
        contacts("555-010-0009");
        grantContacts(false);
        OpenChannelActivity chat = openFromMenu();
        chat.findViewById(R.id.chat_imageview_person).performClick();
        // The request code is taken from the permission request the activity made, and the result
        // is fed back with the value -1 (PERMISSION_DENIED).
        int code = shadowOf(chat).getLastRequestedPermission().requestCode;
        chat.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        AppHost.idle();
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("Permissions Required"));
        AppHost.dialog().dismiss();

        grantContacts(true);
        chat.findViewById(R.id.chat_imageview_person).performClick(); // closes the panel
        chat.findViewById(R.id.chat_imageview_person).performClick();
        AppHost.idle();
        // With the permission granted, the only contact is unregistered, so the empty-list layout
        // shows.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutNoFriendlist).getVisibility());

        contacts("+1 555 010 0001"); // only this phone's own number
        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipeRefreshFriendList);
        pullToRefresh(swipe);
        // A refresh that finds no friends must still end with the empty layout, the spinner
        // stopped and the progress bar gone.
        AppHost.await(() -> chat.findViewById(R.id.layoutNoFriendlist).getVisibility() == View.VISIBLE);
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, chat.findViewById(R.id.layoutProgressBarFriendlist).getVisibility());
    }

    @Test
    public void privateChatWithFriend() throws Exception {
        contacts("(555) 010-0002");
        registered(ANN, "ann_w", "Ann Wells");
        // An empty action only connects ANN with her nickname before this phone opens a chat with
        // her.
        onAnnsPhone(() -> { });
        grantContacts(true);
        OpenChannelActivity chat = openFromMenu();
        chat.findViewById(R.id.chat_imageview_person).performClick();
        AppHost.idle();
        RecyclerView friends = chat.findViewById(R.id.chat_recyclerview_friends);
        // Tapping the first friend opens the private chat: the panel closes and that chat's own
        // keyboard is used.
        friends.getChildAt(0).performClick();
        AppHost.idle();
        View screen = chat.getWindow().getDecorView();
        assertEquals(View.GONE, chat.findViewById(R.id.chat_linear_friendsList).getVisibility());
        View kb = chat.findViewById(R.id.groupChat_keyboard_chat);
        key(kb, "h");
        key(kb, "i");
        chat.findViewById(R.id.btnEnterKeyboard).performClick();
        AppHost.idle();
        // ANN answers in her first group channel, which is the one this phone's "hi" created.
        onAnnsPhone(() -> GroupChannel.createMyGroupChannelListQuery().next((channels, e) ->
                channels.get(0).sendUserMessage("hi there", (m, e2) -> { })));
        List<String> texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann", "hi", "hi there")));
        chat.onBackPressed();
        chat.onBackPressed(); // back from the private chat to the public one
        AppHost.idle();
        assertFalse(chat.isFinishing());
        assertTrue(AppHost.texts(screen).contains("public"));

        // The private-chat list shows the channel with ANN's name but not the message text;
        // opening it has to reload both messages.
        chat.findViewById(R.id.chat_imageview_privateChat).performClick();
        AppHost.idle();
        texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.contains("Private") && texts.contains("Ann") && !texts.contains("hi"));
        RecyclerView list = chat.findViewById(R.id.groupList_recyclerview_channels);
        list.getChildAt(0).performClick();
        AppHost.idle();
        texts = AppHost.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("hi", "hi there")));
    }

    @Test
    public void homeAndBack() throws Exception {
        OpenChannelActivity chat = openFromMenu();
        View kb = chat.findViewById(R.id.openChat_keyboard_chat);
        assertEquals(View.VISIBLE, kb.getVisibility());
        // The first back only hides the keyboard, and the second one finishes the screen.
        chat.onBackPressed();
        assertEquals(View.GONE, kb.getVisibility());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());

        chat = openFromMenu();
        // Home starts the main activity with the action CHAT_HOME and finishes the chat.
        chat.findViewById(R.id.chat_imageview_home).performClick();
        Intent home = shadowOf(chat).getNextStartedActivity();
        assertEquals(MAIN, home.getComponent().getClassName());
        assertEquals("CHAT_HOME", home.getAction());
        assertTrue(chat.isFinishing());

        // The congratulation screen's close button leads into the chat. There the forum tab is
        // disabled, and back goes to the main activity instead of the public channel.
        Intent won = new Intent(RuntimeEnvironment.getApplication(), TVCCongratulationActivity.class)
                .putExtra("rank", "1").putExtra("amount", "10.0");
        Activity congrats = AppHost.launch(TVCCongratulationActivity.class, won);
        congrats.findViewById(R.id.congrats_imagebutton_close).performClick();
        chat = (OpenChannelActivity) AppHost.follow(congrats);
        assertFalse(chat.findViewById(R.id.chat_textview_forum).isEnabled());
        chat.onBackPressed();
        home = shadowOf(chat).getNextStartedActivity();
        assertEquals(MAIN, home.getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }
}
