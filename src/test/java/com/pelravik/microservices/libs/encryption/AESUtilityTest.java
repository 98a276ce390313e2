/*
 * Checks that AESUtility round-trips a payload with a fixed IV, and that it reports failure as
 * returned text, not an exception, when the IV or the ciphertext differs. A new testing keystore
 * is created before every test, so no test depends on a file left by another.
 */
package com.pelravik.microservices.libs.encryption;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AESUtilityTest {

    private static final String IV = "cT9uSqnvyvnTWjAK";
    private final AESUtility aesUtility = new AESUtility();

    @BeforeEach
    void createKeyStore() {
        new KeyStoreProcessor().createPasswordKeyStore("testing", "version-1");
    }

    @Test
    void encryptedPayloadDecryptsWithTheSameIv() {
        String encrypted = aesUtility.encryptPayload("testing", "version-1", IV, "Test payload");
        assertNotEquals("Test payload", encrypted);
        // The ciphertext is returned as Base64 text, and decoding throws if it is not.
        assertDoesNotThrow(() -> Base64.getDecoder().decode(encrypted));
        assertEquals("Test payload", aesUtility.decryptPayload("testing", "version-1", IV, encrypted));
    }

    @Test
    void otherIvOrChangedCiphertextFailsToDecrypt() {
        String encrypted = aesUtility.encryptPayload("testing", "version-1", IV, "Test payload");
        assertTrue(aesUtility.decryptPayload("testing", "version-1", "aB3dE5fG7hJ9kL1m", encrypted)
                .startsWith("Failed to decrypt request"));
        byte[] changed = Base64.getDecoder().decode(encrypted);
        // Flipping the lowest bit of the first byte keeps the Base64 length but changes the
        // ciphertext, which decryption must reject.
        changed[0] ^= 1;
        assertTrue(aesUtility.decryptPayload("testing", "version-1", IV, Base64.getEncoder().encodeToString(changed))
                .startsWith("Failed to decrypt request"));
    }
}
