/*
 * Registers a provider that maps the TrustManagerFactory algorithm TrustAllCertificates to
 * SSLTrustManagerFactory, then names that algorithm as the JVM-wide default through a security
 * property. It also installs a default HTTPS host name verifier. The static _installed flag makes
 * repeated installSecurityProvider calls do nothing, and server certificate checks are passed on
 * to TrustManager.checkTrustedOrSelfSigned.
 */
package lanvarex.ptrac.http;

import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import lanvarex.ptrac.impl.TrustManager;

/**
 * Security provider for SSL connection without valid certificate.
 *
 */
public class SecurityProvider extends Provider {

    /**
     * Install SecurityProvider.
     */
    public static void installSecurityProvider() {
        if (!_installed) {
            Security.addProvider(new SecurityProvider());
            Security.setProperty(
                    "ssl.TrustManagerFactory.algorithm",
                    "TrustAllCertificates");

            // Create a host name verifier accepting the names in the server's certificate
            HostnameVerifier hostVerifier = (String hostname, SSLSession session) -> {
                try {
                    // Only the first certificate of the peer chain, the server's own, is examined.
                    // If it has no subject alternative names the result is null and the host is
                    // rejected.
                    Collection<List<?>> names = ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames();
                    // Each alternative name is a list of type and value, and index 1 is the value.
                    // It is compared to the host name ignoring case, with no pattern matching: for
                    // example, Example.org matches an entry example.org.
                    return names != null && names.stream().anyMatch(name -> hostname.equalsIgnoreCase(String.valueOf(name.get(1))));
                } catch (SSLPeerUnverifiedException | CertificateParsingException e) {
                    // A session without a verified peer, or names that cannot be parsed, count as
                    // a mismatch instead of raising an error.
                    return false;
                }
            };

            // Install the host verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);
            _installed = true;
        }
    }

    public static boolean isInstalled() {
        return _installed;
    }

    SecurityProvider() {
        // The constructor is package-private, so only this package can create the provider.
        super("ptracSecurityProvider", "1.0", "Trust certificates");
        // This entry is what makes the algorithm name set in installSecurityProvider resolve to
        // SSLTrustManagerFactory.
        put("TrustManagerFactory.TrustAllCertificates",
                SSLTrustManagerFactory.class.getName());
    }

    /**
     * Trusts what the default trust store trusts, and self-signed certificates.
     */
    protected static class SSLX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            // Any CertificateException from the helper propagates and fails the handshake;
            // returning normally accepts the chain.
            TrustManager.checkTrustedOrSelfSigned(cert, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Set only by installSecurityProvider and never reset.
     */
    private static boolean _installed = false;
}
