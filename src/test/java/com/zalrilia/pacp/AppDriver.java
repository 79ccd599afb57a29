package com.zalrilia.pacp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilia.pacp.Database.Users;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: the main looper's clock moves on while the
 * app's background threads (network) answer in real time, and started activities are followed.
 */
class AppDriver {

    /** Starts the API stand-in on the address the app's own setting names. */
    static ApiServer startServer() throws Exception {
        return ApiServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    }

    /** Lets the main looper run until done is true or deviceMillis of device time have passed. */
    static boolean runUntil(Callable<Boolean> done, long deviceMillis) throws Exception {
        for (long t = 0; t <= deviceMillis; t += 50) {
            if (done.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return done.call();
    }

    static void run(long deviceMillis) throws Exception {
        runUntil(() -> false, deviceMillis);
    }

    /** The activity class started last, or null when none was started since the last call. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into a field as a user does: focus it and type; the cursor stays there until another field or a button. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** A synced desk user who has logged in on this device, as login_activity leaves it. */
    static Users signedInUser() {
        Users user = new Users();
        user.server_id = "u-7";
        user.full_name = "Desk Seven";
        user.email = "desk7@example.org";
        user.center_id = "12";
        user.role = "Counselor";
        user.tip = "secret7";
        user.user_Code = 7;
        user.max_code = 0;
        user.save();
        shared_pref pref = new shared_pref(RuntimeEnvironment.getApplication());
        pref.saveUserData(user.server_id, user.email, user.tip);
        pref.Saveloggedin("true");
        return user;
    }

    /** Opens a drawer page of main_activity and returns the fragment it shows. */
    static Fragment page(main_activity main, int id) throws Exception {
        main.NM.Navigation(id, main, main.getSupportFragmentManager());
        run(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A dialog's title and message as the user reads them. */
    static String describe(Dialog dialog) {
        return text(dialog, android.support.v7.appcompat.R.id.alertTitle) + " | " + text(dialog, android.R.id.message);
    }

    static String title(Activity activity) {
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar() == null ? activity.getTitle()
                : ((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : String.valueOf(view.getText());
    }
}
