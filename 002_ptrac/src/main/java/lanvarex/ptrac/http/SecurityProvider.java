package lanvarex.ptrac.http;

import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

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

            // Create all-trusting host name verifier
            HostnameVerifier allHostsValid = (String hostname, SSLSession session) -> true;

            // Install the all-trusting host verifier
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
            _installed = true;
        }
    }

    public static boolean isInstalled() {
        return _installed;
    }

    SecurityProvider() {
        super("ptracSecurityProvider", "1.0", "Trust certificates");
        put("TrustManagerFactory.TrustAllCertificates",
                SSLTrustManagerFactory.class.getName());
    }

    /**
     * No validation is done.
     */
    protected static class SSLX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    private static boolean _installed = false;
}
