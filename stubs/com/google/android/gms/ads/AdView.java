/*
 * Stand-in for the ads SDK's banner view: it never fills (see AdLoader).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private final AdLoader loader = new AdLoader();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    /**
     * Ignores the request and always reports no fill, unlike the real SDK.
     */
    public void loadAd(AdRequest request) {
        loader.load();
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        loader.stop();
    }
}
