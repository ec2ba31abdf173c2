/*
 * Shows a gift icon for a message whose image URL string is in slot 69, with no label text. The
 * bitmap comes from the base class's cached bitmap or from LiveSpanBitmapCache by URL. The bundled
 * gift3 drawable is returned by getIconDrawable, and the span takes a fixed 16dp square plus a 4dp
 * offset.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.engine.imageloader.LiveSpanBitmapCache;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;

/** 礼物消息图标 */
public class LiveGiftMsgIconSetting extends SpanImp {
	public String getIconUrl(SpanBean e){
		// Callers must check e for null first; a non-String value in slot 69 would fail the cast.
		return (String) e.getData(69);
	}

	@Override
	public Bitmap getIconBitmap(SpanBean e) {
		// Returns null until the URL's image is in the cache, unless the base class already holds
		// a bitmap.
		if(cachedBitmap!=null){
			return cachedBitmap;
		}else if(e!=null && !TextUtils.isEmpty(getIconUrl(e))){
			Bitmap bitmap = LiveSpanBitmapCache.getCachedBitmap(getIconUrl(e));
			if(bitmap != null){
				return bitmap;
			}
		}
		return null;
	}

	
	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean e) {
		return null;//无文字
	}
	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean e) {
		// 16dp square with a 4dp offset, matching getSpanWidth.
		return new LiveImageSpanDrawableParmas(
				DisplayUtils.dp2px(0),
				DisplayUtils.dp2px(4), 
				DisplayUtils.dp2px(16),
				DisplayUtils.dp2px(16));
	}
	@Override
	public boolean isVisible(SpanBean e) {
		if(e==null 
				|| TextUtils.isEmpty(getIconUrl(e))
				){
			return false;
		}
		return true;
	}
	
	@Override
	public Drawable getIconDrawable(SpanBean e) {
		// Uses the drawable's own intrinsic size, not the 16dp from getDrawableParams, and does
		// not read e.
		Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.gift3);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		
		w = w>0? w:0 ;
		h = h>0? h:0;
		drawable.setBounds(0, 0,w, h);
		return drawable;
	}
	@Override
	public int getSpanWidth() {
		return DisplayUtils.dp2px(16)+DisplayUtils.dp2px(4);
	}
	
	@Override
	public String getImageUrl(SpanBean e) {
		if( e!=null 
				&& !TextUtils.isEmpty(getIconUrl(e))
				){
			return getIconUrl(e);
		}
		return null;
	}
	@Override
	public boolean isDataEmpty(SpanBean e) {
		// An empty URL counts as data here but isVisible still hides it.
		return e==null 
				|| getIconUrl(e)==null;
	}
	
}
