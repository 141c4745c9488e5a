/*
 * Tests the settings screen, opened from the home screen's profile view, for a phone-signed-in
 * user. `setUp` seeds that user's preferences and the `users/<uid>` and `phoneNumbers/<key>`
 * database records. The tests cover profile-edit validation and saving, and picking, cropping and
 * uploading an avatar. They also cover the volume bar and mute, contacts permission handling, full
 * account deletion through the database, chat backend, topic and preferences, and navigation to
 * two sub-screens. Most checks read results back through `AppHost` from the database, dialogs or
 * the next started activity.
 */
package com.alnora.vwords.views;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.cropUtils.CropImageActivity;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.GameSoundManager;
import com.alnora.vwords.utilities.StaticData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sendbird.android.SendBird;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Number without the country prefix; `phoneNumbers` is keyed by it, while sign-in and
     * preferences use `"+1" + KEY`.
     */
    private static final String KEY = "5551234567";
    private Application mApp;
    /**
     * Set from a fresh sign-in in every `setUp`, so each test works on the user id returned by
     * that sign-in.
     */
    private String UID;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        mApp = RuntimeEnvironment.getApplication();
        UID = signIn();
        PrefUtils.putPrefString(mApp, "prf_auth_userid_user", UID);
        PrefUtils.putPrefString(mApp, "prf_auth_phone_number_user", "+1" + KEY);
        PrefUtils.putPrefString(mApp, "prf_auth_user_name", "Ann Lee");
        PrefUtils.putPrefString(mApp, "prf_auth_user_username", "annlee");
        PrefUtils.putPrefString(mApp, "prf_auth_user_email", "ann@example.com");
        AppHost.db("users/" + UID + "/name").setValue("Ann Lee");
        AppHost.db("users/" + UID + "/email").setValue("ann@example.com");
        AppHost.db("phoneNumbers/" + KEY + "/name").setValue("Ann Lee");
        AppHost.db("phoneNumbers/" + KEY + "/uid").setValue(UID);
    }

    /** The phone sign-in the login screen made, with the code the stand-in texted to the log. */
    private static String signIn() {
        // Also called again in the deletion test after a sign-out, to restore a current user.
        return AppHost.signIn("+1" + KEY);
    }

    /**
     * The cast fails with `ClassCastException` if the profile click starts any other activity.
     */
    private TVCSettingsActivity openSettings() throws Exception {
        Activity home = AppHost.launch(TVCMainActivity.class);
        home.findViewById(R.id.main_relative_profile).performClick();
        return (TVCSettingsActivity) AppHost.follow(home);
    }

    @Test
    public void profileEditChecksAndSaves() throws Exception {
        TVCSettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_imageview_edit).performClick();
        Dialog edit = AppHost.dialog();
        EditText name = edit.findViewById(R.id.edituser_edittext_fullname);
        EditText email = edit.findViewById(R.id.edituser_edittext_email);
        // Each row holds a name, an email and the expected error: a blank name, a single word, an
        // empty email, and an email with no dot after `@`.
        String[][] cases = {{" ", "bob@example.com", "Name can not be empty."},
                {"Bob", "bob@example.com", "Please enter last name."},
                {"Bob Stone", "", "Email can not be empty."},
                {"Bob Stone", "bob@example", "Invalid email address."}};
        for (String[] c : cases) {
            name.setText(c[0]);
            email.setText(c[1]);
            edit.findViewById(R.id.useredit_imageview_yes).performClick();
            assertEquals(c[2], AppHost.dialogText());
            AppHost.dialog().dismiss();
            // After every rejected case, the stored name must still be the one seeded in `setUp`.
            assertEquals("Ann Lee", AppHost.read("users/" + UID + "/name"));
        }
        // The name is padded with spaces; the checks below expect it saved without them.
        name.setText(" Bob Stone ");
        email.setText("bob@example.com");
        edit.findViewById(R.id.useredit_imageview_yes).performClick();
        // The save is asynchronous, so queued work must run before the dialog state and stored
        // values are checked.
        AppHost.idle();
        assertTrue(!edit.isShowing());
        assertEquals("Bob Stone", AppHost.read("users/" + UID + "/name"));
        assertEquals("bob@example.com", AppHost.read("users/" + UID + "/email"));
        assertEquals("Bob Stone", AppHost.read("phoneNumbers/" + KEY + "/name"));
        assertEquals("Bob Stone", PrefUtils.getPrefString(mApp, "prf_auth_user_name"));
        assertEquals("bob@example.com", PrefUtils.getPrefString(mApp, "prf_auth_user_email"));
        assertEquals("Bob Stone", ((TextView) settings.findViewById(R.id.settings_textview_fullname)).getText().toString());
        assertEquals("bob@example.com", ((TextView) settings.findViewById(R.id.settings_textview_email)).getText().toString());
    }

    @Test
    public void avatarIsCroppedUploadedAndShared() throws Exception {
        // Registers Picasso's content provider, through which Picasso obtains its context in
        // Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TVCSettingsActivity settings = openSettings();
        // Granted before the click so the picker starts without a permission request.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = pickAvatar(settings, 60, 40);
        File uploaded = new File(new File(mApp.getFilesDir(), "firebase-storage"), "avatars/" + UID + ".jpg");
        // Only the paths are compared: the upload must land at
        // `files/firebase-storage/avatars/<uid>.jpg`.
        assertEquals(Uri.fromFile(uploaded).getPath(), Uri.parse(url).getPath());
        assertEquals(url, AppHost.read("phoneNumbers/" + KEY + "/avatar"));
        assertEquals(url, PrefUtils.getPrefString(mApp, "prf_auth_user_avatar"));
        assertEquals(url, SendBird.getCurrentUser().getProfileUrl());

        // A second change in the same run shows its own picture, not the cached first one.
        String second = pickAvatar(settings, 50, 70);
        assertTrue(!second.equals(url));
        assertEquals(second, SendBird.getCurrentUser().getProfileUrl());
    }

    /** Picks a picture of the size, crops it with OK, and waits until the avatar view shows it. */
    private String pickAvatar(TVCSettingsActivity settings, int width, int height) throws Exception {
        settings.findViewById(R.id.settings_imageview_apple).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());

        File picked = new File(mApp.getCacheDir(), "picked" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the written PNG as the picker's result; the screen responds by starting the crop
        // activity for result.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        // The crop activity is built from the intent it was started with, and its OK result is
        // passed back to settings by hand.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_imageview_ok).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(settings).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppHost.idle();

        // The expected width is the shorter side: 60x40 gives 40 and 50x70 gives 50.
        int side = Math.min(width, height);
        ImageView avatar = settings.findViewById(R.id.settings_imageview_avatar);
        // Picasso's dispatcher batches its results for a while on the phone's clock.
        for (int i = 0; i < 100 && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() != side; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertEquals(side, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // The URL is read from `users/<uid>/avatar`, while the callers check the copies in
        // `phoneNumbers`, preferences and the chat user.
        return (String) AppHost.read("users/" + UID + "/avatar");
    }

    @Test
    public void soundBarAndMute() throws Exception {
        TVCSettingsActivity settings = openSettings();
        AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = settings.findViewById(R.id.settings_seekbar_volume);
        ImageView mute = settings.findViewById(R.id.settings_imageview_mute);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar's range matches the music stream, so progress 3 sets stream volume 3.
        assertEquals(max, bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Reads `GameSoundManager`'s private player by reflection to check its playing state and
        // channel volume.
        Field player = GameSoundManager.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer music = (MediaPlayer) player.get(settings.gameSoundManager);
        assertTrue(music.isPlaying());
        assertEquals(R.drawable.ic_settings_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // Mute stores the preference, swaps the icon, sets the player volume to 0 and zeroes both
        // the bar and the stream.
        mute.performClick();
        assertTrue(PrefUtils.getPrefBoolean(mApp, "prf_is_volume_mute"));
        assertEquals(R.drawable.ic_settings_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(0f, shadowOf(music).getLeftVolume(), 0f);
        assertEquals(0, bar.getProgress());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Unmute restores the stream to its maximum rather than to the earlier 3, and the music
        // keeps playing.
        mute.performClick();
        assertTrue(!PrefUtils.getPrefBoolean(mApp, "prf_is_volume_mute"));
        assertEquals(R.drawable.ic_settings_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(1f, shadowOf(music).getLeftVolume(), 0f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(music.isPlaying());
    }

    @Test
    public void contactsAccess() throws Exception {
        TVCSettingsActivity settings = openSettings();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        settings.findViewById(R.id.btnAddressBookAccessSettings).performClick();
        // With the permission already granted, the click only shows this notice and makes no
        // request.
        assertEquals("Contacts access allowed already. To change, go to your phone's SETTINGS", AppHost.dialogText());
        AppHost.dialog().dismiss();

        shadowOf(mApp).denyPermissions(Manifest.permission.READ_CONTACTS);
        settings.findViewById(R.id.btnAddressBookAccessSettings).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        // Request code and permission are concatenated so a single assertion checks both: code
        // 1001 for `READ_CONTACTS`.
        assertEquals(1001 + Manifest.permission.READ_CONTACTS, asked.requestCode + asked.requestedPermissions[0]);
        // The result callback is called directly with a denial and then with a grant to cover both
        // outcomes.
        settings.onRequestPermissionsResult(1001, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(AppHost.dialogText().startsWith("Permissions Required"));
        AppHost.dialog().dismiss();

        settings.onRequestPermissionsResult(1001, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission allowed successfully", ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> topics() throws Exception {
        Field f = FirebaseMessaging.class.getDeclaredField("sTopics");
        f.setAccessible(true);
        return (Set<String>) f.get(null);
    }

    @Test
    public void deleteAccountRemovesEverything() throws Exception {
        // Starts the local backend that records chat API requests, so the user deletion call can
        // be inspected.
        BackendServer.start();
        FirebaseMessaging.getInstance().subscribeToTopic(StaticData.SUBSCRIBE_VWORDS_NOTIFY_TOPIC);
        DeletePref.putPrefString(mApp, "prf_pre_selected_words", "BCA");
        AppHost.db("played_games/" + UID + "/w1/time").setValue("12");
        AppHost.db("wallet/" + UID + "/amount").setValue(5.0);
        AppHost.db("weekly/d1/" + UID + "/g1/rank").setValue("1");
        AppHost.db("weekly/d2/" + UID + "/g2/rank").setValue("2");
        // Records of a second user under the same parents show that deletion removes only this
        // user's children.
        AppHost.db("weekly/d1/other/g1/rank").setValue("3");
        AppHost.db("users/other/name").setValue("Cy Doe");
        TVCSettingsActivity settings = openSettings();

        // With no signed-in user, confirming deletion leaves every record in place and keeps
        // settings open.
        FirebaseAuth.getInstance().signOut();
        settings.findViewById(R.id.settings_linear_deleteAccount).performClick();
        AppHost.dialog().findViewById(R.id.areyousure_imageview_yes).performClick();
        AppHost.idle();
        assertTrue(AppHost.read("users/" + UID) != null && AppHost.read("wallet/" + UID) != null);
        assertTrue(!settings.isFinishing());

        signIn();
        settings.findViewById(R.id.settings_linear_deleteAccount).performClick();
        assertTrue(AppHost.dialogText().contains("THIS ACTION IS IRREVERSIBLE"));
        AppHost.dialog().findViewById(R.id.areyousure_imageview_yes).performClick();
        // After signing in again, deletion sends one request: `DELETE` of the URL-encoded "+1"
        // number, carrying an `Api-token` header.
        AppHost.await(() -> BackendServer.getRequests().size() == 1);
        BackendServer.Request chat = BackendServer.getRequests().get(0);
        assertEquals("DELETE /v3/users/%2B1" + KEY, chat.getMethod() + " " + chat.getPath());
        assertTrue(chat.getHeaders().containsKey("Api-token"));

        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        // The user's child is gone under each of the five parents, including both weekly dates.
        for (String gone : new String[]{"played_games/", "wallet/", "weekly/d1/", "weekly/d2/", "users/"}) {
            assertEquals(gone, null, AppHost.read(gone + UID));
        }
        assertEquals(null, AppHost.read("phoneNumbers/" + KEY));
        assertEquals("Cy Doe", AppHost.read("users/other/name"));
        assertEquals("3", AppHost.read("weekly/d1/other/g1/rank"));
        assertTrue(!topics().contains(StaticData.SUBSCRIBE_VWORDS_NOTIFY_TOPIC));
        // Both preference helpers return "" after deletion, so the user id and the preset letters
        // are both cleared.
        assertEquals("", PrefUtils.getPrefString(mApp, "prf_auth_userid_user"));
        assertEquals("", DeletePref.getPrefString(mApp, "prf_pre_selected_words"));
        assertTrue(settings.isFinishing());
        // Deletion ends by finishing settings, opening the login screen and showing a toast.
        assertEquals(TVCLoginActivity.class, AppHost.follow(settings).getClass());
        assertEquals("Account Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensPresetLettersAndWinningsHistory() throws Exception {
        TVCSettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_linear_changePreset).performClick();
        // `getNextStartedActivity` consumes each intent, so the second check sees only the
        // winnings-history start.
        assertEquals(TVCPresetLettersActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settings_linear_winningHistory).performClick();
        assertEquals(TVCWinningsHistoryActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
