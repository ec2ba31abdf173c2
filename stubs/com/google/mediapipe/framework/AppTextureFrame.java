// Stand-in for MediaPipe's AppTextureFrame: a GL texture handed to a graph as a frame, with the in-use flag
// the producer waits on before it reuses the texture.
package com.google.mediapipe.framework;

public class AppTextureFrame {
    private final int textureName;
    private final int width;
    private final int height;
    private long timestamp;
    private boolean inUse;

    public AppTextureFrame(int textureName, int width, int height) {
        this.textureName = textureName;
        this.width = width;
        this.height = height;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public synchronized void setInUse() {
        inUse = true;
    }

    public synchronized boolean getInUse() {
        return inUse;
    }

    public synchronized void release() {
        inUse = false;
        notifyAll();
    }

    public synchronized void waitUntilReleased() throws InterruptedException {
        while (inUse) {
            wait();
        }
    }
}
