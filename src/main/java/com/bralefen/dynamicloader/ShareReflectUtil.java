package com.bralefen.dynamicloader;

import java.lang.reflect.Field;

/** Reads a field of an object by name, searching its class and the classes above. */
public class ShareReflectUtil {
    /** The field (made accessible), or null when no class of the object declares it. */
    public static Field findField(Object instance, String name) {
        if (instance == null || name == null) {
            return null;
        }
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
