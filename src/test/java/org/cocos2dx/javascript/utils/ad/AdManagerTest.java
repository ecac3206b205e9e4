/*
 * Tests rewarded and interstitial ads as the page requests them through the bridge, after a launch
 * that also initialises AdManager. Some tests change Winner's static interval and daily count.
 * restoreDefaults puts back the values captured when the test instance was created, so later tests
 * see the defaults.
 */
package org.cocos2dx.javascript.utils.ad;

import static org.cocos2dx.javascript.AppStartTest.bridge;
import static org.cocos2dx.javascript.AppStartTest.launch;
import static org.cocos2dx.javascript.AppStartTest.lastUrl;
import static org.junit.Assert.*;

import com.adtiming.mediationsdk.AdTimingAds;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.GameActivity;
import org.cocos2dx.javascript.utils.SPUtil;
import org.cocos2dx.javascript.utils.Winner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

// Rewarded and interstitial ads through the page's bridge, after the launcher has started the ads.
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final long apkInterval = Winner.apkInterval;
    private final int apkCount = Winner.apkCount;

    @After
    public void restoreDefaults() {
        Winner.apkInterval = apkInterval;
        Winner.apkCount = apkCount;
    }

    @Test
    public void rewardClosesCountsThenWaitsForTheInterval() {
        GameActivity activity = launch();
        // A completed reward returns to the page with its location and 'true', stores a close time
        // and counts one for today.
        bridge(activity).openAdmobReward("home");
        assertEquals("javascript:admobRewardClose(\"home\",'true')", lastUrl(activity));
        assertTrue(SPUtil.getLong(activity, "yx_last_reward_close") > 0);
        assertEquals(1, SPUtil.getTodayRewardCount(activity));

        // A second reward within the 30-second interval is refused with a toast of the seconds
        // left: 30 right after the close, or 29 if a second has passed.
        bridge(activity).openAdmobReward("shop");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches(activity.getString(R.string.adLeftTime) + " (29|30) S"));
        assertEquals(1, SPUtil.getTodayRewardCount(activity));
    }

    @Test
    public void rewardRefusedPastTheDailyCountOrWhenNotReady() throws Exception {
        // An interval of 0 removes the wait, so only the daily count of 1 refuses the second show.
        Winner.apkInterval = 0;
        Winner.apkCount = 1;
        GameActivity activity = launch();
        bridge(activity).openAdmobReward("home");
        bridge(activity).openAdmobReward("home");
        assertEquals(activity.getString(R.string.noAdNow), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SPUtil.getTodayRewardCount(activity));

        Winner.apkCount = 5;
        // Clears the SDK class's static ready set through reflection; the count now allows 5, so
        // the refusal that follows comes from the ad not being ready.
        Field ready = AdTimingAds.class.getDeclaredField("ready");
        ready.setAccessible(true);
        ((Set<?>) ready.get(null)).clear();
        // Resets the toasts, so the assert sees a new toast and not the earlier one.
        ShadowToast.reset();
        bridge(activity).openAdmobReward("home");
        assertEquals(activity.getString(R.string.noAdNow), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SPUtil.getTodayRewardCount(activity));
    }

    @Test
    public void interstitialShowsAndStoresItsCloseTime() {
        GameActivity activity = launch();
        bridge(activity).openAdmobInter("level");
        // Showing an interstitial stores its close time under yx_last_inter_close.
        assertTrue(SPUtil.getLong(activity, "yx_last_inter_close") > 0);
    }
}
