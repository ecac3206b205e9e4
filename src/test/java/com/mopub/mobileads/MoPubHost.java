/*
 * A runnable example that plays MoPub's part. It builds an activity, initialises the AdTiming
 * adapter with an app key, prints the status the listener receives, and then prints the network
 * name and SDK version.
 */
package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

// Example: plays MoPub's part for the AdTiming adapter. mvn -q test -Dtest=MoPubHost
@RunWith(RobolectricTestRunner.class)
public class MoPubHost {
    @Test
    public void initializeAdTiming() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTimingAdapterConfiguration adapter = new AdTimingAdapterConfiguration();
        adapter.initializeNetwork(activity, Map.of("app_key", "example-app-key"),
                (clazz, code) -> System.out.println(clazz.getSimpleName() + " initialised: " + code));
        // Idling the main looper lets the queued initialisation result reach the listener before
        // the test prints and ends.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(adapter.getMoPubNetworkName() + " SDK version " + adapter.getNetworkSdkVersion());
    }
}
