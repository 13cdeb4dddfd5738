/*
 * Checks AdReporter's gating and helpers by reading Robolectric's captured log under the tag
 * "LogUtils". logged() tells whether an entry of a given level appeared. sent() looks for an ERROR
 * entry with the message "null", which these tests treat as a report going out, then clears the
 * log so the next check starts empty.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.jaltalor.common.CacheStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {

    @Before
    public void setUp() {
        AdReporter.adResponse = new AdResponse();
        ShadowLog.clear();
    }

    private boolean logged(int type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            if (item.type == type) return true;
        }
        return false;
    }

    /**
     * Clears the log itself, so repeated calls each see only the entries since the previous call.
     */
    private boolean sent() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            sent |= item.type == Log.ERROR && item.msg.equals("null");
        }
        ShadowLog.clear();
        return sent;
    }

    @Test
    public void reportIsBuiltAndSentOnlyWithAValidConfigWhoseC01IsOne() {
        // Without a valid config, a report only logs a warning.
        AdReporter.report("unit", 3);
        assertTrue(logged(Log.WARN));
        AdReporter.adResponse.valid = true;
        ShadowLog.clear();
        AdReporter.report("unit", 3);
        assertTrue(logged(Log.WARN));
        assertFalse(logged(Log.VERBOSE));

        // With a valid config, c01 at 1 is what makes a report log VERBOSE and ERROR instead of
        // WARN.
        AdReporter.adResponse.data.c01 = 1;
        ShadowLog.clear();
        AdReporter.report("unit", 2, "failed");
        assertTrue(logged(Log.VERBOSE));
        assertTrue(logged(Log.ERROR));
        assertFalse(logged(Log.WARN));
    }

    @Test
    public void theOaidReachesInitAndReportLoadSendsOnceC00AdsShowedWithIt() {
        // The OAID set before init is stored in AdConfig.configCache and returned by
        // getDeviceGuid.
        DeviceID.setOAID("oaid-1");
        try {
            AdReporter.init(Robolectric.buildActivity(Activity.class).setup().get());
            assertEquals("oaid-1", AdConfig.configCache);
            assertEquals("oaid-1", AdReporter.getDeviceGuid());
            AdReporter.adResponse.valid = true;
            AdReporter.adResponse.data.c00 = 2;
            AdController.loadRetryCount = 0;
            // Clears earlier log entries before counting.
            sent();
            // With c00 at 2 and the retry count at 0, the first reportLoad sends nothing and the
            // second one sends.
            AdReporter.reportLoad();
            assertFalse(sent());
            AdReporter.reportLoad();
            assertTrue(sent());
            // The loadReportedKey flag stops further sends, and so does an empty OAID.
            CacheStore.setFlag(AdConfigKeys.loadReportedKey);
            AdReporter.reportLoad();
            assertFalse(sent());
            CacheStore.remove(AdConfigKeys.loadReportedKey);
            DeviceID.setOAID("");
            AdReporter.reportLoad();
            assertFalse(sent());
        } finally {
            DeviceID.setOAID("");
        }
    }

    @Test
    public void hiddenAlgorithmNamesFailIntoTheirCatchBlocks() {
        assertEquals("", AdReporter.digestHex("body"));
        assertEquals("", AdReporter.encryptToBase64("imei".getBytes(), ""));
        assertEquals("", AdReporter.encryptToBase64("imei".getBytes(), "MDEyMzQ1Njc4OWFiY2RlZg=="));
    }
}
