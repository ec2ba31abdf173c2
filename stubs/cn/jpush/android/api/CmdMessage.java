// Stand-in for JPush's CmdMessage: a command result (cmd, its code and message, and extra values).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + ", extra=" + extra + "}";
    }
}
