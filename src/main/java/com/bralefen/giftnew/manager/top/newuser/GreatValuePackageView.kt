/*
 * Shows the first-charge package icon in the gift panel and opens the first-charge page when
 * tapped. Gift events set hasSpecialGift and emperorBuffActive. GIFT_VIEW_SHOWED and one push
 * message type refetch new-user activity data through NewUserManager. Every path ends in
 * refreshVisibility, which decides from NewUserManager's enabled flag and the two booleans. Push
 * messages arrive through EventBus only while the view is attached.
 */
package com.bralefen.giftnew.manager.top.newuser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.env.AppEnvLite
import com.bralefen.giftnew.manager.top.emperor.EmperorAuthor
import com.bralefen.giftnew.manager.top.emperor.GiftEmperorBuffData
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.giftnew.observer.GiftEventObserver
import com.bralefen.giftnew.observer.GiftEventSubject
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newuser.manager.NewUserManager
import com.bralefen.proom.ProomStateGetter
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.utils.JumpUtils
import com.lidroid.xutils.BaseBean
import com.qihoo.qchat.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 超值礼包
 */
class GreatValuePackageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr), GiftEventObserver {
    private val giftEmperorBuffData = GiftEmperorBuffData()
    private var imageView: ImageView? = null

    // True while the selected gift is a lucky bag, multi-mode or progress gift; the icon stays
    // hidden then.
    private var hasSpecialGift = false
    // True between UPDATE_EMPEROR_BUFF and EMPEROR_BUFF_END; the icon stays hidden meanwhile.
    private var emperorBuffActive = false

    // Does nothing when no first-charge URL is set.
    private fun onPackageClick(view: View?) {
        NewUserManager.getInstance().getFirstChargeUrl()?.let {
            when {
                // The match is case-insensitive: a URL containing examplelive opens through
                // H5Inner. Any other URL opens as a half-screen SubscriptH5Inner, sized from the
                // screen and carrying the room's extra info.
                it.lowercase().contains("examplelive") -> {
                    JumpUtils.H5Inner.section(it)
                        .start(AppEnvLite.getContext())
                }
                else -> {
                    val inner = JumpUtils.SubscriptH5Inner.create(it)
                    inner.setWidth(ActivityUtils.screenWidth)
                    inner.setScreenHeight(ActivityUtils.screenHeight)
                    inner.setExtraInfo(ProomStateGetter.getInstance().extraInfo)
                    inner.setHalfScreen(true)
                    inner.setHeightRatio(0.75f)
                    inner.open()
                }
            }
        }
    }

    fun refreshVisibility() {
        // The enabled check comes first, so disabled first-charge hides the icon regardless of the
        // two flags.
        if (!NewUserManager.getInstance().isFirstChargeEnabled()) {
            visibility = View.GONE
            return
        }
        // Example: with the buff active and a normal gift selected, the icon is GONE. After
        // EMPEROR_BUFF_END both flags are false, so the icon is reloaded and shown. The image
        // loads again on every refresh that shows it.
        if (!emperorBuffActive && !hasSpecialGift) {
            imageView?.apply {
                GlideImageLoader.getInstance()
                    .loadImage(NewUserManager.getInstance().getFirstChargeIcon(), this)
            }
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    override fun onGiftEvent(event: GiftEvent?) {
        event ?: return
        when (event.type) {
            GiftEvent.TYPE.SELECTED_GIFT -> {
                val giftModel = event.payload as? GiftModel
                giftModel?.let {
                    // Recomputed on each selection, so switching from a lucky bag to a normal gift
                    // clears it.
                    hasSpecialGift =
                        it.isLuckyBagGift || it.isMultiModeGift || it.isProgressGift
                    refreshVisibility()
                }
            }
            GiftEvent.TYPE.UNSELECT_GIFT -> {
                hasSpecialGift = false
                refreshVisibility()
            }
            GiftEvent.TYPE.UPDATE_EMPEROR_BUFF -> {
                (event.payload as? EmperorAuthor)?.let {
                    emperorBuffActive = true
                    refreshVisibility()
                }
            }
            GiftEvent.TYPE.EMPEROR_BUFF_END -> {
                emperorBuffActive = false
                refreshVisibility()
            }
            GiftEvent.TYPE.GIFT_VIEW_SHOWED -> {
                // Refreshes on both success and failure, so the icon follows whatever state
                // NewUserManager holds once the request settles.
                NewUserManager.getInstance().fetchNewUserActivity(object : ModelRequestListener<BaseBean> {
                    override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                        refreshVisibility()
                    }

                    override fun onResponse(bean: BaseBean?) {
                        refreshVisibility()
                    }

                    override fun onAsyncResponse(bean: BaseBean?) {
                    }
                })
            }
            else -> {
            }
        }
    }

    override fun initView() {
        imageView = findViewById(R.id.image)
        imageView?.setOnClickListener {
            onPackageClick(it)
        }
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.w3
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshVisibility()
        // Greenrobot EventBus rejects a second registration of the same subscriber, hence the
        // check on reattach.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops push messages from reaching a view that is no longer on
        // screen.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    // Delivered on the main thread, so the view's visibility is changed on the UI thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pmsg: BasePushMessage?) {
        pmsg ?: return
        // Only this message type triggers a refetch; null messages and other types are ignored.
        if (pmsg.mType == 363) {
            NewUserManager.getInstance().fetchNewUserActivity(object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError, errno: Int, msg: String, response: BaseBean?) {
                    refreshVisibility()
                }

                override fun onResponse(bean: BaseBean?) {
                    refreshVisibility()
                }

                override fun onAsyncResponse(bean: BaseBean?) {
                }
            })
        }
    }

    // A null subject is ignored.
    fun subscribe(subject: GiftEventSubject?) {
        subject?.addObserver(this)
    }
}
