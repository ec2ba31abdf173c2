/*
 * A VideoPlayBaseView that supplies its own layout resource. After the base setup, it looks up a
 * wrapper group and a FullVideoPlayTopBar.
 */
package com.bralefen.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.kailintv.xiaotuailiao.R;

public class FullVideoPlayContainer extends VideoPlayBaseView {
    public FullVideoPlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold the er9 and err views, which initViews() casts to ViewGroup and
        // FullVideoPlayTopBar.
        return R.layout.alz;
    }

    @Override
    protected void initViews() {
        // The base initViews() runs before this class does its own lookups.
        super.initViews();
        ViewGroup wrapper = (ViewGroup) findViewById(R.id.er9);
        FullVideoPlayTopBar topBar = (FullVideoPlayTopBar)findViewById(R.id.err);
    }
}
