// Stand-in for the AdTiming mediation SDK's error (see AdTimingAds).
package com.adtiming.mediationsdk.utils.error;

public class AdTimingError {
    private final int code;
    private final String message;

    public AdTimingError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
