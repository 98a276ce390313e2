/*
 * Reads keystore settings for a profile and version from properties, then either creates a
 * keystore holding a configured secret or reads that secret back. Both public methods run
 * initialize first, which fills the instance fields and builds a new EncryptionKeyStore; every
 * later step depends on that state. Crypto calls loadPasswordFromKeyStore to get its key text.
 */
package com.pelravik.microservices.libs.encryption;

import com.pelravik.microservices.libs.encryption.util.EncryptionKeyStore;
import com.pelravik.microservices.libs.encryption.util.Utilities;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @name KeyStoreProcessor
 * @category Security and Encryption
 * @function Get keystore stored properties and return the SecretKey
 */
public class KeyStoreProcessor extends Utilities {

    private String keyStoreFileName;
    private String keyStorePassword;
    private String dataAlias;
    private String dataPassword;
    private EncryptionKeyStore encryptionKeyStore;
    private static final Logger LOGGER = Logger.getLogger(KeyStoreProcessor.class.getName());
    /**
     * Kept after initialize so createPasswordKeyStore can read data.key and data.salt, which are
     * not copied into fields.
     */
    private Properties properties;

    /**
     * @name initialize
     * @category Security and Encryption
     * @function reads keystore details from properties files based on App profile defined
     */
    void initialize(String appProfile, String appVersion) throws IOException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException {
        properties = readDataFromPropertiesFile(appProfile, appVersion);
        // No settings found becomes an IOException without a message; createPasswordKeyStore logs
        // it and loadPasswordFromKeyStore wraps it.
        if (properties.isEmpty()) {
            throw new IOException();
        }
        String keyStoreType = properties.getProperty("keystore.type");
        keyStoreFileName = properties.getProperty("keystore.file.name");
        keyStorePassword = properties.getProperty("keystore.password");
        dataAlias = properties.getProperty("data.alias");
        dataPassword = properties.getProperty("data.password");
        encryptionKeyStore = new EncryptionKeyStore(keyStoreType, keyStoreFileName, keyStorePassword);
    }

    /**
     * @name createPasswordKeyStore
     * @category Security and Encryption
     * @function creates an empty keystore and stores the configured password in it as SecretKey
     */
    public void createPasswordKeyStore(String appProfile, String appVersion) {
        try {
            initialize(appProfile, appVersion);

            // creates empty Keystore.
            encryptionKeyStore.createEmptyKeyStore();

            // writes the password to the Keystore.
            String passwordToStore = properties.getProperty("data.key");
            String passwordSalt = properties.getProperty("data.salt");
            // Runs after the empty store is created; the secret is stored under data.alias,
            // protected by data.password, with data.salt passed alongside.
            encryptionKeyStore.writePasswordToKeyStore(keyStoreFileName, keyStorePassword, dataPassword,
                    passwordSalt, dataAlias, passwordToStore);
        } catch (NoSuchAlgorithmException | KeyStoreException | InvalidKeySpecException | IOException | CertificateException ex) {
            // Errors are logged only, so the method returns normally whether or not the keystore
            // was written.
            LOGGER.log(Level.SEVERE, "Error on Keystore creation: ", ex);
        }
    }

    /**
     * @name loadPasswordFromKeyStore
     * @category Security and Encryption
     * @function retrieve password from KeyStore; throws IOException "Failed to Load Key" on failure
     */
    public String loadPasswordFromKeyStore(String appProfile, String appVersion) throws IOException {
        try {
            initialize(appProfile, appVersion);
            // Reads the entry written by createPasswordKeyStore, so both must resolve the same
            // profile and version to the same alias and entry password.
            return encryptionKeyStore.readPasswordFromKeyStore(dataPassword, dataAlias);
        } catch (NoSuchAlgorithmException | KeyStoreException | InvalidKeySpecException | UnrecoverableEntryException
                | IOException | CertificateException ex) {
            // Every checked failure, including empty properties, leaves under this single message
            // with the original kept as the cause.
            throw new IOException("Failed to Load Key", ex);
        }
    }


}
