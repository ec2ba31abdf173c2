package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.bean.task.TaskCallBack;
import com.bralefen.bean.task.TaskReqBean;
import com.bralefen.bean.task.TaskRespBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Reports one run of a task to the server (the user, the task, the rooms it ran in and the ticket of
 * the run before) and hands the server's answer to the callback with the request, which carries the
 * ticket the server gave for the next run. A failed request calls nothing.
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    public void requestTask(final TaskReqBean reqBean, final TaskCallBack callBack) {
        ModelRequest<TaskRespBean> request = new ModelRequest<>(HttpRequest.POST, HttpConstant.TASK.SUBMIT,
                new ModelRequestListener<TaskRespBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, TaskRespBean response) {
                    }

                    @Override
                    public void onResponse(TaskRespBean response) {
                        if (!TextUtils.isEmpty(response.ticket)) {
                            reqBean.ticket = response.ticket;
                        }
                        if (callBack != null) {
                            callBack.onTaskResult(reqBean, response);
                        }
                    }
                });
        request.addPostParameter("uid", reqBean.uid);
        request.addPostParameter("taskid", String.valueOf(reqBean.taskid));
        request.addPostParameter("ticket", reqBean.ticket);
        request.addPostParameter("ext", reqBean.ext);
        request.addPostParameter("catestr", reqBean.catestr);
        request.addPostParameter("roomids", reqBean.roomids);
        HttpClient.addRequest(request);
    }
}
