/*
 * Application entry that keeps a static handle to itself and sets up the Winner and FBUtil helpers
 * on creation. attachBaseContext, which Android calls before onCreate, also passes the app to
 * a_2.a.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import androidx.h.a_2;

import org.cocos2dx.javascript.utils.Winner;
import org.cocos2dx.javascript.utils.stat.FBUtil;

public class WinnerApp extends Application {

    public static WinnerApp application;


    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Winner.init(this);
        FBUtil.init(this);
    }

    public static WinnerApp getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.a(this);
    }
}
