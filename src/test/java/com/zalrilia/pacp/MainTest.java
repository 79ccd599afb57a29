/*
 * Signs in through AppDriver, starts the main screen and walks its navigation drawer. The header
 * shows the signed-in user, and the home button and back key open and close the drawer. Each
 * drawer item id swaps the fragment in content_framelayout and sets app_controller's Title, and
 * the logout item returns to login with the session flag cleared. The drawer only animates as
 * frames are drawn, so slide() runs after each open or close before its state is checked.
 */
package com.zalrilia.pacp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void drawerOpensEachPageAndLogsOut() throws Exception {
        AppDriver.signedInUser();
        main_activity main = Robolectric.buildActivity(main_activity.class).setup().get();
        AppDriver.run(100);
        // After 100 ms of queued work the dashboard is the starting page.
        assertEquals(dashboard_fragment.class, main.getSupportFragmentManager()
                .findFragmentById(R.id.content_framelayout).getClass());

        Drawer drawer = main.drawer;
        // Header name and email come from the user that AppDriver.signedInUser() stores.
        assertEquals("Desk Seven", ((TextView) drawer.getHeader().findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name)).getText().toString());
        assertEquals("desk7@example.org", ((TextView) drawer.getHeader().findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email)).getText().toString());

        shadowOf(main).clickMenuItem(android.R.id.home); // the action bar's drawer toggle
        slide(main);
        assertTrue(drawer.isDrawerOpen());
        // With the drawer open, back closes the drawer; the activity itself keeps running.
        main.onBackPressed();
        slide(main);
        assertFalse(drawer.isDrawerOpen());
        assertFalse(main.isFinishing());

        // Ids pair in order with pages and titles. Items 3 and 5 both open search_token_fragment,
        // so only the title tells them apart here, and id 1 returns to the dashboard last.
        long[] ids = {2, 3, 5, 6, 1};
        Class<?>[] pages = {registration_fragment.class, search_token_fragment.class, search_token_fragment.class,
                report_fragment.class, dashboard_fragment.class};
        String[] titles = {"Registration", "Tests", "Manage Record", "Report", "Dashboard"};
        for (int i = 0; i < ids.length; i++) {
            drawer.setSelection(ids[i], true);
            AppDriver.run(100);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout).getClass());
            assertEquals(titles[i], app_controller.getInstance().Title);
        }

        // Logout launches the login screen and stores the string "false" as the logged-in flag.
        drawer.setSelection(main_activity.LOGOUT, true);
        Intent next = AppDriver.nextStarted();
        assertEquals(login_activity.class.getName(), next.getComponent().getClassName());
        assertEquals("false", new shared_pref(main).loggedIn());
    }

    /** Draws frames for half a second of device time: the drawer slides only as it is drawn. */
    private static void slide(main_activity main) {
        // Thirty 16 ms looper steps give about 480 ms of device time, each followed by a full draw
        // of the window into an offscreen 480x800 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }
}
