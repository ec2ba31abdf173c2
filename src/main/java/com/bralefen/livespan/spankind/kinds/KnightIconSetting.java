/*
 * Renders a club badge for the knight data held in slot 67 of a SpanBean: an icon image loaded
 * from the bean's levelIcon URL, a background drawable, and the club name drawn over it in the
 * level colour. The badge shows, and has an image URL, only when the bean passes
 * KnightBean.isNtightValid and has a non-empty levelIcon. Its width and the text's left padding
 * come from the "width", "height" and "leftpadding" query parameters of that URL. getIconWidth and
 * getLeftPadding read the inherited spanBean field rather than a passed bean, so that field must
 * be set before the width, drawable params or text params are asked for.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.engine.imageloader.LiveSpanBitmapCache;
import com.bralefen.bean.KnightBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;

public class KnightIconSetting extends SpanImp {
	/**
	 * 18.5dp converted to pixels once, when the class loads; getIconWidth scales the URL's aspect
	 * ratio to this height.
	 */
	public static final int iconHeight = DisplayUtils.dip2px(AppEnvLite.getContext(), 18.5f);

	/**
	 * Callers must check e for null first; a value of another type in slot 67 would fail the cast
	 * with ClassCastException.
	 */
	private KnightBean getKnight(SpanBean e){
		return (KnightBean) e.getData(67);
	}

	@Override
	public Bitmap getIconBitmap(SpanBean e) {
		// A bitmap already held by the base class wins, even if the knight data is now missing or
		// invalid.
		if(cachedBitmap!=null){
			return cachedBitmap;
		}else if(e!=null && getKnight(e)!=null && KnightBean.isNtightValid(getKnight(e))){
			if(!StringUtilsLite.isEmpty(getKnight(e).levelIcon)){
				// Returns null while the image is not yet in the cache, so the caller gets no
				// bitmap until it has been loaded.
				Bitmap bitmap = LiveSpanBitmapCache.getCachedBitmap(getKnight(e).levelIcon);
				if(bitmap != null){
					return bitmap;
				}
			}
		}
		return null;
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean e) {
		if(e==null){
			return null;
		}
		LiveVerticalImageSpanTextParmas[] textParmas = new LiveVerticalImageSpanTextParmas[1];
		// Text size 9 with the club name and level colour; the left padding comes from spanBean,
		// not from e.
		LiveVerticalImageSpanTextParmas imageSpanTextParmas = ImageSpanManager.createTextParams(AppEnvLite.getContext(),getClubName(e),getLevelColor(e),9, 
				getLeftPadding(),
				0);
		textParmas[0] = imageSpanTextParmas;
		return textParmas;
	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean e) {
		// Height 18.5dp matches iconHeight, and the 4dp offset is the same 4dp that getSpanWidth
		// adds.
		return new LiveImageSpanDrawableParmas(
				DisplayUtils.dp2px(0),
				DisplayUtils.dp2px(4), 
				getIconWidth(),
				DisplayUtils.dp2px(18.5f));
	}

	@Override
	public boolean isVisible(SpanBean e) {
		// Same three conditions as getImageUrl, so a visible badge always has a URL to load.
		if(e==null 
				|| getKnight(e)==null 
				|| !KnightBean.isNtightValid(getKnight(e))){
			return false;
		}else if(StringUtilsLite.isEmpty(getKnight(e).levelIcon)){
			return false;
		}
		return true;
	}

	@Override
	public Drawable getIconDrawable(SpanBean e) {
		// Ignores e; the background is sized from the spanBean-based width and a fixed 18.5dp
		// height.
		Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.knight_bg);
		int w = getIconWidth();
		int h = DisplayUtils.dip2px(AppEnvLite.getContext(), 18.5f);
		// Clamps to zero so setBounds never gets a negative size, for example from a negative
		// width query parameter.
		w = w>0? w:0 ;
		h = h>0? h:0;
		drawable.setBounds(0, 0,w, h);
		return drawable;
	}

	@Override
	public int getSpanWidth() {
		return getIconWidth()+DisplayUtils.dp2px(4);
	}

	@Override
	public String getImageUrl(SpanBean e) {
		if( e!=null 
				&& getKnight(e)!=null 
				&& KnightBean.isNtightValid(getKnight(e))){
			if(!StringUtilsLite.isEmpty(getKnight(e).levelIcon)){
				return getKnight(e).levelIcon;
			}
		}
		return null;
	}

	@Override
	public boolean isDataEmpty(SpanBean e) {
		// Only checks presence, so an invalid knight counts as data but isVisible still hides it.
		return e==null 
				|| getKnight(e)==null;
	}

	/**
	 * Falls back to 0.23 when there is no knight, no URL, no "leftpadding" parameter, or the value
	 * fails to parse; "...?leftpadding=0.3" gives 0.3f.
	 */
	public float getLeftPadding(){
		KnightBean knight = getKnight(spanBean);
		if(knight==null){
			return 0.23f;
		}
		String iconUrl = knight.levelIcon;
		if(TextUtils.isEmpty(iconUrl)){
			return 0.23f;
		}
		Uri uri = Uri.parse(iconUrl);
		// getQueryParameter throws for non-hierarchical URIs and parseFloat for bad numbers; both
		// fall through to the default.
		try {
			String paddingS = uri.getQueryParameter("leftpadding");
			if(TextUtils.isEmpty(paddingS)){
				return 0.23f;
			}
			return Float.parseFloat(paddingS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.23f;
	}

	public String getClubName(SpanBean e){
		if(e==null || getKnight(e)==null || !KnightBean.isNtightValid(getKnight(e))){
			// A missing or invalid knight, or an empty clubName, shows the default club name from
			// resources.
			return StringUtilsLite.getString(R.string.knight_default_club_name);
		}
		String sClubName = getKnight(e).clubName;
		if(TextUtils.isEmpty(sClubName)){
			sClubName = StringUtilsLite.getString(R.string.knight_default_club_name);
		}
		return sClubName;
	}

	public int getLevelColor(SpanBean e){
		if(e==null || getKnight(e)==null || !KnightBean.isNtightValid(getKnight(e))){
			return Color.WHITE;
		}
		// Empty colour means white; "FF0000" gets a "#" prefix and parses to red; anything
		// Color.parseColor rejects leaves white.
		String levelIconColor = getKnight(e).levelIconColor;
		int color = Color.WHITE;
		try {
			if(TextUtils.isEmpty(levelIconColor)){
				levelIconColor = "#FFFFFF";
			}
			if(!levelIconColor.startsWith("#")){
				levelIconColor = "#"+levelIconColor;
			}
			color = Color.parseColor(levelIconColor);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return color;
	}

	public int getIconWidth(){
		// 61.75dp is the default width when the URL gives no usable size.
		float width = DisplayUtils.dip2px(AppEnvLite.getContext(), 61.75f);
		KnightBean knight = getKnight(spanBean);
		if(knight==null){
			return (int) width;
		}
		String iconUrl = knight.levelIcon;
		if(TextUtils.isEmpty(iconUrl)){
			return (int) width;
		}
		Uri uri = Uri.parse(iconUrl);
		try {
			String widthS = uri.getQueryParameter("width");
			String heightS = uri.getQueryParameter("height");
			if(TextUtils.isEmpty(heightS) || TextUtils.isEmpty(widthS)){
				return (int) width;
			}
			float parsedWidth = Float.parseFloat(widthS);
			float height = Float.parseFloat(heightS);
			// Keeps the URL's aspect ratio: width=200 and height=60 with an iconHeight of 37px
			// give 200/60*37 ≈ 123.3, truncated to 123; both parameters are needed or the default
			// stays.
			width = (parsedWidth/height)*iconHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) width;
	}
}
