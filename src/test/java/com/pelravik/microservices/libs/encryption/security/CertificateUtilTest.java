package com.pelravik.microservices.libs.encryption.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

class CertificateUtilTest {

    private final CertificateUtil certificateUtil = new CertificateUtil("testing", "version-1");

    @Test
    void encryptedMessageDecryptsWithTheKeyPair() throws Exception {
        String encrypted = certificateUtil.encryptMessage("Test message");
        assertNotEquals("Test message", encrypted);
        assertEquals("Test message", certificateUtil.decryptMessage(encrypted));
    }

    @Test
    void changedCiphertextFailsPaddingCheck() throws Exception {
        byte[] changed = Base64.getDecoder().decode(certificateUtil.encryptMessage("Test message"));
        changed[changed.length - 1] ^= 1;
        assertThrows(BadPaddingException.class,
                () -> certificateUtil.decryptMessage(Base64.getEncoder().encodeToString(changed)));
    }
}
