package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;

/**
 * A processor that stores nothing: it hands the control (null when there is none) to onCallback.
 */
public abstract class CallbackOnlyProcessor extends DefaultControlProcessor {

    @Override
    public void process(ControlDBInfo info) {
        onCallback(info);
    }

    public void onCallback(ControlDBInfo info) {
    }
}
