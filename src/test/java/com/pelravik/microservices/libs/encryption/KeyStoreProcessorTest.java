/*
 * Checks that a freshly created testing keystore yields the data key expected for that profile,
 * and that loading fails without the keystore file.
 */
package com.pelravik.microservices.libs.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class KeyStoreProcessorTest {

    @Test
    void createdKeyStoreReturnsTheProfilesDataKey() throws Exception {
        KeyStoreProcessor keyStoreProcessor = new KeyStoreProcessor();
        keyStoreProcessor.createPasswordKeyStore("testing", "version-1");
        assertEquals("Ts9qZ1sXh4Tf2MsB", keyStoreProcessor.loadPasswordFromKeyStore("testing", "version-1"));
    }

    @Test
    void absentKeyStoreFailsToLoadTheKey() throws Exception {
        // Deleting the testing profile's keystore file makes the load fail; the test expects an
        // IOException whose message is exactly Failed to Load Key.
        Files.deleteIfExists(Path.of("keystore.testing.jceks"));
        assertEquals("Failed to Load Key", assertThrows(IOException.class,
                () -> new KeyStoreProcessor().loadPasswordFromKeyStore("testing", "version-1")).getMessage());
    }
}
