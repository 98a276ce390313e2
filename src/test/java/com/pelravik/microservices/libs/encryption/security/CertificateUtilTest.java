/*
 * Checks that CertificateUtil decrypts what it encrypts, that a changed ciphertext is rejected
 * with an exception, and that its keystore still loads when the compiled classes sit in a folder
 * whose name contains a space.
 */
package com.pelravik.microservices.libs.encryption.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        // Flipping one bit of the last byte breaks the padding check, so decryption throws
        // BadPaddingException instead of returning text.
        changed[changed.length - 1] ^= 1;
        assertThrows(BadPaddingException.class,
                () -> certificateUtil.decryptMessage(Base64.getEncoder().encodeToString(changed)));
    }

    @Test
    void keyStoreLoadsFromAClasspathFolderWithASpaceInItsName(@TempDir Path tempDir) throws Exception {
        Path classes = Path.of(CertificateUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path copy = tempDir.resolve("main classes");
        try (Stream<Path> paths = Files.walk(classes)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Files.walk visits each directory before its contents, and copying a directory
                // creates an empty one, so parent folders exist before files are copied into them.
                Files.copy(path, copy.resolve(classes.relativize(path).toString()));
            }
        }
        try (URLClassLoader classLoader = new URLClassLoader(new URL[] {copy.toUri().toURL()},
                ClassLoader.getPlatformClassLoader())) {
            Class<?> copied = classLoader.loadClass(CertificateUtil.class.getName());
            Object copiedUtil = copied.getConstructor(String.class, String.class).newInstance("testing", "version-1");
            Object encrypted = copied.getMethod("encryptMessage", String.class).invoke(copiedUtil, "Test message");
            assertEquals("Test message", copied.getMethod("decryptMessage", String.class).invoke(copiedUtil, encrypted));
        }
    }
}
