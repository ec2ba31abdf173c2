package com.bralefen.beauty.model;

/**
 * A colour choice of a makeup item, its channels from 0 to 1.
 */
public class ColorItem {
	private final float red;
	private final float green;
	private final float blue;

	public ColorItem(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public float getRed() {
		return red;
	}

	public float getGreen() {
		return green;
	}

	public float getBlue() {
		return blue;
	}
}
