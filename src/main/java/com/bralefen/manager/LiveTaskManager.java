/*
 * Every ten minutes while started, records the current live id in a per-user, most-recent-first
 * list of at most five ids and sends the task request with those ids, joined by commas, as its
 * room ids. The list is kept as JSON in PreferenceManagerLite. startTask stores the live id and
 * request bean and arms one Timer. stopTask cancels it, and a later startTask builds a new one.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.task.TaskCallBack;
import com.bralefen.bean.task.TaskReqBean;
import com.bralefen.bean.task.TaskRespBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveTaskManager  {
    /**
     * Evaluated once when the class loads, so both keys below stay tied to the id read at that
     * moment even if getUserId later returns another id.
     */
    private static final String unique = "_" + UserUtilsLite.getUserId();
    private static final String lastFiveLiveIdsKey = "task_live_last_five_liveid_json_key" + unique;
    /**
     * One list shared by all instances; loadLastFiveLiveIds clears and refills this same object
     * and returns it rather than a copy.
     */
    private static final CopyOnWriteArrayList<String> lastFiveLiveIds = new CopyOnWriteArrayList<String>();

    private TaskCallBack taskCallBack = new TaskCallBack() {

        @Override
        public void onTaskResult(TaskReqBean data, TaskRespBean result) {
            // Keeps the request bean handed back to the callback as the one the next tick sends;
            // the response itself is not used.
            updateTaskReqBean(data, result);
        }
    };
    private String liveId;
    private TaskReqBean taskReqBean;
    private Timer timer = null;
    private TimerTask timerTask = null;

    public void startTask(String liveId, TaskReqBean taskReqBean) {
        LivingLog.log("liuwei", "taskReqBean-----" + taskReqBean);
        this.liveId = liveId;
        this.taskReqBean = taskReqBean;
        startTimer();
    }



    public void stopTask() {
        stopTimer();
    }

    private void updateTaskReqBean(TaskReqBean req, TaskRespBean result) {
        this.taskReqBean = req;
    }

    /**
     * Empty or missing JSON, or JSON that parses to null or an empty list, leaves the shared list
     * empty.
     */
    private CopyOnWriteArrayList<String> loadLastFiveLiveIds() {
        CopyOnWriteArrayList<String> lastFiveliveIdsTemp = lastFiveLiveIds;
        lastFiveliveIdsTemp.clear();
        String lastFiveliveIdsJson = PreferenceManagerLite.getString(lastFiveLiveIdsKey);
        if (!TextUtils.isEmpty(lastFiveliveIdsJson)) {
            CopyOnWriteArrayList<String> temp = new Gson().fromJson(lastFiveliveIdsJson, new TypeToken<CopyOnWriteArrayList<String>>() {
            }.getType());
            if (temp != null && temp.size() > 0) {
                lastFiveliveIdsTemp.addAll(temp);
            }
        }
        return lastFiveliveIdsTemp;
    }

    private void handleTask() {
        try {
            LivingLog.log("liuwei", "LiveTaskManager" + "---handleTask");
            // Saving first puts the current id at the head, so the reload below starts with it
            // whenever it is non-empty.
            saveLastFiveLiveId(liveId);
            CopyOnWriteArrayList<String> lastFiveLiveIds = loadLastFiveLiveIds();
            int sizeLiveIds = lastFiveLiveIds.size();
            StringBuffer sb = new StringBuffer();
            // Joins most recent first, e.g. ["f","a","b"] becomes "f,a,b"; an empty list gives an
            // empty string.
            for (int i = 0; i < sizeLiveIds; i++) {
                sb.append(lastFiveLiveIds.get(i));
                if (i < sizeLiveIds - 1) {
                    sb.append(",");
                }
            }
            taskReqBean.roomids=sb.toString();
            TaskManager.getInstance().requestTask(taskReqBean, taskCallBack);

        } catch (Exception e) {
        }
    }

    private void startTimer() {
        // Repeated startTask calls reuse a running timer and task, so they only swap liveId and
        // the bean without adding a second schedule.
        if (timer == null) {
            timer = new ShadowTimer("\u200bcom.bralefen.manager.LiveTaskManager");
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handleTask();
                }
            };
            // First run after 600,000 ms (ten minutes), then every ten minutes at a fixed rate, on
            // the timer's own thread.
            timer.scheduleAtFixedRate(timerTask, 10 * 60 * 1000, 10 * 60 * 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so it is nulled for startTimer to build a
            // fresh one.
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void saveLastFiveLiveId(String liveid) {
        if (TextUtils.isEmpty(liveid)) {
            return;
        }
        // An id already present is moved to the front, so the same live id takes one slot.
        CopyOnWriteArrayList<String> lastFiveliveIds = loadLastFiveLiveIds();
        if (lastFiveliveIds != null) {
            lastFiveliveIds.remove(liveid);
            lastFiveliveIds.add(0, liveid);
        }
        //maxSize=5
        CopyOnWriteArrayList<String> temp = new CopyOnWriteArrayList<String>();
        if (lastFiveliveIds != null) {
            // Keeps the first five, e.g. saving "f" onto [a,b,c,d,e] gives [f,a,b,c,d]; saving "c"
            // instead gives [c,a,b,d,e].
            for (int i = 0; i < lastFiveliveIds.size() && i < 5; i++) {
                temp.add(lastFiveliveIds.get(i));
            }
        }
        String json = new Gson().toJson(temp);
        LivingLog.log("http", "saveLastFiveLiveidListJson----json=" + json);
        PreferenceManagerLite.putString(lastFiveLiveIdsKey, json);
    }

}
