/*
 * Robolectric tests of the splash screen's start-up paths. Two tests run a local API server: the
 * first sync should store users, max codes and districts and then open login, and a later start
 * with a saved login should open main. The second stops the server mid-sync and checks the retry
 * dialog. The offline test reads the network as gone and varies the stored preferences. Every test
 * shares the preference helper, and each server is stopped in a finally block so a failed
 * assertion does not leave it running.
 */
package com.zalrilia.pacp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import apistub.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Built on the Robolectric application, so the values written here are the ones the splash
     * activity reads back.
     */
    private final shared_pref pref = new shared_pref(RuntimeEnvironment.getApplication());

    @Test
    public void firstSyncStoresUsersMaxcodesAndAreasThenOpensLoginOrMain() throws Exception {
        ApiServer server = AppDriver.startServer();
        try {
            Robolectric.buildActivity(splash_activity.class).setup();
            // nextScreen waits up to 30 seconds for a started activity, so the stored rows checked
            // below are read only once the sync has led on to login.
            assertEquals(login_activity.class.getName(), nextScreen());
            assertEquals(2, Users.getAllUsers().size());
            assertEquals("d1a7c3e2-0000-4000-8000-000000000001", Users.getUserRecord("desk1@example.org").server_id);
            // These expected values come from the server's data: two users, a max code of 5 for
            // desk1, two districts, and at least two tehsils under district "1".
            assertEquals(5, (int) Maxcode.getCode("desk1@example.org").max_code);
            assertEquals(2, Geolvl.getAllDistrict().size());
            assertEquals("Lahore Cantt", Geolvl.getTehsil("1").get(1).name);

            // A later start replaces the users and areas and only raises a lower local Maxcode.
            Maxcode.updateMaxCode(3, "desk1@example.org");
            // desk2 is expected to keep 4 after the resync, so the server's code for it must not
            // exceed 4, while desk1's 3 is raised back to 5.
            Maxcode.updateMaxCode(4, "desk2@example.org");
            // With the logged-in flag set, the second start must open main instead of login.
            pref.Saveloggedin("true");
            Robolectric.buildActivity(splash_activity.class).setup();
            assertEquals(main_activity.class.getName(), nextScreen());
            assertEquals(2, Users.getAllUsers().size());
            // Counts the tehsils across both districts after the second sync, which checks that
            // the area rows were replaced.
            assertEquals(4, Geolvl.getTehsil("1").size() + Geolvl.getTehsil("2").size());
            assertEquals(5, (int) Maxcode.getCode("desk1@example.org").max_code);
            assertEquals(4, (int) Maxcode.getCode("desk2@example.org").max_code);
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverFailingDuringSyncOffersRetry() throws Exception {
        // Read up front so that a server can be started again on the same address after the first
        // one is stopped.
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        ApiServer server = AppDriver.startServer();
        try {
            Robolectric.buildActivity(splash_activity.class).setup();
            ShadowLooper main = shadowOf(getMainLooper());
            // Advances the main looper's clock by 2 seconds and runs whatever falls due in that
            // time.
            main.idleFor(Duration.ofMillis(2000));
            // Polls every 5 ms, at most 2000 times (about 10 seconds), until a task is queued on
            // the main looper, so the server is still up for the access check.
            for (int i = 0; main.isIdle() && i < 2000; i++) {
                Thread.sleep(5); // the access check answers; its result waits on the main looper
            }
            server.stop();
            // Waits up to 30 seconds for the failure dialog to appear.
            AppDriver.runUntil(() -> AppDriver.latestDialog() != null, 30000);
            AlertDialog dialog = (AlertDialog) AppDriver.latestDialog();
            assertEquals("Oh Crap! | Failed to sync, Retry?", AppDriver.describe(dialog));
            // While the retry dialog is up, no further activity may have been started.
            assertNull(AppDriver.nextStarted());

            // Reassigning server makes the finally block stop this second instance, since the
            // first is already stopped.
            server = ApiServer.start(url);
            // The positive button retries the sync, and this time it should reach login.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(login_activity.class.getName(), nextScreen());
            assertEquals(2, Users.getAllUsers().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineStartFollowsTheStoredLogin() throws Exception {
        // With no user stored yet, the offline start can only show a dialog.
        assertEquals("Initial Sync. is required to run this app offline! | Please try again later.", offlineStart());

        Users user = AppDriver.signedInUser();
        assertEquals(main_activity.class.getName(), offlineStart());

        // The id and email still match, but the third value differs from the stored user's, and
        // that is enough to send the start to login.
        pref.saveUserData(user.server_id, user.email, "stale");
        assertEquals(login_activity.class.getName(), offlineStart());

        pref.saveUserData(user.server_id, user.email, user.tip);
        pref.Saveloggedin("false"); // as Logout leaves it
        assertEquals(login_activity.class.getName(), offlineStart());

        pref.Saveloggedin("true");
        // An id and email that belong to no stored user give a different message from the
        // never-synced case.
        pref.saveUserData("u-9", "gone@example.org", "x");
        assertEquals("Initial Sync. is required to run this app offline! | Please Check back when internet available.",
                offlineStart());
    }

    /** Starts the splash with no network; gives the screen it opens, else the dialog it shows. */
    private static String offlineStart() throws Exception {
        // The activity is set up first and the network removed afterwards. The expected results
        // rely on the splash checking connectivity only during the 2.1 seconds run below.
        Robolectric.buildActivity(splash_activity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.run(2100);
        Intent next = AppDriver.nextStarted();
        return next != null ? next.getComponent().getClassName() : AppDriver.describe(AppDriver.latestDialog());
    }

    private static String nextScreen() throws Exception {
        // One-element array, because the lambda cannot assign a local variable. It stays null if
        // nothing starts within 30 seconds.
        Intent[] next = new Intent[1];
        AppDriver.runUntil(() -> (next[0] = AppDriver.nextStarted()) != null, 30000);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }
}
