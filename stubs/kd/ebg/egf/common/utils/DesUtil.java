/*
 * Stand-in for the gateway framework (kd.ebg.egf): encrypts a tenant's certificate (proxy cert) with Triple DES
 * under a key derived from the tenant ID (and an extra password, "" by default), so that it decrypts only
 * under that tenant. Cipher version "1".
 */
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    private static final String CIPHER_VERSION = "1";

    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static String encryptProxyCert(byte[] file, String customID) throws GeneralSecurityException {
        return CIPHER_VERSION + ":" + Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, customID, "").doFinal(file));
    }

    public static byte[] decryptProxyCert(byte[] encrypted, String customID, String cipherVersion, String password)
            throws GeneralSecurityException {
        if (!CIPHER_VERSION.equals(cipherVersion)) {
            throw new GeneralSecurityException("cipher version " + cipherVersion);
        }
        return cipher(Cipher.DECRYPT_MODE, customID, password).doFinal(encrypted);
    }

    private static Cipher cipher(int mode, String customID, String password) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((customID + password).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede"));
        return cipher;
    }
}
