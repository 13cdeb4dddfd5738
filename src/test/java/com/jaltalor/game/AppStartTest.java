/*
 * Starts MainActivity under Robolectric and checks that the App runs and the ad containers exist.
 * After the main looper has run, the init report should leave a valid AdResponse with code 200 and
 * game_data key 100 at 1. The second test follows App's launch state: startMainActivity starts an
 * activity only before one has launched, and a pause sets needRestore until restore brings
 * MainActivity forward and resume clears it.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jaltalor.ad.AdReporter;
import com.jaltalor.ad.AdResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import game.res.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // AdReporter.adResponse is static, so each test starts from an empty AdResponse instead of
        // the last one.
        AdReporter.adResponse = new AdResponse();
    }

    private int gameData(int key) {
        return App.getContext().getSharedPreferences("game_data", Context.MODE_PRIVATE).getInt(String.valueOf(key), 0);
    }

    @Test
    public void launcherBindsTheAdContainersAndTheInitReportMarksTheConfigValidTwice() {
        // The second start resets the response and must again reach a valid config, with key 100
        // still at 1.
        for (int start = 0; start < 2; start++) {
            AdReporter.adResponse = new AdResponse();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(RuntimeEnvironment.getApplication() instanceof App);
            assertTrue(App.getInstance().launched);
            for (int id : new int[]{R.id.banner_container, R.id.interstitial_container, R.id.native_container,
                    R.id.splash_container, R.id.close_container}) {
                assertTrue(activity.findViewById(id) instanceof FrameLayout);
            }
            assertNotNull(activity.findViewById(R.id.game_area));
            // Runs the queued main-looper work, where the init report's answer is expected to land
            // before the checks below.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AdReporter.isResponseValid());
            assertEquals(200, AdReporter.adResponse.code);
            assertEquals(1, gameData(100));
        }
    }

    @Test
    public void startMainActivityOnlyWhenNotLaunchedAndRestoreBringsTheGameBack() {
        App app = App.getInstance();
        // Robolectric makes a new App for each test, so nothing has launched yet and this call
        // starts MainActivity.
        app.startMainActivity();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        app.startMainActivity();
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause();
        assertTrue(app.needRestore);
        app.restore();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        controller.resume();
        assertFalse(app.needRestore);
    }
}
