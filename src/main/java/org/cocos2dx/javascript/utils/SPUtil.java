/*
 * Stores long counters in the app's private "yx_winner" SharedPreferences, including a per-day
 * count of completed rewarded ads whose key includes the local calendar date.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SPUtil {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("yx_winner", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        // A key that was never written reads as 0, which is how each new day's count starts.
        return getSP(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() saves in the background, but the next read already sees the new value.
        getSP(context).edit().putLong(key, value).apply();
    }

    //今天看完的激励广告数，按日期存，新的一天从0开始
    private static String todayRewardKey() {
        // The key is the prefix plus eight digits in yyyyMMdd form, taken from the device's
        // current date and time zone.
        return "yx_reward_count_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static long getTodayRewardCount(Context context) {
        return getLong(context, todayRewardKey());
    }

    public static void addTodayRewardCount(Context context) {
        // The key is computed again on each call, so the first increment after midnight writes 1
        // under the new day's key.
        putLong(context, todayRewardKey(), getTodayRewardCount(context) + 1);
    }
}
