package com;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in that decodes nothing: it gives back the bytes as they are, as text.
 */
public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
