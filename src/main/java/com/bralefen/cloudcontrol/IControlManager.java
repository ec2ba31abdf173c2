package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;

import java.util.Map;

/** The cloud control client; VAR holds the keys the application sets at start. */
public interface IControlManager {

    class VAR {
        /** Signs the requests (with the app id and the keys asked for). */
        public static String signKey = "";
        public static String appId = "";
    }

    void requestConfig(String key, CallbackOnlyProcessor processor);

    void requestControls(Map<String, ? extends DefaultControlProcessor> processors, boolean force);

    ControlDBInfo getControl(String key);
}
