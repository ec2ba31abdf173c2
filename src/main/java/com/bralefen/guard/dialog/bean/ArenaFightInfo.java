package com.bralefen.guard.dialog.bean;

import com.bralefen.bean.comment.VirtualPKInfo;

/**
 * One arena fight as its answer gives it: the fight to play (virtualPKInfo), its outcome (endInfo),
 * and for a paid fight the purchase toast.
 */
public class ArenaFightInfo {
    public String toastMsg;
    public VirtualPKInfo virtualPKInfo;
    public ArenaEndInfo endInfo;
}
