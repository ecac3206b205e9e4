/*
 * Tests AdTimingAdapterConfiguration the way MoPub calls it: initializeNetwork takes a context and
 * a configuration map and reports its result to a listener that records each MoPub code. The
 * listener also checks that the reported class is the adapter itself. The configuration cases run
 * in order in one test, because the third call depends on the second having initialised the
 * network. A second test checks the network name and versions the adapter reports.
 */
package com.mopub.mobileads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.mopub.common.OnNetworkInitializationFinishedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The adapter as MoPub drives it.
@RunWith(RobolectricTestRunner.class)
public class AdTimingAdapterConfigurationTest {
    private final AdTimingAdapterConfiguration adapter = new AdTimingAdapterConfiguration();
    private final List<MoPubErrorCode> results = new ArrayList<>();
    private final OnNetworkInitializationFinishedListener listener = (clazz, code) -> {
        assertEquals(AdTimingAdapterConfiguration.class, clazz);
        results.add(code);
    };

    private void initialize(Context context, Map<String, String> configuration) {
        adapter.initializeNetwork(context, configuration, listener);
    }

    @Test
    public void initializeNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty map has no app key and is rejected at once with a configuration error.
        initialize(activity, Map.of());
        assertEquals(List.of(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), results);

        results.clear();
        // A key under "appKey" is accepted too; the success is only asserted after idling the main
        // looper.
        initialize(activity, Map.of("appKey", "ios-style-key"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS), results);

        // already initialised: answered at once, without waiting for a second init
        results.clear();
        initialize(activity, Map.of("app_key", "key"));
        assertEquals(List.of(MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS), results);

        results.clear();
        // Both calls fail: one passes the application context instead of an activity, the other
        // passes a null map.
        initialize(RuntimeEnvironment.getApplication(), Map.of("app_key", "key"));
        initialize(activity, null);
        assertEquals(List.of(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), results);
    }

    @Test
    public void namesAndVersions() {
        // These are the fixed identity strings MoPub reads; the SDK version 5.14 is checked
        // separately from the adapter's 5.14.0.
        assertEquals("AdTiming", adapter.getMoPubNetworkName());
        assertEquals("5.14.0", adapter.getAdapterVersion());
        assertEquals("5.14", adapter.getNetworkSdkVersion());
    }
}
