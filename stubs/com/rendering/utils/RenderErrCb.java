// Stand-in for the rendering SDK's RenderErrCb: errors a beauty or makeup renderer reports.
package com.rendering.utils;

public interface RenderErrCb {
    void onErr(int err, int extra);
}
