package com.bralefen.virtualimage.info;

/**
 * A virtual gift effect's animate.json, read with Gson: how long the scene plays (seconds), its
 * colour fade, and where it is drawn in portrait (position) and landscape (positionLand).
 */
public class VirtualAnimateInfo {
    private float duration;
    private ColorFade colorFade;
    private Position position;
    private Position positionLand;

    public float getDuration() {
        return duration;
    }

    public ColorFade getColorFade() {
        return colorFade;
    }

    public Position getPosition() {
        return position;
    }

    public Position getPositionLand() {
        return positionLand;
    }

    /** The fade of the scene's colour: its length, and the fade-in and fade-out times. */
    public static class ColorFade {
        private float duration;
        private float fadeIn;
        private float fadeOut;

        public float getDuration() {
            return duration;
        }

        public float getFadeIn() {
            return fadeIn;
        }

        public float getFadeOut() {
            return fadeOut;
        }
    }

    /** The scene's rectangle, in the renderer's units. */
    public static class Position {
        private float x;
        private float y;
        private float width;
        private float height;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}
