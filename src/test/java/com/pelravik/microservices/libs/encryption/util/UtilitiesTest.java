/*
 * Extends Utilities to call readDataFromPropertiesFile and checks which properties file each
 * profile reads: the four named profiles each get their own keystore file name, and any other name
 * falls back to the application one.
 */
package com.pelravik.microservices.libs.encryption.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class UtilitiesTest extends Utilities {

    private String keyStoreFileName(String appProfile) throws IOException {
        return readDataFromPropertiesFile(appProfile, "version-1").getProperty("keystore.file.name");
    }

    @Test
    void eachProfileReadsItsOwnFile() throws IOException {
        for (String appProfile : new String[] {"development", "staging", "production", "testing"}) {
            assertEquals("keystore." + appProfile + ".jceks", keyStoreFileName(appProfile));
        }
    }

    @Test
    void otherProfilesReadApplicationProperties() throws IOException {
        assertEquals("keystore.application.jceks", keyStoreFileName("unknown"));
        // Profile matching is case-sensitive, so Production does not match production.
        assertEquals("keystore.application.jceks", keyStoreFileName("Production"));
    }
}
