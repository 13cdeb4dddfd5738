/*
 * Checks AdManager's config and scheduling rules. setUp resets the singleton, starts MainActivity,
 * then installs a valid AdResponse with bp1 set and calls setupSlots, so slot "" holds controllers
 * built from it. Shown ads are counted as dialogs Robolectric has recorded after idling the main
 * looper. Tests turn behaviours on by setting fields on AdReporter.adResponse.data.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import game.res.R;

@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest {
    private MainActivity activity;
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdReporter.adResponse = new AdResponse();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        manager = AdManager.getInstance();
        AdResponse config = new AdResponse();
        config.valid = true;
        config.adlist.bp1 = "unit-bp1";
        AdReporter.adResponse = config;
        manager.setupSlots();
        ShadowDialog.reset();
    }

    @SuppressWarnings("unchecked")
    static List<AdController> slotAds(AdManager manager) throws Exception {
        Field slots = AdManager.class.getDeclaredField("slots");
        slots.setAccessible(true);
        return ((Map<String, AdManager.AdBucket>) slots.get(manager)).get("").ready;
    }

    /**
     * Counts every dialog shown since the last ShadowDialog.reset, not only those still open, so
     * the count only grows.
     */
    private int shownAds() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void aValidConfigGivesTheSlotsItsIdsAndTheCachedOneIsReadToo() throws Exception {
        AdController first = slotAds(manager).get(0);
        assertEquals("unit-bp1", first.adUnitId);
        // Starting another MainActivity rebuilds the slot, so index 0 holds a new controller.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotSame(first, slotAds(manager).get(0));
        manager.tryShow("");
        assertEquals(1, shownAds());

        AdResponse cached = new AdResponse();
        cached.valid = true;
        cached.adlist.bp1 = "unit-cached";
        cached.adlist.cp1 = "";
        // The saved config is used because the current adResponse is a fresh, invalid one.
        com.jaltalor.common.CacheStore.saveJson(com.alibaba.fastjson.JSON.toJSONString(cached), AdConfigKeys.configCacheKey);
        AdReporter.adResponse = new AdResponse();
        manager.setupSlots();
        assertEquals("unit-cached", slotAds(manager).get(0).adUnitId);

        AdResponse.AdUnitList list = new AdResponse.AdUnitList();
        list.cp1 = null;
        // check() replaces a null cp1 with AdUnitDefaults.stringConst14; isEqual is false once cp5
        // differs.
        assertEquals(AdUnitDefaults.stringConst14, list.check().cp1);
        AdResponse.AdUnitList other = new AdResponse.AdUnitList();
        other.cp5 = "unit-cp5";
        assertFalse(list.isEqual(other));
    }

    @Test
    public void shouldShowByFrequencyCountsFromTheStartWhenC12AsksForIt() {
        // With c12 at 0: (3,2,2) shows, (2,2,2) does not, and a zero in the first or second
        // argument never shows.
        assertTrue(AdController.shouldShowByFrequency(3, 2, 2));
        assertFalse(AdController.shouldShowByFrequency(2, 2, 2));
        assertFalse(AdController.shouldShowByFrequency(0, 2, 0));
        assertFalse(AdController.shouldShowByFrequency(3, 0, 0));
        // With c12 at 1 the same middle and last arguments give different answers: 2 and 5 show
        // but 3 does not.
        AdReporter.adResponse.data.c12 = 1;
        assertTrue(AdController.shouldShowByFrequency(2, 2, 2));
        assertTrue(AdController.shouldShowByFrequency(5, 2, 2));
        assertFalse(AdController.shouldShowByFrequency(3, 2, 2));
    }

    @Test
    public void checkRotationShowsOnTheCarouselTurnElseRunsThePendingAction() {
        // With c03 and c14 at 1, the first checkRotation is not the carousel's turn and runs the
        // pending "menu" action, which empties the game text.
        AdReporter.adResponse.data.c03 = 1;
        AdReporter.adResponse.data.c14 = 1;
        TextView game = activity.findViewById(R.id.game_area);
        manager.showBannerSlot();
        manager.setPendingAction("menu");
        manager.checkRotation();
        assertEquals("", game.getText().toString());

        game.setText("playing");
        manager.showBannerSlot();
        // The second call is the turn: the game text is left alone and an ad appears within 500
        // ms.
        manager.checkRotation();
        assertEquals("playing", game.getText().toString());
        int before = shownAds();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(shownAds() > before);
    }

    @Test
    public void refreshLoadsAdsThatAreNotReadyAndShowLoadedAdsResetsShowingOnes() throws Exception {
        // refreshPopup returns false before the looper idles and true after it.
        assertFalse(manager.refreshSlot(""));
        assertFalse(manager.refreshPopup());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.refreshPopup());
        assertTrue(manager.refreshRewardAds());
        AdController ad = slotAds(manager).get(0);
        manager.tryShow("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isShowing());
        // showLoadedAds resets an ad that is showing.
        manager.showLoadedAds();
        assertFalse(ad.isShowing());
    }

    @Test
    public void resumeLoopAndInitShowAdsAsTheConfigSwitchesSay() {
        // With c11 at 0 a resume shows nothing; with c11 at 1 it shows one ad.
        manager.onActivityResumed();
        assertEquals(0, shownAds());
        AdReporter.adResponse.data.c11 = 1;
        manager.onActivityResumed();
        assertEquals(1, shownAds());

        manager.startRefreshLoop();
        // With c02 at 1, the refresh loop shows more ads within 10 s, and initAds adds more within
        // 1 s.
        AdReporter.adResponse.data.c02 = 1;
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        int afterLoop = shownAds();
        assertTrue(afterLoop > 1);

        manager.initAds();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(shownAds() > afterLoop);
    }
}
