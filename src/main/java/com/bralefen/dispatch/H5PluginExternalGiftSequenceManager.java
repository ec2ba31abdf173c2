package com.bralefen.dispatch;

/**
 * Hands the room's external gift sequences (combo gifts sent from outside the gift panel) to the room's web
 * plug-in, on the callback the page registered through receiveData.
 */
public class H5PluginExternalGiftSequenceManager extends H5CallbackRegistration {
    private static final H5PluginExternalGiftSequenceManager instance = new H5PluginExternalGiftSequenceManager();

    public static H5PluginExternalGiftSequenceManager getInstance() {
        return instance;
    }
}
