/*
 * View contract covering identity, collected state and percent progress updates.
 */
package com.galderel.http.upload.progressaware;

/**
 * @ClassName ProgressAware
 * @Description 视图接口
 */

public interface ProgressAware {

    int getId();

    boolean isCollected();

    boolean updateProgress(int percent);
}
