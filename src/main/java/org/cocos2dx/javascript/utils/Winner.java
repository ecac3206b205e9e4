/*
 * Holds the rewarded-ad pacing limits and the login result shared across the app, and signs the
 * device in with the game server. init posts the Android ID to "login" and, on the main thread,
 * stores the returned data object as JSON text in loginInfo, which FBUtil reads for the userId.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.provider.Settings;

import org.cocos2dx.javascript.utils.third.InManager;

import java.util.HashMap;
import java.util.Map;

public class Winner {

    public static long apkInterval = 30 * 1000L;//两次激励广告的间隔(ms)
    public static int apkCount = 20;//每天激励广告数
    public static String loginInfo = null;//登录返回的data: userId, token

    public static void init(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        InManager.request("login", params, new InManager.InComeCallback() {
            @Override
            public void onInComeSuccess(String data) {
                loginInfo = data;
            }

            @Override
            public void onInComeFail(String error) {
                LogTool.e("Winner", "login failed: " + error);
            }
        });
    }
}
