package com.bralefen.newimchat.interfaceiml;

import com.qihoo.qchatkit.invokinterface.SaveMessageHelper;

/**
 * The app's message-saving delegate that the application hands to the group-chat kit at start;
 * the kit calls no member of it.
 */
public class SaveMessageInterfaceImpl implements SaveMessageHelper.SaveMessageInterface {

    private static final SaveMessageInterfaceImpl INSTANCE = new SaveMessageInterfaceImpl();

    public static SaveMessageInterfaceImpl getInstance() {
        return INSTANCE;
    }

    private SaveMessageInterfaceImpl() {
    }
}
