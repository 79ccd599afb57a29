/*
 * Opens the report page, drawer item 6, with internet access flagged off and checks its WebView.
 * JavaScript is enabled, and the report address is loaded even with that flag false. A progress
 * dialog shows until onPageFinished, and a load error is reported both as an alert titled Error
 * and as a toast. The WebViewClient callbacks are called directly, so no network is used.
 */
package com.zalrilia.pacp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportLoadsPageWithProgressAndShowsLoadErrors() throws Exception {
        app_controller.getInstance().hasinternetaccess = false;
        AppDriver.signedInUser();
        main_activity main = Robolectric.buildActivity(main_activity.class).setup().get();
        WebView web = AppDriver.page(main, 6).getView().findViewById(R.id.webView);
        assertEquals("Report", main.getSupportActionBar().getTitle());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The flag set false above does not stop this load; the report address is still the last
        // URL requested.
        assertEquals("http://www.reports.example/", shadowOf(web).getLastLoadedUrl());

        ProgressDialog progress = (ProgressDialog) AppDriver.latestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Preparing report!|Please wait...",
                shadowOf(progress).getTitle() + "|" + shadowOf(progress).getMessage());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the load dismisses the progress dialog opened with the page.
        client.onPageFinished(web, "http://www.reports.example/");
        assertFalse(progress.isShowing());

        // The error description is shown unchanged as the alert message and appended to "Oh no! "
        // for the toast.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "http://www.reports.example/");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Error|net::ERR_NAME_NOT_RESOLVED",
                shadowOf(error).getTitle() + "|" + shadowOf(error).getMessage());
        assertEquals("Oh no! net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
