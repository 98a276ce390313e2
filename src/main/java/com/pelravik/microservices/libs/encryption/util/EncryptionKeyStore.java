/*
 * Keeps passwords in a keystore file as PBE secret keys. The constructor fixes the keystore type,
 * file name and store password. createEmptyKeyStore must run first to create the file, because
 * both other methods load it from disk and fail with an IOException when it is absent. Writing
 * loads the current entries, adds or replaces one alias and rewrites the whole file; reading loads
 * the file and turns the stored key back into its password text. All methods share one KeyStore
 * object, whose contents are replaced on every load.
 */
package com.pelravik.microservices.libs.encryption.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * @name EncryptionKeyStore
 * @category Security and Encryption
 * @function Creates a keystore file and writes or reads a password kept in it as a SecretKey
 */
public class EncryptionKeyStore {

    private static final String PASSWORD_KEY_ALGORITHM = "PBE";
    private static final int PASSWORD_ITERATION_COUNT = 65536;

    private final KeyStore keyStore;
    private final String keyStoreFileName;
    private final String keyStorePassword;

    public EncryptionKeyStore(String keyStoreType, String keyStoreFileName, String keyStorePassword)
            throws KeyStoreException {
        this.keyStore = KeyStore.getInstance(keyStoreType);
        this.keyStoreFileName = keyStoreFileName;
        this.keyStorePassword = keyStorePassword;
    }

    // writes a new, empty keystore to the keystore file.
    public void createEmptyKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException {
        // Loading from a null stream starts an empty keystore; without a load, store would throw
        // because the KeyStore is not initialised.
        keyStore.load(null, keyStorePassword.toCharArray());
        // Opening the file for output truncates it, so calling this on an existing keystore drops
        // every entry already in it.
        storeKeyStore(keyStoreFileName, keyStorePassword);
    }

    // stores the password as a PBE SecretKey under the data alias, protected by the data password.
    public void writePasswordToKeyStore(String keyStoreFileName, String keyStorePassword, String dataPassword,
            String passwordSalt, String dataAlias, String passwordToStore) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        // Uses the file and store password given as arguments, not those from the constructor.
        // Loading first keeps the existing entries when the store is written back.
        loadKeyStore(keyStoreFileName, keyStorePassword);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(PASSWORD_KEY_ALGORITHM);
        SecretKey secretKey = secretKeyFactory.generateSecret(new PBEKeySpec(passwordToStore.toCharArray(),
                passwordSalt.getBytes(StandardCharsets.UTF_8), PASSWORD_ITERATION_COUNT));
        // An existing entry under the same alias is replaced; the data password protects only this
        // entry, apart from the store password.
        keyStore.setEntry(dataAlias, new KeyStore.SecretKeyEntry(secretKey),
                new KeyStore.PasswordProtection(dataPassword.toCharArray()));
        storeKeyStore(keyStoreFileName, keyStorePassword);
    }

    // returns the password stored under the data alias.
    public String readPasswordFromKeyStore(String dataPassword, String dataAlias) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException, InvalidKeySpecException,
            UnrecoverableEntryException {
        loadKeyStore(keyStoreFileName, keyStorePassword);
        // A wrong data password raises UnrecoverableEntryException, while an absent alias gives
        // null, which fails with a NullPointerException when the key is read below.
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(dataAlias,
                new KeyStore.PasswordProtection(dataPassword.toCharArray()));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(PASSWORD_KEY_ALGORITHM);
        PBEKeySpec pbeKeySpec = (PBEKeySpec) secretKeyFactory.getKeySpec(secretKeyEntry.getSecretKey(),
                PBEKeySpec.class);
        // The key spec returns the password as characters, rebuilt here into the string that was
        // stored.
        return new String(pbeKeySpec.getPassword());
    }

    private void loadKeyStore(String keyStoreFileName, String keyStorePassword) throws IOException,
            NoSuchAlgorithmException, CertificateException {
        try (FileInputStream fileInputStream = new FileInputStream(keyStoreFileName)) {
            keyStore.load(fileInputStream, keyStorePassword.toCharArray());
        }
    }

    private void storeKeyStore(String keyStoreFileName, String keyStorePassword) throws IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(keyStoreFileName)) {
            keyStore.store(fileOutputStream, keyStorePassword.toCharArray());
        }
    }
}
