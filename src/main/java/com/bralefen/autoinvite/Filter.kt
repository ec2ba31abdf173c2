/*
 * Keeps at most one current AutoInvite, chosen from the beans published by origin, and schedules
 * its removal on the main looper when its time window ends. Each push goes through onChanged. A
 * null push clears the value, and pushes with no valid view type or outside their time are
 * dropped. A remaining push replaces the current invite only if none is shown, the shown one is
 * out of time, or the new one compares higher. showInvite and dismissTask share one Handler, so
 * only the latest expiry check stays pending.
 */
package com.bralefen.autoinvite

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.bralefen.env.AppEnvLite
import com.bralefen.push.PushAutoInviteBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.LivingLog

class Filter(private val origin: LiveData<PushAutoInviteBean>) : MediatorLiveData<AutoInvite>(), Observer<PushAutoInviteBean?> {
    private val handler = Handler(Looper.getMainLooper())

    init {
        // As a MediatorLiveData source, origin is observed only while this Filter has active
        // observers.
        addSource(origin, this)
    }

    private val dismissTask = Runnable {
        dismissIfExpired()
    }

    /**
     * 到期时检查当前邀请，已过期则清空
     */
    private fun dismissIfExpired() {
        val currentValue = value ?: return
        // removeInvite and clearValue don't cancel the pending task, so it can run on a newer
        // invite, and this check keeps that invite if it is still in time.
        if (currentValue.isInTime()) {
            return
        }
        clearValue()
    }

    /**
     * it must be in time
     */
    private fun showInvite(invite: PushAutoInviteBean) {
        //新的推送替换旧的推送
        val obj = AutoInvite(invite)
        val expireInterval = obj.computeExpireInterval()
        // An interval of 0 or less means the push has already expired, so the current invite and
        // its timer are left unchanged.
        if (expireInterval <= 0) return
        value = obj
        // Removing the earlier callback first stops the previous invite's expiry check from firing
        // against the new one.
        handler.removeCallbacks(dismissTask)
        handler.postDelayed(dismissTask, expireInterval)
    }

    /**
     * it must equals being showing item
     */
    fun removeInvite(invite: AutoInvite?) {
        if (invite === value){
            value = null
        }
    }

    fun clearValue() {
        // Skipping the assignment when the value is already null avoids notifying observers with a
        // repeated null.
        if (value != null) {
            value = null
        }
    }

    /**
     * handle new invite push
     */
    override fun onChanged(newPush: PushAutoInviteBean?) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "receive_invite_message")
        LivingLog.debug("AutoInvite", "receive push:$newPush")
        val now = System.currentTimeMillis()
        when {
            null == newPush -> {
                value = null
            }
            !newPush.hasValidateViewType() -> {
                //do nothing
            }
            !newPush.isInTime(now) -> {
                LivingLog.debug("AutoInvite", "newPush is not in time")
            }
            // The comparison relies on the bean's compareTo, so a push that compares equal or
            // lower does not replace a shown invite that is still in time.
            null == value || !value!!.isInTime(now) || value!!.pushBean < newPush -> {
                showInvite(newPush)
            }
        }
    }

    override fun onActive() {
        super.onActive()
        LivingLog.debug("AutoInvite", "filter onActive")
    }

    override fun onInactive() {
        super.onInactive()
        LivingLog.debug("AutoInvite", "filter inActive")
    }

}
