/*
 * Shows the emperor buff banner with the author's avatar, name and buff text, driven by gift
 * events from a GiftEventSubject once subscribe is called. onGiftEvent updates the shared
 * buffData, then refreshAuthorInfo and refreshVisibility read it to fill and show or hide the
 * views. Two inputs decide visibility: whether a buff is running, and whether the selected gift
 * allows the banner.
 */
package com.bralefen.giftnew.manager.top.emperor

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.base.CustomConstraint
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.giftnew.observer.GiftEventObserver
import com.bralefen.giftnew.observer.GiftEventSubject
import com.bralefen.manager.PreferenceManager
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

/**
 * 皇帝黄马褂buff 状态view
 */
class GiftEmperorBuffView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr), GiftEventObserver {

    // Single state read by both refresh methods; its visibility is the wanted state while a buff
    // runs, not the view's own.
    val buffData = GiftEmperorBuffData()

    private var verifiedNameView: TextView? = null
    private var emperorBuffTextView: TextView? = null
    private var avatarView: ImageView? = null

    //更新皇帝buff 作者信息
    private fun refreshAuthorInfo() {
        buffData ?: return
        // Without a running buff nothing is filled, so the views keep their previous content.
        if (buffData.isEmperorBuffStart == true) {
            avatarView?.let {
                GlideImageLoader.getInstance().loadRoundCorner(buffData.emperorAuthor?.author?.avatar, it, DisplayUtils.dip2px(6.0F))
            }
            emperorBuffTextView?.text = buffData.emperorAuthor?.emperorBuffText
            verifiedNameView?.text = buffData.emperorAuthor?.author?.verifiedName
        }
    }

    //更新皇帝buff 显示和隐藏
    private fun refreshVisibility() {
        // When the preference is off this returns before touching visibility, so the view stays as
        // it already was.
        if (!PreferenceManager.isEmperorBuffEnabled()) {
            return
        }
        buffData ?: return
        // Example: a buff is running and a lucky bag gift is selected, so buffData.visibility is
        // GONE and the view hides; after UNSELECT_GIFT it shows again. With no buff the view is
        // GONE whatever gift is selected.
        val isShow = buffData.isEmperorBuffStart == true
        if (isShow) {
            visibility = buffData.visibility
            LogManager.getInstance2().i(
                TAG,
                "updateGiftView giftEmperorBuffView show:${buffData.visibility}"
            )
        } else {
            visibility = GONE
            LogManager.getInstance2().i(TAG, "updateGiftView giftEmperorBuffView hide ")
        }
    }

    override fun onGiftEvent(event: GiftEvent?) {
        event ?: return
        when (event.type) {
            // Payloads that are not a GiftModel are ignored.
            GiftEvent.TYPE.SELECTED_GIFT -> {
                (event.payload as? GiftModel)?.let {
                    // 福袋/多模式/进度礼物 互斥
                    if (it.isLuckyBagGift || it.isMultiModeGift || it.isProgressGift) {
                        buffData.visibility = GONE
                    } else {
                        buffData.visibility = VISIBLE
                    }
                    refreshVisibility()
                }
            }
            GiftEvent.TYPE.UNSELECT_GIFT -> {
                buffData.visibility = VISIBLE
                refreshVisibility()
            }
            // The start flag must be set before refreshAuthorInfo, which fills the views only
            // while it is true.
            GiftEvent.TYPE.UPDATE_EMPEROR_BUFF -> {
                (event.payload as? EmperorAuthor)?.let {
                    buffData.isEmperorBuffStart = true
                    buffData.visibility = VISIBLE
                    buffData.emperorAuthor = it
                    refreshAuthorInfo()
                    refreshVisibility()
                }
            }
            // Only the state is cleared; the text and avatar views keep the old author until the
            // next update.
            GiftEvent.TYPE.EMPEROR_BUFF_END -> {
                buffData.visibility = GONE
                buffData.isEmperorBuffStart = false
                buffData.emperorAuthor = null
                refreshVisibility()
            }
            else -> {
            }
        }
    }

    // Until these lookups run, the nullable view fields make refreshAuthorInfo change nothing.
    override fun initView() {
        verifiedNameView = findViewById(R.id.aj8)
        emperorBuffTextView = findViewById(R.id.aj5)
        avatarView = findViewById(R.id.aj4)
    }

    override fun getLayoutId(): Int = R.layout.w1

    companion object {
        private const val TAG = "GiftEmperorBuffView"
    }

    // A null subject is ignored, leaving the view unsubscribed.
    fun subscribe(subject: GiftEventSubject?) {
        subject?.addObserver(this)
    }
}
