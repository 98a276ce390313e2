/*
 * Loads an RSA key pair from a JKS keystore on the classpath, with the profile and version
 * selecting properties that name the keystore, its password and the RSA cipher transformation. The
 * constructor resolves keys once; encryptMessage then uses the public key and decryptMessage the
 * private key, both with that transformation and Base64 text at the boundary.
 */
package com.pelravik.microservices.libs.encryption.security;

import com.pelravik.microservices.libs.encryption.models.pojos.CertificateDetails;
import com.pelravik.microservices.libs.encryption.util.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @name Certificate Utility
 * @category Security and Encryption
 * @function Encrypts and decrypts messages with the RSA key pair from a JKS keystore
 */
public class CertificateUtil extends Utilities {

    private static final Logger LOGGER = Logger.getLogger(CertificateUtil.class.getName());

    private PublicKey publicKey;
    private PrivateKey privateKey;
    /**
     * Set as a side effect of getCertificateDetails during construction and reused by every later
     * call.
     */
    private String rsaCipherMode;

    public CertificateUtil(String appProfile, String appVersion) {
        CertificateDetails certificateDetails = getCertificateDetails(appProfile, appVersion);
        publicKey = certificateDetails.getPublicKey();
        // Both keys come from the details object, which here received only the private key and the
        // first chain certificate.
        privateKey = certificateDetails.getPrivateKey();
    }

    private CertificateDetails getCertificateDetails(String appProfile, String appVersion) {
        CertificateDetails certDetails = new CertificateDetails();
        try {

            Properties properties = readDataFromPropertiesFile(appProfile, appVersion);
            String keyStoreLocation = properties.getProperty("cert.keystore.location");
            String keyStorePassword = properties.getProperty("cert.keystore.password");

            rsaCipherMode = properties.getProperty("rsa.cipher.mode");

            ClassLoader classLoader = CertificateUtil.class.getClassLoader();
            // A missing resource makes getResourceAsStream return null and requireNonNull throw
            // NullPointerException, which the catch below does not cover, so it leaves the
            // constructor.
            try (InputStream inputStream = Objects.requireNonNull(classLoader.getResourceAsStream(keyStoreLocation))) {
                KeyStore keyStore = KeyStore.getInstance("JKS");
                keyStore.load(inputStream, keyStorePassword.toCharArray());

                // NOTE: Extract The Key Alias
                Enumeration<String> stringEnumeration = keyStore.aliases();
                // Stops at the first key entry; if none is a key entry, alias ends as the last
                // alias visited.
                String alias = "";
                while (stringEnumeration.hasMoreElements()) {
                    alias = stringEnumeration.nextElement();
                    if (keyStore.isKeyEntry(alias)) {
                        break;
                    }
                }

                // The same password opens the store and this entry; the cast requires the entry to
                // hold a private key.
                KeyStore.PrivateKeyEntry pkEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias,
                        new KeyStore.PasswordProtection(keyStorePassword.toCharArray()));

                // NOTE: The public key comes from the first certificate in the chain
                Certificate[] chain = keyStore.getCertificateChain(alias);
                certDetails.setPrivateKey(pkEntry.getPrivateKey());
                // Only the certificate at index 0, the end-entity one, is kept.
                certDetails.setX509Certificate((X509Certificate) chain[0]);
            }
        } catch (KeyStoreException | UnrecoverableEntryException | NoSuchAlgorithmException
                | CertificateException | IOException ex) {
            // Failures are logged and the details are returned as far as they were filled.
            LOGGER.log(Level.SEVERE, "Exception occurred while retrieving certificate:", ex);
        }
        return certDetails;
    }

    public String encryptMessage(String message)
            throws InvalidKeyException,
            NoSuchPaddingException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(rsaCipherMode);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Both directions use the platform default charset, so encryption and decryption must run
        // with matching defaults for non-ASCII text.
        byte[] messageByte = message.getBytes(Charset.defaultCharset());
        // RSA handles one block, so message length is bounded by the key size minus the padding
        // overhead of rsaCipherMode; longer input throws IllegalBlockSizeException.
        byte[] encryptedMessage = cipher.doFinal(messageByte);

        return Base64.getEncoder().encodeToString(encryptedMessage);
    }

    public String decryptMessage(String encryptedString) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(rsaCipherMode);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Expects standard Base64 as encryptMessage produces; invalid characters make the decoder
        // throw IllegalArgumentException.
        byte[] data = Base64.getDecoder().decode(encryptedString.getBytes(Charset.defaultCharset()));

        return new String(cipher.doFinal(data));
    }
}
