/*
 * Draws a clickable greeting badge for the AuchorBean in slot 70, using an icon resource from
 * MemberJoinGreetResHelper at a fixed 47 by 15dp. The badge shows only while
 * SettingConstants.debugEnabled is true. Tapping it passes the view and the bean from the
 * inherited spanBean field to the helper's sayHello. There is no bitmap and no label text.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.livespan.spankind.communication.MemberJoinGreetResHelper;
import com.bralefen.livespan.spankind.communication.MemberJoinGreetResInterface;
import com.bralefen.livespan.spankind.globle.SettingConstants;
import com.bralefen.utils.DisplayUtils;

/**会员进场欢迎回执*/
public class MemberJoinGreetSetting extends SpanImp {

	/**
	 * One helper per instance, used for both the icon resource and the click action.
	 */
	private final MemberJoinGreetResInterface greetHelper=new MemberJoinGreetResHelper();

	//回执图标显示参数===START
	private static final int iconWidth = DisplayUtils.dp2px(47);
	private static final int iconHeight =DisplayUtils.dp2px(15);
	private static final int padding=DisplayUtils.dp2px(6);
	//回执图标显示参数===END

	private AuchorBean getAuchor(SpanBean e){
		return (AuchorBean) e.getData(70);
	}

	@Override
	public Bitmap getIconBitmap(SpanBean e) {
		return null;
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean e) {
		//暂时没文字
		return null;
	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean e) {
		if(e==null || getAuchor(e)==null){
			return null;
		}
		// The 6dp padding is the first offset here and is also added to the span width.
		return new LiveImageSpanDrawableParmas(
				padding,
				0,
				iconWidth,
				iconHeight);
	}

	@Override
	public boolean isVisible(SpanBean e) {
		// Even with data present, the badge stays hidden unless the debug flag is on.
		return  e!=null
				&& getAuchor(e)!=null
				&& SettingConstants.debugEnabled;
	}

	@Override
	public Drawable getIconDrawable(SpanBean e) {
		if(e==null || getAuchor(e)==null){
			return null;
		}
		// Ignores the drawable's intrinsic size and uses the fixed 47 by 15dp bounds.
		Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(greetHelper.getIconRes());
		int w = iconWidth;
		int h = iconHeight;

		w = w>0? w:0 ;
		h = h>0? h:0;
		drawable.setBounds(0, 0,w, h);
		return drawable;

	}

	@Override
	public int getSpanWidth() {
		// With no spanBean set, the width is 0. iconWidth + padding is returned once a bean is
		// attached.
		if(spanBean==null){
			return 0;
		}
		return iconWidth+ padding;
	}

	@Override
	public boolean isDataEmpty(SpanBean e) {
		return e==null
				|| getAuchor(e)==null
				;
	}

	@Override
	protected ClickableSpan createClickableSpan() {
		return new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				// Reads spanBean at click time, not when the span was built, so it acts on
				// whatever bean is set then.
				greetHelper.sayHello(widget,getAuchor(spanBean));
			}
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				// The superclass applies link colour and underline; the underline is then switched
				// off.
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
	}
	@Override
	protected boolean isClickable() {
		// Marks this span as clickable, which pairs with the ClickableSpan built above.
		return true;
	}
}
