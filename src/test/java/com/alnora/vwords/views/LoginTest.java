/*
 * Walks sign-in from the splash screen through the phone form, the texted code and the route
 * chosen from the stored user record, plus number validation, the country picker and the terms and
 * policy links. The static helpers are shared steps: openLogin, then requestCode, then textedCode,
 * then enterCode. textedCode reads the verification message from the FirebaseAuth log tag, so the
 * log must be cleared before each test. Database and preferences persist across calls within a
 * test, which lets signIn be repeated against a changing user record.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // textedCode takes the last FirebaseAuth entry, and one test asserts the tag is empty, so
        // entries left over from an earlier test would break both.
        ShadowLog.clear();
    }

    /** The splash as the phone starts it, then the login screen it opens. */
    static Activity openLogin() throws Exception {
        // The splash starts the login screen itself, and follow opens whatever activity the splash
        // asked for.
        return AppHost.follow(AppHost.launch(TVCSplashScreenActivity.class));
    }

    /** Types the digits after the "+1" shown, ticks the terms box and taps Continue. */
    static void requestCode(Activity login, String digits) {
        ((EditText) login.findViewById(R.id.edtPhoneNumberLogin)).append(digits);
        // The terms box is ticked before Continue because the terms check runs on Continue.
        // Without the tick, the request stops at the terms dialog.
        login.findViewById(R.id.login_imageview_check).performClick();
        login.findViewById(R.id.btnContinueLogin).performClick();
        AppHost.idle();
    }

    /** The code in the last text message, as the user reads it. */
    static String textedCode() {
        // Throws if no code was sent, because the list is then empty.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuth");
        String msg = sms.get(sms.size() - 1).msg;
        // The code is the last six characters of the message. For a message ending in "…483920",
        // this returns "483920".
        return msg.substring(msg.length() - 6);
    }

    static void enterCode(Activity login, String code) {
        ((EditText) login.findViewById(R.id.edtVerificationCodeVerify)).setText(code);
        login.findViewById(R.id.btnSubmitVerify).performClick();
        AppHost.idle();
    }

    /** Signs in from a fresh login screen; returns the screen the login asked for. */
    private static Intent signIn(String digits) throws Exception {
        // Each call opens a fresh splash and login screen, while the database and preferences keep
        // whatever earlier calls and the test wrote.
        Activity login = openLogin();
        requestCode(login, digits);
        enterCode(login, textedCode());
        return shadowOf(login).getNextStartedActivity();
    }

    private static List<String> dialogs() {
        List<String> out = new ArrayList<>();
        // Every dialog ever shown is scanned, but only those still open are kept, each as its
        // texts joined with " | ". This lets a test see stacked dialogs in order.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add(String.join(" | ", AppHost.texts(d.getWindow().getDecorView())));
            }
        }
        return out;
    }

    private static void ok() {
        AppHost.dialog().findViewById(R.id.popup_imageview_ok).performClick();
    }

    private static int flag(Activity login) {
        // Returns the resource id the flag image was built from, so tests can compare it with a
        // drawable id.
        return shadowOf(((ImageView) login.findViewById(R.id.imgSelectCountry)).getDrawable()).getCreatedFromResId();
    }

    private static String pref(String key) {
        return PrefUtils.getPrefString(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void newUserSignsInAndRegistersToPresetLetters() throws Exception {
        Activity login = openLogin();
        assertEquals(TVCLoginActivity.class, login.getClass());
        // The digits follow the "+1" already in the field, so the full number becomes
        // +15550102030.
        requestCode(login, "5550102030");
        // The code-entry layout becomes visible once a code has been requested.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutPhoneVerifyLogin).getVisibility());
        enterCode(login, textedCode());
        Activity info = AppHost.follow(login);
        assertEquals(TVCInfoActivity.class, info.getClass());

        ((EditText) info.findViewById(R.id.home_edittext_name)).setText("Ann Lee");
        ((EditText) info.findViewById(R.id.home_edittext_email)).setText("ann@mail.example");
        ((EditText) info.findViewById(R.id.home_edittext_username)).setText("annlee7");
        info.findViewById(R.id.home_imageview_continue).performClick();
        AppHost.idle();
        assertEquals(TVCGamePresetLettersActivity.class, AppHost.follow(info).getClass());

        // The phone-number record is keyed by the national digits but stores the full number with
        // its "+1" prefix.
        Map<?, ?> number = (Map<?, ?>) AppHost.read("phoneNumbers/5550102030");
        String uid = pref("prf_auth_userid_user");
        assertEquals(uid, number.get("uid"));
        assertEquals("+15550102030", number.get("phoneNumber"));
        assertEquals(uid, AppHost.read("username/annlee7/uid"));
        Map<?, ?> user = (Map<?, ?>) AppHost.read("users/" + uid);
        assertEquals("Ann Lee", user.get("name"));
        assertEquals("1", user.get("userStatus"));
        assertEquals("+1", user.get("country_flag"));
        assertEquals("annlee7", ((Map<?, ?>) AppHost.read("wallet/" + uid)).get("username"));
        // Completing registration logs a registration event through the app-events logger.
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.contains("fb_mobile_complete_registration"));
    }

    @Test
    public void signInRoutesByTheUserRecord() throws Exception {
        // With no user record, sign-in goes to the info screen, saves the phone number and
        // subscribes to the "vwords_notify" topic.
        assertEquals(TVCInfoActivity.class.getName(), signIn("5550102030").getComponent().getClassName());
        String uid = pref("prf_auth_userid_user");
        assertEquals("+15550102030", pref("prf_auth_phone_number_user"));
        // The subscribed topics are read through reflection from a static field on
        // FirebaseMessaging.
        Field topics = Class.forName("com.google.firebase.messaging.FirebaseMessaging").getDeclaredField("sTopics");
        topics.setAccessible(true);
        assertTrue(((Collection<?>) topics.get(null)).contains("vwords_notify"));

        // Once the record has status "1", a name and a username, the same number goes to the
        // preset-letters screen and the name and username are copied into preferences.
        AppHost.db("users/" + uid + "/userStatus").setValue("1");
        AppHost.db("users/" + uid + "/name").setValue("Ann Lee");
        AppHost.db("users/" + uid + "/username").setValue("annlee7");
        assertEquals(TVCGamePresetLettersActivity.class.getName(), signIn("5550102030").getComponent().getClassName());
        assertEquals(uid, pref("prf_auth_userid_user"));
        assertEquals("Ann Lee", pref("prf_auth_user_name"));
        assertEquals("annlee7", pref("prf_auth_user_username"));

        // A saved letter selection makes the next sign-in skip the preset letters and go straight
        // to the main screen.
        DeletePref.putPrefString(RuntimeEnvironment.getApplication(), "prf_pre_selected_words", "BCA");
        assertEquals(TVCMainActivity.class.getName(), signIn("5550102030").getComponent().getClassName());

        // Status "0" starts no screen and shows the deactivated-account dialog instead.
        AppHost.db("users/" + uid + "/userStatus").setValue("0");
        assertEquals(null, signIn("5550102030"));
        assertTrue(AppHost.dialogText().contains("Your account is deactivated."));
    }

    @Test
    public void continueChecksTheNumberTermsAndCode() throws Exception {
        Activity login = openLogin();
        EditText phone = login.findViewById(R.id.edtPhoneNumberLogin);
        // "+1555" is too short, so the format check fails before the terms check is reached.
        phone.append("555");
        login.findViewById(R.id.btnContinueLogin).performClick();
        assertTrue(AppHost.dialogText().startsWith("Invalid format. Make sure country code is correct for phone numbers entered."));
        ok();
        // With a complete number but an unticked box, the terms message appears. Neither failure
        // sends a code, as the empty log confirms.
        phone.append("0102030");
        login.findViewById(R.id.btnContinueLogin).performClick();
        assertTrue(AppHost.dialogText().startsWith("Please check box to accept our Terms and Privacy Policy"));
        ok();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());

        // Setting the field to "+" and appending keeps the entry in the same form a user would
        // type. "+0555010" passes the local checks, so the code request runs, and only the sending
        // side reports "Invalid phone number." while the sent layout stays visible.
        phone.setText("+");
        phone.append("0555010");
        requestCode(login, "");
        assertTrue(AppHost.dialogText().startsWith("Invalid phone number."));
        ok();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutPhoneSentLogin).getVisibility());

        phone.setText("+");
        phone.append("15550102030");
        login.findViewById(R.id.btnContinueLogin).performClick();
        AppHost.idle();
        String code = textedCode();
        // Replaces the first digit d with (d+1) mod 10, so "483920" becomes "583920" and "983920"
        // becomes "083920". The entered code is therefore always wrong by exactly one digit.
        enterCode(login, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        // A wrong code leaves two open dialogs, the authentication failure followed by "Invalid
        // Code". No user id is saved and no screen is started.
        assertEquals(2, dialogs().size());
        assertTrue(dialogs().get(0).startsWith("Authentication failed"));
        assertTrue(dialogs().get(1).startsWith("Invalid Code"));
        assertEquals("", pref("prf_auth_userid_user"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void flagFollowsTheNumberAndThePickedCountry() throws Exception {
        Activity login = openLogin();
        EditText phone = login.findViewById(R.id.edtPhoneNumberLogin);
        // The flag starts as the default resource, switches when the field holds a "+49" number,
        // and returns to the default when only "+" is left.
        assertEquals(R.drawable.f222, flag(login));
        phone.setText("+");
        phone.append("49301234567");
        assertEquals(R.drawable.f076, flag(login));
        phone.setText("+");
        assertEquals(R.drawable.f222, flag(login));

        login.findViewById(R.id.imgSelectCountry).performClick();
        // The request is peeked rather than taken, so follow can still open the picker. It is kept
        // so the picker's result can be handed back to login later.
        Intent request = shadowOf(login).peekNextStartedActivity();
        Activity search = AppHost.follow(login);
        EditText query = search.findViewById(R.id.edtSearchCountry);
        final RecyclerView list = search.findViewById(R.id.recycleViewSearch);
        final View none = search.findViewById(R.id.txtNoResultFound);
        // The unfiltered list size, which the close button must later restore.
        assertEquals(235, list.getAdapter().getItemCount());
        query.setText("zzz");
        // Filtering finishes asynchronously, so the test waits for its visible effect rather than
        // checking straight away.
        AppHost.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // Closing the search clears the query, brings back the full list and hides the no-result
        // text.
        search.findViewById(R.id.imgCloseSearch).performClick();
        AppHost.await(() -> list.getAdapter().getItemCount() == 235);
        assertEquals("", query.getText().toString());
        assertEquals(View.GONE, none.getVisibility());
        // A dialing code also works as a query, and "+971" matches a single entry.
        query.setText("+971");
        AppHost.await(() -> list.getAdapter().getItemCount() == 1);
        // Name matching ignores case: "GERM" leaves one row, and it reads "Germany".
        query.setText("GERM");
        AppHost.await(() -> list.getChildCount() == 1 && AppHost.texts(list.getChildAt(0)).get(0).equals("Germany"));
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The result is not delivered automatically in this test environment, so the picker's
        // result code and intent are fed back to login by hand.
        shadowOf(login).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppHost.idle();
        // The chosen country replaces the field with its dialing code, updates the flag and saves
        // the code in preferences.
        assertEquals("+49", phone.getText().toString());
        assertEquals(R.drawable.f076, flag(login));
        assertEquals("+49", pref("prf_auth_user_country_code"));
    }

    @Test
    public void termsAndPolicyLinksOpenTheirScreens() throws Exception {
        Activity login = openLogin();
        // Each link opens its own screen, and that screen shows the full text from its string
        // resource.
        login.findViewById(R.id.login_textview_terms).performClick();
        Activity terms = AppHost.follow(login);
        assertEquals(TVCTermsActivity.class, terms.getClass());
        assertTrue(AppHost.texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.terms_text)));
        login.findViewById(R.id.login_textview_privacyPolicy).performClick();
        Activity policy = AppHost.follow(login);
        assertEquals(TVCPolicyActivity.class, policy.getClass());
        assertTrue(AppHost.texts(policy.getWindow().getDecorView()).contains(policy.getString(R.string.policy_text)));
    }
}
