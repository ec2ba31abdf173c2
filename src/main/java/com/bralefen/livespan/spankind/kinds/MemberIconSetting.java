/*
 * Shows a VIP nameplate for the AuchorBean in slot 66, hidden for mystery-online users.
 * Visibility, the bitmap and the image URL all come from VipMemberManager by the bean's grade
 * code. getIconDrawable wraps the nameplate bitmap, or falls back to chat_icon_membership_new when
 * it is not loaded. Every drawable is bounded to a fixed 48 by 15dp, which also sets the span
 * width.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.vip.VipMemberManager;

public class MemberIconSetting extends SpanImp {

	/**
	 * Fixed nameplate size in pixels, computed when the class loads and used for both params and
	 * drawable bounds.
	 */
	private static final int iconWidth = DisplayUtils.dp2px(48);
	private static final int iconHeight = DisplayUtils.dp2px(15);

	private AuchorBean getAuchor(SpanBean e){
		return (AuchorBean) e.getData(66);
	}

	@Override
	public Bitmap getIconBitmap(SpanBean e) {
		if(e==null || getAuchor(e)==null){
			return null;
		}
		boolean mysteryOnline=getAuchor(e).isMysteryOnline();
		// Mystery-online users never get a nameplate bitmap.
		if(mysteryOnline){
			return null;
		}
		String gradeCode = getAuchor(e).getGradeCode();
		return VipMemberManager.getInstance().getNameplateBitmap(gradeCode);
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean e) {
		//暂时没文字
		return null;
	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean e) {
		return new LiveImageSpanDrawableParmas(
				DisplayUtils.dp2px(0),
				DisplayUtils.dp2px(4), 
				iconWidth,
				iconHeight);
	}

	@Override
	public boolean isVisible(SpanBean e) {
		if(e==null || getAuchor(e)==null){
			return false;
		}
		boolean mysteryOnline=getAuchor(e).isMysteryOnline();
		if(mysteryOnline){
			return false;
		}
		String gradeCode = getAuchor(e).getGradeCode();
		// Shown only when VipMemberManager reports the nameplate for this grade code as open.
		return VipMemberManager.getInstance().isNameplateOpen(gradeCode);
	}

	@Override
	public Drawable getIconDrawable(SpanBean e) {
		Drawable drawable = null;
		if(e==null || getAuchor(e)==null){
			return null;
		}
		boolean mysteryOnline=getAuchor(e).isMysteryOnline();
		if(mysteryOnline){
			return null;
		}
		// Reads member.gradeCode directly, so a missing member object yields no drawable.
		if(getAuchor(e).member == null){
			return null;
		}
		String gradeCode = getAuchor(e).member.gradeCode;
		boolean isNameplateEnabled = VipMemberManager.getInstance().isNameplateOpen(gradeCode); // 是否显示了头衔，true显示，false不显示
		Bitmap bitmap = null;
		if (isNameplateEnabled) {
			bitmap = VipMemberManager.getInstance().getNameplateBitmap(gradeCode); // 头衔
			// The nameplate is enabled but its bitmap is not loaded yet, so the bundled membership
			// icon fills its place.
			if(bitmap == null){
				drawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.chat_icon_membership_new);
				drawable.setBounds(0, 0, iconWidth, iconHeight);
			}else{
				drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(0, 0, iconWidth, iconHeight);
			}
			return drawable;
		}
		return null;
	}

	@Override
	public int getSpanWidth() {
		// 48dp icon plus the 4dp offset from getDrawableParams.
		return iconWidth+DisplayUtils.dp2px(4);
	}

	@Override
	public String getImageUrl(SpanBean e) {
		// Unlike isVisible, this does not check mystery-online, so a URL can still be returned for
		// those users.
		if(e==null || getAuchor(e)==null){
			return null;
		}
		if(getAuchor(e).member == null){
			return null;
		}
		String gradeCode = getAuchor(e).getGradeCode();
		return VipMemberManager.getInstance().getNameplateUrl(gradeCode);
	}

	@Override
	public boolean isDataEmpty(SpanBean e) {
		return e==null 
				|| getAuchor(e)==null 
				;
	}
	
	
}
