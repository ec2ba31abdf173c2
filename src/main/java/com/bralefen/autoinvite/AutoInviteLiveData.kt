/*
 * Acts as the source LiveData that push beans are posted into, and wires up a chain. Filter
 * observes it and keeps one current AutoInvite, while Urgent, InviteLive and InviteWindow each
 * observe Filter and republish the invite for icon, feeds and window display. The methods here
 * close the current invite from outside: an icon click or a watched-live report clears it in a
 * child stream and then in Filter through submit.
 */
package com.bralefen.autoinvite

import androidx.lifecycle.MutableLiveData

import com.bralefen.push.PushAutoInviteBean
import com.bralefen.utils.LivingLog

/**
 *    desc   :对外输出接口，串联所有的AutoInviteLiveData
 *
 */
object AutoInviteLiveData : MutableLiveData<PushAutoInviteBean>(){
    val filter = Filter(this)
    val urgent = Urgent(filter)
    val inviteLive = InviteLive(filter)
    val inviteWindow = InviteWindow(filter)

    object WhichOne{
        const val urgent = 1
        const val inviteLive = 2
        const val inviteWindow = 3
        const val none = 0
    }

    /**
     * Made public so callers outside LiveData can post values from any thread, and LiveData
     * delivers them on the main thread.
     */
    public override fun postValue(value: PushAutoInviteBean?) {
        super.postValue(value)
    }

    fun checkLiveWatched2(relateid: String?) {
        LivingLog.debug("AutoInvite", "checkLiveWatched() called with: relateid = $relateid")
        if (relateid == null) {
            return
        }
        val currentValue = filter.value
        // Only the invite that Filter currently holds is cleared, and a watched live with another
        // id leaves it in place.
        if (relateid == currentValue?.liveId) {
            filter.clearValue()
        }
    }

    fun submit(invite:AutoInvite) {
        // removeInvite compares by identity, so an invite that Filter has already replaced is
        // ignored.
        filter.removeInvite(invite)
    }

    fun handleInviteClick() {
        LivingLog.debug("AutoInvite", "onInviteClick() called")
        val invite = urgent.value ?: return
        urgent.consumeInvite()
        submit(invite)
    }
    fun onLiveWatched2(liveId: String?, type: Int) {
        LivingLog.debug("AutoInvite", "onLiveWatched() called with: liveId = $liveId, type = $type")
        if (liveId == null) {
            return
        }
        // Any type other than urgent or inviteLive, inviteWindow included, gives null and returns
        // early.
        val invite = when (type) {
            WhichOne.urgent ->
                urgent.getCurrentInvite()
            WhichOne.inviteLive ->
                inviteLive.value
            else -> null
        } ?: return
        if (liveId != invite.liveId){//只检查关闭
            return
        }
        inviteLive.dismissInvite(invite, type)
        submit(invite)
    }
}
