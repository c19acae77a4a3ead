/*
 * Part of the ads stand-in, behind AdView and InterstitialAd. There is no ad service here, so
 * every load reports no fill, later on the main thread, to the listener set by then.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener;

    void load() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
