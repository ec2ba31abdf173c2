package com.engine.imageloader;

/** Image memory settings read by the application's low-memory callbacks. */
public class FrescoConfig {
    /** Whether the image caches give memory back when the system asks (onTrimMemory). */
    public static boolean trimMemoryEnabled = true;
}
