/*
 * Shows a fixed 60×15dp tag drawable for anchors whose appname equals a set string, only while
 * XiaotuUserTagResHelper reports hasUserTag. isInvalid returns false for every bean, so visibility
 * is decided only in shouldShow. The span has no bitmap and no text overlays.
 */
package com.bralefen.livespan.spankind.kinds;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.livespan.R;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.lib.base.SpanImp;
import com.bralefen.livespan.lib.span.LiveVerticalImageSpanTextParmas;
import com.bralefen.livespan.lib.spanbean.LiveImageSpanDrawableParmas;
import com.bralefen.livespan.spankind.communication.XiaotuUserTagResHelper;
import com.bralefen.livespan.spankind.communication.XiaotuUserTagResInterface;
import com.bralefen.utils.DisplayUtils;

public class XiaotuUserTagSetting extends SpanImp {

	/**
	 * Pixel sizes are computed once, when the class loads.
	 */
	private static final int ICON_WIDTH = DisplayUtils.dpToPx(60.0F);
	private static final int ICON_HEIGHT = DisplayUtils.dpToPx(15.0F);
	private static final int ICON_X = DisplayUtils.dpToPx(0.0F);
	private static final int ICON_Y = DisplayUtils.dpToPx(4.0F);
	private static final int ICON_RES = R.drawable.xiaotu_user_tag;

	private final XiaotuUserTagResInterface userTagRes = new XiaotuUserTagResHelper();

	@Override
	public boolean isInvalid(SpanBean bean) {
		return false;
	}
	@Override
	public boolean shouldShow(SpanBean bean) {

		// getAnchor dereferences bean, so shouldShow needs a non-null bean.
		AuchorBean anchorBean = getAnchor(bean);

		return anchorBean != null && TextUtils.equals(getAnchor(bean).appname,"xiaotuailiao") && userTagRes.hasUserTag();
	}

	@Override
	public int getSpanWidth() {
		// ICON_X is 0dp, so the width equals the icon width with no extra margin, and it is 0
		// until spanBean is set.
		return spanBean==null?0:ICON_WIDTH + ICON_X;
	}

	@Override
	public Bitmap getBitmap(SpanBean bean) {
      return null;
	}

	@Override
	public Drawable getDrawable(SpanBean bean) {
		// Needs only a non-empty appname, a looser test than the exact match in shouldShow.
		if (getAnchor(bean) == null || TextUtils.isEmpty(getAnchor(bean).appname)) {
			return null;
		}

		Drawable drawable = AppEnvLite.getContext().getResources().getDrawable(ICON_RES);
		drawable.setBounds(0, 0, Math.max(ICON_WIDTH, 0), Math.max(ICON_HEIGHT, 0));
		return drawable;
	}

	@Override
	public LiveImageSpanDrawableParmas getDrawableParams(SpanBean bean) {
		// The 4dp vertical offset ICON_Y applies here only; it does not change the span width.
		return new LiveImageSpanDrawableParmas(ICON_X, ICON_Y, ICON_WIDTH, ICON_HEIGHT);
	}

	@Override
	public LiveVerticalImageSpanTextParmas[] getTextParams(SpanBean bean) {
		return null;
	}

	private AuchorBean getAnchor(SpanBean bean) {
		return (AuchorBean) bean.getData(66);
	}

}
