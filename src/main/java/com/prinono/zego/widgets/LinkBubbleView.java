/*
 * A relative-layout bubble that inflates its own content into itself during construction and
 * forwards taps on its close icon to a click listener when one is present.
 */
package com.prinono.zego.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kailintv.xiaotuailiao.R;

public class LinkBubbleView extends RelativeLayout {

    private View.OnClickListener clickListener;
    private ImageView closeIcon;
    public LinkBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        View view = RelativeLayout.inflate(context, R.layout.a4i, this);
        ImageView mainImage = view.findViewById(R.id.b69);
        closeIcon = view.findViewById(R.id.tq);
        // The listener field is read at tap time rather than captured here, so a null value
        // quietly ignores the tap.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }
}
