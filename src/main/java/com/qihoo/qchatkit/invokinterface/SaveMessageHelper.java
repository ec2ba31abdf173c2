package com.qihoo.qchatkit.invokinterface;

/**
 * Holds the app's message-saving delegate for the group-chat kit; the application sets it at
 * start. No file of the kit calls through it, so the delegate's type declares no operation.
 */
public class SaveMessageHelper {

    public static SaveMessageInterface MSaveMessageInterface;

    /** The app's side of the hook; no caller in the kit invokes a member of it. */
    public interface SaveMessageInterface {
    }
}
