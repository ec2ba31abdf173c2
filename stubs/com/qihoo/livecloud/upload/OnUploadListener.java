// Stand-in for the video cloud SDK's OnUploadListener: the outcome of a log upload.
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

public interface OnUploadListener {
    void onFailed(UploadError error);

    void onSuccess(String callback);

    void onBlockProgress(int block, int blocks);

    void onProgress(long sent, long total);
}
