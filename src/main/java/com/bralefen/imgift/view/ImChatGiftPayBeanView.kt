/*
 * Shows the sender's bean balances in a gift panel and switches the payment between regular beans
 * (517), noble beans (804) or a beike tab that shows a shell balance. loadBalances reads the
 * cached balances in the background, then on completion sets PaymentMethod's global state through
 * updateBeikeState and writes the texts. setBeikeTab and the switch icon click also change that
 * global state and save it. Clicks that need a logged-in user, a host screen or a tip decision go
 * through the Listener. The fields beikeTab and payState are read by later refreshes, so their
 * values at call time decide which icons updateBeikeState, setBeikeVisibility and
 * setChangePayVisibility show.
 */
package com.bralefen.imgift.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.logfile.LogManagerLite
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.AuchorMeBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.view.payBean.PaymentChangePopup
import com.bralefen.view.payBean.PaymentMethod
import com.bralefen.view.payBean.StoreIndicatorChangeHelper
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.WalletManager
import com.qihoo.qchat.R

import java.util.Arrays

/**
 * Every child view is held as a nullable reference and used through ?., so a view id missing from
 * the inflated layout makes that step do nothing instead of failing.
 */
class ImChatGiftPayBeanView : CustomConstraint {
    /**
     * These balance fields are filled only by refreshBalances. updateBalanceText formats these
     * fields, while the set*Text methods show the value passed to them and leave the fields as
     * they are.
     */
    var bralefenBean: Long = 0
    var beikeBean: Long = 0
    var nobleBean: Long = 0
    var luckyBean: Long = 0
        private set
    private var bralefenBeanIcon: ImageView? = null
    private var bralefenBeanText: TextView? = null
    private var hiddenTextView: TextView? = null
    private var beikeText: TextView? = null
    private var nobleBeanIcon: ImageView? = null
    private var nobleBeanText: TextView? = null
    private var payTypeImagesContainer: ConstraintLayout? = null
    private var payTypeTextsContainer: ConstraintLayout? = null
    private var beikeBalanceContainer: ConstraintLayout? = null
    private var paymentPopup: PaymentChangePopup? = null
    private var arrowIcon: ImageView? = null
    /**
     * When true, setChangePayVisibility forces the switch icon GONE, setBeikeVisibility drives the
     * beike icon, and updateBeikeState leaves the current payment state unchanged.
     */
    private var beikeTab = false
        private set
    private var beikeActivityIcon: ImageView? = null
    private var listener: Listener? = null
    private var nobleChangeIcon: ImageView? = null
    private var changePayIcon: ImageView? = null
    /**
     * Built in initView over nobleChangeIcon and beikeActivityIcon. The feed, extra-title and
     * indicator methods at the end only forward to it, so they do nothing before initView has run.
     */
    private var storeIndicatorHelper: StoreIndicatorChangeHelper? = null

    // 234 is the default; while it is unchanged the beike icon stays hidden
    private var payState = 234

