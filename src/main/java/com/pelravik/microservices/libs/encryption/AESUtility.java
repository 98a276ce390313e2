/*
 * Wraps the inherited Crypto encrypt and decrypt so callers receive a String in every case instead
 * of handling checked exceptions. Each call passes the profile, version and caller-supplied IV
 * straight through, and Crypto reloads properties, key and cipher before every operation.
 */
package com.pelravik.microservices.libs.encryption;

import com.pelravik.microservices.libs.encryption.security.Crypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * @name AESUtility
 * @category Security and Encryption
 * @function PayloadEncryption
 */
public class AESUtility extends Crypto {

    /**
     * @function EncryptPayload
     * @param appProfile - Application's Runtime ENV Mode.
     * @param appVersion - Application's Version.
     * @return the Base64 encoded encrypted payload, or an error message with the stack trace on failure
     **/
    public String encryptPayload(String appProfile, String appVersion, String ivParameterSpecKey, String payloadToEncrypt) {
        try {
            // Crypto.encrypt takes the payload before the IV, so the last two arguments are passed
            // in the opposite order from this method's parameters.
            return encrypt(appProfile, appVersion, payloadToEncrypt, ivParameterSpecKey);
        } catch (NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | IOException | IllegalBlockSizeException ex) {
            // Failures are returned, not thrown: the text starts with this prefix and a newline,
            // characters that never occur in Base64 output, followed by the full stack trace.
            return "Failed to encrypt request:\n " + ExceptionUtils.getStackTrace(ex);
        }
    }

    /**
     * @function decryptPayload
     * @param appProfile - Application's Runtime ENV Mode.
     * @param appVersion - Application's Version.
     * @return the decrypted payload, or an error message with the stack trace on failure
     **/
    public String decryptPayload(String appProfile, String appVersion, String ivParameterSpecKey, String payloadToDecrypt) {
        try {
            return decrypt(appProfile, appVersion, payloadToDecrypt, ivParameterSpecKey);
        } catch (NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | IOException | IllegalBlockSizeException ex) {
            // A wrong IV or key, or altered ciphertext, fails the GCM tag check as a
            // BadPaddingException and is reported through this returned text.
            return "Failed to decrypt request:\n " + ExceptionUtils.getStackTrace(ex);
        }
    }
}
