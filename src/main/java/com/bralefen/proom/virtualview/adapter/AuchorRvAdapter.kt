/*
 * Binds anchor users to list rows and offers two live updates addressed by user uid: showing an
 * emoticon image and toggling a speaking indicator. Each update finds the first row whose user uid
 * equals the given uid and returns that position, or -1 if there is none. It changes only the
 * views currently attached at that position. convert binds the speaking indicator in its
 * not-speaking look, so rebinding a row clears whatever setSpeakingByUid set there.
 */
package com.bralefen.proom.virtualview.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.engine.glide.GlideImageLoader
import com.bralefen.h5plugin.bean.EmoticonInfo
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.views.VisibleLottieAnimationView
import com.bralefen.utils.LivingLog
import com.bralefen.views.GoldBorderRoundedView
import com.kailintv.xiaotuailiao.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AuchorRvAdapter : BaseQuickAdapter<ProomUser, BaseViewHolder>(R.layout.z9) {

    fun setEmotionByUid(uid: String, emotionInfo: EmoticonInfo): Int {
        var pos = -1
        // Only the first match is kept: return@forEachIndexed just moves to the next element, so
        // the pos == -1 check stops later duplicates from overwriting it.
        data.forEachIndexed { index, anchor ->
            if (pos == -1 && anchor.user?.uid.equals(uid)) {
                pos = index
                return@forEachIndexed
            }
        }
        // No row has this uid, so -1 is returned without touching any view.
        if (pos == -1) {
            return pos
        }

        (getViewByPosition(pos, R.id.bhr) as? ImageView)?.let { view ->
            view.visibility = View.VISIBLE
            emotionInfo.emoticon?.let { emoticon ->
                LivingLog.debug("bindEmojiInfo", "AuchorRvAdapter try load emotion:${emoticon.animation},duration:${emoticon.duration}")
                GlideImageLoader.getInstance().loadImage(emoticon.animation, view,
                        placeholder = -1, error = -1, listener = object :
                        RequestListener<Drawable> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its default failure handling.
                        return false
                    }

                    override fun onResourceReady(
                            drawable: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                    ): Boolean {
                        LivingLog.debug("bindEmojiInfo", "AuchorRvAdapter onResourceReady!!!")
                        GlobalScope.launch(Dispatchers.Main) {
                            // A null or non-positive duration leaves the emoticon showing; for
                            // example, duration 3000 hides it 3000 ms after the image is ready.
                            // Runs on the main dispatcher because it changes view visibility.
                            emoticon.duration?.toLong()?.takeIf { it>0 }?.let { duration ->
                                delay(duration)
                                view.visibility = View.GONE
                            }
                        }
                        // Returning false lets Glide put the drawable into the view itself; this
                        // listener only schedules the hide.
                        return false
                    }
                })
            }
        }

        // The position is returned even when its row had no attached view and nothing changed.
        return pos
    }

    fun setSpeakingByUid(uid: String, isSpeaking: Boolean): Int {
        var pos = -1
        // Same first-match search as setEmotionByUid.
        data.forEachIndexed { index, anchor ->
            if (pos == -1 && anchor.user?.uid.equals(uid)) {
                pos = index
                return@forEachIndexed
            }
        }
        if (pos == -1) {
            return pos
        }

        (getViewByPosition(pos, R.id.bi6) as? VisibleLottieAnimationView)?.let { view ->
            if (isSpeaking) {
                // Speaking: the animated indicator replaces the rank label e49, and the a6o
                // background switches to dx.
                GlideImageLoader.getInstance().loadResource(R.drawable.cuh, view)
                view.visibility = View.VISIBLE
                getViewByPosition(pos, R.id.e49)?.visibility = View.GONE
                getViewByPosition(pos, R.id.a6o)?.setBackgroundResource(R.drawable.dx)
            } else {
                // Not speaking restores the look convert binds: indicator hidden, rank shown, a6o
                // back to dw.
                view.visibility = View.GONE
                getViewByPosition(pos, R.id.e49)?.visibility = View.VISIBLE
                getViewByPosition(pos, R.id.a6o)?.setBackgroundResource(R.drawable.dw)
            }
        }

        return pos
    }

    override fun setOnItemClick(v: View, viewType: Int) {
        super.setOnItemClick(v, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: ProomUser) {
        (holder.getView(R.id.bji) as GoldBorderRoundedView).let {
            it.show(item.user, true)
        }

        holder.setText(R.id.e44, item.user?.verifiedName)
        // The rank label is 1-based: adapterPosition 0 shows "1".
        holder.setText(R.id.e49, "${holder.adapterPosition + 1}")

        // The name label shows only for rows with a non-empty link_id.
        holder.setGone(R.id.e44, TextUtils.isEmpty(item.link_id))
        holder.setGone(R.id.e3y, true)
        holder.setGone(R.id.e49, false)

        val showLinkAnchor = !TextUtils.isEmpty(item.link_id)

        val linkSpeakAnimUrl = item.user?.equipments?.activity?.link_voice?.url_animation
        // The link voice image shows only when link_id and its animation URL are both non-empty.
        // For example, a set link_id with an empty URL gives gone, and an empty link_id gives gone
        // whatever the URL.
        val gone = if (showLinkAnchor) {
            TextUtils.isEmpty(linkSpeakAnimUrl)
        } else {
            true
        }
        holder.setGone(R.id.bki, gone)
        // The indicator and the a6o background are reset on every bind, so a recycled row does not
        // keep the speaking state that setSpeakingByUid gave another user.
        holder.setGone(R.id.bi6, true)

        holder.setBackgroundResource(R.id.a6o, R.drawable.dw)

        (holder.getView<VisibleLottieAnimationView>(R.id.bi6))?.let {
            it.setAnimation(R.raw.g)
            it.setRepeatMode(1)
            it.setRepeatCount(-1)
        }

        // The URL is loaded even when the image view was set gone above; visibility and loading
        // are decided separately.
        item.user?.equipments?.activity?.link_voice?.url_animation?.let { url ->
            holder.getView<ImageView>(R.id.bki)?.let {
                GlideImageLoader.getInstance().loadImage(url, it)
            }
        }

        holder.setGone(R.id.bjx, TextUtils.isEmpty(item.link_id))
        // ass shows only when audio is both open and allowed; if either is false, aq4 shows.
        holder.setBackgroundResource(R.id.bjx, if (item.isOpenAudio() && item.isAllowAudio()) R.drawable.ass else R.drawable.aq4)
    }
}