    /**
     * Of these callbacks, isBeikeTipShown and isBalanceHidden are queries. When no listener is
     * set, the code treats the balance as hidden and the beike tip as not shown.
     */
    interface Listener {
        fun onLoginRequired()
        fun onPayTypeClick()
        fun onNobleIconClick()
        fun onBeikeTabChanged(isBeikeTab: Boolean)
        fun onBeikeIconClick()
        fun isBeikeTipShown(view: ImChatGiftPayBeanView): Boolean
        fun isBalanceHidden(view: ImChatGiftPayBeanView): Boolean
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Looks up the children, gives both balance texts the condensed typeface, builds the payment
     * popup and wires every click. The popup gets a null activity when the context is null or has
     * no Activity in its wrapper chain.
     */
    override fun initView() {
        bralefenBeanIcon = findViewById(com.qihoo.qchatkit.R.id.img_huajiaobean)
        nobleBeanIcon = findViewById(com.qihoo.qchatkit.R.id.img_noblebean)
        bralefenBeanText = findViewById(com.qihoo.qchatkit.R.id.tv_huajiaobean_account)
        bralefenBeanText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        nobleBeanText = findViewById(com.qihoo.qchatkit.R.id.tv_noblebean_account)
        nobleBeanText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        changePayIcon = findViewById(com.qihoo.qchatkit.R.id.img_change_pay)
        nobleChangeIcon = findViewById(com.qihoo.qchatkit.R.id.img_noblechange)
        beikeActivityIcon = findViewById(com.qihoo.qchatkit.R.id.beike_activity_icon)
        arrowIcon = findViewById(com.qihoo.qchatkit.R.id.img_arrow)
        paymentPopup = PaymentChangePopup(context?.let { findActivity(it) })
        storeIndicatorHelper = StoreIndicatorChangeHelper(nobleChangeIcon, beikeActivityIcon)
        payTypeImagesContainer = findViewById(com.qihoo.qchatkit.R.id.paytype_images_container)
        payTypeTextsContainer = findViewById(com.qihoo.qchatkit.R.id.paytype_texts_container)
        beikeBalanceContainer = findViewById(com.qihoo.qchatkit.R.id.beike_balance_container)
        beikeText = findViewById(com.qihoo.qchatkit.R.id.tv_beike)

        // One handler serves both pay-type containers, the arrow and the hidden text view. A
        // logged-out user gets onLoginRequired, so onPayTypeClick only fires for a logged-in user.
        val payTypeClickListener = View.OnClickListener {
            if (!UserUtilsLite.isLogin()) {
                listener?.onLoginRequired()
                return@OnClickListener
            }
            listener?.onPayTypeClick()
        }
        payTypeImagesContainer?.setOnClickListener(payTypeClickListener)
        payTypeTextsContainer?.setOnClickListener(payTypeClickListener)
        arrowIcon?.setOnClickListener(payTypeClickListener)

        // This view starts GONE but carries the pay-type handler, so if it is ever shown it
        // behaves like the other pay-type views.
        hiddenTextView = findViewById(com.kailintv.xiaotuailiao.R.id.e9_)
        hiddenTextView?.visibility = GONE
        hiddenTextView?.setOnClickListener(payTypeClickListener)

        // Toggles between noble and regular payment. With no noble beans it only forces 517 and
        // returns: no popup, no save, no cache notification. Otherwise noble turns into 517 with
        // the bralefen pair shown, and regular turns into 804 with the noble pair shown.
        changePayIcon?.setOnClickListener {
            if (!UserUtilsLite.isLogin()) {
                listener?.onLoginRequired()
                return@setOnClickListener
            }
            if (nobleBean <= 0L) {
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----1")
                PaymentMethod.setCurrentPaymentState(517)
                return@setOnClickListener
            }
            paymentPopup?.dismiss()
            val showIv: View?
            var cost = ""
            // 517 pays with regular beans, 804 with noble beans
            if (PaymentMethod.isNoblePayment()) {
                setPaymentVisibility(VISIBLE)
                cost = StringUtilsLite.getString(R.string.gift_bralefen_bean)
                showIv = bralefenBeanIcon
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----2")
                PaymentMethod.setCurrentPaymentState(517)
            } else {
                setPaymentVisibility(GONE)
                showIv = nobleBeanIcon
                cost = StringUtilsLite.getString(com.qihoo.qchatkit.R.string.gift_noble_bean)
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----3")
                PaymentMethod.setCurrentPaymentState(804)
            }
            showIv?.measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The popup is posted so it opens on a later pass of the UI thread, anchored on
            // whichever icon is now shown. Its width argument is that icon's measured width, or 0
            // when the icon is missing.
            post {
                paymentPopup?.show(
                    showIv,
                    if (showIv == null) 0 else (showIv as ImageView).measuredWidth,
                    StringUtilsLite.getString(com.qihoo.qchatkit.R.string.gift_cost_bean, cost)
                )
            }
            // The new state is saved and the wallet cache is told at once, before the posted popup
            // appears.
            PaymentMethod.savePaymentState()
            MyWalletCache.getInstance().onPaymentMethodChanged()
        }
        // Forwards only for a logged-in user and only when the view's own context is an Activity.
        // A context that merely wraps one makes the click do nothing.
        nobleChangeIcon?.setOnClickListener {
            if (!UserUtilsLite.isLogin()) {
                listener?.onLoginRequired()
                return@setOnClickListener
            }
            if (context !is Activity) {
                return@setOnClickListener
            }
            listener?.onNobleIconClick()
        }
        // Same gate as the noble icon: logged in, and the context itself an Activity.
        beikeActivityIcon?.setOnClickListener {
            if (!UserUtilsLite.isLogin()) {
                listener?.onLoginRequired()
                return@setOnClickListener
            }
            if (context !is Activity) {
                return@setOnClickListener
            }
            listener?.onBeikeIconClick()
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * The bralefen pair takes the given visibility and the noble pair the opposite. Passing
     * INVISIBLE leaves the noble pair VISIBLE.
     */
    fun setPaymentVisibility(visibility: Int) {
        bralefenBeanIcon?.visibility = visibility
        bralefenBeanText?.visibility = visibility
        nobleBeanIcon?.visibility = (if (visibility == VISIBLE) GONE else VISIBLE)
        nobleBeanText?.visibility = (if (visibility == VISIBLE) GONE else VISIBLE)
    }

    /**
     * The short form uses NumberUtils.formatNumber and always hides the beike icon. The full form also
     * recomputes both icon visibilities.
     */
    fun updateBalanceText(shortFormat: Boolean) {
        if (!shortFormat) {
            bralefenBeanText?.text = bralefenBean.toString()
            nobleBeanText?.text = nobleBean.toString()
            beikeText?.text = beikeBean.toString()
            // The switch icon follows PaymentMethod.isSwitchEnabled, but setChangePayVisibility
            // still hides it on the beike tab.
            setChangePayVisibility(if (PaymentMethod.isSwitchEnabled()) VISIBLE else GONE)
            setBeikeVisibility(if (payState != 234) VISIBLE else GONE)
        } else {
            bralefenBeanText?.text = NumberUtils.formatNumber(bralefenBean)
            nobleBeanText?.text = NumberUtils.formatNumber(nobleBean)
            beikeText?.text = NumberUtils.formatNumber(beikeBean)
            setBeikeVisibility(GONE)
        }
    }

    /**
     * Reads all four balances from WalletManager for the current user id. No view changes until
     * updateBalanceText or a set*Text method runs.
     */
    fun refreshBalances() {
        bralefenBean = WalletManager.getBralefenBeanBalance(UserUtilsLite.getUserId())
        nobleBean = WalletManager.getNobleBalance(UserUtilsLite.getUserId())
        luckyBean = WalletManager.getLuckyDouBalance(UserUtilsLite.getUserId())
        beikeBean = WalletManager.getShellBalance(UserUtilsLite.getUserId())
    }

    /**
     * The requested visibility is applied first and then overridden on the beike tab, so on that
     * tab this method can never leave the switch icon shown.
     */
    fun setChangePayVisibility(visibility: Int) {
        changePayIcon?.visibility = visibility
        if (beikeTab) {
            changePayIcon?.visibility = GONE
        }
    }

    /**
     * On the beike tab the argument goes to the beike icon. Off the tab the argument is ignored:
     * the noble change icon is hidden and the store indicator highlight is turned off.
     */
    fun setBeikeVisibility(visibility: Int) {
        if (beikeTab) {
            beikeActivityIcon?.visibility = visibility
        } else {
            nobleChangeIcon?.visibility = GONE
            if (nobleChangeIcon?.visibility != VISIBLE) {
                setIndicatorVisible(false)
            }
        }
    }

    /**
     * Only stores the value. updateBalanceText, updateBeikeState and setBeikeTab read it later, so
     * nothing on screen changes until one of them runs.
     */
    fun setPayState(payState: Int) {
        this.payState = payState
    }

    /**
     * Style 0 selects the beike look: white balance text, the plain switch and arrow drawables,
     * and a 60x26dp noble change icon. Any other value gives gray text, the dark drawables and
     * 56x20dp. This changes looks only; the beikeTab field stays as it was.
     */
    fun updatePayStyle(style: Int) {
        val isBeikeTab = style == 0
        val color = resources.getColor(if (isBeikeTab) com.qihoo.qchatkit.R.color.gift_bean_color_white else R.color.color_gray_333333)
        bralefenBeanText?.setTextColor(color)
        nobleBeanText?.setTextColor(color)
        changePayIcon?.setImageResource(if (isBeikeTab) com.qihoo.qchatkit.R.drawable.noble_switch else com.qihoo.qchatkit.R.drawable.noble_switch_black)
        arrowIcon?.setImageResource(if (isBeikeTab) com.qihoo.qchatkit.R.drawable.gift_icon_arrow else com.qihoo.qchatkit.R.drawable.gift_icon_chat_arrow)
        val layoutParams = nobleChangeIcon?.layoutParams
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dip2px(if (isBeikeTab) 60f else 56f)
            layoutParams.height = DisplayUtils.dip2px(if (isBeikeTab) 26f else 20f)
            getNobleChangeIcon()?.layoutParams = layoutParams
        }
    }

    /**
     * The parameter shadows the nobleBean field, so the argument decides the branch, not the
     * stored balance. Off the beike tab each branch sets 517 or 804. On the beike tab the payment
     * state is left unchanged, and the positive branches also leave the noble-available flag
     * unchanged.
     */
    fun updateBeikeState(nobleBean: Long) {
        var author: AuchorMeBean? = null
        // author is non-null exactly when the user is logged in, so the next block is the
        // logged-out path.
        if (UserUtilsLite.isLogin()) {
            author = AuchorMeBean()
        }
        if (author == null) {
            setPaymentVisibility(VISIBLE)
            setChangePayVisibility(GONE)
            setMargins(nobleChangeIcon, DisplayUtils.dip2px(16f), 0, 0, 0)
            if (!beikeTab) {
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----4")
                PaymentMethod.setCurrentPaymentState(517)
            }
            PaymentMethod.setNobleAvailable(false)
            return
        }
        // A missing listener counts as hidden, so with a positive balance and no listener the
        // switch icon is shown.
        val balanceHidden = listener?.isBalanceHidden(this) ?: true
        if (nobleBean > 0) {
            // The lucky account counts as enabled only when its state is 2.
            val isLuckyEnable = WalletManager.getLuckyDouAccountState(UserUtilsLite.getUserId()) == 2
            LogManagerLite.getInstance().i("giftsend", "isShowLuckyDouAccount-----$isLuckyEnable")
            // Noble payment (804) is kept when PaymentMethod.isNoblePreferred() holds, or when isLuckyDouPreferred() holds and
            // lucky is enabled. Otherwise regular payment (517) is kept.
            if (PaymentMethod.isNoblePreferred() || (PaymentMethod.isLuckyDouPreferred() && isLuckyEnable)) {
                setPaymentVisibility(GONE)
                setChangePayVisibility(if (balanceHidden) VISIBLE else GONE)
                if (!beikeTab) {
                    LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----7")
                    PaymentMethod.setCurrentPaymentState(804)
                    PaymentMethod.setNobleAvailable(true)
                }
            } else {
                setPaymentVisibility(VISIBLE)
                setChangePayVisibility(if (balanceHidden) VISIBLE else GONE)
                if (!beikeTab) {
                    LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----6")
                    PaymentMethod.setCurrentPaymentState(517)
                    PaymentMethod.setNobleAvailable(true)
                }
            }
        } else {
            // Zero or negative noble beans always fall back to 517 and clear the flag set through
            // PaymentMethod.setNobleAvailable.
            setPaymentVisibility(VISIBLE)
            setChangePayVisibility(GONE)
            if (!beikeTab) {
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----8")
                PaymentMethod.setCurrentPaymentState(517)
            }
            PaymentMethod.setNobleAvailable(false)
            // Only this branch saves here. The positive branches do not call savePaymentState.
            PaymentMethod.savePaymentState()
        }
        // setMargins skips the assignment when the 16dp left margin is already in place.
        setMargins(nobleChangeIcon, DisplayUtils.dip2px(16f), 0, 0, 0)
        // Shown only when DisplayUtils.isLandscape() is false, payState has left 234, and the listener
        // reports the tip as shown. With no listener it stays hidden.
        setBeikeVisibility(
            if (DisplayUtils.isLandscape() || payState == 234 || listener?.isBeikeTipShown(this) != true) GONE else VISIBLE
        )
    }

    @JvmName("getChangePayIcon")
    fun getChangePayIcon(): ImageView? = this.changePayIcon

    fun getNobleChangeIcon(): ImageView? = nobleChangeIcon

    /**
     * The listener hears the change before any view is touched. On the tab, the pay-type
     * containers are hidden and the arrow turns INVISIBLE, so it keeps its space, and is anchored
     * right of the beike balance. Off the tab, the arrow is anchored to the texts container and
     * updateBeikeState runs with the cached noble balance.
     */
    fun setBeikeTab(beikeTab: Boolean) {
        this.beikeTab = beikeTab
        LogManagerLite.getInstance().i("giftsend", "isBeiKeTab-----$beikeTab")
        listener?.onBeikeTabChanged(beikeTab)
        beikeBalanceContainer?.visibility = if (beikeTab) VISIBLE else GONE
        payTypeImagesContainer?.visibility = if (beikeTab) GONE else VISIBLE
        payTypeTextsContainer?.visibility = if (beikeTab) GONE else VISIBLE
        arrowIcon?.visibility = if (beikeTab) INVISIBLE else VISIBLE
        // The arrow's params are edited as ConstraintLayout params to change leftToRight, then
        // written back at the end so the new anchor takes effect.
        val layoutParams = arrowIcon?.layoutParams as ConstraintLayout.LayoutParams
        if (beikeTab) {
            setChangePayVisibility(GONE)
            setIndicatorVisible(false)
            // Same condition as at the end of updateBeikeState: shown only in portrait, with
            // payState moved off 234 and the tip reported as shown.
            beikeActivityIcon?.visibility = if (DisplayUtils.isLandscape() || payState == 234 || listener?.isBeikeTipShown(this) != true) GONE else VISIBLE
            nobleChangeIcon?.visibility = GONE
            beikeBalanceContainer?.let { layoutParams.leftToRight = it.id }
        } else {
            setChangePayVisibility(if (PaymentMethod.isSwitchEnabled()) VISIBLE else GONE)
            nobleChangeIcon?.visibility = VISIBLE
            beikeActivityIcon?.visibility = GONE
            payTypeTextsContainer?.let { layoutParams.leftToRight = it.id }
            // Captured before updateBeikeState, which may rewrite it. For example, with state 804
            // and a cached noble balance of 0, updateBeikeState sets 517 and marks noble
            // unavailable. The branch below then puts 804 back and hides the bralefen pair.
            val initPaymentState = PaymentMethod.getCurrentPaymentState()
            updateBeikeState(MyWalletCache.getNobleBalance())
            if (initPaymentState == 804) {
                setPaymentVisibility(GONE)
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----11")
                PaymentMethod.setCurrentPaymentState(804)
            } else {
                setPaymentVisibility(VISIBLE)
                LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----12")
                PaymentMethod.setCurrentPaymentState(517)
            }
            PaymentMethod.savePaymentState()
        }
        arrowIcon?.layoutParams = layoutParams
    }

    /**
     * Zero or negative shows "0". When DisplayUtils.isLandscape() holds, positive values use the short
     * NumberUtils.formatNumber form.
     */
    fun setBeikeText(value: Long) {
        if (beikeText == null) {
            return
        }
        if (value <= 0L) {
            beikeText?.text = "0"
            return
        }
        beikeText?.text =
            if (DisplayUtils.isLandscape()) NumberUtils.formatNumber(value) else "$value"
    }

    /**
     * Unlike the beike and noble setters, only negatives are written as "0". A zero goes through
     * the normal path and shows as "0" via "$value" or formatNumber.
     */
    fun setBralefenText(value: Long) {
        if (bralefenBeanText == null) {
            return
        }
        if (value < 0L) {
            bralefenBeanText?.text = "0"
            return
        }
        bralefenBeanText?.text =
            if (DisplayUtils.isLandscape()) NumberUtils.formatNumber(value) else "$value"
    }

    /**
     * Restores the default look: bralefen pair shown, switch and beike icons hidden.
     * PaymentMethod's state is only logged, not changed.
     */
    fun resetPaymentState() {
        setChangePayVisibility(GONE)
        setBeikeVisibility(GONE)
        setPaymentVisibility(VISIBLE)
        LogManagerLite.getInstance().i("giftsend", "setCurrentPaymentState-----9")
    }

    /**
     * A zero or negative value also reruns updateBeikeState(0). Off the beike tab that forces 517
     * and marks noble unavailable. A positive value only updates the text.
     */
    fun setNobleText(value: Long) {
        if (nobleBeanText == null) {
            return
        }
        if (value <= 0L) {
            nobleBeanText?.text = "0"
            updateBeikeState(0)
            return
        }
        nobleBeanText?.text =
            if (DisplayUtils.isLandscape()) NumberUtils.formatNumber(value) else "$value"
    }

    fun loadBalances() {
        // Negative cache values are clamped to 0 in the background. The list order is c, g, d,
        // read back as bralefen, noble and beike.
        JobWorker.submit(object : JobWorker.Task<List<Long>>() {
            override fun doInBackground(): List<Long> {
                val beans = Arrays.asList(
                    *arrayOf(
                        if (MyWalletCache.getBralefenBeanBalance() >= 0L) MyWalletCache.getBralefenBeanBalance() else 0L,
                        if (MyWalletCache.getNobleBalance() >= 0L) MyWalletCache.getNobleBalance() else 0L,
                        if (WalletManager.getShellBalance(UserUtilsLite.getUserId()) >= 0L) WalletManager.getShellBalance(UserUtilsLite.getUserId()) else 0L
                    )
                )
                return beans
            }

            // PaymentMethod.initialize runs first, so updateBeikeState decides the payment state
            // from the freshly read noble value. For example, the result [1200, 0, 35] shows
            // "1200" and "35" in portrait. The noble "0" makes setNobleText run
            // updateBeikeState(0) a second time, leaving state 517.
            override fun onComplete(result: List<Long>?) {
                super.onComplete(result)
                // A null result leaves both the payment state and the texts untouched.
                if (result == null) return
                LogManagerLite.getInstance().i("giftsend", "initialize-----1")
                PaymentMethod.initialize()
                updateBeikeState(result[1])
                // The fields are reloaded from WalletManager, while the texts below use the
                // background result list.
                refreshBalances()
                setBralefenText(result[0])
                setNobleText(result[1])
                setBeikeText(result[2])
            }
        })
    }

    /**
     * Passes the anchor uid, feed id and this view's context to the helper. Nothing happens before
     * initView has built the helper.
     */
    fun prepareFeedGift(anchorUid: String, feedId: String) {
        storeIndicatorHelper?.showAnchorFeed(anchorUid, feedId, context)
    }

    fun bindFeedGift(anchorUid: String, feedId: String) {
        storeIndicatorHelper?.hideAnchorFeed(anchorUid, feedId, context)
    }

    fun setExtraTitle(data: GiftExtraTitleBean) {
        storeIndicatorHelper?.setExtraTitle(data)
    }

    fun setIndicatorVisible(visible: Boolean) {
        storeIndicatorHelper?.setIndicatorHighlight(visible)
    }

    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.yr
    }

    // Walks the wrapper chain to the hosting activity, if any
    private fun findActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            // Each call unwraps one ContextWrapper. The walk ends at an Activity, at a context
            // that is not a wrapper, or at a null base.
            return findActivity(context.baseContext)
        }
        return null
    }

    /**
     * Does nothing when the view is null, its params are not MarginLayoutParams, or all four
     * margins already match. This avoids reassigning layoutParams, which requests a new layout.
     */
    private fun setMargins(v: View?, l: Int, t: Int, r: Int, b: Int) {
        if (v == null) {
            return
        }
        val p = v.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (l == p.leftMargin && t == p.topMargin && r == p.rightMargin && b == p.bottomMargin) {
            return
        }

        p.leftMargin = l
        p.rightMargin = r
        p.topMargin = t
        p.bottomMargin = b
        v.layoutParams = p
    }
}
