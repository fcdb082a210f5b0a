package com.landeza.sdk.utils.encrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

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
     * RSA/ECB/PKCS1Padding with the platform's key. Text longer than one block (245 bytes for a
     * 2048-bit key) is encrypted block by block and the cipher blocks are joined. Returns the
     * Base64 text without line breaks, or "" on failure.
     */
    public static String rsaEncode(String text) {
        try {
            byte[] encoded = Base64.getDecoder().decode(platformPublicKey);
            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int block = publicKey.getModulus().bitLength() / 8 - 11;
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
