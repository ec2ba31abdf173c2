package com.bralefen.info;

import java.util.List;

/**
 * The animations of a virtual image: the actions (each a key and its duration) to load as layer
 * commands, and the animations to play, in order.
 */
public class AniConfigInfo {
    private List<AnimateBean> actions;
    private List<AnimateBean> animate;

    public List<AnimateBean> getActions() {
        return actions;
    }

    public void setActions(List<AnimateBean> actions) {
        this.actions = actions;
    }

    public List<AnimateBean> getAnimate() {
        return animate;
    }

    public void setAnimate(List<AnimateBean> animate) {
        this.animate = animate;
    }

    /** One action: its key (the unit it moves) and how long it runs, in milliseconds. */
    public static class AnimateBean {
        private String key;
        private long duration;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /** The same as getKey: the unit the action moves. */
        public String getUnit() {
            return key;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
