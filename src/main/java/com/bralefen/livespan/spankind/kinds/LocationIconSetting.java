/*
 * Draws a location label: the text from the LocationBean in slot 68 in white 12dp over the
 * location_bg drawable. No bitmap is used. The width comes from measuring the text with a Paint
 * plus 8dp and is cached in cachedWidth. getDrawableParams, getIconDrawable and getSpanWidth all
 * share that cached width, so the text measured first sets the width for this instance.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bralefen.bean.LocationBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;

public class LocationIconSetting extends SpanImp{

	/**
	 * Zero means not yet measured; once set it is never reset here, so a later, different location
	 * keeps the first width.
	 */
	private int cachedWidth=0;
	private LocationBean getLocation(SpanBean e){
		return (LocationBean) e.getData(68);
	}

	@Override
	public Bitmap getIconBitmap(SpanBean e) {
		return null;
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean e) {
		if(e==null || getLocation(e)==null){
			return null;
		}
		String location = getLocation(e).location;
		LiveVerticalImageSpanTextParmas[] textParmas = new LiveVerticalImageSpanTextParmas[1];
		// White 12dp label with the level-number flag off and zero spacing.
		LiveVerticalImageSpanTextParmas imageSpanTextParmas = ImageSpanManager.createLabelTextParams(AppEnvLite.getContext(),
				location,
				getTextColor(),
				getTextSize(),
				false,
				0,
				0,
				null);
		textParmas[0] = imageSpanTextParmas;
		return textParmas;
	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean e) {
		if(e==null || getLocation(e)==null){
			return null;
		}
		// 2dp first offset, measured width, fixed 16dp height; the same 2dp is added in
		// getSpanWidth.
		return new LiveImageSpanDrawableParmas(DisplayUtils.dp2px(2),
				DisplayUtils.dp2px(0),
				measureWidth(getLocation(e)),
				DisplayUtils.dp2px(16));
	}
	
	@Override
	public boolean isVisible(SpanBean e) {
		if (e!=null && getLocation(e)!=null ) {
			String location = getLocation(e).location;
			// An empty or null location string hides the label even when the bean exists.
			return !TextUtils.isEmpty(location);
		}else {
			return false;
		}
	}
	
	@Override
	public Drawable getIconDrawable(SpanBean e) {
		if (e==null || getLocation(e)==null) {
			return null;	
		}
		Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.location_bg);
		int w =measureWidth(getLocation(e));
		int h = DisplayUtils.dp2px(16);

		w = w>0? w:0 ;
		h = h>0? h:0;
		drawable.setBounds(0, 0,w, h);
		return drawable;
	}

	@Override
	public int getSpanWidth() {
		// Uses the spanBean field; with a bean but no location, measureWidth returns the cached
		// value, 0 if nothing was measured, so the result is just 2dp.
		if(spanBean!=null){
			int width=measureWidth(getLocation(spanBean));
			return width+DisplayUtils.dp2px(2);
		}else{
			return 0;
		}
	}
	
	@Override
	public boolean isDataEmpty(SpanBean e) {
		return e==null || getLocation(e)==null;
	}

	private int measureWidth(LocationBean location) {
		// Measures only once and only with a location object present; later calls return the
		// stored value.
		if(cachedWidth == 0 && location != null){
			String summary = location.location;
			Paint tPaint = new Paint();
			tPaint.setAntiAlias(true);
			tPaint.setColor(getTextColor());
			tPaint.setDither(true);
			float txtsize = getTextSize();
			tPaint.setTextSize(DisplayUtils.dip2px(AppEnvLite.getContext(), txtsize));
			float textWidth = tPaint.measureText(summary);
			// Adds 8dp to the measured text: 50px of text at density 2 gives 50 + 16 = 66px.
			cachedWidth = (int) (textWidth + DisplayUtils.dip2px(AppEnvLite.getContext(), 8));
		}
		return cachedWidth;
	}
	
	private static int getTextColor() {
		return Color.WHITE;
	}

	private static float getTextSize() {
		return 12.0f;
	}
}
