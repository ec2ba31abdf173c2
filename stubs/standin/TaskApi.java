/*
 * Stand-in for the task endpoint of the app's server (not the real service), /Task/submit (an
 * address this build adds; no file names one): each report of a run of a task (uid of the signed-in
 * user, taskid, the rooms it ran in) earns one point, up to DAILY runs of a task a day; past that it
 * answers amount -2 (the task's limit reached) and the task's state 4 (open again the next day). The
 * points add to the user's experience; each answer carries a new ticket for the next run.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class TaskApi {
    static final int DAILY = 6;

    /** Per user and task: the day and the runs counted on it. */
    private final Map<String, Object[]> runs = new HashMap<>();
    /** Per user: the experience the tasks gave. */
    final Map<String, Long> exp = new HashMap<>();

    static TaskApi register(StandIns s) {
        TaskApi tasks = new TaskApi();
        s.api.on(HttpConstant.TASK.SUBMIT, req -> {
            State.User u = req.requireUser();
            String taskId = req.get("taskid");
            if (taskId.isEmpty()) {
                throw new Api.ApiError(1001, "no taskid");
            }
            int amount;
            long exp;
            synchronized (tasks) {
                amount = tasks.take(u.uid + "/" + taskId) > DAILY ? -2 : 1;
                exp = tasks.exp.merge(u.uid, (long) Math.max(amount, 0), Long::sum);
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", u.uid);
            data.addProperty("amount", amount);
            data.addProperty("level", u.level);
            data.addProperty("exp", exp);
            data.addProperty("starttime", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("ticket", UUID.randomUUID().toString());
            JsonObject states = new JsonObject();
            states.addProperty("taskid", taskId);
            states.addProperty("category", req.get("catestr"));
            states.addProperty("state", amount > 0 ? 2 : 4);
            data.add("states", states);
            return data;
        });
        return tasks;
    }

    /** Counts one more run of the key today and answers today's count. */
    private int take(String key) {
        LocalDate today = LocalDate.now();
        Object[] day = runs.get(key);
        if (day == null || !today.equals(day[0])) {
            day = new Object[]{today, 0};
            runs.put(key, day);
        }
        day[1] = (Integer) day[1] + 1;
        return (Integer) day[1];
    }
}
