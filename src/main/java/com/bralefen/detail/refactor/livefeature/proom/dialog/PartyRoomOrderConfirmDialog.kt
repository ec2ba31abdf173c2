/*
 * Shows a bottom dialog for ordering time with a party room guest: it loads the guest's profile
 * and price, lets the user pick a quantity and leave a short remark, and submits the order.
 * onCreate binds the views and starts loadGuestInfo, whose response stores guestInfo and fills the
 * header. Until that response arrives, updateTotalPrice does nothing and confirmOrder refuses to
 * order. The quantity text, the plus and minus buttons and the text watcher all go through
 * setQuantity and the quantity field, and each parsed change recomputes totalCost. confirmOrder
 * checks totalCost against the cached wallet balance before sending; a failure may open a recharge
 * prompt or offer to reload the guest.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.LoadingManager
import com.bralefen.base.dialog.BottomShowDialog
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomGuestInfoBean
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dialog.builder.TipDialogBuilder
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.payment.PaymentDialogActivity
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.wallet.MyWalletCache
import com.bralefen.wallet.bean.WalletBean
import com.kailintv.xiaotuailiao.R
import com.qihoo.utils.NetworkUtils

/**
 * The constructor is private, so instances come only from create. guestId, liveId, roomId, renew
 * and orderId pass unchanged into the order request, and guestId also drives the guest-info load
 * and every retry.
 */
