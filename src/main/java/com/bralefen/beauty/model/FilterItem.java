/*
 * Filter button whose constructors wrap an optional path in a ComposerNode with an empty name and
 * a single value, starting at 0 unless one is given. Only the first value is read and written.
 * Unlike its parent class, activity looks only at the selected child rather than at every child.
 */
package com.bralefen.beauty.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FilterItem extends EffectButtonItem
{
	public FilterItem(int type, int labelRes, int imageRes) {
		super(type, imageRes, labelRes);
	}

	public FilterItem(int type, int labelRes, int imageRes, @Nullable String path) {
		super(type, imageRes, labelRes, new ComposerNode(path, "", 0f));
	}

	public FilterItem(int type, int labelRes, int imageRes, @NonNull FilterItem[] children, boolean visible) {
		super(type, imageRes, labelRes, children, visible);
	}

	public FilterItem(int type, int labelRes, int imageRes, @Nullable String path, float value) {
		super(type, imageRes, labelRes, new ComposerNode(path, "", value));
	}

	public FilterItem(int type, int labelRes, int imageRes, @Nullable String path, int mode) {
		super(type, imageRes, labelRes, new ComposerNode(path, "", 0f), mode);
	}

	public static boolean nearlyEqual(float a, float b) {
		final double epsilon = 0.01;
		return Math.abs(a - b) < epsilon;
	}

	/**
	 * Assumes the node has at least one value, which every node-creating constructor here
	 * provides.
	 */
	public float getFirstValue() {

		return getNode() != null ? getValues()[0] : 0f;
	}

	/**
	 * Empty string when the item has no node.
	 */
	public String getPath() {
		return getNode() != null ? getNode().getPath() : "";
	}


	/**
	 * Replaces the node's array with a one-element array; no effect without a node.
	 */
	public void setFirstValue(float v) {
		setValues(new float[]{v});
	}

	/**
	 * Same threshold rules as EffectButtonItem, but only the selected child's activity counts, so
	 * an active unselected child does not make this item active.
	 */
	@Override
	public boolean isActive() {
		boolean childActive = false;
		boolean myActive = false;

		if ( getValues().length > 0 ) {
			if ( hasMode() ) {
				myActive = !nearlyEqual(getValues()[0], 0.5f);
			} else {
				myActive = getValues()[0] > 0.0f;
			}
		}

		EffectButtonItem selectedChild = getSelectedChild();
		if ( selectedChild != null) {
			childActive = selectedChild.isActive();
		}

		return myActive || childActive;
	}
}
