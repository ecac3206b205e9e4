/*
 * Sends analytics events through the Facebook App Events logger and adds the signed-in userId to
 * every event's parameters. init must run before logEvent, because logEvent uses the static logger
 * that init creates.
 */
package org.cocos2dx.javascript.utils.stat;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.javascript.utils.Winner;
import org.json.JSONObject;

public class FBUtil {

    private static AppEventsLogger logger;

    public static void init(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static void logEvent(Context context, String eventName, Bundle bundle) {
        logger.logEvent(eventName, getBundleWithParams(bundle));
    }

    //每个事件都带的参数
    public static Bundle getCommonBundle() {
        Bundle bundle = new Bundle();
        if (Winner.loginInfo != null) {
            try {
                // If loginInfo is not valid JSON, the exception is swallowed and the event is sent
                // without a userId. A login object that has no userId field gives an empty userId.
                bundle.putString("userId", new JSONObject(Winner.loginInfo).optString("userId"));
            } catch (Exception e) {
            }
        }
        return bundle;
    }

    public static Bundle getBundleWithParams(Bundle params) {
        Bundle bundle = getCommonBundle();
        if (params != null) {
            // The caller's parameters are added after the common ones, so a caller-supplied userId
            // replaces the signed-in one.
            bundle.putAll(params);
        }
        return bundle;
    }
}
