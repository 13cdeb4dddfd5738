/*
 * Tests AppOpenAd, whose ad appears in a floating window attached to the activity's content view.
 * Setting the private static floatingInitialized back to false lets the window be built again for
 * this run's activity. The test shows the ad, checks it is scaled so its larger side is 96 dp,
 * then clicks and closes it and checks reloading and expiry.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.AdControllersTest.EXPIRE;
import static com.jaltalor.ad.AdControllersTest.idle;
import static com.jaltalor.ad.AdControllersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import game.res.R;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @Test
    public void theFloatingWindowShowsTheAdScaledInto96dpAndHidesOnClickAndClose() throws Exception {
        Field initialized = AppOpenAd.class.getDeclaredField("floatingInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        MainActivity activity = AdControllersTest.startGame();
        AdControllersTest.Recorder recorder = new AdControllersTest.Recorder();
        AppOpenAd ad = new AppOpenAd("", "unit-float", EXPIRE);
        // The floating window for id "" must hang directly under the activity's content view.
        View window = com.petterp.floatingx.oQoOQOo_2.oQoOQOo("").QoO00Q();
        assertSame(activity.findViewById(android.R.id.content), window.getParent());

        ad.showAd(recorder);
        idle(0);
        assertEquals("loaded,exposed", recorder.take());
        assertTrue(ad.isShowing());
        assertEquals(View.VISIBLE, window.findViewById(R.id.ad_overlay).getVisibility());
        View adView = ((FrameLayout) window.findViewById(R.id.ad_slot)).getChildAt(0);
        // The larger measured side times scaleX must equal 96 dp within 1 px. At density 2, a 384
        // px side needs a scale of 0.5.
        float side = Math.max(adView.getMeasuredWidth(), adView.getMeasuredHeight());
        assertEquals(96 * activity.getResources().getDisplayMetrics().density, side * adView.getScaleX(), 1f);

        // A click hides the whole window (GONE) and uses up the ad.
        tap(adView, "AD");
        assertEquals("clicked", recorder.take());
        assertEquals(View.GONE, window.getVisibility());
        assertFalse(ad.isReady());

        ad.showAd(recorder);
        idle(0);
        assertEquals(View.VISIBLE, window.getVisibility());
        // The Close control is looked up from the root view, not from the ad view.
        tap(adView.getRootView(), "Close");
        assertFalse(ad.isShowing());
        assertEquals(View.GONE, window.getVisibility());

        // 31 s of aging gets past the wait between requests, so update loads again.
        AdControllersTest.age(ad, 31000);
        ad.update();
        idle(0);
        assertTrue(ad.isReady());
        AdControllersTest.age(ad, EXPIRE + 1);
        assertFalse(ad.isReady());
    }
}
