/*
 * Loads Properties from a classpath resource picked by profile name, using the resource names in
 * GlobalVariables.
 */
package com.pelravik.microservices.libs.encryption.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

//application utility method for executive tasks
public class Utilities {

    //this method ensures that the appropriate properties file is read based on app profile
    protected Properties readDataFromPropertiesFile(String appProfile, String appVersion) throws IOException {
        Properties properties = new Properties();        
        String propertiesFileName;
        // Matching is exact and case-sensitive; other values, such as "Production", use the
        // default file, and a null profile throws NullPointerException.
        switch (appProfile){
            case "development":
                propertiesFileName = GlobalVariables.DEVELOPMENT_PROFILE_CONFIG_FILE_NAME;
                break;
            case "staging":
                propertiesFileName = GlobalVariables.STAGING_PROFILE_CONFIG_FILE_NAME;
                break;
            case "production":
                propertiesFileName = GlobalVariables.PRODUCTION_PROFILE_CONFIG_FILE_NAME;
                break;
            case "testing":
                propertiesFileName = GlobalVariables.TESTING_PROFILE_CONFIG_FILE_NAME;
                break;
            default:
                propertiesFileName = GlobalVariables.DEFAULT_PROFILE_CONFIG_FILE_NAME;
                break;
        }

        // The leading slash starts the lookup at the classpath root; a missing resource gives
        // null, so requireNonNull throws NullPointerException rather than IOException.
        try (InputStream inputStream = Objects.requireNonNull(this.getClass().getResourceAsStream(propertiesFileName))){
            // Load failures propagate as IOException; try-with-resources closes the stream either
            // way.
            properties.load(inputStream);
            return properties;
        }
    }
}
