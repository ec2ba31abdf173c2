/*
 * One selectable payment row. It stores a payment code, draws the icon for its enabled state and a
 * check mark for its checked state, and shows a subtitle, an optional tip and an optional link. A
 * click on the row asks the ChargeTypeOnCheckListener to select its code but does not check the
 * row, so the owner must call setChecked. updatePayment sets the subtitle from the stored limit
 * for a code and then lets a cloud config override it. setType has to run before setEnabled, since
 * setEnabled picks icons by the stored code.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.text.DecimalFormat;

/**
 * 充值方式选择项
 */
public class ChargeTypeView extends RelativeLayout implements View.OnClickListener {
	private View contentView;
	private ImageView typeIcon, checkIcon;
	private TextView nameText;
	private TextView subtitle, tipText, linkText;
	/**
	 * Read from XML at construction, but only drawn on the next setChecked or setEnabled call.
	 */
	private boolean checked = false;
	private int defaultIcon = R.drawable.beo;
	// 76: alipay, 75: wxpay, -1: alipay huabei
	private int type = 75;
	private ChargeTypeOnCheckListener checkListener;

	public ChargeTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChargeTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, com.bralefen.R.styleable.p);
		// attribute indices: 3 icon, 4 title, 2 right icon, 0 checked
		defaultIcon = a.getResourceId(3, defaultIcon);
		String title = a.getString(4);
		int rightIcon = a.getResourceId(2, 0);
		checked = a.getBoolean(0, checked);
		typeIcon.setImageResource(defaultIcon);
		nameText.setText(title);
		// A right icon of 0 means no drawable after the title; the 4 dp padding separates any icon
		// from the text.
		nameText.setCompoundDrawablePadding(DisplayUtils.dip2px(4.0F));
		nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
		a.recycle();
	}

	private void initView(Context context) {
		contentView = inflate(context, R.layout.jq, this);
		// The row and linkText share this listener, and onClick tells them apart by id.
		setOnClickListener(this);
		typeIcon = (ImageView) contentView.findViewById(R.id.xz);
		nameText = (TextView) contentView.findViewById(R.id.y0);
		tipText = (TextView) contentView.findViewById(R.id.y3);
		linkText = (TextView) contentView.findViewById(R.id.xu);
		checkIcon = (ImageView) contentView.findViewById(R.id.xx);
		linkText.setOnClickListener(this);
		subtitle = (TextView) contentView.findViewById(R.id.y2);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Checked takes priority over disabled here, so setChecked(true) on a disabled row shows
		// the checked mark.
		checkIcon.setImageResource(checked ? R.drawable.c87 : (isEnabled() ? R.drawable.c86 : R.drawable.c85));
	}

	public void setSubtitle(String text) {
		subtitle.setText(text);
	}

	/**
	 * Uses the default locale's grouping, so 50000 becomes "50,000" in an English locale.
	 */
	private String formatNumber(int value) {
		return DecimalFormat.getNumberInstance().format(value);
	}

	public void setCheckListener(ChargeTypeOnCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	/**
	 * Unknown codes get the same icons as 76. Disabling always shows the disabled check icon, but
	 * checked is kept, so enabling again restores the checked mark.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			if (type == 76) {
				typeIcon.setImageResource(R.drawable.c81);
			} else if (type == 75) {
				typeIcon.setImageResource(R.drawable.c8b);
			} else if (type == -1) {
				typeIcon.setImageResource(R.drawable.bbp);
			} else {
				typeIcon.setImageResource(R.drawable.c81);
			}
			checkIcon.setImageResource(checked ? R.drawable.c87 : R.drawable.c86);
		} else {
			if (type == 76) {
				typeIcon.setImageResource(R.drawable.c82);
			} else if (type == 75) {
				typeIcon.setImageResource(R.drawable.c8c);
			} else if (type == -1) {
				typeIcon.setImageResource(R.drawable.bbo);
			} else {
				typeIcon.setImageResource(R.drawable.c82);
			}
			checkIcon.setImageResource(R.drawable.c85);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The limit subtitle comes from paymentType, not the stored type, and a non-empty config
	 * subtitle then replaces it. A null config stops after the subtitle, so the tip and link stay
	 * as the layout has them. The link is shown only when its text and its URL are both non-empty,
	 * and the URL is kept in the view tag for onClick.
	 */
	public void updatePayment(int paymentType, ControlManager.PaymentConfig paymentConfig) {
		if (paymentType == 76) {
			setSubtitle(StringUtils.getString(R.string.bz0, formatNumber(PreferenceManager.getAlipayLimit()) + ""));
		} else if (paymentType == 75) {
			setSubtitle(StringUtils.getString(R.string.bz0, formatNumber(PreferenceManager.getWxpayLimit()) + ""));
		} else if (paymentType == -1) {
			setSubtitle(StringUtils.getString(R.string.bz0, formatNumber(PreferenceManager.getHuabeiLimit()) + ""));
		}
		if (paymentConfig == null) {
			return;
		}
		// Only showTip equal to 1 shows the tip; any other value hides it.
		tipText.setVisibility(paymentConfig.showTip == 1 ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(paymentConfig.subtitle)) {
			setSubtitle(paymentConfig.subtitle);
		}
		if (TextUtils.isEmpty(paymentConfig.linkText) || TextUtils.isEmpty(paymentConfig.linkUrl)) {
			linkText.setVisibility(View.GONE);
		} else {
			linkText.setText(paymentConfig.linkText);
			linkText.setTag(paymentConfig.linkUrl);
			linkText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xu) {
			// The URL comes from the tag set in updatePayment, so an untagged link does nothing.
			if (v.getTag() instanceof String) {
				String url = (String) v.getTag();
				if (!TextUtils.isEmpty(url)) {
					JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
					inner.setTitleBarVisible(false);
					inner.start(getContext());
				}
			}
		} else {
			// Clicking the row that is already checked does nothing; otherwise the listener gets
			// the clicked view and this row's code.
			if (!checked) {
				if (checkListener != null) {
					checkListener.onCheck(v, type);
				}
			}
		}
	}

	public interface ChargeTypeOnCheckListener {
		void onCheck(View v, int type);
	}
}
