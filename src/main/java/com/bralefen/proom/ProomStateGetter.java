package com.bralefen.proom;

import android.text.TextUtils;

/**
 * Process-wide room state kept in static fields. The instance methods also read and write static
 * fields, so every instance shares the same values.
 */
public class ProomStateGetter {
    private static ProomStateGetter instance;

    private static volatile boolean onStage;
    private static volatile boolean linking;
    private static volatile boolean pkMode;

    private static volatile boolean inProom;
    private static volatile boolean micOn;
    private static volatile String ownerUid = "";
    private static volatile String roomId = "";
    private static volatile String roomMode = "";
    private static volatile int micIndex;

    public static String proomName = "";
    public static String proomTopic = "";
    public static String enterSource = "";

    private static volatile String extraInfo = "";

    private static volatile String roomBusiness = "";
    private static volatile String roomName = "";
    private static volatile String roomNameTitle = "";

    /**
     * Null or empty input is stored as "", so ownerUid() never returns null. setRoomId and
     * setRoomMode follow the same rule.
     */
    public static void setOwnerUid(String ownerUid1) {
        if (TextUtils.isEmpty(ownerUid1)) {
            ownerUid = "";
        } else {
            ownerUid = ownerUid1;
        }
    }

    public static void setRoomMode(String roomMode1) {
        if (TextUtils.isEmpty(roomMode1)) {
            roomMode = "";
        } else {
            roomMode = roomMode1;

            // A mode starting with "person" sets inProom to true, but no mode ever clears it. Only
            // setInProom(false) or resetState() does.
            if (roomMode1.startsWith("person")) {
                setInProom(true);
            }
        }
    }

    public static void setProomInfo(String name, String topic, String source) {
        if (!TextUtils.isEmpty(name)) {
            proomName = name;
        } else {
            proomName = "";
        }

        if (!TextUtils.isEmpty(topic)) {
            proomTopic = topic;
        } else {
            proomTopic = "";
        }

        if (!TextUtils.isEmpty(source)) {
            enterSource = source;
        } else {
            enterSource = "";
        }
    }


    /**
     * Leaves micIndex, onStage, linking, pkMode and extraInfo unchanged, so those keep their
     * values across a reset.
     */
    public static void resetState() {
        inProom = false;
        micOn = false;
        ownerUid = "";
        roomId = "";
        roomMode = "";
        proomName = "";
        proomTopic = "";
        enterSource = "";
        roomBusiness = "";
        roomName = "";
        roomNameTitle = "";
    }

    /**
     * The room's business, name and title as the feed or the room sync gives them; null is stored
     * as "". resetState clears all three.
     */
    public static void setRoomBusiness(String business) {
        roomBusiness = business == null ? "" : business;
    }

    public static String getRoomBusiness() {
        return roomBusiness;
    }

    public static void setRoomName(String name) {
        roomName = name == null ? "" : name;
    }

    public static void setRoomNameTitle(String title) {
        roomNameTitle = title == null ? "" : title;
    }

    /**
     * True while any room state is set: the user is in a proom or a room id is kept.
     */
    public static boolean hasState() {
        return inProom || !TextUtils.isEmpty(roomId);
    }

    /**
     * The state outlives the watch page while the user holds a mic in the room.
     */
    public static boolean isRetained() {
        return inProom && micOn;
    }

    /**
     * Created lazily on first call. The lock makes the first creation happen only once under
     * concurrent calls.
     */
    public static ProomStateGetter getInstance() {
        if (instance == null) {
            synchronized (ProomStateGetter.class) {
                if (instance == null) {
                    instance = new ProomStateGetter();
                }
            }
        }
        return instance;
    }


    public static int getMicIndex() {
        return micIndex;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static String ownerUid() {
        return ownerUid;
    }

    public static String getRoomMode() {
        return roomMode;
    }

    public static boolean isInRoom() {
        return isInProom();
    }

    public static boolean isMicOnLive() {
        return micOn;
    }

    public static boolean isMicOn() {
        return micOn;
    }

    public static boolean isInRoomAgain() {
        return isInProom();
    }

    /** No mode yet (a party room, or before the personal room's mode is known) or a single-mic personal room. */
    public static boolean isSingleMode() {
        return TextUtils.isEmpty(roomMode) || roomMode.toLowerCase().startsWith("person_single");
    }

    public static boolean isNotSingleMode() {
        return !isSingleMode();
    }

    /** The room shows the simple (single-mic) layout: no seats to choose among. */
    public static boolean isSimpleMode() {
        return isSingleMode();
    }

    /** A personal room with all its seats (a multi-mic mode). */
    public static boolean isFullMode() {
        return isLinkedMulti();
    }

    /** A personal room, whose mode ("person...") says how many seats it has. */
    public static boolean isSeatMode() {
        return roomMode.startsWith("person");
    }

    /** A personal room with a single seat: its one author takes every gift. */
    public static boolean isSingleAuthorRoom() {
        return isSeatMode() && isSingleMode();
    }

    /** A personal room with several seats. */
    public static boolean isMultiSeatMode() {
        return isSeatMode() && isNotSingleMode();
    }

    public static boolean isInProom() {
        return inProom;
    }

    public static boolean isLinkedMulti() {
        return isInProom() && !isSingleMode();
    }

    public static boolean isWelcomeSource() {
        return TextUtils.equals(enterSource, "welcome");
    }

    public static void setMicOn(boolean isOn) {
        micOn = isOn;
    }

    public static void setInProom(boolean isInRoom) {
        inProom = isInRoom;
    }

    public static void setMicIndex(int value) {
        micIndex = value;
    }

    public static void setRoomId(String room) {
        if (TextUtils.isEmpty(room)) {
            roomId = "";
        } else {
            roomId = room;
        }
    }


    /**
     * Stored as given, so null can be stored here, unlike the room id, mode and uid setters.
     */
    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    /** The party room's id (the room id kept while in one). */
    public String getProomId() {
        return roomId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isLinking() {
        return linking;
    }

    public boolean isPkMode() {
        return pkMode;
    }

    public boolean isOnStage() {
        return onStage;
    }

    public void setOnStage(boolean value) {
        onStage = value;
    }

    public void setLinking(boolean value) {
        linking = value;
    }

    public void setPkMode(boolean value) {
        pkMode = value;
    }


}
