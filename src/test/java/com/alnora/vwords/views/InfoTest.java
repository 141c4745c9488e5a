/*
 * Exercises the registration form on TVCInfoActivity with a table of inputs, each of which should
 * stop at a different validation message. For each row the three fields are filled, Continue is
 * tapped, the pending work is drained, the dialog text is compared and the dialog is dismissed
 * before the next row. At the end the test confirms that none of the failures wrote user or phone
 * records or moved to another screen.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.widget.EditText;

import com.alnora.vwords.AppHost;
import com.alnora.vwords.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
    }

    @Test
    public void registrationChecksRunInOrder() throws Exception {
        // Each row holds name, email, username and the expected message. The rows are ordered so
        // that each one passes the checks the earlier rows tripped and fails the next, which pins
        // down the order of the checks. "TheVillager" is refused without any seeded record.
        // "annlee7" is refused only because of the seeded "AnnLee7" entry, so the availability
        // lookup matches regardless of case.
        String[][] cases = {
                {"", "ann@mail.example", "annlee7", "All fields are required."},
                {"Ann", "ann", "ann", "Please enter last name."},
                {"Ann Lee", "ann@", "ann", "Invalid email."},
                {"Ann Lee", "ann@mail.example", "ann 7", "Username must be 6 characters or longer."},
                {"Ann Lee", "ann@mail.example", "ann lee7", "Username needs to be 6 characters or longer and no space between them."},
                {"Ann Lee", "ann@mail.example", "ann_lee7", "Username must not contain any special characters."},
                {"Ann Lee", "ann@mail.example", "TheVillager", "Username not available. Please choose another one."},
                {"Ann Lee", "ann@mail.example", "annlee7", "Username not available. Please choose another one."}};
        // Seeds the username index so that the last row collides with an existing name.
        AppHost.db("username/AnnLee7/uid").setValue("u1");
        Activity info = AppHost.launch(TVCInfoActivity.class);
        for (String[] c : cases) {
            ((EditText) info.findViewById(R.id.home_edittext_name)).setText(c[0]);
            ((EditText) info.findViewById(R.id.home_edittext_email)).setText(c[1]);
            ((EditText) info.findViewById(R.id.home_edittext_username)).setText(c[2]);
            info.findViewById(R.id.home_imageview_continue).performClick();
            // Availability is checked against the database, so queued work must run before the
            // dialog can hold its final text.
            AppHost.idle();
            assertEquals(c[3], AppHost.dialogText());
            // Dismissing the dialog here lets the next row's dialogText read a new dialog rather
            // than this one.
            AppHost.dialog().findViewById(R.id.popup_imageview_ok).performClick();
        }
        // Even after the full run of failed attempts, neither collection may exist and no screen
        // may have been started.
        assertNull(AppHost.read("users"));
        assertNull(AppHost.read("phoneNumbers"));
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
