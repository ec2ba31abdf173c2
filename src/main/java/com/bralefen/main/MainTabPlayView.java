/*
 * A container that inflates its tab layout into itself when built from XML by either constructor.
 * It holds no state and has no methods of its own.
 */
package com.bralefen.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.kailintv.xiaotuailiao.R;

public class MainTabPlayView extends RelativeLayout {

    public MainTabPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing true attaches the inflated views directly under this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.a9t, this, true);
        LottieAnimationView animView = (LottieAnimationView) findViewById(R.id.c9z);
    }

    public MainTabPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
