/*
 * Restyles the shared top bar for the share screens. initView runs the base setup, then clears the
 * background and the left button's drawables, applies one color list to both side buttons, makes
 * the title white and hides the divider; setLeftIcon can later put a left icon back.
 */
package com.bralefen.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bralefen.baseui.R;
import com.bralefen.views.TopBarView;

public class ShareTopBarView extends TopBarView {

	public ShareTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareTopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		super.initView();
		setBackgroundResource(0);
		leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		ColorStateList colorStateList = getResources().getColorStateList(R.color.u);
		leftButton.setTextColor(colorStateList);
		centerTitle.setTextColor(Color.WHITE);
		rightButton.setTextColor(colorStateList);
		setDividerVisible(false);
	}
	
	/**
	 * Puts back a left drawable after initView cleared it; does nothing while leftButton is still
	 * null.
	 */
	public void setLeftIcon(){
		if(leftButton!=null){
			leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.g3, 0, 0, 0);
		}
	}
}
