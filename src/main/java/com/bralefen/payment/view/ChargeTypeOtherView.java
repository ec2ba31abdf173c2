/*
 * A fixed payment tile that shows an icon, a title and a subtitle. These are filled from XML
 * attributes at construction and can be replaced later by bind. Disabling it disables the icon and
 * shows a mask view over the content.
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

public class ChargeTypeOtherView extends RelativeLayout {
	private View contentView;
	private ImageView iconView;
	private TextView titleText, subtitleText;
	private int iconRes = 0;
	private View disabledMask;

	public ChargeTypeOtherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChargeTypeOtherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		// Read after initView because the values go straight into the inflated views; a missing
		// icon attribute leaves iconRes at 0, which clears the image.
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
		contentView = inflate(context, R.layout.jr, this);
		iconView = (ImageView) contentView.findViewById(R.id.xz);
		titleText = (TextView) contentView.findViewById(R.id.y0);
		subtitleText = (TextView) contentView.findViewById(R.id.y1);
		disabledMask = findViewById(R.id.aej);
	}

	/**
	 * An empty or null icon URL keeps the current image, while title and subtitle are always
	 * replaced, so passing null blanks them.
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
	 * The mask is visible exactly when the view is disabled; each child is null-checked before
	 * use.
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
