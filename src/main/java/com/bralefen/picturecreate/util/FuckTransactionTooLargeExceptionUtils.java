package com.bralefen.picturecreate.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data between screens of the process in memory instead of in intent extras, which a large
 * list would push past the binder's transaction limit. Entries stay until removed.
 */
public class FuckTransactionTooLargeExceptionUtils {

    private static final Map<String, Object> DATA = new HashMap<>();

    public static synchronized void putData(String key, Object value) {
        DATA.put(key, value);
    }

    public static synchronized boolean hasKey(String key) {
        return DATA.containsKey(key);
    }

    public static synchronized Object getData(String key) {
        return DATA.get(key);
    }

    public static synchronized void removeData(String key) {
        DATA.remove(key);
    }
}
