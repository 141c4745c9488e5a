/*
 * Tests cashing out winnings under Robolectric. The screen opened from Settings shows the wallet's
 * balance and total and prefills the PayPal email from an earlier request. A valid request moves
 * the whole balance into a new pending entry under cashout_request/<uid>, empties the wallet and
 * mails a notice through the backend's SendWithdrawNotifi.php script. A missing balance or a bad
 * email must stop with a dialog and write or send nothing. Each test seeds the wallet before
 * opening the screen.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        BackendServer.start();
        // The signed-in user, as sign-in stored it.
        PrefUtils.putPrefString(RuntimeEnvironment.getApplication(), "prf_auth_userid_user", "uid1");
        PrefUtils.putPrefString(RuntimeEnvironment.getApplication(), "prf_auth_user_name", "Ann Lee");
        PrefUtils.putPrefString(RuntimeEnvironment.getApplication(), "prf_auth_user_username", "annie");
    }

    /**
     * Writes the wallet of uid1, the user stored in setUp, as amount (the current balance) and
     * total_earning, both doubles.
     */
    private static void wallet(double amount, double totalEarning) {
        Map<String, Object> wallet = new HashMap<>();
        wallet.put("amount", amount);
        wallet.put("total_earning", totalEarning);
        AppHost.db("wallet/uid1").setValue(wallet);
    }

    /** Settings' cash-out row, as the user opens it. */
    private static Activity openFromSettings() throws Exception {
        Activity settings = AppHost.launch(TVCSettingsActivity.class);
        settings.findViewById(R.id.settings_linear_cashOutWinnings).performClick();
        Activity cashOut = AppHost.follow(settings);
        assertTrue(cashOut instanceof TVCCashOutWinningsActivity);
        return cashOut;
    }

    /**
     * Types the email, taps continue and returns whatever dialog text is showing afterwards; both
     * the errors and the confirmation are read this way.
     */
    private static String cashOut(Activity screen, String email) {
        ((EditText) screen.findViewById(R.id.cashout_edittext_email)).setText(email);
        screen.findViewById(R.id.cashout_imageview_continue).performClick();
        AppHost.idle();
        return AppHost.dialogText();
    }

    @Test
    public void cashOutSendsRequestAndMail() throws Exception {
        wallet(12.5, 40);
        Map<String, Object> last = new HashMap<>();
        last.put("paypal_email", "old@pay.example");
        last.put("payment_status", "paid");
        // An earlier paid request, r0, is where the prefilled email checked below comes from.
        AppHost.db("cashout_request/uid1/r0").setValue(last);

        Activity screen = openFromSettings();
        // Amounts show with two decimals: 12.5 reads "$12.50", and 40 reads "$40.00" after the
        // "Total Winnings : " label.
        assertEquals("$12.50", ((TextView) screen.findViewById(R.id.cashout_textview_balance)).getText().toString());
        assertEquals("Total Winnings : $40.00", ((TextView) screen.findViewById(R.id.cashout_textview_total_balance)).getText().toString());
        assertEquals("old@pay.example", ((EditText) screen.findViewById(R.id.cashout_edittext_email)).getText().toString());

        cashOut(screen, "ann@pay.example");
        // The mail and the confirmation dialog arrive asynchronously, so the test waits until both
        // are present.
        AppHost.await(() -> !BackendServer.getMails().isEmpty() && AppHost.dialogText() != null
                && AppHost.dialogText().startsWith("Your request"));
        assertTrue(AppHost.dialogText().startsWith(
                "Your request is being processed and expect to arrive in your account within 72 hours."));

        @SuppressWarnings("unchecked")
        Map<String, Object> requests = (Map<String, Object>) AppHost.read("cashout_request/uid1");
        // Two entries exist: r0 plus the new request, whose key the app chooses, so the loop
        // checks every entry except r0.
        assertEquals(2, requests.size());
        for (Map.Entry<String, Object> e : requests.entrySet()) {
            if (!e.getKey().equals("r0")) {
                Map<?, ?> request = (Map<?, ?>) e.getValue();
                assertEquals("uid1", request.get("uid"));
                assertEquals("ann@pay.example", request.get("paypal_email"));
                // withdraw_amount is stored as the number 12.5, while isNotified is the String
                // "false".
                assertEquals(12.5, request.get("withdraw_amount"));
                assertEquals("pending", request.get("payment_status"));
                assertEquals("false", request.get("isNotified"));
            }
        }
        // The emptied balance reads back as the long 0, and the open screen updates to "$0.00"
        // without being reopened.
        assertEquals(0L, AppHost.read("wallet/uid1/amount"));
        assertEquals("$0.00", ((TextView) screen.findViewById(R.id.cashout_textview_balance)).getText().toString());

        BackendServer.Mail mail = BackendServer.getMails().get(0);
        assertEquals("SendWithdrawNotifi.php", mail.getScript());
        assertEquals("ann@pay.example", mail.getEmail());
        assertTrue(mail.getBody(), mail.getBody().startsWith(
                "Username : annie<br>Fullname : Ann Lee<br>E-mail : ann@pay.example<br>"));
        // Only the start and end of the body are fixed; what lies between them is not checked.
        assertTrue(mail.getBody(), mail.getBody().endsWith("<br>Withdrawal Amount : $12.50"));
    }

    @Test
    public void cashOutNeedsBalanceAndValidEmail() throws Exception {
        wallet(0, 40);
        Activity screen = openFromSettings();
        // A zero balance is refused even with a valid email.
        assertEquals("No balance for a cash out.", cashOut(screen, "ann@pay.example"));

        wallet(3, 40);
        screen = openFromSettings();
        // With no earlier request stored, the email field opens empty.
        assertEquals("", ((EditText) screen.findViewById(R.id.cashout_edittext_email)).getText().toString());
        assertEquals("Please enter a valid PayPal email.", cashOut(screen, " "));
        // A blank entry and an address whose domain has no dot are both rejected.
        assertEquals("Please enter a valid PayPal email.", cashOut(screen, "ann@pay"));
        // None of the refused attempts may write a request, change the balance of 3 or reach the
        // backend.
        assertNull(AppHost.read("cashout_request"));
        assertEquals(3L, AppHost.read("wallet/uid1/amount"));
        assertTrue(BackendServer.getRequests().isEmpty());
    }
}
