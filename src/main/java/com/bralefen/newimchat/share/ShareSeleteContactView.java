/*
 * Custom FrameLayout that inflates its child layout into itself when constructed; its only
 * constructor takes an AttributeSet, as used when inflating from XML.
 */
package com.bralefen.newimchat.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kailintv.xiaotuailiao.R;

public class ShareSeleteContactView extends FrameLayout {

    public ShareSeleteContactView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // The static View.inflate with this as root attaches the inflated views as children.
        LinearLayout.inflate(context, R.layout.ai8, this);

        ImageView imageView = (ImageView) findViewById(R.id.b3s);
    }
}
