/*
 * Holds the small gift views of a public room: addGiftView gives each view a fixed size from
 * dimension resources and pins it to the parent's top-left corner, and clear removes them all.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.base.CustomConstraint;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

public class ProomSmallGiftContainerView extends CustomConstraint implements IProomSmallGiftContainer {
    @Override
    protected void initView() {

    }

    @Override
    public void clear() {
        removeAllViews();
    }

    public ProomSmallGiftContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.afm;
    }

    @Override
    public void addGiftView(ProomSmallGiftView view) {

        LayoutParams params = new LayoutParams(
                DisplayUtils.getDimensionPixelSize(getContext(), R.dimen.a53),
                DisplayUtils.getDimensionPixelSize(getContext(), R.dimen.a51)
        );

        // 0 is the parent id in ConstraintLayout, so every added view sits at the same top-left
        // spot and the views overlap.
        params.leftToLeft = 0;
        params.topToTop = 0;

        addView(view, params);
    }
}
