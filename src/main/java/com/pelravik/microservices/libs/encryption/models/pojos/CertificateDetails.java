/*
 * Mutable holder for a private key and an X509 certificate, filled through setters once both are
 * read from a keystore. The certificate has no getter of its own: callers get its public key,
 * which is taken from the certificate on each call rather than stored.
 */
package com.pelravik.microservices.libs.encryption.models.pojos;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * @name CertificateDetails
 * @category Security and Encryption
 * @function Holds the private key and the X509 certificate read from a certificate keystore
 */
public class CertificateDetails {

    private PrivateKey privateKey;
    private X509Certificate x509Certificate;

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public void setX509Certificate(X509Certificate x509Certificate) {
        this.x509Certificate = x509Certificate;
    }

    // the public key of the certificate, or null when none was set.
    public PublicKey getPublicKey() {
        return x509Certificate == null ? null : x509Certificate.getPublicKey();
    }
}
