package com.bralefen.main.message.chatlist;

/**
 * One entrance at the head of the message list, as /group/iconConfig lists it: its type (2 a chat
 * with uid, 3 the group gid, 4 the voice room liveid, 7 the dream-interpretation chat), a native
 * page (nativeType -1 help, -2 greetings, -3 interactions), its name and where it came from.
 */
public class EntranceInfo {
    private int type;
    private int nativeType;
    private String uid;
    private String name;
    private String gid;
    private long liveid;
    private String from;

    public int getType() {
        return type;
    }

    public int getNativeType() {
        return nativeType;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGid() {
        return gid;
    }

    public long getLiveid() {
        return liveid;
    }

    public String getFrom() {
        return from;
    }
}
