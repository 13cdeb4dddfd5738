/*
 * Checks that AdCrypto.encrypt and decrypt round-trip a JSON string under a fixed key and IV, and
 * that any key or IV the cipher refuses gives an empty string rather than an exception.
 */
package com.jaltalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCryptoTest {
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception {
        String text = "{\"code\":200,\"msg\":\"ok\"}";
        String sealed = AdCrypto.encrypt(text, KEY, IV);
        assertNotEquals(text, sealed);
        assertEquals(text, AdCrypto.decrypt(sealed, KEY, IV));
    }

    @Test
    public void aKeyAesRefusesGivesEmptyText() throws Exception {
        assertEquals("", AdCrypto.encrypt("text", AdCrypto.key, ""));
        assertEquals("", AdCrypto.encrypt("text", "short", IV));
        // Decrypting with a key other than the one that encrypted is also expected to give ""
        // rather than wrong text.
        assertEquals("", AdCrypto.decrypt(AdCrypto.encrypt("text", KEY, IV), "ffffffffffffffff", IV));
    }
}
