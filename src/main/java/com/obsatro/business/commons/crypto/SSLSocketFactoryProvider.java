/*
 * Builds TLS socket factories for an Android app from a PKCS12 trust store kept as a raw resource.
 * The constructor only records the context and resource id, and every store-based method reopens
 * and reloads that resource, so nothing is cached between calls. One factory trusts only the
 * certificates in that store. Another wraps the platform's default trust manager but lets expired
 * server certificates and failed client checks through with a warning. The third also presents a
 * client key entry built from a caller's certificate and key pair, for mutual authentication.
 */
package com.obsatro.business.commons.crypto;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketFactoryProvider {

    private static final String LOG_TAG = SSLSocketFactoryProvider.class.getName();

    private final Context context;
    /**
     * Raw resource id of the PKCS12 trust store, read again on every call to the store-based
     * factory methods.
     */
    private final int trustStoreResId;

    public SSLSocketFactoryProvider(final Context context, final int trustStoreResId) {

        this.context = context;
        this.trustStoreResId = trustStoreResId;
    }

    /**
     * Sockets from this factory accept only servers whose chains validate against the bundled
     * store's certificates. No key managers are passed, so no client certificate is offered.
     */
    public SSLSocketFactory createSSLSocketFactory() throws Exception {

        final KeyStore truststore = KeyStore.getInstance("PKCS12");
        // try-with-resources closes the resource stream even when load throws, for example on a
        // wrong password or a corrupt file.
        try (InputStream in = context.getResources().openRawResource(trustStoreResId)) {
            truststore.load(in, "secret".toCharArray());
        }

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), new SecureRandom());

        return context.getSocketFactory();
    }

    /**
     * Decorates the default trust manager instead of replacing it, so normal chain validation
     * still runs and only the listed failures are tolerated.
     */
    public SSLSocketFactory createUntrustedSSLSocketFactory() throws Exception {

        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default set of trusted certificate
        // authorities.
        trustManagerFactory.init((KeyStore)null);
        // Only the first trust manager is used, and the cast throws ClassCastException if it is
        // not an X509TrustManager.
        final X509TrustManager origTrustmanager = (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
        final TrustManager[] trustAllCerts = new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return origTrustmanager.getAcceptedIssuers();
                    }

                    @Override
                    public void checkClientTrusted(final X509Certificate[] certs, final String authType) {
                        try {
                            origTrustmanager.checkClientTrusted(certs, authType);
                        } catch (final CertificateException e) {
                            Log.w(LOG_TAG, "error during client trust check", e);
                        }
                    }

                    @Override
                    public void checkServerTrusted(final X509Certificate[] certs, final String authType) throws CertificateException {
                        try {
                            origTrustmanager.checkServerTrusted(certs, authType);
                        } catch (final CertificateExpiredException certEx) {
                            Log.w(LOG_TAG, "error during server trust check", certEx);
                        } catch (final CertificateException e) {
                            Log.w(LOG_TAG, "error during server trust check", e);
                            throw e;
                        }
                    }
                }
        };

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustAllCerts, new SecureRandom());

        return context.getSocketFactory();
    }

    /**
     * Mutual-TLS variant: the server is checked against the bundled store, and the client
     * authenticates with the given private key and certificate.
     */
    public SSLSocketFactory createSSLSocketFactory(final Certificate certificate, final KeyPair keyPair) throws Exception {

        final KeyStore truststore = KeyStore.getInstance("PKCS12");
        try (InputStream in = context.getResources().openRawResource(trustStoreResId)) {
            truststore.load(in, "secret".toCharArray());
        }

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);

        // getCertificate returns null when the alias is absent, and that null would then become
        // the second element of the chain.
        Certificate serverCertificate = truststore.getCertificate("servercertificate");
 
        final KeyStore keystore = KeyStore.getInstance("BKS");
        // Loading with a null stream creates an empty in-memory store; a KeyStore must be loaded
        // before setEntry accepts entries.
        keystore.load(null, null);

        // The chain starts with the client's own certificate, followed by the server certificate
        // taken from the trust store.
        final Certificate[] certificateChain = new Certificate[]{ certificate , serverCertificate };

        final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The entry's protection password and the one given to keyManagerFactory.init are the same
        // literal; the key manager can only recover the private key if they match.
        keystore.setEntry("clientcertificate", new KeyStore.PrivateKeyEntry(keyPair.getPrivate(), certificateChain), new KeyStore.PasswordProtection("secret".toCharArray()));
        keyManagerFactory.init(keystore, "secret".toCharArray());
        
        // Create an SSLContext that uses our TrustManager
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());

        return context.getSocketFactory();
    }

}
