// Stand-in for the AdTiming mediation SDK's init callback (see AdTimingAds).
package com.adtiming.mediationsdk;

import com.adtiming.mediationsdk.utils.error.AdTimingError;

public interface InitCallback {
    void onSuccess();

    void onError(AdTimingError error);
}
