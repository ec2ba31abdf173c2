package com.bralefen.minisizewatch;

/**
 * Event posted on the event bus about the minimized (floating) watch window. state: 0 close,
 * 1 show the room (with avatar, nickname and title), 2 playing, 3 paused or buffering, 4 close,
 * 5 refresh the members' audio, 6 show the window, 7 a phone call began (mute), 8 the call ended.
 */
public class MinisizeWatchInfo {
    private static final String[] STATE_NAMES = {"close", "show", "playing", "paused", "closed", "member_audio", "show_window", "call_start", "call_end"};

    public String img = "";
    public String nickname = "";
    public String title = "";
    private int state;

    public MinisizeWatchInfo() {
    }

    public MinisizeWatchInfo(String img, String nickname, String title, int state) {
        this.img = img;
        this.nickname = nickname;
        this.title = title;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int currentState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Callers name the state also type or status: it is the one value. */
    public void setType(int type) {
        this.state = type;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    public static String stateName(int state) {
        return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state);
    }
}
