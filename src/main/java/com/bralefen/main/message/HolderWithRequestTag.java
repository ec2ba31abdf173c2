/*
 * Pairs a gold-bordered rounded view with an arbitrary request tag object.
 */
package com.bralefen.main.message;

import com.bralefen.views.GoldBorderRoundedView;

public class HolderWithRequestTag
{
	public GoldBorderRoundedView goldBorderView;
	public Object requestTag;
}
