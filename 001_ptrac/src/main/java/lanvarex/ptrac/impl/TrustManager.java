package lanvarex.ptrac.impl;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lanvarex.lib.log.Log;

/**
 * Trust manager that accepts server chains the default trust store accepts, plus a chain made of
 * one self-signed certificate. trustSelfSignedSSL installs it process-wide.
 */
public class TrustManager implements X509TrustManager {
    private TrustManager() {
    }

    /**
     * Replaces both the JVM default SSLContext and the HttpsURLConnection default socket factory.
     * A second call while active returns early, so the saved default is never overwritten by this
     * class's own context.
     */
    public static void trustSelfSignedSSL() {
        // Check if already active
        if (_defaultContext != null) {
            return;
        }

        try {
            // Preserve the default one
            _defaultContext = SSLContext.getDefault();

            SSLContext context = SSLContext.getInstance("TLSv1.3");
            TrustManager tm = new TrustManager();
            context.init(null, new javax.net.ssl.TrustManager[]{tm}, new SecureRandom());
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            Log.info("Failed initializing trust manager.", e);
        }
    }

    /**
     * Puts back the context saved by trustSelfSignedSSL and does nothing if none was saved.
     * Clearing the saved context allows trustSelfSignedSSL to be applied again later.
     */
    public static void useDefaultTrustManager() {
        if (_defaultContext == null) {
            return;
        }

        SSLContext.setDefault(_defaultContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(_defaultContext.getSocketFactory());
        _defaultContext = null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkTrustedOrSelfSigned(chain, authType);
    }

    /**
     * Accepts what the default trust store accepts and, beyond it, only a single self-signed certificate.
     */
    public static void checkTrustedOrSelfSigned(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            getDefaultTrust().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // The fallback applies only to a one-certificate chain. Longer chains keep the
            // rejection from the default store.
            if (chain.length != 1) throw e;
            // An expired or not-yet-valid certificate throws from here and propagates unchanged.
            chain[0].checkValidity();
            try {
                // A certificate is self-signed when its signature verifies with its own public
                // key. On failure, the original rejection is rethrown instead of the verify error.
                chain[0].verify(chain[0].getPublicKey());
            } catch (GeneralSecurityException notSelfSigned) {
                throw e;
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * The trust manager of the default trust store, read once.
     */
    private static synchronized X509TrustManager getDefaultTrust() throws GeneralSecurityException {
        if (_defaultTrust == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX");
            factory.init((KeyStore) null);
            _defaultTrust = (X509TrustManager) factory.getTrustManagers()[0];
        }
        return _defaultTrust;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Default context saved while self-signed certificates are trusted
    private static SSLContext _defaultContext = null;

    // Trust manager of the default trust store
    private static X509TrustManager _defaultTrust = null;

}
