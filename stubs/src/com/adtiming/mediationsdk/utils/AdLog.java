// Stand-in for the AdTiming mediation SDK's logger (see AdTimingAds): debug lines go to the
// Android log under the tag "AdTiming".
package com.adtiming.mediationsdk.utils;

import android.util.Log;

public class AdLog {
    private static final AdLog SINGLETON = new AdLog();

    public static AdLog getSingleton() {
        return SINGLETON;
    }

    public void LogD(String msg) {
        Log.d("AdTiming", msg);
    }
}
