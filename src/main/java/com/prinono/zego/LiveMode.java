package com.prinono.zego;

/**
 * How the room being watched is shown, for the parts that filter what it shows (the audience
 * filter): landscape or not, a game room, the screen cleared, and the room's kinds (party room,
 * link, special feed, audio). Values are fixed when the room's screen is made.
 */
public class LiveMode {
    public final boolean landscape;
    public final boolean game;
    public final boolean clearScreen;
    public final boolean partyRoom;
    public final boolean link;
    public final boolean special;
    public final boolean audio;

    public LiveMode(boolean landscape, boolean game, boolean clearScreen, boolean partyRoom, boolean link,
                    boolean special, boolean audio) {
        this.landscape = landscape;
        this.game = game;
        this.clearScreen = clearScreen;
        this.partyRoom = partyRoom;
        this.link = link;
        this.special = special;
        this.audio = audio;
    }
}
