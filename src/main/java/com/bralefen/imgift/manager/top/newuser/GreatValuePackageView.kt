package com.bralefen.imgift.manager.top.newuser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.detail.gift.model.GiftModel
import com.bralefen.env.AppEnvLite
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.giftnew.observer.GiftEventObserver
import com.bralefen.giftnew.observer.GiftEventSubject
import com.bralefen.imgift.manager.top.emperor.EmperorAuthor
import com.bralefen.imgift.manager.top.emperor.GiftEmperorBuffData
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newuser.manager.NewUserManager
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.utils.JumpUtils
import com.lidroid.xutils.BaseBean
import com.qihoo.qchat.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GreatValuePackageView: CustomConstraint, GiftEventObserver {

    private var giftImage: ImageView? = null
    private var luckyOrMultiSelected = false
    private var hasEmperorBuff = false


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    init {
        val giftEmperorBuffData = GiftEmperorBuffData()
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.w3
    }

    override fun initView() {
        giftImage = findViewById(R.id.image)
        NewUserManager.getInstance().fetchNewUserActivity(object : ModelRequestListener<BaseBean> {
            // Failure also refreshes, so the view still follows the manager's current flags when
            // the fetch fails.
            override fun onFailure(error: HttpError?, code: Int, message: String?, model: BaseBean?) { updateView() }

            override fun onResponse(model: BaseBean?) { updateView() }

            override fun onAsyncResponse(model: BaseBean?) { }

        })
        giftImage?.setOnClickListener { v ->
            openPackageUrl(v)
        }

    }

    private fun openPackageUrl(v: View) {
        NewUserManager.getInstance().getFirstChargeUrl()?.let {
            // URLs containing "bralefen" in any letter case open as a full inner page. Others open
            // as a subscript sheet at 0.75 height.
            if (it.toLowerCase().contains("bralefen")) {
                JumpUtils.H5Inner
                    .url(it)
                    .startActivity(AppEnvLite.getContext())
            } else {
                val inner = JumpUtils.SubscriptH5Inner.url(it)
                inner.setSubscriptMode(true)
                inner.setHeightRatio(0.75f)
                inner.show()
            }
        }

    }

    fun updateView() {
        // Disabled first charge hides the view whatever the buff or selection state is.
        if (!NewUserManager.getInstance().isFirstChargeEnabled()) {
            visibility = View.GONE
            return
        }
        // An emperor buff or a lucky-bag or multi-mode gift selection hides the package, even when
        // first charge is enabled.
        if (hasEmperorBuff || luckyOrMultiSelected) {
            visibility = View.GONE
        } else {
            giftImage?.let {
                val url = NewUserManager.getInstance().getFirstChargeIcon();
                GlideImageLoader.getInstance().loadImage(url, it)
            }
            visibility = View.VISIBLE

        }
    }

    override fun onGiftEvent(event: GiftEvent?) {
        when (event?.type) {
            GiftEvent.TYPE.SELECTED_GIFT -> {
                val selectedGift = event.payload
                // A payload that is not a GiftModel leaves the selection flag unchanged.
                if (selectedGift is GiftModel) {
                    luckyOrMultiSelected = if (selectedGift.isLuckyBagGift || selectedGift.isMultiModeGift)  true else false
                    updateView()
                }
            }
            GiftEvent.TYPE.UNSELECT_GIFT -> {
                luckyOrMultiSelected = false
                updateView()
            }

            GiftEvent.TYPE.UPDATE_EMPEROR_BUFF -> {
                // The buff flag is set only when the payload is an EmperorAuthor.
                if (event.payload is EmperorAuthor) {
                    hasEmperorBuff = true
                    updateView()

                }
            }

            GiftEvent.TYPE.EMPEROR_BUFF_END -> {
                hasEmperorBuff = false
                updateView()
            }

            else -> {}
        }
    }

    /**
     * Refresh before registering, so state that changed while detached shows at once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateView()
        // The isRegistered check keeps repeated attach cycles from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(data: BasePushMessage?) {
        // Only push messages of type 363 trigger a refetch, and only while the new-user activity
        // is active. The refetch result then decides visibility.
        if (NewUserManager.getInstance().isNewUserActive() && data?.mType == 363) {
            NewUserManager.getInstance().fetchNewUserActivity(object : ModelRequestListener<BaseBean> {
                override fun onFailure(error: HttpError, code: Int, message: String, model: BaseBean?) {
                    updateView()
                }

                override fun onResponse(model: BaseBean?) {
                    updateView()
                }

                override fun onAsyncResponse(model: BaseBean?) {}
            })
        }
    }

    /**
     * A null subject is ignored.
     */
    fun attachToSubject(subject: GiftEventSubject?) {
        subject?.addObserver(this)
    }

}
