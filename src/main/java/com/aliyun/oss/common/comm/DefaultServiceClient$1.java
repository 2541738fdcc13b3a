/*
 * Supplies a TrustStrategy for the enclosing DefaultServiceClient that accepts no certificate
 * chain by itself, so the outcome is left to the regular trust managers.
 */
package com.aliyun.oss.common.comm;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

class DefaultServiceClient$1 implements TrustStrategy {

    /**
     * Holds the reference to the enclosing client that every inner class instance keeps; isTrusted
     * does not use it.
     */
    final DefaultServiceClient this$0;

    DefaultServiceClient$1(DefaultServiceClient client) {
        this.this$0 = client;
    }

    @Override
    public boolean isTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        // Defer to the default trust managers for chain validation
        return false;
    }
}
