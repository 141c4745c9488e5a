/*
 * Covers the two screens that pick three preset letters, two different consonants and then a
 * vowel. One is the first-run screen reached from the splash screen; the other is the change
 * screen opened from settings. `tap` sends a real touch to focus a field, `type` clicks on-screen
 * keyboard keys found by their text, and `fields` reads the input texts back. `musicPlaying`
 * reaches each screen's music player by reflection. The chosen letters are saved as one string
 * under `prf_pre_selected_words` through `DeletePref`.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
public class PresetLettersTest {

    /**
     * Application context used to seed and read preferences in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // With this flag set and no letters stored, the splash screen's next activity is the
        // first-pick screen, which `firstPick` asserts.
        PrefUtils.putPrefBoolean(app, "prf_user_logged_in", true);
    }

    /**
     * Sends a down and then an up event at (1, 1) with the same timestamp, so the view's touch
     * handling runs rather than only its click listener; `idle` then runs any posted work.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle();
    }

    /**
     * Depth-first search for the first `TextView` whose text equals `text`; it returns null when
     * none matches, and `type` would then fail on `performClick`.
     */
    private static View key(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = key(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the keyboard's key views; "<" is backspace, "\n" enter. */
    private static void type(Activity a, int keyboard, String keys) {
        View kb = a.findViewById(keyboard);
        for (char c : keys.toCharArray()) {
            (c == '<' ? kb.findViewById(R.id.keyboard_imageview_close) : c == '\n'
                    ? kb.findViewById(R.id.keyboard_imageview_enter) : key(kb, String.valueOf(c))).performClick();
            // Idling after each key lets focus move to the next field before the following key is
            // clicked.
            AppHost.idle();
        }
    }

    private static List<String> fields(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) a.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Reads the private manager field named by `managerField`, then its `mediaPlayer`. It returns
     * true only if that player exists, is playing and is looping. The two screens name this field
     * differently.
     */
    private static boolean musicPlaying(Activity a, String managerField) throws Exception {
        Field f = a.getClass().getDeclaredField(managerField);
        f.setAccessible(true);
        Object manager = f.get(a);
        Field p = manager.getClass().getDeclaredField("mediaPlayer");
        p.setAccessible(true);
        MediaPlayer player = (MediaPlayer) p.get(manager);
        return player != null && player.isPlaying() && player.isLooping();
    }

    private Activity firstPick() throws Exception {
        Activity splash = AppHost.launch(TVCSplashScreenActivity.class);
        Activity a = AppHost.follow(splash);
        // Asserting the exact class means the splash screen did not go to the main screen or to
        // the change screen instead.
        assertEquals(TVCGamePresetLettersActivity.class, a.getClass());
        return a;
    }

    private Activity changeFromSettings() throws Exception {
        Activity settings = AppHost.launch(TVCSettingsActivity.class);
        settings.findViewById(R.id.settings_linear_changePreset).performClick();
        Activity a = AppHost.follow(settings);
        assertEquals(TVCPresetLettersActivity.class, a.getClass());
        return a;
    }

    @Test
    public void firstPickShowsTheBoardAndStoresTheLetters() throws Exception {
        Activity a = firstPick();
        assertTrue(musicPlaying(a, "gameSoundManager"));

        // "The Secret" centred on the second, 16-wide row (boxes 15 to 30)
        List<Integer> blank = new ArrayList<>();
        // Board boxes have view ids `10000 + box` for boxes 1 to 60, and a blank background marks
        // a letter cell.
        for (int box = 1; box <= 60; box++) {
            if (shadowOf(a.findViewById(10000 + box).getBackground()).getCreatedFromResId() == R.drawable.bg_edittext_blank) {
                blank.add(box);
            }
        }
        // Ten cells, three letters, a gap and six letters, are centred in 16 boxes: (16 - 10) / 2
        // = 3 spare boxes each side, so they start at 15 + 3 = 18, with box 21 as the gap.
        assertEquals(Arrays.asList(18, 19, 20, 22, 23, 24, 25, 26, 27), blank);

        int[] ids = {R.id.game_edittext_preone, R.id.game_edittext_pretwo, R.id.game_edittext_prethree};
        tap(a.findViewById(ids[0]));
        type(a, R.id.game_keyboard, "BXD<");
        // B, X and D fill the three fields, and the backspace clears only the third one.
        assertEquals(Arrays.asList("B", "X", ""), fields(a, ids));
        // The stored "BCA" shows that after the backspace, C replaced X in the second field, A
        // filled the third, and enter saved the choice.
        type(a, R.id.game_keyboard, "CA\n");

        assertEquals("BCA", DeletePref.getPrefString(app, "prf_pre_selected_words"));
        assertTrue(a.isFinishing());
        // Once the first pick is saved, the screen finishes and its next activity is the main
        // screen.
        assertEquals(TVCMainActivity.class, AppHost.follow(a).getClass());
    }

    @Test
    public void changeFromSettingsStoresTheNewLetters() throws Exception {
        DeletePref.putPrefString(app, "prf_pre_selected_words", "BCA");
        // With mute on, the change screen's music must not be playing, which the next line checks.
        PrefUtils.putPrefBoolean(app, "prf_is_volume_mute", true);
        Activity a = changeFromSettings();
        assertFalse(musicPlaying(a, "mGameSoundManager"));
        int[] ids = {R.id.preset_edittext_conone, R.id.preset_edittext_contwo, R.id.preset_edittext_vowone};
        assertEquals(Arrays.asList("B", "C", "A"), fields(a, ids));
        View keyboard = a.findViewById(R.id.preset_keyboard);
        // On the change screen the keyboard stays hidden until a field is tapped, and enter hides
        // it again.
        assertEquals(View.GONE, keyboard.getVisibility());

        tap(a.findViewById(ids[1]));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Focus is on the second field, so D replaces C and O fills the vowel field, giving "BDO"
        // once the change button is clicked.
        type(a, R.id.preset_keyboard, "DO\n");
        assertEquals(View.GONE, keyboard.getVisibility());
        a.findViewById(R.id.preset_imageview_change).performClick();

        assertEquals("Your preselected letters are changed.", AppHost.dialogText());
        assertEquals("BDO", DeletePref.getPrefString(app, "prf_pre_selected_words"));
    }

    @Test
    public void bothScreensCheckTheRulesInOrder() throws Exception {
        // `expected[i]` is the message for `entries[i]`. "BBD" has both a repeated consonant and
        // no vowel but gets the vowel message, which shows the vowel rule is checked before the
        // "different consonants" rule.
        String[] expected = {"Please fill all characters.",
                "Please enter two consonants for the first two letters.",
                "Please enter two consonants for the first two letters.",
                "Please enter a vowel for the last letter.",
                "Please enter two different consonants in first two inputs."};
        String[] entries = {"BC", "ABD", "BAD", "BBD", "BBE"};
        // The first screen validates on enter, while the change screen needs its change button,
        // hence the extra click for `!first`.
        for (Activity a : new Activity[]{firstPick(), changeFromSettings()}) {
            boolean first = a instanceof TVCGamePresetLettersActivity;
            for (int i = 0; i < entries.length; i++) {
                tap(a.findViewById(first ? R.id.game_edittext_preone : R.id.preset_edittext_conone));
                type(a, first ? R.id.game_keyboard : R.id.preset_keyboard, entries[i] + "\n");
                if (!first) {
                    a.findViewById(R.id.preset_imageview_change).performClick();
                }
                assertEquals(expected[i], AppHost.dialogText());
            }
            // No invalid entry may close either screen.
            assertFalse(a.isFinishing());
        }
        // No invalid entry may be saved: the stored letters are still the empty string.
        assertEquals("", DeletePref.getPrefString(app, "prf_pre_selected_words"));
    }
}
