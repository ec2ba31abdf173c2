// Stand-in for the rendering SDK's RenderManager; of it the app uses only the callback through which the
// beauty renderer reports that it starts or stops blurring the picture.
package com.rendering.base;

public class RenderManager {
    public interface GaussianBlurCallback {
        void onBlurStarted();

        void onBlurStoped();
    }
}
