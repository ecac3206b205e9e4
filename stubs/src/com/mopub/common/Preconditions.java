// Stand-in for MoPub's argument checks: only the one that the AdTiming adapter calls.
package com.mopub.common;

public class Preconditions {
    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }
}
