/*
 * Shows a one-time tip popup about awards, placed above an anchor view and closed after two
 * seconds or on tap. create chooses tip 1 or tip 2 from login state and PreferenceManager flags,
 * or returns null. show first records in preferences that the tip was used, then lazily inflates
 * the popup and places it against the screen's right edge. The context is held weakly, so an
 * unavailable context means nothing is shown.
 */
package com.bralefen.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.bralefen.view.IndicatorLayout;
import com.kailintv.xiaotuailiao.R;

import java.lang.ref.WeakReference;

public class PopupTipsAward implements View.OnClickListener {
	/**
	 * Both tip strings are resolved once, when the class loads.
	 */
	private static final String TIP_FIRST_TEXT = StringUtils.getString(R.string.b_7);
	private static final String TIP_SECOND_TEXT = StringUtils.getString(R.string.b_6);

	private PopupWindow popupWindow = null;
	private IndicatorLayout indicatorLayout = null;
	private TextView textView = null;
	private WeakReference<Context> contextRef = null;
	private int margin = DisplayUtils.dp2px(10f);
	private final int type;
	private final String text;

	/**
	 * Any type other than 1 or 2 gets empty text, and show then updates no preference.
	 */
	public PopupTipsAward(Context context, int type) {
		this.contextRef = new WeakReference<>(context);
		this.type = type;
		if(type == 1) {
		    text = TIP_FIRST_TEXT;
		} else if(type == 2) {
		    text = TIP_SECOND_TEXT;
		} else {
		    text = "";
		}
	}

	/**
	 * Checked and wrapped in try/catch because the timed dismiss may run after the popup or its
	 * window is already gone.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
				LivingLog.error("dissmissPop", e.getMessage());
			}
		}
	}

	/**
	 * Tip 1 wins whenever it has not been shown yet. Tip 2 also requires a positive award-tip
	 * count for the current user id. Otherwise, or when logged out or tips are disabled, the
	 * result is null.
	 */
	public static PopupTipsAward create(Context context) {
		if(UserUtilsLite.isLogin()) {
			if(PreferenceManager.isAwardTipsEnabled()) {
				if(!PreferenceManager.isFirstAwardTipShown()){
					return new PopupTipsAward(context, 1);
				}
				if(PreferenceManager.isSecondAwardTipPending() && PreferenceManager.getAwardTipCount(UserUtilsLite.getUserId()) > 0) {
					return new PopupTipsAward(context, 2);
				}
			}
		}
		return null;
	}

	/**
	 * Builds the views only once and reuses them across show calls. It stops early, leaving the
	 * fields null, if the context has been released.
	 */
	private void ensureViews() {
		if (contextRef == null) return;
		Context context = contextRef.get();
		if (context == null) return;

		if (indicatorLayout == null) {
			indicatorLayout = (IndicatorLayout) LayoutInflater.from(context).inflate(com.qihoo.qchatkit.R.layout.popup_tips, null, false);
			indicatorLayout.setOnClickListener(this);
		}

		if (popupWindow == null) {
			textView = (TextView) indicatorLayout.findViewById(com.qihoo.qchatkit.R.id.textview);
			popupWindow = new PopupWindow(indicatorLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);
			popupWindow.update();
		}
	}

	public void hide() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (indicatorLayout != null) {
			indicatorLayout.clearAnimation();
		}
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void show(View anchorView) {
		if (anchorView == null) return;
		if(type == 1) {
		    // The preference is updated before any view check, so the tip counts as used even when
		    // show returns early without displaying it.
		    PreferenceManager.setFirstAwardTipShown();
		} else if(type == 2) {
		    PreferenceManager.setSecondAwardTipPending(false);
		}

		ensureViews();
		if (popupWindow == null ||
				indicatorLayout == null) return;

		textView.setText(text);
		// Removes the layout from any earlier parent so it can become the popup's content again.
		Utils.detachFromParent(indicatorLayout);

		indicatorLayout.setIndicatorGravity(3);
		indicatorLayout.setIndicatorOrientation(2);
		// Offset equals half the anchor width minus the margin plus 13dp. At density 1, a
		// 100px-wide anchor gives 50 − 10 + 13 = 53.
		indicatorLayout.setIndicatorOffset(anchorView.getWidth()/2 - margin + DisplayUtils.dp2px(13f));
		indicatorLayout.updateIndicator();

		// Measuring with UNSPECIFIED gives the popup's natural size before it is shown, which the
		// position below needs.
		indicatorLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int locationOnScreen[] = new int[2];
		anchorView.getLocationOnScreen(locationOnScreen);
		//在activity没显示的时候，view的token为null，直接调用showAsLoation会出现BadWindowToken异常
		if (anchorView.getWindowToken() == null) return;
		// x places the popup's right edge one margin in from the screen's right edge; y places its
		// bottom at the anchor's top.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
				(DisplayUtils.getScreenWidth() - indicatorLayout.getMeasuredWidth() - margin),
				locationOnScreen[1] - indicatorLayout.getMeasuredHeight());

		// Auto-dismiss is timed from the popup's own layout, and dismissPopup skips popups that
		// are no longer showing.
		indicatorLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissPopup();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		dismissPopup();
	}
}
