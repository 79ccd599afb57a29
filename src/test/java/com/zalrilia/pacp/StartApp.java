/*
 * Runs the app against the local API server for 20 seconds of looper time and prints its progress.
 * It sets up the splash, then once a second follows any activity started with an Intent by opening
 * it, and reports each new dialog. At the end it prints the stored user and district counts and
 * the last screen reached.
 */
package com.zalrilia.pacp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Users;

import apistub.ApiServer;

/**
 * The README's start command: runs the API stand-in, opens the launcher activity and lets the app
 * run as on a device, printing each screen and dialog it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = AppDriver.startServer();
        try {
            Activity screen = Robolectric.buildActivity(splash_activity.class).setup().get();
            print(screen);
            Dialog shown = null;
            // Twenty steps of 1000 ms each, so the sync and its later screens have looper time to
            // run.
            for (int second = 0; second < 20; second++) {
                AppDriver.run(1000);
                Intent next = AppDriver.nextStarted();
                if (next != null) {
                    // The started Intent is opened here, which is what lets the app move on from
                    // screen to screen.
                    screen = AppDriver.open(next);
                    print(screen);
                }
                Dialog dialog = AppDriver.latestDialog();
                // A dialog is printed only once, when it differs from the last one printed and is
                // still showing.
                if (dialog != null && dialog != shown && dialog.isShowing()) {
                    shown = dialog;
                    System.out.println("dialog: " + AppDriver.describe(dialog));
                }
            }
            System.out.println("stored: " + Users.getAllUsers().size() + " users, "
                    + Geolvl.getAllDistrict().size() + " districts");
            // screen holds the last activity opened, or the splash if none was started.
            System.out.println("ends at: " + screen.getClass().getSimpleName());
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + " (title: " + AppDriver.title(activity) + ")");
    }
}
