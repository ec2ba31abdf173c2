// Stand-in for the video cloud SDK's QHVCTextureView: the view a player renders into. The stand-in player
// draws into the SurfaceTexture it is given (setSurface), not into this view, so it is a plain TextureView.
package com.qihoo.videocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class QHVCTextureView extends TextureView {
    public QHVCTextureView(Context context) {
        super(context);
    }

    public QHVCTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
