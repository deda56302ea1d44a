/*
 * Builds the SSLSocketFactory and matching X509TrustManager that an OkHttp client takes together.
 * When certificates are given, they alone decide which server certificates are accepted. A BKS
 * keystore, when given, supplies client keys.
 */
package com.garnevo.sdk.common.okhttp.https;

import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 参数。不传证书时用系统的信任库。
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(java.io.InputStream[] certificates, java.io.InputStream bksFile, String password) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // With certificates, the store holds only these, named 0, 1, 2 and so on, so system
            // root certificates are not accepted.
            if (certificates != null && certificates.length > 0) {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty store to fill.
                keyStore.load(null);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                int index = 0;
                for (java.io.InputStream certificate : certificates) {
                    keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                }
                factory.init(keyStore);
            } else {
                factory.init((KeyStore) null);
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                // One password opens both the keystore and its keys; a null password passes a null
                // char array.
                char[] secret = password == null ? null : password.toCharArray();
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, secret);
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, secret);
                keyManagers = keyManagerFactory.getKeyManagers();
            }
            X509TrustManager trustManager = null;
            // If the factory returns several X509 managers, the last one is kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // The same trust manager goes into the context and into the result, so the returned
            // factory and manager agree.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            // Every failure surfaces as an unchecked IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
