/*
 * Connects the AdTiming SDK to MoPub mediation. It reports the adapter and SDK versions and starts
 * AdTiming when MoPub asks the network to initialize. initializeNetwork reads the app key from the
 * server configuration, accepting either the Android key name or the iOS one. It needs an Activity
 * context because AdTiming's init takes an Activity. Outcomes go back through the MoPub listener,
 * either at once or later from AdTiming's init callback.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adtiming.mediationsdk.AdTimingAds;
import com.adtiming.mediationsdk.InitCallback;
import com.adtiming.mediationsdk.utils.AdLog;
import com.adtiming.mediationsdk.utils.error.AdTimingError;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

/**
 * The configuration between MoPub and AdTiming
 */

public class AdTimingAdapterConfiguration extends BaseAdapterConfiguration {

    private static final String ADAPTER_VERSION = "5.14.0";
    private static final String TAG = AdTimingAdapterConfiguration.class.getSimpleName();

    static final String APP_KEY = "app_key";
    static final String PLACEMENT_ID = "placement_id";

    /**
     * initializeNetwork reads COMPATIBLE_IOS_APP_KEY only when APP_KEY is missing or empty in the
     * configuration map.
     */
    static final String COMPATIBLE_IOS_APP_KEY = "appKey";
    static final String COMPATIBLE_IOS_PLACEMENT_ID = "placementId";

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public String getBiddingToken(Context context) {
        // No bidding token is produced; null is returned for any context.
        return null;
    }

    @Override
    public String getMoPubNetworkName() {
        return "AdTiming";
    }

    @Override
    public String getNetworkSdkVersion() {
        AdLog.getSingleton().LogD(TAG + "--getNetworkSdkVersion--");
        // The version reported by the AdTiming SDK itself takes priority.
        final String sdkVersion = AdTimingAds.getSDKVersion();
        if (!TextUtils.isEmpty(sdkVersion)) {
            return sdkVersion;
        }

        // Fallback when the SDK gives no version: drop the last dotted part of the adapter
        // version, so "5.14.0" becomes "5.14".
        final String adapterVersion = getAdapterVersion();
        return adapterVersion.substring(0, adapterVersion.lastIndexOf('.'));
    }

    @Override
    public void initializeNetwork(
            final Context context,
            final Map<String, String> configuration,
            final OnNetworkInitializationFinishedListener listener) {
        AdLog.getSingleton().LogD(TAG + "--initializeNetwork()--");

        // Both are required, so a null context or listener fails here before any initialization is
        // attempted.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);

        // The class-level lock makes concurrent requests run the key check, the isInit check and
        // the init call one at a time.
        synchronized (AdTimingAdapterConfiguration.class) {
            try {
                // Only a non-null configuration together with an Activity context reaches the init
                // path; the two branches below handle the other cases.
                if (configuration != null && context instanceof Activity) {
                    String appKey = configuration.get(APP_KEY);
                    if (TextUtils.isEmpty(appKey)) {
                        appKey = configuration.get(COMPATIBLE_IOS_APP_KEY);
                    }

                    // Both key names are empty or absent, so a configuration error is reported and
                    // nothing is started.
                    if (TextUtils.isEmpty(appKey)) {
                        MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, "ironSource's initialization not started. Ensure ironSource's app_key is populated on the MoPub dashboard.");
                        listener.onNetworkInitializationFinished(AdTimingAdapterConfiguration.class, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                        return;
                    }
                    // If AdTiming is already running, success is reported without calling init a
                    // second time.
                    if (AdTimingAds.isInit()) {
                        listener.onNetworkInitializationFinished(AdTimingAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
                        return;
                    }

                    // The outcome is reported later from InitCallback, possibly after this method
                    // returns; onError maps any AdTiming error to ADAPTER_CONFIGURATION_ERROR.
                    AdTimingAds.init((Activity) context, appKey, new InitCallback() {
                        @Override
                        public void onSuccess() {
                            listener.onNetworkInitializationFinished(AdTimingAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
                        }

                        @Override
                        public void onError(AdTimingError adTimingError) {
                            listener.onNetworkInitializationFinished(AdTimingAdapterConfiguration.class, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                        }
                    }, AdTimingAds.AD_TYPE.NONE);
                } else if (!(context instanceof Activity)) {
                    // A non-Activity context, such as the application context, cannot start
                    // AdTiming here; the reason goes to both loggers and a configuration error is
                    // reported.
                    final String AdTimingInitErrorMessage = "AdTiming's initialization via " +
                            AdTimingAdapterConfiguration.TAG + " not started. " +
                            "An Activity Context is needed.";
                    AdLog.getSingleton().LogD(TAG + AdTimingInitErrorMessage);
                    MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM, TAG, AdTimingInitErrorMessage);
                    listener.onNetworkInitializationFinished(AdTimingAdapterConfiguration.class, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                } else {
                    // An Activity with a null configuration also ends in a configuration error.
                    listener.onNetworkInitializationFinished(AdTimingAdapterConfiguration.class, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
            } catch (Exception exception) {
                // An exception here is only logged; the listener is not called from this path.
                MoPubLog.log(MoPubLog.AdapterLogEvent.CUSTOM_WITH_THROWABLE, "Initializing ironSource has encountered an exception.", exception);
            }
        }
        // Reached only when no early return fired above; AdTiming logging follows MoPub's log
        // level and is on only at DEBUG.
        AdTimingAds.setLogEnable(MoPubLog.getLogLevel() == MoPubLog.LogLevel.DEBUG);
    }
}
