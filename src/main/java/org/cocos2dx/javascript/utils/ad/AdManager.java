/*
 * Wraps the AdTiming mediation SDK for rewarded-video and interstitial ads behind a lazily created
 * singleton. init registers both ad types with the SDK using the app key resource; readiness
 * checks and show calls go straight to the SDK. Each show call turns the SDK's ad callbacks into
 * the app's own listener interfaces. A rewarded ad that closes after granting its reward adds one
 * to today's reward count in SPUtil.
 */
package org.cocos2dx.javascript.utils.ad;

import android.app.Activity;

import com.adtiming.mediationsdk.AdTimingAds;
import com.adtiming.mediationsdk.InitCallback;
import com.adtiming.mediationsdk.utils.error.AdTimingError;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.WinnerApp;
import org.cocos2dx.javascript.utils.LogTool;
import org.cocos2dx.javascript.utils.SPUtil;

public class AdManager {

    private static AdManager instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * showReward calls only onRewardShow, onRewardShowError, onRewardComplete, onNoReward and
     * onRewardClose; this class never calls the load or click callbacks.
     */
    public interface CommonRewardListener {
        void onRewardLoaded();

        void onRewardLoadFail(String code, String msg);

        void onRewardShow();

        void onRewardClick();

        void onRewardComplete();

        void onNoReward();

        void onRewardClose(boolean status);

        void onRewardShowError();
    }

    /**
     * showInter calls only onInterShow, onInterShowFail and onInterClose; this class never calls
     * the others.
     */
    public interface CommonInterListener {
        void onInterLoaded();

        void onInterError(String code, String msg);

        void onInterShow();

        void onInterClick();

        void onInterClose();

        void onInterShowFail(String code, String msg);

        void onNoInter();
    }

    public void init(Activity activity) {
        // A failed init is only logged, so later isReady calls are what tell whether an ad can
        // show.
        AdTimingAds.init(activity, activity.getString(R.string.adtiming_app_key), new InitCallback() {
            @Override
            public void onSuccess() {
                LogTool.e("AdManager", "AdTiming init success");
            }

            @Override
            public void onError(AdTimingError error) {
                LogTool.e("AdManager", "AdTiming init failed: " + error.getErrorMessage());
            }
        }, AdTimingAds.AD_TYPE.REWARDED_VIDEO, AdTimingAds.AD_TYPE.INTERSTITIAL);
    }

    public boolean isRewardReady() {
        return AdTimingAds.isReady(AdTimingAds.AD_TYPE.REWARDED_VIDEO);
    }

    public boolean isInterReady() {
        return AdTimingAds.isReady(AdTimingAds.AD_TYPE.INTERSTITIAL);
    }

    public void showReward(final CommonRewardListener listener) {
        AdTimingAds.showAd(AdTimingAds.AD_TYPE.REWARDED_VIDEO, new AdTimingAds.AdListener() {
            // Each showReward call creates its own listener, so a reward from one ad cannot mark
            // another ad's close as rewarded.
            private boolean rewarded = false;

            @Override
            public void onAdShowed() {
                listener.onRewardShow();
            }

            @Override
            public void onAdShowFailed(AdTimingError error) {
                // The SDK error details are dropped here; the reward listener only learns that the
                // show failed.
                listener.onRewardShowError();
            }

            @Override
            public void onAdRewarded() {
                // The flag is set here so that onAdClosed can tell a fully watched ad from one the
                // user left early.
                rewarded = true;
                listener.onRewardComplete();
            }

            @Override
            public void onAdClosed() {
                // Only a rewarded close counts toward the daily limit. For example, a close after
                // onAdRewarded adds one and reports onRewardClose(true), while an early close
                // reports onNoReward and then onRewardClose(false).
                if (rewarded) {
                    SPUtil.addTodayRewardCount(WinnerApp.getApplication());
                } else {
                    listener.onNoReward();
                }
                listener.onRewardClose(rewarded);
            }
        });
    }

    public void showInter(final CommonInterListener listener) {
        AdTimingAds.showAd(AdTimingAds.AD_TYPE.INTERSTITIAL, new AdTimingAds.AdListener() {
            @Override
            public void onAdShowed() {
                listener.onInterShow();
            }

            @Override
            public void onAdShowFailed(AdTimingError error) {
                // The numeric error code is passed as a string to fit the listener's (code, msg)
                // parameters.
                listener.onInterShowFail(String.valueOf(error.getErrorCode()), error.getErrorMessage());
            }

            // Interstitials grant no reward, so this callback does nothing.
            @Override
            public void onAdRewarded() {
            }

            @Override
            public void onAdClosed() {
                listener.onInterClose();
            }
        });
    }
}
