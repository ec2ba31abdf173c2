/*
 * Draws a user level badge for the AuchorBean in slot 66: a resource icon picked by
 * UserLevelResHelper from level, official and mystery-online flags, with the level number as label
 * text. prepareData normalizes the level first, raising zero or negative levels to 1 and setting
 * mystery-online users to 999. Visibility depends on whether ProomHelper reports a proom session.
 * Text colour, whether the number shows and digit spacing also come from the helper or from the
 * number's length.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.UserLevelConfigType;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.manager.ImageSpanManager;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.livespan.spankind.communication.UserLevelResHelper;
import com.bralefen.livespan.spankind.communication.UserLevelResInterface;
import com.bralefen.proom.ProomHelper;
import com.bralefen.utils.DisplayUtils;

public class LevelIconSetting extends SpanImp {

	/**
	 * Slot 66 also feeds MemberIconSetting, so level changes made in prepareData are seen there
	 * too.
	 */
	private AuchorBean getAuchor(SpanBean e){
		return (AuchorBean) e.getData(66);
	}

	@Override
	public Bitmap getIconBitmap(SpanBean e) {
		if(e==null || getAuchor(e)==null){
			return null;
		}

		int level = getAuchor(e).level;
		boolean official = getAuchor(e).isOfficial();
		boolean mysteryOnline=getAuchor(e).isMysteryOnline();
		int resId = getLevelResId(level,official,mysteryOnline);
		// getLevelResId can return -1, which getIconDrawable treats as no icon.
		return BitmapFactory.decodeResource(AppEnvLite.getContext().getResources(), resId);
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean e) {
		if(e==null || getAuchor(e)==null ){
			return null;
		}
		LiveVerticalImageSpanTextParmas[] textParmas = new LiveVerticalImageSpanTextParmas[1];
		// Official users get empty text; others get their level digits, e.g. "42".
		LiveVerticalImageSpanTextParmas imageSpanTextParmas = ImageSpanManager.createLabelTextParams(AppEnvLite.getContext(),
				getAuchor(e).isOfficial() ? "" : String.valueOf(getAuchor(e).level),
				getLevelBackground(getAuchor(e).level),
				getTextSize(), 
				isLevelVisible(getAuchor(e).level),
				getNumberSpacing(e),
				0,
				null);
		textParmas[0] = imageSpanTextParmas;
		return textParmas;
	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean e) {
		return new LiveImageSpanDrawableParmas(
				DisplayUtils.dp2px(0),
				DisplayUtils.dp2px(4), 
				DisplayUtils.dp2px(38.1f),
				DisplayUtils.dp2px(15));
	}

	@Override
	public boolean isVisible(SpanBean e) {
		if(e==null 
				|| getAuchor(e)==null ){
			return false;
		}
		boolean isProomLLive = ProomHelper.isInProom();
		if(isProomLLive){
			// In a proom only official or mystery-online users show the badge.
			return getAuchor(e).isOfficial()|| ( e.getData(66)!=null && getAuchor(e).isMysteryOnline());
		}else{
			// Outside a proom only a negative level hides it; level 0 still shows.
			if(getAuchor(e).level < 0 ){
				return false;
			}else{
				return true;
			}
		}
	}

	@Override
	public Drawable getIconDrawable(SpanBean e) {
		if(e==null || getAuchor(e)==null){
			return null;
		}
		int level = getAuchor(e).level;
		boolean official = getAuchor(e).isOfficial();
		boolean mysteryOnline=getAuchor(e).isMysteryOnline();
		int resId = getLevelResId(level,official,mysteryOnline);

		// -1 from the helper means no icon resource, so no drawable is returned.
		if(resId!=-1){
			Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(resId);
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// Clamps intrinsic sizes, which can be -1 for drawables without one, to zero before
			// setBounds.
			w = w>0? w:0;
			h = h>0? h:0;
			drawable.setBounds(0, 0, w, h);
			return drawable;
		}else{
			return null;
		}
	}

	@Override
	public void prepareData(SpanBean e) {
		if(isDataEmpty(e)){
			return;
		}
		// Mutates the bean in place. The mystery check runs second, so a mystery-online user with
		// level 0 ends at 999, not 1.
		if((e.getData(66)!=null) && (getAuchor(e).level<=0) ){
			getAuchor(e).level = 1;
		}
		if((e.getData(66)!=null) && (getAuchor(e).isMysteryOnline())){
			getAuchor(e).level=999;
		}
	}

	@Override
	public int getSpanWidth() {
		// 38.1dp icon plus the 4dp offset used in getDrawableParams.
		return DisplayUtils.dp2px(38.1f)+DisplayUtils.dp2px(4);
	}

	@Override
	public boolean isDataEmpty(SpanBean e) {
		return e==null 
				|| getAuchor(e)==null 
				;
	}

	/**
	 * Initialized at construction, so it is ready before any method here is called.
	 */
	private UserLevelResInterface resHelper = new UserLevelResHelper();

	public int getLevelResId(int level, boolean official,boolean mysteryOnline){
		// The official flag is passed in config.enabled and mystery-online in config.visible; the
		// helper decides the icon from these.
		UserLevelConfigType config = new UserLevelConfigType();
		config.level = level;
		config.enabled = official;
		config.visible = mysteryOnline;
		return resHelper.getLevelIconRes(config);
	}

	public int getLevelBackground(int level){
		return resHelper.getLevelTextColor(level);
	}

	public float getTextSize(){
		return 10;
	}

	public boolean isLevelVisible(int level){
		return resHelper.isLevelTextShown(level);
	}

	/**
	 * Spacing depends on the label's length: "999" gives 0.38, "42" 0.33, "7" 0.31; empty
	 * (official) or four or more characters give 0.393.
	 */
	public float getNumberSpacing(SpanBean e) {
		if(e==null || getAuchor(e)==null ){
			return 0.393f;
		}
		String level = getAuchor(e).isOfficial() ? "" : String.valueOf(getAuchor(e).level);
		if (level.length() == 3) {
			return 0.38f;
		} else if (level.length() == 2) {
			return 0.33f;
		} else if (level.length() == 1) {
			return 0.31f;
		} else {
			return 0.393f;
		}
	}
}
