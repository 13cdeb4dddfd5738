/*
 * Receives one ad slot's load, display, click, render and close events; implementing onAdClosed is
 * optional.
 */
package com.jaltalor.ad;

public interface AdListener {
    void onAdLoaded();

    void onAdExposed();

    void onAdFailed(int code, String message);

    void onAdShow();

    void onAdClicked();

    void onRenderFailed(int code, String message);

    default void onAdClosed() {
    }
}
