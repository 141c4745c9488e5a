/*
 * Tests sending feedback from the menu under Robolectric. A blank message must be refused with a
 * dialog, and nothing is stored. A real message is stored once under Feedback/<uid>, clears the
 * field and shows a thank-you dialog. It is also mailed through the backend's SendFeedback.php
 * with the user's username and email taken from preferences.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;
import com.alnora.vwords.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.syncTime();
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // These preferences hold the signed-in user; the stored user_id and the mail's username
        // and email come from them.
        PrefUtils.putPrefString(app, "prf_auth_userid_user", "u1");
        PrefUtils.putPrefString(app, "prf_auth_phone_number_user", "+15551234567");
        PrefUtils.putPrefString(app, "prf_auth_user_name", "Ann Lee");
        PrefUtils.putPrefString(app, "prf_auth_user_username", "annlee");
        PrefUtils.putPrefString(app, "prf_auth_user_email", "ann@example.com");
    }

    @Test
    public void feedbackIsStoredAndMailed() throws Exception {
        Activity menu = AppHost.launch(TVCMenuActivity.class);
        menu.findViewById(R.id.menu_linear_feedback).performClick();
        Activity feedback = AppHost.follow(menu);
        EditText message = feedback.findViewById(R.id.feedback_edittext_feedback);

        // Three spaces count as an empty message.
        message.setText("   ");
        feedback.findViewById(R.id.feedback_imageview_send).performClick();
        AppHost.idle();
        assertEquals("Please enter your message before sending.", AppHost.dialogText());
        assertEquals(null, AppHost.read("Feedback/u1"));
        // The error dialog is closed before the second send, as the user would close it.
        AppHost.dialog().dismiss();

        message.setText("Great game");
        feedback.findViewById(R.id.feedback_imageview_send).performClick();
        AppHost.await(() -> "Thank you for your feedback!".equals(AppHost.dialogText()));
        // The field is emptied once the feedback is accepted.
        assertEquals("", message.getText().toString());

        Map<?, ?> stored = (Map<?, ?>) AppHost.read("Feedback/u1");
        // There is exactly one entry, under a key the app chooses, so it is read through values()
        // rather than by name.
        assertEquals(1, stored.size());
        Map<?, ?> entry = (Map<?, ?>) stored.values().iterator().next();
        assertEquals("u1", entry.get("user_id"));
        assertEquals("Great game", entry.get("feedback"));

        assertEquals(1, BackendServer.getMails().size());
        BackendServer.Mail mail = BackendServer.getMails().get(0);
        assertEquals("SendFeedback.php", mail.getScript());
        assertEquals("ann@example.com", mail.getEmail());
        // Only the start and end of the body are fixed: the username and email lines come first
        // and the message comes last.
        assertTrue(mail.getBody(), mail.getBody().startsWith("Username : annlee<br>E-mail : ann@example.com<br>"));
        assertTrue(mail.getBody(), mail.getBody().endsWith("<br>Message : Great game"));
    }
}
