// Stand-in for the video cloud live kit's QHVCPublishSettings: where a push goes (stream or file only).
package com.qihoo.livecloud.livekit.api;

public class QHVCPublishSettings {
    private final int onlyToFile;

    private QHVCPublishSettings(int onlyToFile) {
        this.onlyToFile = onlyToFile;
    }

    public static class Builder {
        private int onlyToFile;

        public Builder setOnlyToFile(int onlyToFile) { this.onlyToFile = onlyToFile; return this; }

        public QHVCPublishSettings build() {
            return new QHVCPublishSettings(onlyToFile);
        }
    }
}
