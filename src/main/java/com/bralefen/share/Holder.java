/*
 * Keeps the image and text views of one share-entry item view, found once by id in the
 * constructor.
 */
package com.bralefen.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.baseui.R;

class Holder {
    ImageView imageView;
    TextView textView;

    public Holder(View view) {
        this.imageView = (ImageView) view.findViewById(R.id.M3);
        this.textView = (TextView) view.findViewById(R.id.N3);
    }
}
