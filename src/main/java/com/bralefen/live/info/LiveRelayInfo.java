package com.bralefen.live.info;

/**
 * The notice that the anchor's stream is being relayed, as the recorder hands it to the live
 * screen (BaseCameraPreviewFragment.relayLive, the recorder listener's onRelayInfo). The anchor's
 * screen only takes note that a relay happened: no receiver reads a field of it, so it carries
 * none; its type alone is the notice.
 */
public class LiveRelayInfo {
}
