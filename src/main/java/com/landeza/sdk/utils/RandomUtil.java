/*
 * Builds strings of random decimal digits from one shared SecureRandom. Each character is one
 * nextInt(10) draw, so leading zeros are kept and a len of 0 gives an empty string.
 */
package com.landeza.sdk.utils;

import java.security.SecureRandom;

public class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A string of len random digits, used as the guest password.
     */
    public static String genRandomNum(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
