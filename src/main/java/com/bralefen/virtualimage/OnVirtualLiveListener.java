package com.bralefen.virtualimage;

import java.util.List;

/**
 * Told by the virtual live dialog when the anchor changes what the image wears, so the live screen
 * can show the new wears.
 */
public interface OnVirtualLiveListener {
    void onWearsChanged(List<String> list);
}
