/*
 * Holds one countdown entry and works out how long remains. When an end time is stored, the
 * remainder is measured against the current time from HttpUtilsLite; otherwise the raw countdown
 * value is used. updataDisplayTime sets that end time from a current time the caller passes in.
 */
package com.bralefen.countdown.info;

import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.LivingLog;

public class TimerInfo {
    public String id = "";                //对应的uid
    public String type = "";               //对应的type
    public long timeout = 0;               //timer to 数据的时间戳
    public long countdowntime = 0;         //距离现在多久开播
    public long displayEndTime = 0;       //显示开播的结束世界
    public long reTryTimes = 0;           //拉倒开播的次数

    public long onceStartTime = 0;        //记录每个房间什么时候加回来的

    public long totalTime;

    /**
     *
     * @return 获取还有多久开播
     */
    public long getDisplayCountdown() {

        // A stored end time takes priority. With displayEndTime 5000 and a current time of 4200
        // the result is 800, and once past the end it clamps to 0. Without an end time,
        // countdowntime is returned as is.
        if (displayEndTime != 0){

            long temp = displayEndTime -  HttpUtilsLite.getCurrentTime();

            return temp >= 0 ? temp : 0;
        } else {

            if (countdowntime != 0) {
                return countdowntime ;
            }

            return 0;
        }
    }

    @Override
    public String toString() {
        return "TimerInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", timeout=" + timeout +
                ", countdowntime=" + countdowntime +
                ", displayEndTime=" + displayEndTime +
                '}';
    }

    public void updataDisplayTime(long nowTime) {

        long tmpTime = countdowntime + nowTime;

        LivingLog.d("ysys", "tmpTime = " + tmpTime + " nowTime = " + nowTime + " countdowntime = " + countdowntime);

        // The end time is replaced only when it differs from countdowntime plus nowTime by more
        // than 100, so small drift leaves it alone. With countdowntime 3000 and nowTime 10000 the
        // target is 13000: a stored 13050 stays, while 13200 becomes 13000.
        if (displayEndTime - tmpTime > 100 || tmpTime - displayEndTime > 100) {

            displayEndTime = tmpTime;
        }
    }
}
