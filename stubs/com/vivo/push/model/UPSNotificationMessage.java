// Stand-in for vivo push's UPSNotificationMessage: a tapped notification's content and parameters.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the title and content fields of vivo push's class.
 */
public class UPSNotificationMessage {
    private String skipContent;
    private Map<String, String> params = new HashMap<>();

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }
}
