/*
 * Shows the user's gift-payment balances (bralefen beans, noble beans and the lucky dou account)
 * and lets a logged-in user switch between paying with bralefen beans and noble beans, while
 * recharge, store and pay-bean taps are handed to a Listener. Balances arrive through the setters,
 * through loadWalletBalances, or through loadWalletInBackground, which reads MyWalletCache off the
 * main thread and then updates the texts. refreshPaymentState takes the noble balance and decides
 * which bean pair is shown, whether the change icon appears and what PaymentMethod's current state
 * and noble availability become. setBeiKeTab swaps between the pay-bean and noble layouts and the
 * tab layout, and the beiKeTab flag then decides which icon the toggle methods act on. View fields
 * stay null until initView runs, and the Listener should be set before refreshing because several
 * visibility rules ask it questions.
 */
package com.bralefen.view.payBean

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
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.AuchorMeBean
import com.bralefen.gift.R
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.WalletManager

// Payment states: 517 pays with bralefen beans, 804 pays with noble beans.
class GiftPayBeanView(context: Context?, attrs: AttributeSet?) : CustomConstraint(context, attrs) {

    /**
     * setBeiKeTab flips these layouts: payBeanLayout and nobleLayout are visible outside the BeiKe
     * tab and tabLayout inside it. The first two share the pay-bean click handler.
     */
    private var payBeanLayout: ConstraintLayout? = null
    private var nobleLayout: ConstraintLayout? = null
    private var tabLayout: ConstraintLayout? = null

    private var bralefenBeanIcon: ImageView? = null
    private var nobleBeanIcon: ImageView? = null
    private var bralefenBeanCount: TextView? = null
    private var nobleBeanCount: TextView? = null
    private var luckyDouCount: TextView? = null
    private var paymentChangeIcon: ImageView? = null
    private var rechargeIcon: ImageView? = null
    private var secondaryIcon: ImageView? = null
    private var toggleIcon: ImageView? = null
    /**
     * Built in initView from the Activity found by unwrapping the context, and dismissed before
     * each new tip is shown.
     */
    private var paymentChangePopup: PaymentChangePopup? = null
    /**
     * Receives rechargeIcon and secondaryIcon. Highlighting, extra titles and anchor feeds are all
     * delegated to it.
     */
    private var indicatorChangeHelper: StoreIndicatorChangeHelper? = null

    /**
     * Inside the BeiKe tab, setToggleVisibility acts on secondaryIcon rather than rechargeIcon,
     * and setPaymentIconVisibility always hides the change icon.
     */
    private var beiKeTab: Boolean = false

    /**
     * The setters and loadWalletBalances only store these values. The texts change only through
     * refreshBalanceText or the set...Text methods. luckyDouBalance is stored and returned but
     * never shown, because luckyDouCount displays luckyDouAccountBalance.
     */
    private var bralefenBeanBalance: Long = 0
    private var nobleBalance: Long = 0
    private var luckyDouBalance: Long = 0
    private var luckyDouAccountBalance: Long = 0

    /**
     * This value is kept apart from PaymentMethod's current state and is only compared against
     * 234. Any other value allows the toggle or secondary icon to show, except on a compact
     * display.
     */
    private var paymentState: Int = 234

    private var listener: Listener? = null

    /**
     * Shared by the pay-bean layout, the noble layout and the toggle icon. A logged-out user is
     * sent to onLoginRequired instead of onPayBean.
     */
    private fun onPayBeanClick(view: GiftPayBeanView, v: View) {
        if (!UserUtilsLite.isLoggedIn()) {
            view.listener?.onLoginRequired()
            return
        }
        view.listener?.onPayBean()
    }

