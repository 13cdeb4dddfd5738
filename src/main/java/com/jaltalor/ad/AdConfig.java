/*
 * Holds the ad settings for each ad format as static members, grouped into nested classes. Most
 * switch methods read the server response held in AdReporter.adResponse and first call
 * AdReporter.isResponseValid(), so they report false until a valid response is present. The two
 * global flags come from the app's private SharedPreferences file, named after the package. The
 * getSlotNNValue getters skip that guard and return whatever the current response holds. Margin
 * and size getters convert dp to pixels on every call through the application context.
 */
package com.jaltalor.ad;

import android.content.Context;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.common.DisplayUtils;
import com.jaltalor.game.App;

public class AdConfig {

    /**
     * Shared mutable static, null until some caller assigns it; no method in this class reads it.
     */
    public static String configCache;


    public static boolean isAdClosed() {
        // An absent key counts as not closed, so this returns false until true is stored under
        // adClosedKey.
        return App.getContext().getSharedPreferences(App.getContext().getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(AdConfigKeys.adClosedKey, false);
    }

    public static boolean isAdEnabled() {
        // Same preferences file as isAdClosed, but a missing key defaults to true, so ads count as
        // enabled until something stores false.
        return App.getContext().getSharedPreferences(App.getContext().getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(AdConfigKeys.adEnabledKey, true);
    }

    public static boolean isSlot13Enabled() {
        return AdReporter.isResponseValid() && AdReporter.adResponse.data.c13 != 0;
    }

    public static boolean isSlot11Enabled() {
        return AdReporter.isResponseValid() && AdReporter.adResponse.data.c11 != 0;
    }

    public static boolean isSlot12Enabled() {
        return AdReporter.isResponseValid() && AdReporter.adResponse.data.c12 != 0;
    }

    /**
     * The test is inverted: it returns true only when the response is valid and c15 is zero, so
     * with no valid response the slot is not reported as disabled.
     */
    public static boolean isSlot15Disabled() {
        return AdReporter.isResponseValid() && AdReporter.adResponse.data.c15 == 0;
    }


    public static final class OpenAdConfig {
        public static boolean isSlot07Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c07 != 0;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int maxRetry = 2;
    }

    public static final class SplashConfig {

        public static boolean isSlot08Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c08 != 0;
        }

        /**
         * Returns c08 divided by num (integer division) when the response is valid and c08 >= num,
         * otherwise 12; for example c08 = 30 and num = 7 give 4, while c08 = 5 gives 12. A num of
         * 0 throws ArithmeticException once the response is valid and c08 >= 0.
         */
        public static int getSlot08Divided(int num) {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c08 >= num ?
                    AdReporter.adResponse.data.c08 / num : 12;
        }

        /**
         * Mutable static, so any change made at runtime is seen by every caller.
         */
        public static boolean isPreloaded = true;

        public static final FxGravity gravity = FxGravity.LEFT_OR_TOP;


        /**
         * Converted on each call, so the pixel value follows the current display density; the top
         * margin is 0 dp and the bottom margin is 165 dp.
         */
        public static int getTopMarginPx() {
            return DisplayUtils.dpToPx(App.getContext(), 0F);

        }

        public static int getBottomMarginPx() {
            return DisplayUtils.dpToPx(App.getContext(), 165F);
        }


    }

    public static final class BannerConfig {
        public static boolean isSlot08Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c08 != 0;
        }

        public static int getSlot08Value() {
            // Reads c08 with no isResponseValid guard, unlike isSlot08Enabled, so it returns
            // whatever the current adResponse holds.
            return AdReporter.adResponse.data.c08;
        }

        public static boolean isPreloaded = false;


        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int columnCount = 2;
        public static int marginDp = 12;
        public static boolean isFloating() {
            // Constant false, whatever the response says.
            return false;
        }

        public static final FxGravity gravity = FxGravity.LEFT_OR_TOP;

        public static int getTopMarginPx() {
            return DisplayUtils.dpToPx(App.getContext(), 0F);
        }

        public static int getBottomMarginPx() {
            return DisplayUtils.dpToPx(App.getContext(), 165F);
        }

    }

    public static final class SizeDp100 {
        public static int getSize100Px() {
            return DisplayUtils.dpToPx(App.getContext(), 100F);
        }
    }

    public static final class InterstitialConfig {

        public static int getSlot02Value() {
            // Unguarded read of c02; isSlot02Enabled is the validated check for the same field.
            return AdReporter.adResponse.data.c02;
        }

        public static boolean isSlot02Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c02 != 0;
        }

        public static boolean isPreloaded = false;

        public static String unitId = StringDecoder.decode(new byte[]{}, "");

        public static int marginDp = 12;

        public static int maxShowCount = 7;
    }

    public static final class RewardConfig {

        public static int getSlot04Value() {
            return AdReporter.adResponse.data.c04;
        }

        public static boolean isSlot04Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c04 != 0;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");

        /**
         * Mutable counter that starts at 0; being static, it resets only when the process
         * restarts.
         */
        public static int showCount = 0;

    }

    public static final class FeedConfig {

        public static boolean isSlot03Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c03 != 0;
        }

        public static boolean isSlot09Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c09 != 0;
        }

        public static boolean isSlot09Active() {
            // Same test as isSlot09Enabled above and NativeConfig.isSlot09Enabled; all three read
            // c09.
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c09 != 0;
        }

        public static int getSlot14Value() {
            // Both getters here read the response fields directly, with no validity check.
            return AdReporter.adResponse.data.c14;
        }

        public static int getSlot05Value() {
            return AdReporter.adResponse.data.c05;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int columnCount = 2;

    }

    public static final class NativeConfig {

        public static int getSlot06Value() {
            return AdReporter.adResponse.data.c06;
        }

        public static int getSlot17Value() {
            return AdReporter.adResponse.data.c17;
        }

        public static boolean isSlot09Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c09 != 0;
        }

        public static String unitId = StringDecoder.decode(new byte[]{}, "");
        public static int maxRetry = 2;

    }

    public static final class VideoConfig {
        public static boolean isSlot11Enabled() {
            return AdReporter.isResponseValid() && AdReporter.adResponse.data.c11 != 0;
        }

        public static boolean isAlwaysEnabled() {
            // Returns true regardless of the server response.
            return true;
        }
    }

}
