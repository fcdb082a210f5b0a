/*
 * Both methods parse the key again from StringUtil.privateKey on every call, so a key set later by
 * ReadProperties.load takes effect on the next call. Because the padding is random, two
 * encryptions of one password differ and can only be compared after rsaDecode.
 */
package com.landeza.sdk.utils.encrypt;

import android.util.Base64;

import com.landeza.sdk.utils.string.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the passwords kept on this device with one RSA key pair: the private key is
 * StringUtil.privateKey (PKCS#8, Base64, set from the settings file) and the public key is derived
 * from it. The text is Base64 without line breaks. Neither method throws.
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Returns the Base64 ciphertext, or null when the text cannot be encrypted.
     */
    public static String rsaEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            RSAPrivateCrtKey privateKey = getPrivateKey();
            // The public key is rebuilt from the modulus and public exponent that the CRT form of
            // the private key carries. A key without that form fails the cast and falls into the
            // null result.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent()));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the plain text, or null for null, empty or undecodable input.
     */
    public static String rsaDecode(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            // Decoding with Base64.DEFAULT also accepts the NO_WRAP text that rsaEncode produces.
            byte[] data = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Unlike rsaEncode, a failure here is not printed, so the only sign of a bad text or
            // wrong key is null.
            return null;
        }
    }

    private static RSAPrivateCrtKey getPrivateKey() throws Exception {
        byte[] encoded = Base64.decode(StringUtil.privateKey, Base64.DEFAULT);
        return (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
