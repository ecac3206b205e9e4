// Stand-in for MoPub's logger: lines go to the Android log under the tag "MoPub"; the level
// is MoPub's default, INFO.
package com.mopub.common.logging;

import android.util.Log;

import java.util.Arrays;

public class MoPubLog {
    public enum LogLevel { DEBUG, INFO }

    public enum AdapterLogEvent { CUSTOM, CUSTOM_WITH_THROWABLE }

    private static final LogLevel logLevel = LogLevel.INFO;

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void log(AdapterLogEvent event, Object... args) {
        Log.i("MoPub", event + " " + Arrays.toString(args));
    }
}
