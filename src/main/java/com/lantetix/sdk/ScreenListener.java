package com.lantetix.sdk;

/**
 * What an interstitial screen tells its host.
 */
public interface ScreenListener {
    void onAdFailed(String reason);

    void onAdClick();

    void onAdClose();
}
