/*
 * Turns system battery-changed broadcasts into two yes/no signals for one listener: low battery
 * and overheating. register stores the listener and subscribes the receiver through the
 * constructor's context. Each broadcast then computes a percentage, maps charge status and health
 * to callbacks, and writes the readings to both logs. unregister drops the listener and the
 * subscription.
 */
package com.bralefen.performance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.engine.logfile.LogManagerLite
import com.bralefen.utils.LivingLog

class BatteryBroadcastReciver (private val context: Context) : BroadcastReceiver() {
    /**
     * Null before register and after unregister; the notify methods then only log.
     */
    private var listener: BatteryBroadcastReciverListener? = null

    override fun onReceive(receiverContext: Context?, intent: Intent?) {
        // The intent is asserted non-null, and actions other than battery-changed are ignored.
        if (intent!!.action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Integer percentage, truncated: level 29 of scale 50 gives 58, and level 45 of scale
            // 100 gives 45.
            val batteryPct: Int = level * 100 / scale
            onLevelChanged(batteryPct)
            val temperature: Int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            var batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            when (batteryStatus) {
                BatteryManager.BATTERY_STATUS_CHARGING -> {
                    notifyBatteryCharging()
                }
                BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                    // Low is signalled only while not charging and under 30 percent. For example,
                    // 29 reports low and 30 sends nothing, so an earlier true stays until charging
                    // or full.
                    if(batteryPct < 30) {
                        notifyLowBattery()
                    }
                }
                // Charging and full both clear the low flag, so the listener may receive false
                // repeatedly.
                BatteryManager.BATTERY_STATUS_FULL -> {
                    notifyFullBattery()
                }
            }
            var batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            // Health values other than good and overheat send no overheat callback.
            when(batteryHealth) {
                BatteryManager.BATTERY_HEALTH_GOOD -> {
                    notifyHealthGood()
                }
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                    notifyHealthOverheat()
                }
            }
            LivingLog.d("BatteryBroadcastReciver", "level=$batteryPct temperature=$temperature batteryStatus=$batteryStatus batteryHealth=$batteryHealth")
            LogManagerLite.getInstance().logMessage("BatteryBroadcastReciver", "level=$batteryPct temperature=$temperature batteryStatus=$batteryStatus batteryHealth=$batteryHealth")
        }
    }

    fun onLevelChanged(level: Int) {}
    fun notifyLowBattery() {
        LivingLog.d("BatteryBroadcastReciver", "onLowBattery")
        listener?.onLowBatteryChanged(true)
    }

    fun notifyFullBattery() {
        LivingLog.d("BatteryBroadcastReciver", "onFullBattery")
        listener?.onLowBatteryChanged(false)
    }

    fun notifyBatteryCharging() {
        LivingLog.d("BatteryBroadcastReciver", "onBatteryCharging")
        listener?.onLowBatteryChanged(false)
    }

    fun notifyHealthGood() {
        LivingLog.d("BatteryBroadcastReciver", "onHealthGood")
        listener?.onOverheatChanged(false)
    }

    fun notifyHealthOverheat() {
        LivingLog.d("BatteryBroadcastReciver", "onHealthOverheat")
        listener?.onOverheatChanged(true)
    }

    fun register(listener: BatteryBroadcastReciverListener) {
        this.listener = listener
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Battery-changed broadcasts are sticky, so registering delivers the current state right
        // away, before any new change.
        context.registerReceiver(this, filter)
    }

    fun unregister() {
        this.listener = null
        // Unregistering a receiver that is not registered throws, for example on a second call.
        // The exception is only printed.
        try {
            context.unregisterReceiver(this)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }
}
