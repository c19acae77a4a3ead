/*
 * Stand-in for the ads SDK's AdRequest: no ad service is reached here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

    /** The no-fill error code that listeners get. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
