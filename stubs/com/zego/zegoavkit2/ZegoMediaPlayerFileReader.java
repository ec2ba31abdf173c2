// Stand-in for the Zego LiveRoom SDK's ZegoMediaPlayerFileReader: an app-supplied source of media bytes.
package com.zego.zegoavkit2;

import java.nio.ByteBuffer;

public abstract class ZegoMediaPlayerFileReader {
    public abstract int open(String path, int index);

    public abstract void close(int index);

    public abstract long getSize(int index);

    public abstract ByteBuffer read(int bufSize, int index);

    public abstract long seek(long offset, int from, int index);
}