    private fun onPaymentChangeClick(view: GiftPayBeanView, v: View) {
        if (!UserUtilsLite.isLoggedIn()) {
            view.listener?.onLoginRequired()
            return
        }
        // With no noble balance there is nothing to switch to, so the state is forced back to
        // bralefen beans (517) and no popup is shown.
        if (view.nobleBalance <= 0) {
            LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----1")
            PaymentMethod.setCurrentPaymentState(517)
            return
        }
        // Dismissing first means that repeated taps never stack two tips.
        view.paymentChangePopup?.dismiss()
        // Flips the method: when noble is active, the bralefen pair is shown and the state becomes
        // 517; otherwise the noble pair is shown and the state becomes 804. The popup is anchored
        // on the icon that has just become visible.
        val isNoble = PaymentMethod.isNoblePayment()
        val targetView: ImageView?
        val targetName: String
        if (isNoble) {
            view.setPaymentVisibility(View.VISIBLE)
            targetView = view.bralefenBeanIcon
            targetName = StringUtilsLite.getString(R.string.gift_bralefen_bean)
            LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----2")
            PaymentMethod.setCurrentPaymentState(517)
        } else {
            view.setPaymentVisibility(View.GONE)
            targetView = view.nobleBeanIcon
            targetName = StringUtilsLite.getString(R.string.gift_noble_bean)
            LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----3")
            PaymentMethod.setCurrentPaymentState(804)
        }
        targetView?.measure(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Falls back to 0 when the target icon is null.
        val measuredWidth = targetView?.measuredWidth ?: 0
        val tips = StringUtilsLite.getString(R.string.gift_payment_switched_tip, targetName)
        view.paymentChangePopup?.show(targetView, measuredWidth, tips)
        // The new state is saved and the wallet cache is notified only after a real switch. The
        // early return for a zero noble balance does neither.
        PaymentMethod.savePaymentState()
        MyWalletCache.getInstance().onPaymentMethodChanged()
    }

    private fun onRechargeClick(view: GiftPayBeanView, v: View) {
        if (!UserUtilsLite.isLoggedIn()) {
            view.listener?.onLoginRequired()
            return
        }
        // Only a context that is itself an Activity passes. A wrapper around an Activity is not
        // unwrapped here, unlike in findActivity, so the tap is ignored.
        if (view.context !is Activity) {
            return
        }
        view.listener?.onRecharge()
    }

    private fun onStoreClick(view: GiftPayBeanView, v: View) {
        if (!UserUtilsLite.isLoggedIn()) {
            view.listener?.onLoginRequired()
            return
        }
        if (view.context !is Activity) {
            return
        }
        view.listener?.onStore()
    }

    /**
     * Walks down ContextWrapper.baseContext until an Activity is found. For example, a wrapper
     * around an Activity returns that Activity after one step, and a chain that ends in a
     * non-wrapper context returns null.
     */
    private fun findActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        }
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            return findActivity((context as ContextWrapper).baseContext)
        }
        return null
    }

    private fun setViewMargins(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        if (view == null) {
            return
        }
        // Views with no margin-capable layout params are left untouched.
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Reassigning layoutParams asks for a new layout pass, so identical margins skip it.
        if (left == layoutParams.leftMargin
            && top == layoutParams.topMargin
            && right == layoutParams.rightMargin
            && bottom == layoutParams.bottomMargin
        ) {
            return
        }
        layoutParams.leftMargin = left
        layoutParams.rightMargin = right
        layoutParams.topMargin = top
        layoutParams.bottomMargin = bottom
        view.layoutParams = layoutParams
    }

    fun getPaymentChangeIcon(): ImageView? {
        return paymentChangeIcon
    }

    fun getBralefenBeanBalance(): Long {
        return bralefenBeanBalance
    }

    fun getLuckyDouAccountBalance(): Long {
        return luckyDouAccountBalance
    }

    fun getNobleBalance(): Long {
        return nobleBalance
    }

    fun getLuckyDouBalance(): Long {
        return luckyDouBalance
    }

    fun showAnchorFeed(anchorUid: String, feedId: String) {
        indicatorChangeHelper?.showAnchorFeed(anchorUid, feedId, context)
    }

    /**
     * When isUseW is false, the raw numbers are shown, the change icon follows
     * PaymentMethod.isSwitchEnabled and the toggle shows for any paymentState other than 234. When
     * isUseW is true, the numbers go through NumberUtils.formatCount and the toggle is always
     * hidden.
     */
    fun refreshBalanceText(isUseW: Boolean) {
        if (!isUseW) {
            bralefenBeanCount?.text = "$bralefenBeanBalance"
            nobleBeanCount?.text = "$nobleBalance"
            luckyDouCount?.text = "$luckyDouAccountBalance"
            setPaymentIconVisibility(if (PaymentMethod.isSwitchEnabled()) View.VISIBLE else View.GONE)
            setToggleVisibility(if (paymentState != 234) View.VISIBLE else View.GONE)
        } else {
            bralefenBeanCount?.text = NumberUtils.formatCount(bralefenBeanBalance)
            nobleBeanCount?.text = NumberUtils.formatCount(nobleBalance)
            luckyDouCount?.text = NumberUtils.formatCount(luckyDouAccountBalance)
            setToggleVisibility(View.GONE)
        }
    }

    /**
     * value = View.VISIBLE 显示
     * value = View.GONE 不显示
     */
    fun setPaymentVisibility(value: Int) {
        bralefenBeanIcon?.visibility = value
        bralefenBeanCount?.visibility = value
        // The noble pair always mirrors the bralefen pair. Any value other than VISIBLE shows the
        // noble views.
        nobleBeanIcon?.visibility = if (value == View.VISIBLE) View.GONE else View.VISIBLE
        nobleBeanCount?.visibility = if (value == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Changes only view visibility and leaves PaymentMethod's current state as it is.
     */
    fun resetPaymentState() {
        setPaymentIconVisibility(View.GONE)
        setToggleVisibility(View.GONE)
        setPaymentVisibility(View.VISIBLE)
        LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----9")
    }

    fun setPaymentState(state: Int) {
        // No view is updated here. The value takes effect on the next refreshBalanceText,
        // refreshPaymentState or setBeiKeTab.
        paymentState = state
    }

    /**
     * value = View.VISIBLE 显示
     * value = View.GONE 不显示
     */
    fun setToggleVisibility(value: Int) {
        // In the BeiKe tab only secondaryIcon changes. Otherwise rechargeIcon changes and the
        // store indicator highlight is cleared whenever that icon ends up not visible.
        if (beiKeTab) {
            secondaryIcon?.visibility = value
        } else {
            rechargeIcon?.visibility = value
            // If rechargeIcon is null, the safe call yields null, which is not VISIBLE, so the
            // highlight is still cleared.
            if (rechargeIcon?.visibility != View.VISIBLE) {
                setIndicatorHighlight(false)
            }
        }
    }

    /**
     * themeType 0 selects the pay-bean look and every other value selects the normal look.
     * luckyDouCount keeps its color in both cases.
     */
    fun applyPaymentTheme(themeType: Int) {
        val isPayBean = themeType == 0
        val textColor = resources.getColor(if (isPayBean) R.color.gift_pay_bean_text else R.color.gift_normal_text)

        bralefenBeanCount?.setTextColor(textColor)
        nobleBeanCount?.setTextColor(textColor)
        paymentChangeIcon?.setImageResource(if (isPayBean) R.drawable.ic_payment_change_pay_bean else R.drawable.ic_payment_change_normal)
        toggleIcon?.setImageResource(if (isPayBean) R.drawable.ic_toggle_pay_bean else R.drawable.ic_toggle_normal)

        val layoutParams = rechargeIcon?.layoutParams
        if (layoutParams != null) {
            // The recharge icon becomes 60x26 dp in the pay-bean theme and 56x20 dp otherwise.
            // getRechargeIcon returns the same view, so the params are written back onto it.
            layoutParams.width = DisplayUtils.dpToPx(if (isPayBean) 60f else 56f)
            layoutParams.height = DisplayUtils.dpToPx(if (isPayBean) 26f else 20f)
            getRechargeIcon()?.layoutParams = layoutParams
        }
    }

    fun setPaymentIconVisibility(visibility: Int) {
        paymentChangeIcon?.visibility = visibility
        // The BeiKe tab overrides whatever value was passed in.
        if (beiKeTab) {
            paymentChangeIcon?.visibility = View.GONE
        }
    }

    fun setBralefenBeanBalance(bralefenBeanBalance: Long) {
        this.bralefenBeanBalance = bralefenBeanBalance
    }

    fun setLuckyDouAccountBalance(luckyDouAccountBalance: Long) {
        this.luckyDouAccountBalance = luckyDouAccountBalance
    }

    fun setNobleBalance(nobleBalance: Long) {
        this.nobleBalance = nobleBalance
    }

    fun loadWalletBalances() {
        // Synchronous reads for the current user id. All four fields are replaced, including
        // luckyDouBalance.
        this.bralefenBeanBalance = WalletManager.getBralefenBeanBalance(UserUtilsLite.getUserId())
        this.nobleBalance = WalletManager.getNobleBalance(UserUtilsLite.getUserId())
        this.luckyDouBalance = WalletManager.getLuckyDouBalance(UserUtilsLite.getUserId())
        this.luckyDouAccountBalance = WalletManager.getLuckyDouAccountBalance(UserUtilsLite.getUserId())
    }

    fun loadWalletInBackground() {
        // Each getter is read twice, once for the sign test and once for the value, so a cache
        // update between the two reads is possible.
        JobWorker.submit(object : JobWorker.Task<List<Long>>() {

            // Negative cached balances are clamped to 0. The list order [bralefen, noble, lucky dou
            // account] is what onComplete indexes by.
            override fun doInBackground(): List<Long>? {
                val flowerBeiKeAccount =
                    if (MyWalletCache.getBralefenBeanBalance() >= 0)
                        MyWalletCache.getBralefenBeanBalance()
                    else
                        0L
                val noblePayRemaining =
                    if (MyWalletCache.getNobleBalance() >= 0)
                        MyWalletCache.getNobleBalance()
                    else
                        0L
                val luckyDouAccount =
                    if (MyWalletCache.getLuckyDouAccountBalance() >= 0)
                        MyWalletCache.getLuckyDouAccountBalance()
                    else
                        0L

                return listOf(flowerBeiKeAccount, noblePayRemaining, luckyDouAccount)
            }

            override fun onComplete(result: List<Long>?) {
                super.onComplete(result)
                // A null result leaves the view and PaymentMethod unchanged.
                if (result == null) return
                LogManagerLite.getInstance().logMessage("giftsend", "initialize-----1")
                // Initialization runs before refreshPaymentState, which reads PaymentMethod's
                // preferences and writes its state.
                PaymentMethod.initialize()
                refreshPaymentState(noblePayRemaining = result[1])
                // The fields are reloaded from WalletManager, while the texts below show the
                // cached values in the result list, so the two can differ.
                loadWalletBalances()
                setBralefenBeanText(result[0])
                // When the noble value is 0 or less, setNobleBeanText calls refreshPaymentState(0)
                // a second time.
                setNobleBeanText(result[1])
                setLuckyDouText(result[2])
            }
        })
    }

    /**
     * Zero and negative values show "0". A compact display uses NumberUtils.formatCount, and other
     * displays show the plain number.
     */
    fun setLuckyDouText(beibei: Long) {
        luckyDouCount?.let {
            if (beibei <= 0) {
                it.text = "0"
            } else {
                it.text = if (DisplayUtils.isCompactDisplay())
                    NumberUtils.formatCount(beibei)
                else
                    beibei.toString()
            }
        }
    }

    fun setBralefenBeanText(bean: Long) {
        bralefenBeanCount?.let {
            // Only negative values are replaced by "0". Zero goes through the same formatting as
            // positive values.
            if (bean < 0) {
                it.text = "0"
            } else {
                it.text = if (DisplayUtils.isCompactDisplay())
                    NumberUtils.formatCount(bean)
                else
                    bean.toString()
            }
        }
    }

    fun setNobleBeanText(bean: Long) {
        nobleBeanCount?.let {
            // A zero or negative noble balance also re-runs refreshPaymentState(0), which falls
            // back to bralefen beans (517 outside the BeiKe tab) and marks noble as unavailable.
            if (bean <= 0) {
                it.text = "0"
                refreshPaymentState(0)
            } else {
                it.text = if (DisplayUtils.isCompactDisplay())
                    NumberUtils.formatCount(bean)
                else
                    bean.toString()
            }
        }
    }

    /**
     * The log entry and the listener call come before any view changes, so the listener sees the
     * old layout.
     */
    fun setBeiKeTab(b: Boolean) {
        beiKeTab = b
        LogManagerLite.getInstance().logMessage("giftsend", "isBeiKeTab-----$b")
        listener?.onBeiKeTabChanged(b)
        tabLayout?.visibility = if (b) View.VISIBLE else View.GONE
        payBeanLayout?.visibility = if (b) View.GONE else View.VISIBLE
        nobleLayout?.visibility = if (b) View.GONE else View.VISIBLE
        // INVISIBLE keeps the toggle icon's space, so views constrained to it do not shift.
        toggleIcon?.visibility = if (b) View.INVISIBLE else View.VISIBLE
        // The toggle icon is re-anchored to the right of tabLayout inside the tab and of
        // nobleLayout outside it.
        val layoutParams = toggleIcon?.layoutParams as ConstraintLayout.LayoutParams
        if (b) {
            setPaymentIconVisibility(View.GONE)
            setIndicatorHighlight(false)
            val listener = this.listener

            // Hidden on a compact display or when paymentState is 234. Otherwise it is visible
            // only when the listener reports isNobleEntryHidden as true, and hidden when there is
            // no listener.
            secondaryIcon?.visibility =
                if (DisplayUtils.isCompactDisplay() || paymentState == 234) {
                    View.GONE
                } else if (listener?.isNobleEntryHidden(this) == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            rechargeIcon?.visibility = View.GONE
            val tl = tabLayout
            if (tl != null) {
                layoutParams.leftToRight = tl.id
            }
        } else {
            setPaymentIconVisibility(if (PaymentMethod.isSwitchEnabled()) View.VISIBLE else View.GONE)
            rechargeIcon?.visibility = View.VISIBLE
            secondaryIcon?.visibility = View.GONE
            val nl = nobleLayout
            if (nl != null) {
                layoutParams.leftToRight = nl.id
            }
            // Read before refreshPaymentState, which may overwrite the state. This earlier value
            // is what gets written back and saved. For example, a saved 804 stays 804 even if the
            // refresh set 517.
            val choosePaymentMethod = PaymentMethod.getCurrentPaymentState()
            refreshPaymentState(MyWalletCache.getNobleBalance())
            if (choosePaymentMethod == 804) {
                setPaymentVisibility(View.GONE)
                LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----11")
                PaymentMethod.setCurrentPaymentState(804)
            } else {
                setPaymentVisibility(View.VISIBLE)
                LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----12")
                PaymentMethod.setCurrentPaymentState(517)
            }
            PaymentMethod.savePaymentState()
        }
        // Reassigning the params applies the new left-to-right anchor.
        toggleIcon?.layoutParams = layoutParams
    }

    override fun getLayoutId(): Int {
        return R.layout.gift_pay_bean_view
    }

    /**
     * A logged-out user gets bralefen beans, a hidden change icon, a 16 dp recharge margin and
     * noble marked unavailable.
     */
    fun refreshPaymentState(noblePayRemaining: Long) {
        // The bean is created only for a logged-in user, so a null bean selects the logged-out
        // branch.
        var auchorMeBean: AuchorMeBean? = null
        if (UserUtilsLite.isLoggedIn()) {
            auchorMeBean = AuchorMeBean()
        }
        if (auchorMeBean == null) {
            setPaymentVisibility(View.VISIBLE)
            setPaymentIconVisibility(View.GONE)
            setViewMargins(
                rechargeIcon,
                DisplayUtils.dpToPx(16f), 0, 0, 0
            )
            if (!beiKeTab) {
                LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----4")
                PaymentMethod.setCurrentPaymentState(517)
            }
            PaymentMethod.setNobleAvailable(false)
            return
        }
        val marginRights: Int
        var iconVisibility: Int
        val toggleVisibility: Int
        // The change icon is hidden only when a listener exists and isBeanEntryHidden returns
        // false. With no listener, the icon is visible.
        val nobleIconHidden = listener?.isBeanEntryHidden(this) == false
        iconVisibility = if (nobleIconHidden) View.GONE else View.VISIBLE
        // A positive noble balance leaves switching possible, and noble availability becomes true
        // outside the BeiKe tab.
        if (noblePayRemaining > 0) {
            val isShowLuckyDouAccount =
                WalletManager.getLuckyDouAccountState(UserUtilsLite.getUserId()) == 2
            LogManagerLite.getInstance().logMessage(
                "giftsend",
                "isShowLuckyDouAccount-----$isShowLuckyDouAccount"
            )
            // Noble wins when it is preferred, or when lucky dou is preferred and the account
            // state is 2. For example, noble 50 with lucky dou preferred and state 2 shows the
            // noble pair and, outside the tab, sets 804.
            if (PaymentMethod.isNoblePreferred() || (PaymentMethod.isLuckyDouPreferred() && isShowLuckyDouAccount)) {
                setPaymentVisibility(View.GONE)
                setPaymentIconVisibility(iconVisibility)
                marginRights = DisplayUtils.dpToPx(16f)
                // Inside the BeiKe tab, neither the current state nor noble availability is
                // changed in this branch.
                if (!beiKeTab) {
                    LogManagerLite.getInstance()
                        .logMessage("giftsend", "setCurrentPaymentState-----7")
                    PaymentMethod.setCurrentPaymentState(804)
                    PaymentMethod.setNobleAvailable(true)
                }
            } else {
                setPaymentVisibility(View.VISIBLE)
                setPaymentIconVisibility(iconVisibility)
                marginRights = DisplayUtils.dpToPx(16f)
                if (!beiKeTab) {
                    LogManagerLite.getInstance()
                        .logMessage("giftsend", "setCurrentPaymentState-----6")
                    PaymentMethod.setCurrentPaymentState(517)
                    PaymentMethod.setNobleAvailable(true)
                }
            }
        } else {
            setPaymentVisibility(View.VISIBLE)
            setPaymentIconVisibility(View.GONE)
            marginRights = DisplayUtils.dpToPx(16f)
            if (!beiKeTab) {
                LogManagerLite.getInstance().logMessage("giftsend", "setCurrentPaymentState-----8")
                PaymentMethod.setCurrentPaymentState(517)
            }
            // Unlike the branches above, availability is set to false and saved even inside the
            // BeiKe tab.
            PaymentMethod.setNobleAvailable(false)
            PaymentMethod.savePaymentState()
        }
        // The value is applied as the left margin, and it is 16 dp in every logged-in branch.
        setViewMargins(
            rechargeIcon,
            marginRights, 0, 0, 0
        )
        val listener = this.listener
        // Uses the same rule as the secondary icon in setBeiKeTab. setToggleVisibility then routes
        // the result to the secondary or recharge icon depending on the tab.
        toggleVisibility =
            if (DisplayUtils.isCompactDisplay() || paymentState == 234) {
                View.GONE
            } else if (listener?.isNobleEntryHidden(this) == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        setToggleVisibility(toggleVisibility)
    }

    fun setExtraTitle(data: GiftExtraTitleBean) {
        indicatorChangeHelper?.setExtraTitle(data)
    }

    override fun initView() {
        bralefenBeanIcon = findViewById(R.id.bralefen_bean_icon)
        nobleBeanIcon = findViewById(R.id.noble_bean_icon)
        bralefenBeanCount = findViewById(R.id.bralefen_bean_count)
        nobleBeanCount = findViewById(R.id.noble_bean_count)
        paymentChangeIcon = findViewById(R.id.payment_change_icon)
        rechargeIcon = findViewById(R.id.recharge_icon)
        secondaryIcon = findViewById(R.id.secondary_icon)
        toggleIcon = findViewById(R.id.toggle_icon)
        // findActivity may return null here, and that value is passed to the popup as it is.
        paymentChangePopup = PaymentChangePopup(findActivity(context))
        // Created only after rechargeIcon and secondaryIcon are looked up, because the helper
        // receives both views.
        indicatorChangeHelper = StoreIndicatorChangeHelper(rechargeIcon, secondaryIcon)

        payBeanLayout = findViewById(R.id.pay_bean_layout)
        nobleLayout = findViewById(R.id.noble_layout)
        tabLayout = findViewById(R.id.tab_layout)
        luckyDouCount = findViewById(R.id.lucky_dou_count)

        // One listener instance serves all three pay-bean entry views.
        val payBeanListener = View.OnClickListener { v ->
            onPayBeanClick(this, v)
        }
        payBeanLayout?.setOnClickListener(payBeanListener)
        nobleLayout?.setOnClickListener(payBeanListener)
        toggleIcon?.setOnClickListener(payBeanListener)

        paymentChangeIcon?.setOnClickListener { v ->
            onPaymentChangeClick(this, v)
        }
        rechargeIcon?.setOnClickListener { v ->
            onRechargeClick(this, v)
        }
        secondaryIcon?.setOnClickListener { v ->
            onStoreClick(this, v)
        }
    }

    fun setIndicatorHighlight(highlight: Boolean) {
        indicatorChangeHelper?.setIndicatorHighlight(highlight)
    }

    fun hideAnchorFeed(anchorUid: String, feedId: String) {
        indicatorChangeHelper?.hideAnchorFeed(anchorUid, feedId, context)
    }

    fun getRechargeIcon(): ImageView? {
        return rechargeIcon
    }

    /**
     * Callbacks are invoked through safe calls, so a view with no listener ignores taps and treats
     * both question methods as not true.
     */
    interface Listener {
        fun onRecharge()
        fun onPayBean()
        fun onBeiKeTabChanged(isBeiKeTab: Boolean)
        fun onStore()
        fun onLoginRequired()
        /**
         * Returning true makes the toggle or secondary icon visible, provided the display is not
         * compact and paymentState is not 234.
         */
        fun isNobleEntryHidden(view: GiftPayBeanView): Boolean
        /**
         * Returning false hides the payment change icon in refreshPaymentState.
         */
        fun isBeanEntryHidden(view: GiftPayBeanView): Boolean
    }
}
