// Stand-in for MoPub's base class of a network adapter's configuration. MoPub, which loads
// the adapters, is not rebuilt here: only what the AdTiming adapter implements.
package com.mopub.common;

import android.content.Context;

import java.util.Map;

public abstract class BaseAdapterConfiguration {
    public abstract String getAdapterVersion();

    public abstract String getBiddingToken(Context context);

    public abstract String getMoPubNetworkName();

    public abstract String getNetworkSdkVersion();

    public abstract void initializeNetwork(Context context, Map<String, String> configuration,
                                           OnNetworkInitializationFinishedListener listener);
}
