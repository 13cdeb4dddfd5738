/*
 * Tests how AdManager.tryShow and showSlotWithCallback walk slot "". setUp reuses startGame and
 * gets the slot's AdBucket through reflection. slot() replaces the bucket's ready and backup lists
 * and stores the rotation index in CacheStore under the slot id. templet builds native template
 * ads in the interstitial container with its close layer.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.AdControllersTest.EXPIRE;
import static com.jaltalor.ad.AdControllersTest.idle;
import static com.jaltalor.ad.AdControllersTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltalor.common.CacheStore;
import com.jaltalor.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import game.res.R;

@RunWith(RobolectricTestRunner.class)
public class AdManagerShowTest {
    private final AdControllersTest.Recorder recorder = new AdControllersTest.Recorder();
    private MainActivity activity;
    private AdManager manager;
    private AdManager.AdBucket bucket;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        activity = AdControllersTest.startGame();
        manager = AdManager.getInstance();
        Field slots = AdManager.class.getDeclaredField("slots");
        slots.setAccessible(true);
        bucket = ((Map<String, AdManager.AdBucket>) slots.get(manager)).get("");
    }

    private AdController templet(String adUnitId) {
        return new NativeTempletAdSlot("", adUnitId, EXPIRE, activity.findViewById(R.id.interstitial_container),
                activity.findViewById(R.id.close_container));
    }

    /**
     * Both lists are cleared before refilling, so only the given ads take part. The rotation is
     * stored under the slot id "".
     */
    private void slot(int rotation, AdController[] ready, AdController... backup) {
        bucket.ready.clear();
        bucket.ready.addAll(Arrays.asList(ready));
        bucket.backup.clear();
        bucket.backup.addAll(Arrays.asList(backup));
        CacheStore.putInt("", rotation);
    }

    @Test
    public void aReadyAdShowsAtOnceWhileTheOthersPreloadInOrderPastAFailedOne() {
        AdController[] ads = {templet("unit-1"), new InterstitialVideoHolder("", "", EXPIRE), templet("unit-3")};
        ads[0].update();
        idle(0);
        slot(0, ads);
        assertTrue(manager.tryShow(""));
        assertTrue(ads[0].isShowing());
        idle(0);
        assertFalse(ads[2].isReady());
        idle(100);
        assertTrue(ads[2].isReady());
    }

    @Test
    public void theChainStartsAtTheRotationAndShowsTheFirstAdThatLoads() {
        AdController[] ads = {templet("unit-1"), templet("unit-2")};
        // Rotation 1 makes the chain start at ads[1]. It is loaded and shown ("loaded,exposed"),
        // while ads[0] is loaded but not shown.
        slot(1, ads);
        assertTrue(manager.showSlotWithCallback("", recorder));
        idle(0);
        assertTrue(ads[1].isShowing());
        assertFalse(ads[0].isShowing());
        assertTrue(ads[0].isReady());
        assertEquals("loaded,exposed", recorder.take());
        AdControllersTest.tap(activity.findViewById(R.id.interstitial_container), "Close");
        assertEquals("closed", recorder.take());
    }

    @Test
    public void aFailedAdGivesWayToTheNextReadyOneThenToTheBackupThenToThePendingAction() {
        // The first ready ad fails and the next one shows. The listener gets only "exposed", with
        // no "failed" from the first ad.
        AdController[] ads = {templet(""), templet("unit-2")};
        slot(0, ads);
        manager.showSlotWithCallback("", recorder);
        idle(0);
        assertTrue(ads[1].isShowing());
        assertEquals("exposed", recorder.take());

        AdController backup = new InterstitialAdSlot("", "unit-bp", EXPIRE);
        // When every ready ad fails, the backup ad is shown as a dialog.
        slot(0, new AdController[]{templet("")}, backup);
        manager.showSlotWithCallback("", recorder);
        idle(0);
        assertNotNull(shownDialog());
        assertTrue(backup.isShowing());
        assertEquals("exposed", recorder.take());

        TextView game = activity.findViewById(R.id.game_area);
        game.setText("playing");
        manager.setPendingAction("menu");
        // When the backup fails too, the listener gets "failed" and the pending "menu" action
        // runs, emptying the game text.
        slot(0, new AdController[]{templet("")}, new InterstitialAdSlot("", "", EXPIRE));
        manager.showSlotWithCallback("", recorder);
        idle(100);
        assertEquals("failed", recorder.take());
        assertEquals("", game.getText().toString());
    }
}
