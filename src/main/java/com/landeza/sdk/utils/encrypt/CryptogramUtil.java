/*
 * Turns text into its MD5 digest written as lower-case hex. UserUtil uses this to build the key
 * for the guest-account row.
 */
package com.landeza.sdk.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptogramUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters, leading zeros kept. Null gives null.
     */
    public static String encryptMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // %02x prints a byte's unsigned value in two digits. For example, 10 becomes "0a"
                // and -1 becomes "ff", so the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5.
            throw new IllegalStateException(e);
        }
    }
}
