package com.bralefen.guard.dialog.bean;

/**
 * An anchor in the expedition list: who and whether live (liveId not empty nor "0"), the heat, the
 * guard seat's status (0 free, 1 invaded, 2 guarded) and who defends it.
 */
public class ExpeditionAuthorBean {
    public String uid;
    public String liveId;
    public String nickname;
    public String avatar;
    public long currentHeat;
    public int charmLevel;
    public int status;
    public DefendInfo defendInfo;

    /** The seat's defender. */
    public static class DefendInfo {
        public String defendUid;
        public String avatar;
        public String levelStr;
        public boolean isMystery;
    }
}
