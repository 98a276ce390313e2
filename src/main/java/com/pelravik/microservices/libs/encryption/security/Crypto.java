/*
 * Performs symmetric encryption and decryption whose algorithm and transformation come from
 * properties, with key text fetched through KeyStoreProcessor and the GCM IV supplied by the
 * caller as a string. Each public call first runs preloadKeys, which rebuilds the parameter spec,
 * key and Cipher into instance fields, then initialises that cipher and runs doFinal; the fields
 * are overwritten on every call.
 */
package com.pelravik.microservices.libs.encryption.security;

import com.pelravik.microservices.libs.encryption.KeyStoreProcessor;
import com.pelravik.microservices.libs.encryption.util.Utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @name Crypto - Payload Encryption
 * @category Security and Encryption
 * @function GCM encryption and decryption with a key loaded from a keystore
 */
public abstract class Crypto extends Utilities {

    private GCMParameterSpec gcmParameterSpec;
    private SecretKeySpec secretKeySpec;
    /**
     * These carry state only from preloadKeys to the init and doFinal that immediately follow it.
     */
    private Cipher cipher;

    private void preloadKeys(String appProfile, String appVersion, String gcmParameterSpecKey)
            throws NoSuchPaddingException, NoSuchAlgorithmException, IOException {
        // Supplies encryption.mode and cipher.mode; KeyStoreProcessor reads the same profile's
        // properties again on its own.
        Properties properties = readDataFromPropertiesFile(appProfile, appVersion);
        // 128-bit authentication tag; the IV is supplied by the caller.
        gcmParameterSpec = new GCMParameterSpec(128, gcmParameterSpecKey.getBytes(StandardCharsets.UTF_8));

        // Load AES Key from KeyStore
        KeyStoreProcessor keyStoreProcessor = new KeyStoreProcessor();
        String secretKey = keyStoreProcessor.loadPasswordFromKeyStore(appProfile, appVersion);

        // The secret's UTF-8 bytes are the raw key, so their length must suit the algorithm, such
        // as 16, 24 or 32 bytes for AES; otherwise cipher.init throws InvalidKeyException.
        secretKeySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), properties.getProperty("encryption.mode"));
        cipher = Cipher.getInstance(properties.getProperty("cipher.mode"));
    }

    /**
     * @param appProfile          - applications active profile.
     * @param appVersion          - applications version.
     * @param plainTextString     - text to encrypt.
     * @param gcmParameterSpecKey - unique key value for both encryption and decryption.
     * @return the Base64 encoded encrypted text
     */
    public String encrypt(String appProfile, String appVersion, String plainTextString, String gcmParameterSpecKey)
            throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        preloadKeys(appProfile, appVersion, gcmParameterSpecKey);

        // decrypt must receive the same IV string; its UTF-8 bytes and the 128-bit tag length
        // rebuild the identical spec there.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
        // In GCM the output is ciphertext plus the 16-byte tag, so the 4-byte plaintext "Test"
        // yields 20 bytes and 28 Base64 characters.
        byte[] encryptedBytes = cipher.doFinal(plainTextString.getBytes(StandardCharsets.UTF_8));

        return Base64.getEncoder().encodeToString(encryptedBytes);
    }

    /**
     * @param appProfile          - applications active profile.
     * @param appVersion          - applications version.
     * @param encryptedString     - encrypted data to decrypt.
     * @param ivParameterSpecKey  - key with gcm parameter spec unique key value.
     * @return the decrypted text
     */
    public String decrypt(String appProfile, String appVersion, String encryptedString, String ivParameterSpecKey)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, NoSuchAlgorithmException {
        preloadKeys(appProfile, appVersion, ivParameterSpecKey);

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
        // doFinal verifies the tag before returning; a wrong key or IV, or changed ciphertext,
        // throws AEADBadTagException, a BadPaddingException.
        byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8)));

        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
}
