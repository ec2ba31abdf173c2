package com.bralefen.embroidered;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EmbroideredConstants {
    /**
     * Screens that are not taken as the current screen, so a falling ball is not dropped on them:
     * the ball's own screen (route /embroidered/embroideredBallActivity) and the splash.
     */
    public static final Set<String> excludedActivities = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "com.bralefen.embroidered.EmbroideredBallActivity",
            "com.bralefen.cover.CoverActivity")));

    /** Channels whose builds skip the welcome videos (none in this build). */
    public static final Set<String> CHANNELS = Collections.emptySet();
}
