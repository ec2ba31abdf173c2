/*
 * The same tile as ChargeTypeOtherView with icon, title, subtitle and disabled mask, but it
 * inflates the js layout instead of jr. Values come from XML attributes at construction and can be
 * replaced by bind.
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

import com.engine.glide.GlideImageLoader;
import com.kailintv.xiaotuailiao.R;

public class ChargeTypeOtherViewTwo extends RelativeLayout {
	private View contentView;
	private ImageView iconView;
	private TextView titleText, subtitleText;
	private int iconRes = 0;
	private View disabledMask;

	public ChargeTypeOtherViewTwo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChargeTypeOtherViewTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		// Styled attributes are read only after initView has found the views; an absent icon
		// attribute keeps iconRes at 0 and so shows no image.
		TypedArray a = context.obtainStyledAttributes(attrs, com.bralefen.R.styleable.p);
		// attribute indices: 3 icon, 4 title, 1 subtitle
		iconRes = a.getResourceId(3, iconRes);
		String title = a.getString(4);
		String subtitle = a.getString(1);
		iconView.setImageResource(iconRes);
		titleText.setText(title);
		subtitleText.setText(subtitle);
		a.recycle();
	}

	private void initView(Context context) {
		contentView = inflate(context, R.layout.js, this);
		iconView = (ImageView) contentView.findViewById(R.id.xz);
		titleText = (TextView) contentView.findViewById(R.id.y0);
		subtitleText = (TextView) contentView.findViewById(R.id.y1);
		disabledMask = findViewById(R.id.aej);
	}

	/**
	 * A blank icon URL leaves the current image in place; title and subtitle are set in every
	 * call, so null clears them.
	 */
	public void bind(String title, String icon, String subtitle) {
		if (!TextUtils.isEmpty(icon)) {
			if (iconView != null) {
				GlideImageLoader.Companion.getInstance().loadWithTypeOnly(icon, iconView, GlideImageLoader.ImageFitType.CenterCrop);
			}
		}
		if (titleText != null) {
			titleText.setText(title);
		}
		if (subtitleText != null) {
			subtitleText.setText(subtitle);
		}
	}

	/**
	 * Disabled shows the mask and dims the icon, and enabled hides the mask again.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (iconView != null) {
			iconView.setEnabled(enabled);
		}
		if (disabledMask != null) {
			disabledMask.setVisibility(enabled ? GONE : VISIBLE);
		}
	}
}
