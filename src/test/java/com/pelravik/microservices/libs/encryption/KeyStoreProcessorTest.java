package com.pelravik.microservices.libs.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KeyStoreProcessorTest {

    @Test
    void createdKeyStoreReturnsTheProfilesDataKey() {
        KeyStoreProcessor keyStoreProcessor = new KeyStoreProcessor();
        keyStoreProcessor.createPasswordKeyStore("testing", "version-1");
        assertEquals("Ts7hR1pVk3Lj8QbC", keyStoreProcessor.loadPasswordFromKeyStore("testing", "version-1"));
    }

    @Test
    void absentKeyStoreReturnsTheFailureMessage() throws Exception {
        Files.deleteIfExists(Path.of("keystore.testing.jceks"));
        assertTrue(new KeyStoreProcessor().loadPasswordFromKeyStore("testing", "version-1")
                .startsWith("Failed to Load Key"));
    }
}
