/*
 * Shows a fixed-size, tappable tag drawable when the bean carries a ticket string under key 71 and
 * SettingConstants.featureEnabled is set. A tap posts a HuiliaoEventBean with that ticket on the
 * app's event bus. The span has no bitmap and no text overlays.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.livespan.spankind.globle.SettingConstants;
import com.bralefen.livespan.spankind.info.HuiliaoEventBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.DisplayUtils;

public class NewUserHuiliaoNowSetting extends SpanImp {

	/**
	 * Pixel sizes are computed once, when the class loads.
	 */
	private static final int SPAN_WIDTH = DisplayUtils.dpToPx(60f);
	private static final int SPAN_HEIGHT = DisplayUtils.dpToPx(19f);
	private static final int SPAN_MARGIN = DisplayUtils.dpToPx(6f);

	@Override
	public boolean isInvalid(SpanBean bean) {
		return bean == null || getTicket(bean) == null;
	}

	@Override
	public boolean shouldShow(SpanBean bean) {
		return bean != null&&getTicket(bean)!=null && SettingConstants.featureEnabled;
	}

	@Override
	public int getSpanWidth() {
		// Zero until the inherited spanBean is assigned; after that, 60dp of icon plus 6dp of
		// margin.
		return spanBean==null?0:SPAN_WIDTH+SPAN_MARGIN;
	}

	@Override
	public Bitmap getBitmap(SpanBean bean) {
		return null;
	}

	@Override
	public Drawable getDrawable(SpanBean bean) {
		if(bean==null||getTicket(bean)==null){
			return null;
		}
		Drawable huiliaoDrawable = AppEnvLite.getContext().getResources().getDrawable(R.drawable.huiliao_now_tag);
		huiliaoDrawable.setBounds(0, 0, Math.max(SPAN_WIDTH, 0),
				Math.max(SPAN_HEIGHT, 0));
		return huiliaoDrawable;

	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean bean) {
		if (bean==null||getTicket(bean)==null) {
			return null;
		}
		// The first offset is SPAN_MARGIN, which matches the margin added in getSpanWidth.
		return new LiveImageSpanDrawableParmas(SPAN_MARGIN, 0, SPAN_WIDTH, SPAN_HEIGHT);
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean bean) {
		return null;
	}

	@Override
	protected boolean isClickable() {
		return true;
	}

	@Override
	protected ClickableSpan createClickSpan() {
		ClickableSpan span = new ClickableSpan() {
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				// Turns off the underline that ClickableSpan draws by default.
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(@NonNull View widget) {
				// Reads spanBean when the tap happens, so the ticket posted is the one stored at
				// that moment.
				if (spanBean != null) {
					HuiliaoEventBean eventBean = new HuiliaoEventBean();
					eventBean.ticket=getTicket(spanBean);
					EventBusManager.getInstance().getEventBus().post(eventBean);
				}
			}
		};
		return span;
	}
	private String getTicket(SpanBean bean){
		// Casts the value under key 71; bean must be non-null.
		return (String) bean.getData(71);
	}

}
