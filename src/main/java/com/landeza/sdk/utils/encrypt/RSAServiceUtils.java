/*
 * Encrypts values for the platform's server using the public key from the settings file. The key
 * is parsed again on every call, so it always uses the current field value.
 */
package com.landeza.sdk.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts text for the platform's server with its public key.
 */
public class RSAServiceUtils {
    /**
     * The platform's RSA public key (X.509, Base64), set by ReadProperties.load from the settings
     * file's platformPublicKey.
     */
    public static String platformPublicKey;

    /**
     * RSA/ECB/PKCS1Padding with the platform's key (2048 bits: up to 245 bytes of text). Returns
     * the Base64 text without line breaks, or "" on failure.
     */
    public static String rsaEncode(String text) {
        try {
            // A null key, a null text or a bad key all throw inside this try block and end in the
            // "" result.
            byte[] encoded = Base64.decode(platformPublicKey, Base64.DEFAULT);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The byte limit counts UTF-8 bytes, not characters: a text of 3-byte characters fits
            // only 81 of them. PKCS#1 v1.5 padding is random, so the same text gives a different
            // result on each call.
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
