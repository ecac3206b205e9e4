// Stand-in for MoPub's listener of an adapter's network initialisation (see BaseAdapterConfiguration).
package com.mopub.common;

import com.mopub.mobileads.MoPubErrorCode;

public interface OnNetworkInitializationFinishedListener {
    void onNetworkInitializationFinished(Class<? extends BaseAdapterConfiguration> clazz, MoPubErrorCode errorCode);
}
