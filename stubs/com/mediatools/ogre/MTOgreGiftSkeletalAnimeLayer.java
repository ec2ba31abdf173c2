// Stand-in for MediaTools' MTOgreGiftSkeletalAnimeLayer: the 3D layer that plays a gift's skeletal
// animation. It keeps the selected track and draws nothing.
package com.mediatools.ogre;

import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;

public class MTOgreGiftSkeletalAnimeLayer extends MTOgreBaseLayer {
    private int track;
    private int trackTime;

    public MTOgreGiftSkeletalAnimeLayer(String config, MTOgreBaseListener listener) {
        super(config, listener);
    }

    public int selectTrack(int track, int time) {
        this.track = track;
        this.trackTime = time;
        return 0;
    }
}
