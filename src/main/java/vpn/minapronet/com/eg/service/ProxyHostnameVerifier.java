/*
 * Checks TLS hostnames by passing the hostname and session unchanged to
 * CHZProxyService.verifyHostname and returning its answer as is.
 */
package vpn.minapronet.com.eg.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that delegates to {@link CHZProxyService}.
 */
public final class ProxyHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return CHZProxyService.verifyHostname(hostname, session);
    }
}
