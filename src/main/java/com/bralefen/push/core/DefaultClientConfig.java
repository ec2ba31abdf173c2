/*
 * Holds one ClientConfig, built when the class loads, that initPush passes to every
 * ChatroomHelper. It also names the receiver class for push callbacks.
 */
package com.bralefen.push.core;

import com.bralefen.comm.common.ClientConfig;
import com.bralefen.network.HttpConstant;

public class DefaultClientConfig {
    // 收到push的回调Receiver的包名和名称
    public static final ClientConfig clientConfig =
            new ClientConfig(2080, 102, "YOUR_APP_KEY", HttpConstant.PUSH_HOST,
                    "com.bralefen.push.service.BusinessHJReceiver");

    /**
     * Returns the same static instance as the public field.
     */
    public static ClientConfig getClientConfig() {
        return clientConfig;
    }
}
