// Stand-in for MediaTools' MTOgreGestureLayer: the 3D layer that shows effects on recognised hand gestures.
// It keeps the gesture resources it is given and draws nothing.
package com.mediatools.ogre;

import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;

import java.util.ArrayList;
import java.util.List;

public class MTOgreGestureLayer extends MTOgreBaseLayer {
    private final List<String> resources = new ArrayList<>();

    public MTOgreGestureLayer(String config, MTOgreBaseListener listener) {
        super(config, listener);
    }

    /** Adds serialized gesture resources (see MTResourceInfoHolder). */
    public int addResInfo(String serialized) {
        if (serialized == null) {
            return -1;
        }
        resources.add(serialized);
        return 0;
    }
}
