// Stand-in for the host-in SDK's QHHostinSurfaceView: the view the SDK draws its beautified preview into.
// The stand-in engines render nothing, so it is a plain GLSurfaceView with no renderer.
package com.qihoo.livecloud.hostin.sdk.recorder.beauty;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class QHHostinSurfaceView extends GLSurfaceView {
    public QHHostinSurfaceView(Context context) {
        super(context);
    }
}
