// Stand-in for the AdTiming mediation SDK, which no registry here serves. It shows no real ads:
// init answers later on the main thread, as the SDK does; after an init with a non-empty app key
// the ad types asked for are ready, and a shown ad reports shown, then (rewarded video) rewarded,
// then closed. It is no SDK release, so it has no SDK version; resume and pause are only logged.
package com.adtiming.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adtiming.mediationsdk.utils.AdLog;
import com.adtiming.mediationsdk.utils.error.AdTimingError;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class AdTimingAds {
    public enum AD_TYPE { NONE, REWARDED_VIDEO, INTERSTITIAL }

    public interface AdListener {
        void onAdShowed();

        void onAdShowFailed(AdTimingError error);

        void onAdRewarded();

        void onAdClosed();
    }

    private static volatile boolean init = false;
    private static final Set<AD_TYPE> ready = EnumSet.noneOf(AD_TYPE.class);

    public static void init(Activity activity, String appKey, InitCallback callback, AD_TYPE... adTypes) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                callback.onError(new AdTimingError(1, "app key is empty"));
                return;
            }
            init = true;
            ready.addAll(Arrays.asList(adTypes));
            callback.onSuccess();
        });
    }

    public static boolean isInit() {
        return init;
    }

    public static boolean isReady(AD_TYPE adType) {
        return ready.contains(adType);
    }

    public static void showAd(AD_TYPE adType, AdListener listener) {
        if (!isReady(adType)) {
            listener.onAdShowFailed(new AdTimingError(2, adType + " is not ready"));
            return;
        }
        listener.onAdShowed();
        if (adType == AD_TYPE.REWARDED_VIDEO) {
            listener.onAdRewarded();
        }
        listener.onAdClosed();
    }

    public static String getSDKVersion() {
        return null;
    }

    // the stand-in's log stays on
    public static void setLogEnable(boolean enable) {
    }

    public static void onResume(Activity activity) {
        AdLog.getSingleton().LogD("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        AdLog.getSingleton().LogD("onPause " + activity.getClass().getSimpleName());
    }
}
