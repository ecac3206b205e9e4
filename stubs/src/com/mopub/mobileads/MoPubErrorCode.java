// Stand-in for MoPub's error codes: only those that the AdTiming adapter reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_INITIALIZATION_SUCCESS,
    ADAPTER_CONFIGURATION_ERROR
}