class PartyRoomOrderConfirmDialog private constructor(
    context: Activity,
    private val guestId: String,
    private val liveId: String,
    private val roomId: String,
    private val renew: Int,
    private val orderId: String
) : BottomShowDialog(context) {

    // 用户头像
    private var avatarView: ImageView? = null

    // 用户昵称
    private var nicknameView: TextView? = null

    // 用户接单数量
    private var orderCountView: TextView? = null

    // 用户接单率
    private var orderRateView: TextView? = null

    // 价格
    private var priceView: TextView? = null

    // 减号icon
    private var decreaseIcon: ImageView? = null


    // 减号
    private var decreaseButton: ImageView? = null

    // 数量输入框
    private var quantityEdit: EditText? = null

    // 添加号
    private var increaseButton: ImageView? = null

    // 留言
    private var remarkEdit: EditText? = null

    // 总消费
    private var totalPriceView: TextView? = null

    private var confirmButton: Button? = null;
    /**
     * Wraps the cm2 container to show the loading, error and retry states. It is created in
     * onCreate, so it is null before that, and loadGuestInfo relies on safe calls.
     */
    private var loadingManager: LoadingManager? = null;

    // 用户信息
    private var guestInfo: PartyRoomGuestInfoBean? = null;
    // 总价
    private var totalCost = 0;
    // 钱包余额
    private var walletBalance = 0L
    // 重试回调
    private var retryCallback: LoadingManager.LoadingRetryCallback = LoadingManager.LoadingRetryCallback { loadGuestInfo(guestId) };

    // 购买数量
    private var quantity = 1

    // 监听输入框
    private val quantityWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        // Runs after every edit, including those made by setQuantity. setText re-enters this
        // watcher synchronously, so the inner call finishes before the outer one continues.
        override fun afterTextChanged(editable: Editable?) {
            // 选择光标
            val len: Int = editable?.length ?: 0
            // Keeps the cursor at the end of the number after each rewrite of the text.
            quantityEdit?.setSelection(len)
            if(len<=0){
                // 为0的时候、点击删除的时候出现
                setQuantity(1)
                // Selects the restored 1 so the next typed digit replaces it instead of being
                // appended; typing 5 gives 5 rather than 15.
                quantityEdit?.setSelection(0,1)
                setDecreaseVisible(false)
                return
            }
            // Unparseable text, including values beyond Int range, comes back from parseQuantity
            // as -1.
            val l: Int =  parseQuantity(editable)
            quantity = l
            updateTotalPrice()
            // Zero is rejected with a toast and reset to 1, and that reset re-enters this watcher
            // with the value 1.
            if(0 == l){
                ToastUtils.showToast(AppEnvLite.getContext(),StringUtils.getString(R.string.bxc))
                setQuantity(1)
                quantityEdit?.setSelection(0,1)
            }
            // When given true, setDecreaseVisible hides decreaseIcon. The icon is therefore gone
            // for quantities above 1 and shown at 1 or below.
            setDecreaseVisible(l > 1)
        }
    }

    /**
     * Both callbacks are empty. The listener is registered when the user accepts the recharge
     * prompt and is removed in onDetachedFromWindow.
     */
    private var walletListener: MyWalletCache.GetMyWalletListener = object : MyWalletCache.GetMyWalletListener {
        override fun onGetMyWalletSuccess(wallet: WalletBean?) {}
        override fun onGetMyWalletFailed(error: Int, errorInfo: String?) {}
    }

    /**
     * Routes clicks by view id, matching the wiring in onCreate: ba8 is the minus button, ba_ is
     * the plus button and sg is the confirm button. Any other id is ignored after the base handler
     * runs.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id: Int = v?.id ?: -1
        when {
            R.id.ba8 == id -> decreaseQuantity()
            R.id.ba_ == id -> increaseQuantity()
            R.id.sg == id -> confirmOrder()
            else->{}
        }
    }

    /**
     * Binds every view before loadGuestInfo runs, because its callbacks write to these views and
     * to loadingManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        avatarView = findViewById(R.id.b__)
        nicknameView = findViewById(R.id.e44)
        orderCountView = findViewById(R.id.e45)
        orderRateView = findViewById(R.id.e46)
        priceView = findViewById(R.id.ef9)
        decreaseIcon = findViewById(R.id.ba9)
        decreaseButton = findViewById(R.id.ba8)
        decreaseButton?.setOnClickListener(this)
        quantityEdit = findViewById(R.id.ah6)
        quantityEdit?.addTextChangedListener(quantityWatcher)
        // The text is set after the watcher is attached, so the initial 1 passes through
        // afterTextChanged like any other edit.
        quantityEdit?.setText("1")
        increaseButton = findViewById(R.id.ba_)
        increaseButton?.setOnClickListener(this)
        remarkEdit = findViewById(R.id.ah5)
        // LengthFilter returns non-null only when it must cut or reject input. The toast therefore
        // fires exactly when the remark would exceed 20 characters.
        val filters: Array<InputFilter> = arrayOf<InputFilter>(object: InputFilter.LengthFilter(20) {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                val cha: CharSequence? = super.filter(source, start, end, dest, dstart, dend)
                if(cha != null) {
                    ToastUtils.showToast(AppEnvLite.getContext(),"最多只能输入20个字哦")
                }
                return cha;
            }
        })
        remarkEdit?.setFilters(filters)
        totalPriceView = findViewById(R.id.efa)
        confirmButton = findViewById(R.id.sg)
        confirmButton?.setOnClickListener(this);

        // Places the overlay on cm2 with a 12dp value and a retry callback that reloads the same
        // guest.
        loadingManager = LoadingManager(findViewById<ViewGroup>(R.id.cm2), retryCallback, DisplayUtils.dpToPx(12.0f))
        loadingManager?.setBackgroundColor(context.resources.getColor(com.qihoo.qchat.R.color.white))
        loadGuestInfo(guestId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 需要形成对应关系
        MyWalletCache.getInstance().removeListener(walletListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.p6;
    }

    /**
     * Returns -1 for null text and for anything toInt rejects, such as non-digits or a number
     * beyond Int range. Callers treat -1 as meaning there is no valid quantity.
     */
    private fun parseQuantity(editable: Editable?): Int {
        if (editable == null) {
            return -1
        }
        var quantity: Int
        val content = editable.toString()
        quantity = try {
            content.toInt()
        } catch (e: NumberFormatException) {
            -1
        }
        return quantity
    }

    private fun getColorValue(colorId: Int): Int {
        return context.resources.getColor(colorId);
    }

    /**
     * 获取嘉宾信息
     */
    private fun loadGuestInfo(guestId: String) {
        // On failure, shows the error state with the server message, or with the generic
        // loading-error text when the message is empty. The retry callback can then reload.
        val listener = object: ModelRequestListener<PartyRoomGuestInfoBean> {
            override fun onFailure(error: HttpError?, code: Int, message: String?, bean: PartyRoomGuestInfoBean?) {
                var hint: String? = message;
                if(TextUtils.isEmpty(hint)){
                    hint = StringUtils.getString(com.qihoo.qchatkit.R.string.text_loading_error);
                }
                loadingManager?.showError(com.qihoo.qchatkit.R.drawable.state_error_bingbing, hint);
            }

            override fun onResponse(bean: PartyRoomGuestInfoBean?) {
                guestInfo = bean;
                if(bean == null){
                    // A null body is handled as a failure with an empty message, which falls back
                    // to the generic error text.
                    onFailure(null, -1, "", null);
                    return
                }
                bindGuestInfo(bean!!)
                loadingManager?.hide()
            }

            override fun onAsyncResponse(bean: PartyRoomGuestInfoBean?) {
            }

        }
        // 没有联网
        if (!NetworkUtils.isNetworkConnected(context)) {
            // When offline, shows the error state without sending a request; a retry goes through
            // this check again.
            loadingManager?.showError(com.qihoo.qchatkit.R.drawable.state_error_bingbing, StringUtils.getString(com.qihoo.qchatkit.R.string.text_loading_error))
            return
        }
        // 有联网
        ProomNetUtils.requestGuestInfo(guestId, listener);
        // The loading state is shown after the request is issued. The listener later replaces it
        // with the content or with the error state.
        loadingManager?.showLoading();
    }

    /**
     * 获取用户留言
     */
    private fun getRemark(): String {
        return remarkEdit?.text.toString()
    }

    /**
     * 获取用户购买数量
     */
    private fun getQuantity(): Int {
        // Returns -1 when the field is missing or its text does not parse, which makes both button
        // handlers do nothing.
        if(quantityEdit == null){
            return -1;
        }
        return parseQuantity(quantityEdit?.text)
    }

    /**
     * 最少购买一份
     */
    private fun decreaseQuantity() {
        val q: Int = getQuantity()
        if (q == -1) {
            return
        }
        // One is the floor: the minus button shows the bxc toast instead of going down to 0.
        if (q == 1) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bxc))
            return
        }
        setQuantity(q - 1)
    }


    /**
     * 下单
     */
    private fun confirmOrder() {
        // Ordering needs the loaded guest, because the price and totalCost both come from it.
        if(null == guestInfo){
            ToastUtils.showToast(context, "嘉宾信息拉取失败!!!");
            return
        }
        // Reads only the cached balance, and walletBalance is overwritten on each confirm.
        val checkWallet = MyWalletCache.getBalance()
        walletBalance = checkWallet
        // Local pre-check: a unit price of 30 and a quantity of 3 give a totalCost of 90. With a
        // balance of 80, the recharge prompt opens and no request is sent.
        if(totalCost > walletBalance){
            showRechargeDialog(context)
            return
        }
        val listener = object: ModelRequestListener<PartyRoomGuestInfoBean> {

            override fun onFailure(error: HttpError?, code: Int, message: String?, bean: PartyRoomGuestInfoBean?) {
                // Code 2202 opens the recharge prompt, and 20014 asks whether to reload the guest.
                // Any other code shows the server message, or the bx7 fallback when the message is
                // empty.
                if(code == 2202){
                    // 余额不足，去充值
                    showRechargeDialog(context)
                }else if(code == 20014){
                    val dismissListener: CustomDialogNew.DismissListener = object : CustomDialogNew.DismissListener() {
                        override fun Trigger(`object`: Any?) {}
                        override fun onCLickOk() {
                            // OK reloads guest info, which refreshes the price and header through
                            // bindGuestInfo before the user tries again.
                            loadGuestInfo(guestId);
                        }

                        override fun onClickCancel() {
                            // Cancel closes this order dialog, not just the tip.
                            dismiss();
                        }
                    }
                    val builder = TipDialogBuilder.newBuilder(context)
                    builder.setTitle("")
                    builder.setContent(StringUtils.getString(R.string.bxf))
                    builder.setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.tip_cancel))
                    builder.setOkText(StringUtils.getString(R.string.cqo))
                    builder.setDismissListener(dismissListener)
                    builder.build().show()
                }else {
                    val hint: String = if(TextUtils.isEmpty(message)) StringUtils.getString(R.string.bx7) else message!!
                    ToastUtils.showToast(AppEnvLite.getContext(), hint)
                }
            }

            // On success, shows the bx8 toast and closes the dialog.
            override fun onResponse(bean: PartyRoomGuestInfoBean?) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bx8))
                dismiss()
            }

            override fun onAsyncResponse(bean: PartyRoomGuestInfoBean?) {

            }
        }
        // Sends the quantity field rather than re-reading the text; the watcher and setQuantity
        // keep the two in step. A missing price is sent as 0.
        ProomNetUtils.confirmOrder(guestId, liveId, roomId, guestInfo?.price ?: 0, quantity, getRemark(), renew, orderId, listener)
    }

    /**
     * 增加购买数量
     */
    private fun increaseQuantity() {
        // Does nothing when the current text cannot be parsed.
        var quantity: Int = getQuantity()
        if (quantity == -1) {
            return
        }
        // 99999 is the upper limit for the plus button, which shows the bxe toast at that point.
        if (quantity == 99999) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bxe))
            return
        }
        quantity++
        setQuantity(quantity)
    }

    /**
     * 加载头像
     */
    private fun loadAvatar(url: String) {
        // avatarView is force-unwrapped, so this must run after onCreate. That holds because
        // loading starts there.
        GlideImageLoader.getInstance().loadImage(
            url,
            avatarView!!,
            GlideImageLoader.ImageFitType.CenterCrop,
            com.bralefen.byteeffect.R.drawable.head_default
        )
    }

    /**
     * 昵称修改
     */
    private fun setNickname(nickname: String?) {
        // A null nickname shows as empty. A 12-character name keeps its first 10 characters
        // followed by ..., so at most 13 characters are shown.
        var param: String = nickname ?: ""
        if (!TextUtils.isEmpty(param)) {
            if (param.length > 10) {
                param = param.substring(0, 10)
                param += "..."
            }
        }
        nicknameView?.setText(param);
    }

    /**
     * 设置接单量
     */
    private fun setOrderCount(orderCount: Int) {
        // The label and its space take 4 characters, so the span starting at 4 colors only the
        // number. For 25, "接单量 25" has indices 4 to 6 colored.
        val content = "接单量 $orderCount"
        StringUtils.setTextColorSpan(
            orderCountView,
            content, 4,
            content.length,
            getColorValue(com.qihoo.qchatkit.R.color.color_333333)
        )
    }

    /**
     * 设置接单率
     * @param rate 接单率
     * @param count 接单量
     */
    private fun setOrderRate(rate: String?, count: Int) {
        // Guests with 3 or fewer completed orders get the bx_ text, fully colored, instead of a
        // rate; count is order_success.
        if (count <= 3) {
            val s = StringUtils.getString(R.string.bx_)
            StringUtils.setTextColorSpan(orderRateView, s, 0, s.length, getColorValue(com.qihoo.qchatkit.R.color.color_333333))
            return
        }
        // Uses the same 4-character label offset as setOrderCount, so only the rate text is
        // colored.
        val content = "接单率 $rate"
        StringUtils.setTextColorSpan(
            orderRateView,
            content,
            4,
            content.length,
            getColorValue(com.qihoo.qchatkit.R.color.color_333333)
        )
    }

    /**
     * 绑定嘉宾数据
     */
    private fun bindGuestInfo(guestInfo: PartyRoomGuestInfoBean) {
        // setPriceText also recomputes the total, so the quantity already in the field gets priced
        // once the guest arrives.
        setNickname(guestInfo.nickname)
        loadAvatar(guestInfo.avatar)
        setPriceText(guestInfo.price, guestInfo.duration)
        setOrderCount(guestInfo.order_success)
        setOrderRate(guestInfo.order_rate, guestInfo.order_success)
    }

    /**
     * 当前购买的数量
     */
    private fun setQuantity(quantity: Int) {
        // Updates the field first and the text second. setText re-triggers the watcher, which
        // parses the text back into quantity and refreshes the total.
        this.quantity = quantity
        quantityEdit?.setText(quantity.toString())
    }

    /**
     * 显示隐藏减号
     */
    private fun setDecreaseVisible(invisible: Boolean) {
        // True means GONE and false means VISIBLE.
        decreaseIcon?.visibility = if (invisible) View.GONE else View.VISIBLE
    }

    /**
     * 价格/最少购买分钟
     */
    @SuppressLint("SetTextI18n")
    private fun setPriceText(price: Int, minMinutes: Int) {
        // Formats bxu with the unit price and the guest's duration.
        priceView?.text = StringUtils.getString(R.string.bxu, price, minMinutes);
        updateTotalPrice()
    }

    /**
     * 金额 = 单价*购买数量
     */
    private fun updateTotalPrice() {
        // Before guest info arrives, nothing is priced and totalCost keeps its last value, which
        // is 0 at start.
        if(null == guestInfo) {
            return
        }
        setTotalPrice(guestInfo!!.price * quantity)
    }

    /**
     * 设置总消费
     */
    private fun setTotalPrice(totalPrice: Int) {
        // totalCost is the value that confirmOrder compares with the wallet balance.
        totalCost = totalPrice
        val price = totalPrice.toString()
        // The minutes are the guest's duration times quantity: a duration of 15 and a quantity of
        // 3 give 豆(45分钟).
        val priceSuffix: String =
            "豆(" + ((guestInfo?.duration ?: 0) * quantity) + "分钟)"
        val totalPriceStr: String = "总额  $price$priceSuffix"
        val redColor: Int = getColorValue(com.qihoo.qchat.R.color.color_red_ff2398)
        val builder = SpannableString(totalPriceStr)
        val foregroundColorSpan = ForegroundColorSpan(redColor)
        // The prefix 总额 and two spaces fill indices 0 to 3, so the price starts at 4. With a total
        // of 90 and the suffix 豆(45分钟), the string has 13 characters. Red covers 4 to 13, 18sp
        // bold covers 4 to 6, and 14sp covers 6 to 13.
        builder.setSpan(
            foregroundColorSpan, 4, 4 + price.length + priceSuffix.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val priceSpan = AbsoluteSizeSpan(
            DisplayUtils.spToPx(
                context,
                18.0f
            )
        )
        builder.setSpan(priceSpan, 4, 4 + price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val boldSpan = StyleSpan(Typeface.BOLD)
        builder.setSpan(boldSpan, 4, 4 + price.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val timeSuffixSpan = AbsoluteSizeSpan(
            DisplayUtils.spToPx(
                context,
                14.0f
            )
        )
        builder.setSpan(
            timeSuffixSpan, 4 + price.length, 4 + price.length + priceSuffix.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        totalPriceView?.text = builder
    }

    /**
     * 充值
     */
    private fun showRechargeDialog(context: Context) {
        // OK registers walletListener and opens the payment screen with the given context. Cancel
        // does nothing, so the order dialog stays open.
        val dismissListener: CustomDialogNew.DismissListener = object : CustomDialogNew.DismissListener() {
            override fun Trigger(`object`: Any?) {}
            override fun onCLickOk() {
                MyWalletCache.getInstance().addListener(walletListener);
                PaymentDialogActivity.start(context)
            }

            override fun onClickCancel() {}
        }
        val builder = TipDialogBuilder.newBuilder(context)
        builder.setTitle(StringUtils.getString(R.string.b1j))
        builder.setContent(StringUtils.getString(R.string.b1k))
        builder.setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.tip_cancel))
        builder.setDismissListener(dismissListener)
        val build = builder.build()
        build.show()
    }

    companion object {
        /**
         * This is the only way to build the dialog, and it does not show it.
         */
        fun create(
            context: Activity,
            guestId: String,
            liveId: String,
            roomId: String,
            renew: Int,
            orderId: String
        ): PartyRoomOrderConfirmDialog {
            return PartyRoomOrderConfirmDialog(context, guestId, liveId, roomId, renew, orderId)
        }
    }
}
