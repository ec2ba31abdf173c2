/*
 * Gift-panel widget that shows the current emperor buff holder's avatar, display name and verified
 * name, and shows or hides itself in response to gift events. After subscribe registers it with a
 * GiftEventSubject, onGiftEvent updates the shared emperorBuffData, setting count, the active flag
 * and the author. It then calls updateAuthorView and/or updateGiftVisibility, which read that
 * state. While the buff is active, count is used directly as an Android visibility value: 0 is
 * View.VISIBLE and 8 is View.GONE. updateGiftVisibility changes nothing while the
 * PreferenceManager switch is off.
 */
package com.bralefen.imgift.manager.top.emperor

import android.content.Context
import android.util.AttributeSet
import android.view.View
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
import com.kailintv.xiaotuailiao.R

/**
 * 礼物面板 流量王buff
 */
class GiftEmperorBuffView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomConstraint(context,attrs, defStyleAttr), GiftEventObserver {

    private var avatarView : ImageView? = null
    private var displayNameView : TextView? = null
    private var verifiedNameView : TextView? = null


    /**
     * This single mutable object is shared by every event branch, and its count holds the
     * visibility that updateGiftVisibility applies while the buff is active.
     */
    val emperorBuffData : GiftEmperorBuffData = GiftEmperorBuffData()

    override fun getLayoutId(): Int {
        return R.layout.w1
    }

    /**
     * Until these lookups run, the view fields are null, and the update methods skip them through
     * their null-safe also blocks.
     */
    override fun initView() {
        verifiedNameView = findViewById(R.id.aj8)
        displayNameView = findViewById(R.id.aj5)
        avatarView = findViewById(R.id.aj4)

    }

    /**
     * A null subject is ignored, which leaves the view with no event source.
     */
    fun subscribe(subject: GiftEventSubject?) {
        subject?.addObserver(this);
    }

    /**
     * 刷新头像和名称数据显示
     */
    private fun updateAuthorView() {
        val model = emperorBuffData ?: return
        // Nothing is redrawn unless the buff is active, and a null flag counts as inactive just
        // like false.
        if (model.emperorBuffStart != true) {
            return
        }
        // The avatar, display name and verified name all come from the current emperorAuthor, so a
        // null author or bean yields null text and a null image source.
        avatarView?.also {
            GlideImageLoader.getInstance().loadImage(emperorBuffData.emperorAuthor?.auchorBean?.avatar,it)
        }
        displayNameView?.also {
            it.text = emperorBuffData.emperorAuthor?.displayName
        }
        verifiedNameView?.also {
            it.text = emperorBuffData.emperorAuthor?.auchorBean?.verifiedName
        }
    }

    private fun updateGiftVisibility() {
        // 开关关闭
        if (!PreferenceManager.isEmperorBuffEnabled()) {
            return
        }
        val model = emperorBuffData ?: return
        if (model.emperorBuffStart == true) {
            // While the buff is active, count goes straight to setVisibility; for example, 0 shows
            // the view and 8 hides it.
            val count = emperorBuffData.count
            setVisibility(count)
            LogManager.getInstance2().i("GiftEmperorBuffView","updateGiftView giftEmperorBuffView show:" + emperorBuffData.count)
        } else {
            setVisibility(View.GONE)
            LogManager.getInstance2().i("GiftEmperorBuffView","updateGiftView giftEmperorBuffView hide ")
        }
    }

    override fun onGiftEvent(g: GiftEvent?) {
        when (g?.type) {
            GiftEvent.TYPE.SELECTED_GIFT -> {
                if (g.payload is GiftModel) {
                    var gift = g.payload as GiftModel;
                    // Selecting a lucky bag or multi-mode gift sets count to 8, so an active buff
                    // is hidden; any other gift sets 0 and shows it.
                    if (gift.isLuckyBagGift() || gift.isMultiModeGift) {
                        emperorBuffData.count = 8;
                    } else {
                        emperorBuffData.count = 0;
                    }
                    // 更新可视
                    updateGiftVisibility()
                }
            }
            // Clearing the selection resets count to 0, so an active buff becomes visible again.
            GiftEvent.TYPE.UNSELECT_GIFT -> {
                // 礼物没有选择
                emperorBuffData.count = 0;
                // 更新可视
                updateGiftVisibility()
            }
            // Payloads that are not EmperorAuthor are ignored. Otherwise the flag is set to true
            // before updateAuthorView runs, because that method redraws only for an active buff,
            // and count 0 then makes the view visible.
            GiftEvent.TYPE.UPDATE_EMPEROR_BUFF -> {
                var payload = g?.payload
                if (payload is EmperorAuthor) {
                    emperorBuffData.emperorBuffStart = true;
                    emperorBuffData.count = 0
                    emperorBuffData.emperorAuthor = payload;
                    // 刷新用户信息数据
                    updateAuthorView()
                    // 更新可视
                    updateGiftVisibility()
                }

            }
            // Once the flag is false, updateGiftVisibility takes its else branch and sets
            // View.GONE directly, and the cleared author leaves nothing to redraw until the next
            // UPDATE_EMPEROR_BUFF event.
            GiftEvent.TYPE.EMPEROR_BUFF_END -> {
                emperorBuffData.count = 8;
                emperorBuffData.emperorBuffStart = false;
                emperorBuffData.emperorAuthor = null;
                // 更新可视
                updateGiftVisibility()
            }
            else -> {}
        }
    }
}
