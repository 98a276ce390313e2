/*
 * Creates the production keystore, then encrypts and decrypts two payloads with AESUtility and one
 * message with CertificateUtil, printing each result. The keystore must exist before either
 * utility runs, because both are given the same profile and version to find their keys.
 */
import com.pelravik.microservices.libs.encryption.AESUtility;
import com.pelravik.microservices.libs.encryption.KeyStoreProcessor;
import com.pelravik.microservices.libs.encryption.security.CertificateUtil;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * @name Example
 * @category Security and Encryption
 * @function Creates the production keystore, then runs AES and RSA round trips through the library
 */
public class Example {

    public static void main(String[] args) throws Exception {
        new KeyStoreProcessor().createPasswordKeyStore("production", "version-1");

        AESUtility aesUtility = new AESUtility();
        SecureRandom secureRandom = new SecureRandom();
        for (String payload : new String[] {"Hello, world", "{\"account\":\"42\",\"amount\":\"10.50\"}"}) {
            // GCM must never reuse an IV under one key: each payload gets a fresh random one.
            byte[] iv = new byte[12];
            secureRandom.nextBytes(iv);
            // Twelve random bytes encode to exactly 16 Base64 characters with no padding, and this
            // string is passed as the IV to both calls.
            String ivParameterSpecKey = Base64.getEncoder().encodeToString(iv);
            String encrypted = aesUtility.encryptPayload("production", "version-1", ivParameterSpecKey, payload);
            System.out.println("AES encrypted: " + encrypted);
            // Decryption must be given the same IV string that was used to encrypt, so the IV is
            // kept per payload.
            System.out.println("AES decrypted: " + aesUtility.decryptPayload("production", "version-1", ivParameterSpecKey, encrypted));
        }

        CertificateUtil certificateUtil = new CertificateUtil("production", "version-1");
        String encrypted = certificateUtil.encryptMessage("Hello, RSA");
        System.out.println("RSA encrypted: " + encrypted);
        System.out.println("RSA decrypted: " + certificateUtil.decryptMessage(encrypted));
    }
}
