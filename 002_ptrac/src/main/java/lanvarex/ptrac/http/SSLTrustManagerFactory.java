/*
 * Service class that SecurityProvider registers under the TrustAllCertificates algorithm. Both
 * engineInit overloads ignore their keystore or parameters, and each engineGetTrustManagers call
 * returns a new array holding one SSLX509TrustManager.
 */
package lanvarex.ptrac.http;

import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

public class SSLTrustManagerFactory extends TrustManagerFactorySpi {

    public SSLTrustManagerFactory() {
    }

    @Override
    protected TrustManager[] engineGetTrustManagers() {
        return new TrustManager[]{new SecurityProvider.SSLX509TrustManager()};
    }

    @Override
    protected void engineInit(KeyStore keystore) {
    }

    @Override
    protected void engineInit(ManagerFactoryParameters mgrparams) {
    }
}
