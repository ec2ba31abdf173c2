package com.bralefen.cloudcontrolblock.info;

/** Posted when the block rules from the server have changed, so open screens apply them again. */
public class CloudContralBlockEventInfo {
}
