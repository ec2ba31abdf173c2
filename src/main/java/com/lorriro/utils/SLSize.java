/*
 * Mutable width and height pair that can be parsed from text such as "1280x720", printed back in
 * that form, compared by value and hashed.
 */
package com.lorriro.utils;

public final class SLSize implements Cloneable {
    private static final String TAG = "MTSize";

    public static final SLSize ZERO = new SLSize(0, 0);

    public int mWidth;
    public int mHeight;

    public SLSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Throws itself; the return type only lets callers write throw invalidSize(...) so the
     * compiler sees each path end.
     */
    private static NumberFormatException invalidSize(String s) {
        throw new NumberFormatException("Invalid Size: \"" + s + "\"");
    }

    /**
     * Treats a zero or negative side as invalid; the argument must not be null.
     */
    public static boolean isInvalid(SLSize size) {
        if (size.mWidth <= 0 || size.mHeight <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Splits at the first '*', or failing that at the first 'x', so "640*480" and "640x480" both
     * give 640 by 480. An empty string yields null, and anything unparsable throws
     * NumberFormatException.
     */
    public static SLSize parseSize(String string) throws NumberFormatException {
        if (string.isEmpty()) return null;
        int len = string.indexOf('*');
        if (len < 0) len = string.indexOf('x');
        if (len < 0) throw invalidSize(string);
        try {
            int width = Integer.parseInt(string.substring(0, len));
            int height = Integer.parseInt(string.substring(len + 1));
            return new SLSize(width, height);
        } catch (NumberFormatException ex) {
            throw invalidSize(string);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (other instanceof SLSize) {
            SLSize size = (SLSize) other;
            return (mWidth == size.mWidth) && (mHeight == size.mHeight);
        }
        return false;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public int hashCode() {
        // Shifts the width by 16 bits each way and XORs in the height, so swapping width and
        // height usually changes the hash.
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >> (Integer.SIZE / 2)));
    }

    /**
     * A null argument leaves this size unchanged.
     */
    public void set(SLSize size) {
        if (size != null) {
            mWidth = size.mWidth;
            mHeight = size.mHeight;
        }
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    @Override
    public SLSize clone() throws CloneNotSupportedException {
        return (SLSize) super.clone();
    }
}
