/*
 * Lets LinkWatchWrapper read the watching screen's identity, stream keys, orientation, decoding
 * preference and link state. The wrapper queries it each time it needs a value.
 */
package com.bralefen.detail.refactor.livefeature.link;

import com.bralefen.video_render.widget.LiveWidgetListener;

public interface LinkWatchWrapperListener {

    String getUid();

    String getChannel();

    LiveWidgetListener getWidgetListener();

    boolean isLandscape();

    boolean isSplitScreen();

    String getSn();

    boolean isCompatBlocked();

    String getUsign();

    boolean isHardDecodeAllowed();

    boolean isLinkBusy();

    /**
     * 是否处于连麦模式中
     */
    boolean isInLinkMode();

}
