package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void reportIsBuiltAndSentOnlyWithAValidConfigWhoseC01IsOne() {
        AdReporter.report("unit", 3);
        assertTrue(logged(Log.WARN));
        AdReporter.adResponse.valid = true;
        ShadowLog.clear();
        AdReporter.report("unit", 3);
        assertTrue(logged(Log.WARN));
        assertTrue(!logged(Log.VERBOSE));

        AdReporter.adResponse.data.c01 = 1;
        ShadowLog.clear();
        AdReporter.report("unit", 2, "failed");
        assertTrue(logged(Log.VERBOSE));
        assertTrue(logged(Log.ERROR));
        assertTrue(!logged(Log.WARN));
    }

    @Test
    public void hiddenAlgorithmNamesFailIntoTheirCatchBlocks() {
        assertEquals("", AdReporter.digestHex("body"));
        assertEquals("", AdReporter.encryptToBase64("imei".getBytes(), ""));
        assertEquals("", AdReporter.encryptToBase64("imei".getBytes(), "MDEyMzQ1Njc4OWFiY2RlZg=="));
    }
}
