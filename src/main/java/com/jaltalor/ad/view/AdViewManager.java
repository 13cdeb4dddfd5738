/*
 * Holds one static switch, read by the banner and templet show paths; it starts open, and refresh
 * opens it again.
 */
package com.jaltalor.ad.view;

/**
 * Gate of the ad views in the layout (banner, native templet): closed after a reward ad is
 * clicked, opened again once the game is restored.
 */
public class AdViewManager {
    public static boolean enabled = true;

    public static void refresh() {
        enabled = true;
    }
}
