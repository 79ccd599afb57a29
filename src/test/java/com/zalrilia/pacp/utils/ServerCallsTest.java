/*
 * Tests server_calls failure reporting against a local API server. A wrong password should end in
 * onLoginFailed, and a bad bearer token should give the server's 401 message. Once the server is
 * stopped, the right password gives code 0 and a message. Each callback writes one string into
 * result, and answer drives the main looper until it appears, then clears it for the next call.
 */
package com.zalrilia.pacp.utils;

import android.os.Looper;

import com.zalrilia.pacp.Models.login;
import com.zalrilia.pacp.Models.sync_request;
import com.zalrilia.pacp.Models.sync_response_model;
import com.zalrilia.pacp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * Atomic, since the waiting loop reads it between looper steps and sleeps; answer resets it to
     * null after each read.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    @Test
    public void refusalsAndAnAbsentServerAreReported() throws Exception {
        ApiServer server = start();
        try {
            // The real password is desk1pass, so this trailing "!" makes the server refuse the
            // login.
            logIn("desk1pass!");
            assertEquals("login failed", answer());

            // A token the server rejects must reach onFailed with the HTTP status and the server's
            // message.
            server_calls.getInstance().SyncRegistration(new sync_request(), "bearer not-a-token",
                    new server_calls.OnSyncRegistrationlResult() {
                        public void onSuccess(sync_response_model model) { result.set("synced"); }

                        public void onFailed(int code, String message) { result.set(code + " " + message); }
                    });
            assertEquals("401 Authorization has been denied for this request.", answer());
        } finally {
            server.stop();
        }
        // Runs after the finally block has stopped the server, so the request cannot connect at
        // all.
        logIn("desk1pass");
        assertEquals("request failed 0, with a message", answer());
    }

    private static ApiServer start() throws Exception {
        return ApiServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    }

    private void logIn(String password) {
        server_calls.getInstance().LogIn("desk1@example.org", password, new server_calls.OnLoginResult() {
            public void onLoggedIn(login response) { result.set("logged in"); }

            public void onLoginFailed() { result.set("login failed"); }

            public void onRequestFailed(int code, String message) { result.set("request failed " + code
                    + (message != null && !message.isEmpty() ? ", with a message" : "")); }
        });
    }

    /** Moves the main looper on (callbacks arrive there) until a callback has answered. */
    private String answer() throws Exception {
        // Tries at most 500 rounds of 10 ms looper time plus a 10 ms sleep, about 5 seconds in
        // all. It gives null if no callback has answered by then.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return result.getAndSet(null);
    }
}
