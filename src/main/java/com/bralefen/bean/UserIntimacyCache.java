package com.bralefen.bean;

import java.util.HashMap;

/**
 * The intimacy levels the server gave: each user's level key by uid, and each level key's name.
 * Java, so that Kotlin callers may read the maps as properties or through their getters.
 */
public class UserIntimacyCache {

    private static final UserIntimacyCache SHARED = new UserIntimacyCache();

    /** For callers that reach the instance as a Kotlin companion's. */
    public static final Companion Companion = new Companion();

    private HashMap<String, String> intimacyList = new HashMap<>();
    private HashMap<String, String> levelEnumMap = new HashMap<>();

    private UserIntimacyCache() {
    }

    public static UserIntimacyCache getInstance() {
        return SHARED;
    }

    public HashMap<String, String> getIntimacyList() {
        return intimacyList;
    }

    public HashMap<String, String> getLevelEnumMap() {
        return levelEnumMap;
    }

    /** Takes the lists of a server answer; a missing list leaves the one kept. */
    public void applyIntimacy(UserIntimacy intimacy) {
        if (intimacy.getList() != null) {
            intimacyList = intimacy.getList();
        }
        if (intimacy.getExtend() != null && intimacy.getExtend().getLevel_enum() != null) {
            levelEnumMap = intimacy.getExtend().getLevel_enum();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public UserIntimacyCache getLazyInstance() {
            return SHARED;
        }
    }
}
