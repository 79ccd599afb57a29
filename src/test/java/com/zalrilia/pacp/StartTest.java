/*
 * Checks that the package's launch Intent opens splash_activity with its shimmer view inflated,
 * running under the imageinit application class.
 */
package com.zalrilia.pacp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashThroughImageinit() throws Exception {
        // Makes sure Robolectric created the manifest's custom application rather than a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof imageinit);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = AppDriver.open(launch);
        assertEquals(splash_activity.class, splash.getClass());
        // A non-null shimmer container shows that the splash layout was inflated.
        assertNotNull(splash.findViewById(R.id.shimmer_view_container));
    }
}
