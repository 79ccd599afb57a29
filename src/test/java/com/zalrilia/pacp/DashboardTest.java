/*
 * Robolectric tests of the dashboard page inside main_activity. The tests cover the per-user
 * counts of unsynced and total rows, the sync button against a local ApiServer through a failed
 * and then a successful try, and the database export shared through a FileProvider. The helpers
 * save Patients and Tests rows directly with a creator id, a sync flag and, for patients, a token.
 */
package com.zalrilia.pacp;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Server id of the desk1 user known to ApiServer; every row desk1 creates carries it as
     * createdby.
     */
    private static final String DESK1 = "d1a7c3e2-0000-4000-8000-000000000001";

    @Test
    public void countsOnlyThisUsersRows() throws Exception {
        // app_controller is a process-wide singleton, so each test sets the flag itself instead of
        // inheriting it from an earlier test.
        app_controller.getInstance().hasinternetaccess = false;
        String me = AppDriver.signedInUser().server_id;
        patient("r1", me, 0, 1);
        patient("r2", me, 0, 2);
        patient("r3", me, 1, 3);
        patient("r4", "other", 0, 4);
        test("r1", me, 0);
        test("r3", me, 1);
        test("r4", "other", 0);
        View page = dashboard().getView();
        // Patients r1 and r2 are this user's unsynced rows; r3 is synced and r4 belongs to another
        // user, giving 2.
        assertEquals("2", text(page, R.id.unsyncRegText));
        // Only r1's test is both this user's and unsynced, giving 1.
        assertEquals("1", text(page, R.id.unsyncTestText));
        // The total counts this user's patients whatever their sync flag (r1, r2 and r3), leaving
        // out r4.
        assertEquals("3", text(page, R.id.totalreg));
    }

    @Test
    public void syncSendsUnsyncedRowsAfterAFailedTry() throws Exception {
        desk1();
        // only an edited older record is unsynced; the server's max code for desk1 is 5
        patient("12-7-000000003", DESK1, 0, 3);
        test("12-7-000000003", DESK1, 0);
        ApiServer server = AppDriver.startServer();
        try {
            app_controller.getInstance().hasinternetaccess = false;
            main_activity main = Robolectric.buildActivity(main_activity.class).setup().get();
            AppDriver.run(500);
            // With the flag off, the sync button stays hidden even though a row is unsynced.
            assertEquals(View.GONE, syncButton(main).getVisibility());

            app_controller.getInstance().hasinternetaccess = true;
            AppDriver.page(main, 1);
            // Reopening page 1 after turning the flag on lets the dashboard show the button,
            // waiting up to 5000 ms of device time.
            assertTrue(AppDriver.runUntil(() -> syncButton(main).getVisibility() == View.VISIBLE, 5000));
            // Stopping the server before the click makes the request fail with no answer, so the
            // record must keep sync 0.
            server.stop();
            syncButton(main).performClick();
            // the toast carries the failure's message
            assertTrue(AppDriver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                    && !ShadowToast.getTextOfLatestToast().isEmpty(), 5000));
            assertEquals(0, Patients.getRegistration("12-7-000000003").sync);

            // A fresh server on the same address; reopening the page shows the button again for
            // the second try.
            server = AppDriver.startServer();
            AppDriver.page(main, 1);
            assertTrue(AppDriver.runUntil(() -> syncButton(main).getVisibility() == View.VISIBLE, 5000));
            syncButton(main).performClick();
            assertTrue(AppDriver.runUntil(() -> AppDriver.latestDialog() instanceof AlertDialog
                    && AppDriver.latestDialog().isShowing(), 5000));
            assertEquals("Record Synced Successfully! | ", AppDriver.describe(AppDriver.latestDialog()));
            assertEquals(1, Patients.getRegistration("12-7-000000003").sync);
            assertEquals(1, Tests.getTests("12-7-000000003").sync);
            // The local Maxcode for desk1 moves from 2 to the server's 5 after the sync.
            assertEquals(5, (int) Maxcode.getCode("desk1@example.org").max_code);

            ((AlertDialog) AppDriver.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After the dialog is dismissed, the page shows 0 unsynced registrations and hides the
            // button again.
            AppDriver.run(300);
            assertEquals("0", text(main.findViewById(R.id.content_framelayout), R.id.unsyncRegText));
            assertEquals(View.GONE, syncButton(main).getVisibility());
        } finally {
            // server was reassigned on restart, so this stops whichever instance is running last.
            server.stop();
        }
    }

    @Test
    public void exportCopiesDatabaseAndSharesItThroughFileProvider() throws Exception {
        app_controller.getInstance().hasinternetaccess = false;
        AppDriver.signedInUser();
        // as on a device, Pictures lies under the external storage root (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        dashboard().getView().findViewById(R.id.exportDB).performClick();
        // the copy holds every patient: it stays in the app's own files, not in shared Pictures
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PACPJAIL/pacp_u-7.db");
        // The copy has the same length as the live pacp.db, so the whole database was copied.
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath("pacp.db").length(), copy.length());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PACPJAIL/pacp_u-7.db").exists());
        // The file name comes from the signed-in user's server id, u-7. It is shared through a
        // chooser wrapping ACTION_SEND with a content URI from the provider's authority, not a
        // file path.
        Intent chooser = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zalrilia.pacp.jail.fileprovider/exports/pacp_u-7.db", uri.toString());
    }

    /**
     * Builds a fresh main_activity on each call and opens page 1 in it.
     */
    private static dashboard_fragment dashboard() throws Exception {
        main_activity main = Robolectric.buildActivity(main_activity.class).setup().get();
        return (dashboard_fragment) AppDriver.page(main, 1);
    }

    private static View syncButton(main_activity main) {
        return main.findViewById(R.id.syncButton);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** desk1 of the stand-in, logged in on this device, with a Maxcode row behind the server's. */
    private static void desk1() {
        // The Users row must exist because main_activity looks the saved user up and reads its
        // name and email for the drawer header.
        Users user = new Users();
        user.server_id = DESK1;
        user.full_name = "Desk One";
        user.email = "desk1@example.org";
        user.tip = "desk1pass";
        user.save();
        Maxcode code = new Maxcode();
        code.email = user.email;
        code.max_code = 2; // behind the server, which raises it
        code.save();
        shared_pref pref = new shared_pref(RuntimeEnvironment.getApplication());
        pref.saveUserData(DESK1, user.email, user.tip);
        pref.Saveloggedin("true");
    }

    /**
     * token is stored as given; the tests use distinct values for distinct rows.
     */
    private static void patient(String reg, String by, int sync, int token) {
        Patients p = new Patients();
        p.registrationNumber = reg;
        p.createdby = by;
        p.sync = sync;
        p.token = token;
        p.save();
    }

    /**
     * Tests rows link to patients only through the registration code and are counted through
     * createdby and sync.
     */
    private static void test(String reg, String by, int sync) {
        Tests t = new Tests();
        t.registrationCode = reg;
        t.createdby = by;
        t.sync = sync;
        t.save();
    }
}
