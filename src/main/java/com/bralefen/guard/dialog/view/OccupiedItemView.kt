/*
 * A 72dp row for one occupying user. bindUser fills the avatar, level, name, heat, live marker and
 * remaining-time label, and showRemainingTime later replaces only that label. Both calls format
 * seconds through VirtualBaseHolder.formatDuration, so the label looks the same whichever call
 * wrote it last.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.NumberUtils
import com.bralefen.views.HostLevelView
import com.kailintv.xiaotuailiao.R

class OccupiedItemView(context: Context) : ConstraintLayout(context) {
    private var timeView: TextView
    private var heatView: TextView
    private var avatarView: ImageView
    private var liveIcon:TextView
    private var levelView: HostLevelView
    private var nameView:TextView
    init {
        LayoutInflater.from(context).inflate(R.layout.qv, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(72f))
        timeView = findViewById(R.id.an3)
        timeView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        heatView = findViewById(R.id.amk)
        heatView.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        avatarView = findViewById(R.id.aml)
        liveIcon = findViewById(R.id.bao)
        // These two ids come from a different R class than the rest of this layout.
        levelView = findViewById(com.qihoo.qchatkit.R.id.host_level_view)
        nameView = findViewById(com.qihoo.qchatkit.R.id.tv_name)
    }

    /**
     * 在主线程刷新剩余时间
     */
    fun showRemainingTime(remainingSecond: Long) {
        // The label is written from the submitted task's onComplete rather than directly here, so
        // the update goes through JobWorker's UI-thread submission.
        JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
            override fun onComplete(result: Any?) {
                timeView.text = VirtualBaseHolder.formatDuration(remainingSecond)
            }
        })
    }

    fun bindUser(bean: OccupiedUserBean?) {
        // A null bean changes nothing, so a reused row keeps the previous user's data.
        bean?.apply {
            GlideImageLoader.getInstance().loadImage(bean.avatar, avatarView)
            levelView.setLevel(bean.level)
            nameView.text = bean.nickname
            // The live marker shows only when liveId is non-empty and not the string 0.
            liveIcon.visibility = if(!TextUtils.isEmpty(bean.liveId)&&!TextUtils.equals(bean.liveId,"0")) VISIBLE else GONE
            heatView.text = NumberUtils.formatNumber(bean.currentHeat)

            //前端本地计算剩余时间
            var diff =bean.localExpireTime - SystemClock.elapsedRealtime()
            if(diff<=0){
                diff=0L
            }
            // Integer division truncates, so 65,999 ms left shows as 65 seconds.
            var remaind = diff/1000
            var show = VirtualBaseHolder.formatDuration(remaind)
            timeView.text = show

        }
    }
}
