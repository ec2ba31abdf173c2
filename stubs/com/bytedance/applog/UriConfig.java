// Stand-in for ByteDance's AppLog UriConfig: the upload domain (nothing is uploaded).
package com.bytedance.applog;

public class UriConfig {
    private final String domain;

    private UriConfig(String domain) {
        this.domain = domain;
    }

    public static UriConfig createByDomain(String domain, String[] sendUris) {
        return new UriConfig(domain);
    }

    public String getDomain() {
        return domain;
    }
}
