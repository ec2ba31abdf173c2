package com.bralefen.virtualimage.info;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rendered frames (PNG files, in order) of one action of a virtual image, and its playback: start
 * spreads the frames over the action's duration, and getNextFrame gives the frame due now, or null once
 * the duration has passed. Kept as JSON in the frame cache (aniPaths).
 */
public class VirtualAniInfo {
    public List<String> aniPaths = new ArrayList<>();
    private transient long startTime;
    private transient long duration;

    public VirtualAniInfo() {
    }

    public VirtualAniInfo(VirtualAniInfo other) {
        updateData(other);
    }

    /** Takes the other's frames and playback state; a null other changes nothing. */
    public void updateData(VirtualAniInfo other) {
        if (other == null) {
            return;
        }
        aniPaths = other.aniPaths != null ? new ArrayList<>(other.aniPaths) : new ArrayList<>();
        startTime = other.startTime;
        duration = other.duration;
    }

    public void addPathList(List<String> paths) {
        if (aniPaths == null) {
            aniPaths = new ArrayList<>();
        }
        aniPaths.addAll(paths);
    }

    /** True when there are frames and every one of them is still on disk. */
    public boolean checkFiles() {
        if (aniPaths == null || aniPaths.isEmpty()) {
            return false;
        }
        for (String path : aniPaths) {
            if (path == null || !new File(path).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Plays the frames from now over duration milliseconds. */
    public void start(long duration) {
        this.duration = duration;
        this.startTime = System.currentTimeMillis();
    }

    public String getNextFrame() {
        if (aniPaths == null || aniPaths.isEmpty() || duration <= 0) {
            return null;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 0 || elapsed >= duration) {
            return null;
        }
        return aniPaths.get((int) (elapsed * aniPaths.size() / duration));
    }
}
