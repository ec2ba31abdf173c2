// Stand-in for the QChat IM SDK's CommonUtils: number parsing, trace ids and joining.
package com.qihoo.qchat.utils;

import java.util.Collection;
import java.util.UUID;

public class CommonUtils {
    /** the number in s, or 0 when it is not one */
    public static long str2long(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String genTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String join(Collection<?> items, char separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) for (Object o : items) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(o);
        }
        return sb.toString();
    }
}
