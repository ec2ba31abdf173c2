// Stand-in for MediaTools' MTOgreCartoonLayer: the 3D layer that plays a virtual figure's story, driven by
// commands. It keeps the last command and story position and draws nothing.
package com.mediatools.ogre;

import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;

import java.util.ArrayList;
import java.util.List;

public class MTOgreCartoonLayer extends MTOgreBaseLayer {
    private String lastCommand;
    private final List<String> lastCommandData = new ArrayList<>();
    private int storyUnit;

    public MTOgreCartoonLayer(String config, MTOgreBaseListener listener) {
        super(config, listener);
    }

    public int command(String command, int param, String data) {
        lastCommand = command;
        lastCommandData.clear();
        lastCommandData.add(data);
        return 0;
    }

    public int commandSet(String command, int count, List<String> data) {
        lastCommand = command;
        lastCommandData.clear();
        if (data != null) {
            lastCommandData.addAll(data);
        }
        return 0;
    }

    public int seekStoryUnit(int unit) {
        storyUnit = unit;
        return 0;
    }
}
