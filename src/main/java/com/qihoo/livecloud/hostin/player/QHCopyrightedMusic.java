package com.qihoo.livecloud.hostin.player;

import com.zego.zegoavkit2.copyrightedmusic.ZegoCopyrightedMusic;

/**
 * Empty subclass; all of its behaviour comes from ZegoCopyrightedMusic.
 */
public class QHCopyrightedMusic extends ZegoCopyrightedMusic {
}
