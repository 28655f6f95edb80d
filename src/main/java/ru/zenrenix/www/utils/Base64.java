package ru.zenrenix.www.utils;

import java.io.IOException;

// Base64 decoding of script bodies sent by TM as text
public class Base64 {

    public static byte[] decode(String value) throws IOException {
        try {
            return android.util.Base64.decode(value, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
