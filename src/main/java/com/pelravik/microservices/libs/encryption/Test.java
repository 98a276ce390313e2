/*
 * Timing harness: main runs 10,000 iterations, each encrypting a fixed string and decrypting a
 * fixed Base64 ciphertext with the same IV, then prints the decrypted text or error message and
 * the elapsed milliseconds.
 */
package com.pelravik.microservices.libs.encryption;

/**
 * @name Test
 * @category Security and Encryption
 * @function Repeatedly runs encryption and decryption and prints the results and durations.
 */
public class Test extends AESUtility {

    String input = "TQx1MY6lDlJE6F1wQzpQPqyrtfrvduLv8XUc=";

    private String testEncryption() {
        return encryptPayload("production", "version-1", "cT9uSqnvyvnTWjAK", "Test");
    }

    private String testDecryption() {
        // The result is discarded; calling it makes each timed iteration cover one full encryption
        // plus one decryption, each reloading its keys.
        testEncryption();
        return decryptPayload("production", "version-1", "cT9uSqnvyvnTWjAK", "CAhhN4gH0rQlJWL+EWWLdRBGwCiDk9vgwFJK8SqxMAc=");
    }

    public static void main(String[] args) {
        Test test = new Test();
        for (int i = 0; i < 10000; i++) {
            System.out.println("Iteration: "+ i);
            long start = System.currentTimeMillis();
            System.out.println(test.testDecryption());
            System.out.println("Duration: " + ( System.currentTimeMillis() - start));
        }
    }
}
