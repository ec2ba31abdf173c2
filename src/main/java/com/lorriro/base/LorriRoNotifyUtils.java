/*
 * Declares integer notify codes 0 through 6, naming stages from loaded to completed with an error
 * code among them, and a limit Notify_Max_Num of 1024.
 */
package com.lorriro.base;

public class LorriRoNotifyUtils {
    private static final String TAG = "LorriRoNotifyUtils";
    public static final int Notify_Max_Num = 1024;

    public final static int Notify_Utils_Loaded = 0;
    public final static int Notify_Utils_MediaInfo = 1;
    public final static int Notify_Utils_Prepared = 2;
    public final static int Notify_Utils_Started = 3;
    public final static int Notify_Utils_Error = 4;
    public final static int Notify_Utils_Done = 5;
    public final static int Notify_Utils_Completed = 6;
}
