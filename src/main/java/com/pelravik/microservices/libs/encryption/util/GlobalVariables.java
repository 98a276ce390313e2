/*
 * Holds package-private classpath resource names for each profile's key properties file and the
 * fallback application properties file.
 */
package com.pelravik.microservices.libs.encryption.util;

class GlobalVariables {
    static final String DEVELOPMENT_PROFILE_CONFIG_FILE_NAME = "/keys.development.properties";
    static final String TESTING_PROFILE_CONFIG_FILE_NAME = "/keys.testing.properties";
    static final String STAGING_PROFILE_CONFIG_FILE_NAME = "/keys.staging.properties";
    static final String PRODUCTION_PROFILE_CONFIG_FILE_NAME = "/keys.production.properties";
    static final String DEFAULT_PROFILE_CONFIG_FILE_NAME = "/application.properties";
    /**
     * Private constructor stops instantiation; the class only carries constants.
     */
    private GlobalVariables() {
    }
}
