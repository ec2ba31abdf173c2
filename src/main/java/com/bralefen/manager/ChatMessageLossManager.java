/*
 * Throttles chat traffic by dropping messages when incoming rates run high. Three record methods
 * each count events in their own window of just over three seconds, turn the count into a
 * per-second rate and call updateLossState. updateLossState turns whichever rate is over its
 * threshold into lossPercent and sets the lossActive flag. The shouldDrop methods then read that
 * shared static state, and resetLossState clears part of it.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.user.Robot;
import com.bralefen.utils.LivingLog;

import java.util.Random;

public class ChatMessageLossManager {
    public static boolean enabled = true;

    /**
     * Draws a number from 1 to priority + 100 and drops the message when the draw is below
     * lossPercent, so higher priority lowers the odds. With lossPercent 40, priority 0 drops on 39
     * of 100 draws and priority 10 on 39 of 110.
     */
    public static boolean shouldDropMessage(int priority) {
        return randomInt(priority + 100) < lossPercent;
    }

    private static final String TAG = "ChatMessageLossManager";

    /**
     * Returns a value from 1 to range inclusive; range must be positive, or Random.nextInt throws.
     */
    public static int randomInt(int range) {
        return random.nextInt(range) + 1;
    }

    private static final Random random = new Random();
    public static String roomId;
    public static boolean lossActive;
    public static long lossCheckCount;
    public static int lossPercent;
    public static long recentLossCounter;
    public static int lossPriorityThreshold;
    private static long lostMessageCount;
    public static long totalMessageCount;
    public static long messagesPerSecond;
    public static long secondWindowRate;
    public static int secondRateThreshold = 30;
    public static long thirdWindowRate;
    public static int thirdRateThreshold = 20;
    public static long windowStartTime;
    public static long windowMessageCount;
    public static int messagesPerSecondThreshold = 50;
    public static long secondWindowStart;
    public static long secondWindowCount;
    public static long thirdWindowStart;
    public static long thirdWindowCount;

    /**
     * Only the exact stored value "0" disables loss; a missing or any other value enables it.
     */
    public static void loadLossSwitch() {
        String value = PreferenceManagerLite.getStringValue("chat_message_loss_switch");
        if (!TextUtils.isEmpty(value) && TextUtils.equals("0", value)) {
            enabled = false;
        } else {
            enabled = true;
        }
    }

    /**
     * Loss stays off while every rate is at or under its threshold and lossCheckCount is at most
     * 1000. Otherwise the first rate over its threshold, checked in the order per-second, second,
     * third, sets lossPercent. The value is the share above the threshold plus lossCheckCount /
     * 100. If only lossCheckCount triggered, lossPercent keeps its previous value.
     */
    public static boolean updateLossState() {
        if (!enabled) return false;
        long currentRate = messagesPerSecond;
        if (currentRate <= messagesPerSecondThreshold && thirdWindowRate <= thirdRateThreshold && secondWindowRate <= secondRateThreshold && lossCheckCount <= 1000) {
            lossActive = false;
            lossPercent = 0;
            lossCheckCount = 0;
            return false;
        }
        lossActive = true;
        long baseLoss = lossCheckCount / 100;
        if (currentRate > messagesPerSecondThreshold) {
            // Example: a rate of 80 against a threshold of 50 gives 30 * 100 / 80 = 37, plus
            // baseLoss.
            lossPercent = (int) ((currentRate - messagesPerSecondThreshold) * 100 / currentRate + baseLoss);
        } else if (secondWindowRate > secondRateThreshold) {
            long secondRate = secondWindowRate;
            lossPercent = (int) ((secondRate - secondRateThreshold) * 100 / secondRate + baseLoss);
        } else if (thirdWindowRate > thirdRateThreshold) {
            long thirdRate = thirdWindowRate;
            lossPercent = (int) ((thirdRate - thirdRateThreshold) * 100 / thirdRate + baseLoss);
        }
        return true;
    }

    public static boolean shouldDropRobotMessage(int priority, String userId) {
        if (!enabled) return false;
        // Users matching Robot.isValidNumberText are dropped whenever this gate opens; other users
        // only when their priority is under the threshold.
        if (lossActive && (recentLossCounter >= 200 || priority < lossPriorityThreshold)) {
            if (Robot.isValidNumberText(userId)) return true;
            return priority < lossPriorityThreshold;
        }
        return false;
    }

    public static boolean shouldDropRoomMessage(int rank) {
        if (!enabled) return false;
        // Only ranks up to 10 are candidates, and only while the third window is over its
        // threshold.
        if (lossActive && rank <= 10 && thirdWindowRate > thirdRateThreshold) {
            boolean drop = shouldDropMessage(rank);
            if (drop) {
                lostMessageCount++;
            }
            return drop;
        }
        return false;
    }

    public static void recordChatEvent(long currentTime) {
        if (!enabled) return;
        if (windowStartTime == 0) {
            windowStartTime = currentTime;
        }
        long elapsed = currentTime - windowStartTime;
        windowMessageCount++;
        totalMessageCount++;
        if (elapsed > 3000) {
            // elapsed is over 3000 here, so the divisor is at least 3 and any partial second is
            // dropped: 200 messages over 3500 ms gives 200 / 3 = 66.
            messagesPerSecond = windowMessageCount / (int) (elapsed / 1000);
            updateLossState();
            String log = "ChatEvent = roomid:" + roomId + " - pushPerSecond:" + messagesPerSecond + " - lossmessagecount:" + lostMessageCount + " - count:" + totalMessageCount + " - precent:" + lossPercent;
            LivingLog.log(TAG, log);
            // The log file gets an entry only while loss is active; the debug log gets one for
            // every window.
            if (lossActive) {
                LogManagerLite.getInstance().logEvent(log);
            }
            windowStartTime = currentTime;
            windowMessageCount = 0L;
        }
    }

    public static void recordSecondWindow(long currentTime) {
        if (!enabled) return;
        if (secondWindowStart == 0) {
            secondWindowStart = currentTime;
        }
        long elapsed = currentTime - secondWindowStart;
        secondWindowCount++;
        if (elapsed > 3000) {
            secondWindowRate = secondWindowCount / (int) (elapsed / 1000);
            updateLossState();
            secondWindowStart = currentTime;
            secondWindowCount = 0L;
        }
    }

    public static void recordThirdWindow(long currentTime) {
        if (!enabled) return;
        if (thirdWindowStart == 0) {
            thirdWindowStart = currentTime;
        }
        long elapsed = currentTime - thirdWindowStart;
        thirdWindowCount++;
        if (elapsed > 3000) {
            thirdWindowRate = thirdWindowCount / (int) (elapsed / 1000);
            updateLossState();
            thirdWindowStart = currentTime;
            thirdWindowCount = 0L;
        }
    }

    /**
     * Window start times, window counts, measured rates and the enabled switch are not touched, so
     * old rates carry over until the next window closes.
     */
    public static void resetLossState() {
        roomId = "";
        lossActive = false;
        recentLossCounter = 0;
        lossPriorityThreshold = 0;
        lossCheckCount = 0;
        lossPercent = 0;
        lostMessageCount = 0;
        totalMessageCount = 0;
    }
}
