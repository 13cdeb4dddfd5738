/*
 * Checks that CacheStore keeps ints, flags and JSON strings by key. Reading a key as another kind,
 * or after removal, is expected to give that kind's default (0 or ""), and fromJson is expected to
 * give null for text that is not JSON.
 */
package com.jaltalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltalor.ad.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void keepsValuesAndGivesDefaultsForAnotherKind() {
        CacheStore.putInt("count", 3);
        CacheStore.setFlag("flag");
        // saveJson takes the value first and the key second.
        CacheStore.saveJson("{\"code\":200}", "config");
        assertEquals(3, CacheStore.getInt("count"));
        assertEquals(1, CacheStore.getInt("flag"));
        assertEquals(200, CacheStore.fromJson(CacheStore.getString("config"), AdResponse.class).code);
        assertEquals("", CacheStore.getString("count"));
        assertEquals(0, CacheStore.getInt("config"));
        CacheStore.remove("count");
        assertEquals(0, CacheStore.getInt("count"));
    }

    @Test
    public void fromJsonOfTextThatIsNotJsonGivesNull() {
        assertNull(CacheStore.fromJson("not json", AdResponse.class));
        assertNull(CacheStore.fromJson("", AdResponse.class));
    }
}
