// Stand-in for the video cloud live kit's QHVCMediaSettings: the audio and video formats of a push.
package com.qihoo.livecloud.livekit.api;

public class QHVCMediaSettings {
    private final Builder b;

    private QHVCMediaSettings(Builder b) {
        this.b = b;
    }

    public static class Builder {
        private int inputVideoFormat;
        private int outputVideoFormat;
        private int inputAudioFormat;
        private int outputAudioFormat;
        private int codecWidth;
        private int codecHeight;
        private int fps;
        private int targetBitrate;
        private int sampleRate;

        public Builder setInputVideoFormat(int f) { inputVideoFormat = f; return this; }
        public Builder setOutputVideoFormat(int f) { outputVideoFormat = f; return this; }
        public Builder setInputAudioFormat(int f) { inputAudioFormat = f; return this; }
        public Builder setOutputAudioFormat(int f) { outputAudioFormat = f; return this; }
        public Builder setCodecWidth(int w) { codecWidth = w; return this; }
        public Builder setCodecHeight(int h) { codecHeight = h; return this; }
        public Builder setFps(int f) { fps = f; return this; }
        public Builder setTargetBitrate(int bps) { targetBitrate = bps; return this; }
        public Builder setSampleRate(int hz) { sampleRate = hz; return this; }

        public QHVCMediaSettings build() {
            return new QHVCMediaSettings(this);
        }
    }
}
