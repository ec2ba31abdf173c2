/*
 * Serializable button description holding label, image and value resource ids, with an optional
 * literal text that overrides the label.
 */
package com.bralefen.beauty.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

public class ButtonItem implements Serializable
{
	private int labelResId;
	private int imageResId;
	private int valueResId;
	private String text = null;

	public int getValueResId() {
		return valueResId;
	}

	public int getImageResId()
	{
		return imageResId;
	}

	public int getLabelResId()
	{
		return labelResId;
	}

	/**
	 * Returns the literal text when it is non-empty; a null or empty text falls back to the label
	 * resource string.
	 */
	public String getDisplayText(Context ctx){

		if (TextUtils.isEmpty(text)) {
			return ctx.getString(labelResId);
		} else {
			return text;
		}
	}

	public ButtonItem()
	{
	}

	public ButtonItem(int labelRes, int imageRes, int valueRes)
	{
		labelResId = labelRes;
		imageResId = imageRes;
		valueResId = valueRes;
	}
}
