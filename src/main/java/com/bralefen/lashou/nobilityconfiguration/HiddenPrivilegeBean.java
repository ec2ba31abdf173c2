package com.bralefen.lashou.nobilityconfiguration;

import java.util.HashMap;

/**
 * A user's hidden privileges, as the server sends them with the user: the options in hidden_profiles ("Y" is on),
 * and the text and page of the settings entry that offers them.
 */
public class HiddenPrivilegeBean {
    public HashMap<String, String> hidden_profiles;
    private String message;
    private String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
