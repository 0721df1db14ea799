/*
 * DES encryption and decryption of byte arrays; each call builds a new cipher, so calls share no
 * state.
 */
package com.welretix.util;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the given key; decrypt(encrypt(x)) == x.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, byte[] key) throws IOException {
        try {
            // Output grows to the next multiple of 8 bytes, with a full block added when the input
            // is already aligned: 5 bytes give 8, and 8 give 16.
            return createCipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Security errors such as bad padding are thrown unwrapped, unlike in encrypt.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return createCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher createCipher(int mode, byte[] key) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
