/*
 * Exercises each AdController subclass against a started MainActivity. Ads are made with a unit id
 * and an expiry, loaded with update(), shown with showAd(listener), and operated by tapping views
 * found by their text ("Close", "AD"). Recorder turns listener callbacks into a comma-separated
 * string that take() returns and clears, so each assert sees only the events since the last take.
 * An empty unit id always makes showAd report "failed". The other ad test classes reuse startGame,
 * idle, age, tap and shownDialog.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.ad.view.AdViewManager;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import game.res.R;

@RunWith(RobolectricTestRunner.class)
public class AdControllersTest {
    /**
     * Five minutes in milliseconds. Aging an ad one millisecond past this makes isReady false.
     */
    static final long EXPIRE = 5 * 60 * 1000;
    final Recorder recorder = new Recorder();
    MainActivity activity;

    /**
     * Records only callback names; codes and messages are dropped.
     */
    static class Recorder implements AdListener {
        final List<String> events = new ArrayList<>();

        public void onAdLoaded() { events.add("loaded"); }
        public void onAdExposed() { events.add("exposed"); }
        public void onAdFailed(int code, String message) { events.add("failed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onRenderFailed(int code, String message) { events.add("renderFailed"); }
        public void onAdClosed() { events.add("closed"); }

        String take() {
            String all = String.join(",", events);
            events.clear();
            return all;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = startGame();
    }

    /**
     * Clearing AdManager's private static instance through reflection gives each test a fresh
     * singleton. The 2000 ms idle lets start-up work run, and ShadowDialog.reset then forgets any
     * dialogs it showed. enabled is turned back on because some tests turn it off.
     */
    static MainActivity startGame() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdReporter.adResponse = new AdResponse();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        ShadowDialog.reset();
        AdViewManager.enabled = true;
        return activity;
    }

    /**
     * Advances the looper clock by millis and runs the tasks that come due; idle(0) runs only the
     * tasks due now.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Moves both timestamps back instead of advancing the clock, so expiry and request-spacing
     * checks see that time has passed. The tests use 30000 ms to allow a new request and EXPIRE +
     * 1 to expire a load.
     */
    static void age(AdController ad, long millis) {
        ad.loadSuccessTime -= millis;
        ad.lastRequestTime -= millis;
    }

    /**
     * Clicks the first view whose text matches. get(0) throws if none is found, which fails the
     * test.
     */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(0);
    }

    /**
     * Null when no dialog was shown or the latest one is no longer showing.
     */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void fullScreenAdsPreloadExpireShowAndReportClickAndClose() {
        for (AdController ad : new AdController[]{
                new InterstitialAdSlot("", "unit-i", EXPIRE), new InterstitialVideoHolder("", "unit-v", EXPIRE)}) {
            ShadowDialog.reset();
            // update() only preloads: the ad becomes ready without any dialog appearing.
            ad.update();
            idle(0);
            assertTrue(ad.isReady());
            assertNull(shownDialog());
            age(ad, EXPIRE + 1);
            assertFalse(ad.isReady());
            ad.update();
            idle(0);
            assertTrue(ad.isReady());

            // The ad was preloaded, so the listener sees "exposed" without "loaded".
            ad.showAd(recorder);
            idle(0);
            assertEquals("exposed", recorder.take());
            assertTrue(ad.isShowing());
            Dialog dialog = shownDialog();
            tap(dialog.getWindow().getDecorView(), "Close");
            assertFalse(dialog.isShowing());
            assertEquals("closed", recorder.take());
            // Closing uses up the loaded ad.
            assertFalse(ad.isReady());

            // Showing an ad that is not ready loads it first, so both events reach the listener.
            ad.showAd(recorder);
            idle(0);
            assertEquals("loaded,exposed", recorder.take());
            tap(shownDialog().getWindow().getDecorView(), "AD");
            assertEquals("clicked", recorder.take());
            // A click on a full-screen ad also ends the show and uses up the ad.
            assertFalse(ad.isShowing());
            assertFalse(ad.isReady());
        }
    }

    @Test
    public void fullScreenAdsWithoutUnitIdTellTheListenerTheyFailed() {
        for (AdController ad : new AdController[]{
                new InterstitialAdSlot("", "", EXPIRE), new InterstitialVideoHolder("", "", EXPIRE)}) {
            ad.showAd(recorder);
            idle(0);
            assertEquals("failed", recorder.take());
            assertFalse(ad.isReady());
            assertNull(shownDialog());
        }
    }

    @Test
    public void splashShowsAtOnceAndIsDismissedByCloseCountdownOrClick() {
        FrameLayout box = activity.findViewById(R.id.splash_container);
        SplashAdHolder splash = new SplashAdHolder("", "unit-s", EXPIRE, box);
        splash.showAd(recorder);
        idle(0);
        assertEquals("exposed", recorder.take());
        assertTrue(splash.isShowing());
        tap(shownDialog().getWindow().getDecorView(), "Close");
        assertEquals("closed", recorder.take());
        assertFalse(splash.isShowing());
        assertEquals(View.GONE, box.getVisibility());

        splash.showAd(recorder);
        // The countdown closes the splash at exactly 5000 ms: it is still showing at 4999 ms and
        // gone 1 ms later.
        idle(4999);
        assertTrue(splash.isShowing());
        idle(1);
        assertEquals("exposed,closed", recorder.take());
        assertNull(shownDialog());

        splash.showAd(recorder);
        idle(0);
        // A click dismisses the splash, and the later 5000 ms idle records nothing, so the click
        // also stops the countdown.
        tap(shownDialog().getWindow().getDecorView(), "AD");
        assertEquals("exposed,clicked", recorder.take());
        assertNull(shownDialog());
        idle(5000);
        assertEquals("", recorder.take());

        new SplashAdHolder("", "", EXPIRE, box).showAd(recorder);
        idle(0);
        assertEquals("failed", recorder.take());
    }

    @Test
    public void rewardVideoRewardsAndItsClickClosesTheAdViewsUntilTheGameIsRestored() {
        SharedPreferences data = App.getContext().getSharedPreferences("game_data", Context.MODE_PRIVATE);
        // After the show, the "200" entry in game_data reads 0 instead of the 7 set here.
        App.getInstance().setData(200, 7);
        RewardVideoAdController reward = new RewardVideoAdController("", "unit-r", EXPIRE);
        reward.showAd(recorder);
        // A second showAd with another listener does not take the first listener's events. This ad
        // type reports "show" instead of "exposed".
        reward.showAd(new Recorder());
        idle(0);
        assertEquals("loaded,show", recorder.take());
        assertEquals(0, data.getInt("200", -1));
        Dialog dialog = shownDialog();

        // With needRestore set, a click reports "clicked,closed" and disables AdViewManager. After
        // 500 ms both flags are back, and the dialog stays open until Close is tapped.
        App.getInstance().needRestore = true;
        tap(dialog.getWindow().getDecorView(), "AD");
        assertEquals("clicked,closed", recorder.take());
        assertFalse(AdViewManager.enabled);
        idle(500);
        assertTrue(AdViewManager.enabled);
        assertFalse(App.getInstance().needRestore);
        tap(dialog.getWindow().getDecorView(), "Close");
        assertFalse(dialog.isShowing());
        assertFalse(reward.isShowing());

        // An update right after a show loads nothing; once the last request is aged 30 s it loads.
        reward.update();
        idle(0);
        assertFalse(reward.isReady());
        age(reward, 30000);
        reward.update();
        idle(0);
        assertTrue(reward.isReady());
        age(reward, EXPIRE + 1);
        assertFalse(reward.isReady());

        // Clearing first means only the start caused by the failed reward ad is checked: a failure
        // opens XActivity.
        shadowOf(activity).clearNextStartedActivities();
        new RewardVideoAdController("", "", EXPIRE).showAd(recorder);
        idle(0);
        assertEquals("failed", recorder.take());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void layoutAdsShowInTheirContainerOnlyWhileTheAdViewsAreOpen() {
        FrameLayout banner = activity.findViewById(R.id.banner_container);
        FrameLayout center = activity.findViewById(R.id.interstitial_container);
        FrameLayout layer = activity.findViewById(R.id.close_container);
        FrameLayout top = activity.findViewById(R.id.native_container);
        AdController[] ads = {new BannerAdManager("", "unit-b", EXPIRE, banner),
                new NativeTempletAdSlot("", "unit-t", EXPIRE, center, layer),
                new NativeTempletAdSlot("", "unit-n", EXPIRE, top, null)};
        for (AdController ad : ads) {
            FrameLayout box = ad.adContainer;
            // With ad views disabled, showAd only loads: "loaded" is reported and nothing is added
            // to the container.
            AdViewManager.enabled = false;
            ad.showAd(recorder);
            idle(0);
            assertEquals("loaded", recorder.take());
            assertEquals(0, box.getChildCount());
            assertFalse(ad.isShowing());

            // After refresh() the same call shows the loaded ad, so only "exposed" is reported.
            AdViewManager.refresh();
            ad.showAd(recorder);
            idle(0);
            assertEquals("exposed", recorder.take());
            assertEquals(1, box.getChildCount());
            assertEquals(View.VISIBLE, box.getVisibility());
            assertTrue(ad.isShowing());
            // A click removes the ad view, hides the container and uses up the ad.
            tap(box, "AD");
            assertEquals("clicked", recorder.take());
            assertEquals(0, box.getChildCount());
            assertEquals(View.GONE, box.getVisibility());
            assertFalse(ad.isReady());

            ad.showAd(recorder);
            idle(0);
            assertEquals("loaded,exposed", recorder.take());
            tap(box, "Close");
            assertEquals("closed", recorder.take());
            assertFalse(ad.isShowing());
            assertEquals(View.GONE, box.getVisibility());

            // Two updates with a 30 s aging between them make the ad ready.
            ad.update();
            age(ad, 30000);
            ad.update();
            idle(0);
            assertTrue(ad.isReady());
            age(ad, EXPIRE + 1);
            assertFalse(ad.isReady());
        }

        // The template with a close layer shows that layer; clicking it closes the ad and empties
        // the centre container.
        ads[1].showAd(recorder);
        idle(0);
        assertEquals(View.VISIBLE, layer.getVisibility());
        layer.performClick();
        assertEquals("loaded,exposed,closed", recorder.take());
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(0, center.getChildCount());

        for (AdController ad : new AdController[]{new BannerAdManager("", "", EXPIRE, banner),
                new NativeTempletAdSlot("", "", EXPIRE, top, null)}) {
            ad.showAd(recorder);
            idle(0);
            assertEquals("failed", recorder.take());
        }
    }
}
