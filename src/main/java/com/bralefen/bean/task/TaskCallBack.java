/*
 * Callback that receives a task request together with its server response.
 */
package com.bralefen.bean.task;

public interface TaskCallBack {
    void onTaskResult(TaskReqBean reqBean, TaskRespBean respBean);
}
