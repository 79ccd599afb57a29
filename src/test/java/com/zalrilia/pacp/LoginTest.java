/*
 * Drives the login screen against a saved user record. Empty fields each get their own error, and
 * a wrong password or an unknown email gives one shared error and starts nothing. A matching login
 * opens main_activity, finishes the login screen and stores the session in shared_pref.
 * AppDriver.nextStarted returns the next started activity intent, or null when none was started.
 */
package com.zalrilia.pacp;

import android.content.Intent;
import android.widget.EditText;

import com.zalrilia.pacp.Database.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginChecksTheSyncedUserAndSavesTheSession() throws Exception {
        Users user = new Users(); // as the start-up sync stores it
        user.server_id = "d1a7c3e2-0000-4000-8000-000000000001";
        user.email = "desk1@example.org";
        user.tip = "desk1pass";
        user.save();

        login_activity login = Robolectric.buildActivity(login_activity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        login.findViewById(R.id.login).performClick();
        // One click with both fields empty sets an error on each field.
        assertEquals("Please enter email", String.valueOf(email.getError()));
        assertEquals("Please enter password", String.valueOf(password.getError()));

        email.setText("desk1@example.org");
        password.setText("desk2pass");
        login.findViewById(R.id.login).performClick();
        // A wrong password and an unknown email both put the same message on the password field
        // only.
        assertEquals("Wrong email or password", String.valueOf(password.getError()));
        email.setText("desk9@example.org");
        password.setText("desk1pass");
        login.findViewById(R.id.login).performClick();
        assertEquals("Wrong email or password", String.valueOf(password.getError()));
        assertNull(AppDriver.nextStarted());

        // The typed email matches after surrounding spaces are trimmed and case is ignored, yet
        // the session stores the record's lower-case form.
        email.setText(" Desk1@Example.org ");
        login.findViewById(R.id.login).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(main_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        shared_pref pref = new shared_pref(login);
        assertEquals("desk1@example.org", pref.GetUserName());
        assertEquals("desk1pass", pref.GetPassword());
        assertEquals("true", pref.loggedIn());
        // The user's server_id is saved as the session's creator value.
        assertEquals(user.server_id, pref.GetCreatedBy());
        // Launching the started intent must leave the main screen open under the new session.
        assertFalse(AppDriver.open(next).isFinishing());
    }
}
