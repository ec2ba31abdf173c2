/*
 * Screen where the current user sets an order price and switches a guest mode on or off, with the
 * settings kept in sync with the server. On open it shows a price of 300 and a duration of 10,
 * then `requestGuestInfo` replaces them with the server's values. The plus and minus buttons
 * change the price in steps of 100 within 100 to 500, but only while guest mode is off. Turning
 * guest mode on locks the price field. Each toggle the user makes is applied to the views first,
 * then sent with `setGuestInfo`, and is undone if that call fails.
 */
package com.bralefen.detail.refactor.livefeature.proom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomGuestInfoBean
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.TopBarView
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import java.util.HashMap

class PartyRoomOrderReceiveActivity : BaseFragmentActivity(), View.OnClickListener {
    private var toggleIcon: ImageView? = null
    private var toggleLabel: TextView? = null
    private var guestModeCheckBox: ImageView? = null
    private var decreaseButton: ImageView? = null
    private var priceEdit: EditText? = null
    private var hintView: View? = null
    private var increaseButton: ImageView? = null
    private var durationText: TextView? = null
    private var guestInfo: PartyRoomGuestInfoBean? = null
    /**
     * Single source of truth for the mode; the views are redrawn from it in `updateGuestMode`, and
     * it changes before the server confirms a toggle.
     */
    private var guestMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e2)
        val topBarView = findViewById<TopBarView>(com.qihoo.qchatkit.R.id.top_bar)
        topBarView.titleView.setText(StringUtils.getString(R.string.bxo))
        this.toggleIcon = findViewById<ImageView>(R.id.bcm)
        this.toggleLabel = findViewById<TextView>(R.id.egu)
        this.guestModeCheckBox = findViewById<ImageView>(R.id.e03)
        this.decreaseButton = findViewById<ImageView>(R.id.ba8)
        this.priceEdit = findViewById<EditText>(R.id.ah7)
        this.hintView = findViewById<View>(R.id.ah8)
        this.increaseButton = findViewById<ImageView>(R.id.ba_)
        this.durationText = findViewById<TextView>(R.id.ef7)
        findViewById<View>(R.id.cm1).setOnClickListener(this)
        findViewById<View>(R.id.cm3).setOnClickListener(this)
        findViewById<View>(R.id.cma).setOnClickListener(this)
        val imageView = this.guestModeCheckBox
        if (imageView != null) {
            imageView.setOnClickListener(this)
        }
        val imageView2 = this.decreaseButton
        if (imageView2 != null) {
            imageView2.setOnClickListener(this)
        }
        val view = this.hintView
        if (view != null) {
            view.setOnClickListener(this)
        }
        val imageView3 = this.increaseButton
        if (imageView3 != null) {
            imageView3.setOnClickListener(this)
        }
        // `requestServer` is false so the initial state is only drawn, not sent; the defaults
        // below stay visible until `requestGuestInfo` answers.
        updateGuestMode(false, false)
        setPriceText(300)
        setDurationText(10)
        requestGuestInfo()
    }

    /**
     * Dispatches by view id; `ba8` is handled in the outer else branch, and any id that matches
     * none of the branches is ignored.
     */
    override fun onClick(v: View?) {
        val i = v?.id
        if (i == null || i != R.id.ba8) {
            if (i != null && i == R.id.ba_) {
                increasePrice()
            } else if (i != null && i == R.id.ah8) {
                showLockedToast()
            } else if (i != null && i == R.id.e03) {
                // A user toggle is the only caller that passes true, so only this path reaches the
                // server.
                updateGuestMode(!this.guestMode, true)
            } else if (i != null && i == R.id.cm1) {
                JumpUtils.H5Inner.create(HttpConstant.SCHEME + HttpConstant.WEB_HOST + "/web/share/banner/ssr/2020/partyOrders/anchorBill").start()
            } else if (i != null && i == R.id.cm3) {
                JumpUtils.H5Inner.create(HttpConstant.SCHEME + HttpConstant.WEB_HOST + "/web/share/banner/ssr/2020/partyOrders/anchorOrderLog").start()
            } else if (i != null && i == R.id.cma) {
                JumpUtils.H5Inner.create(HttpConstant.SCHEME + HttpConstant.WEB_HOST + "/pagenew/ygywgz/index.html").start()
            }
        } else {
            decreasePrice()
        }
    }

    private fun requestGuestInfo() {
        // The listener runs against the activity's fields, so the views it updates are the ones
        // found in `onCreate`.
        ProomNetUtils.getGuestInfo(UserUtilsLite.getUserId(), object : ModelRequestListener<PartyRoomGuestInfoBean> {
            override fun onResponse(response: PartyRoomGuestInfoBean?) {
                guestInfo = response
                // A null body is routed to `onFailure` with an empty message, which makes the
                // toast fall back to the generic string.
                if (guestInfo == null) {
                    onFailure(null, -1, "", response)
                    return
                }
                val it = guestInfo
                // A missing price falls back to 300 and a missing duration to 10, the same
                // defaults `onCreate` shows.
                setPriceText(if (it?.getPrice() != null) it.getPrice() else 300)
                val it2 = guestInfo
                setDurationText(if (it2?.getDuration() != null) it2.getDuration() else 10)
                // A status of 1 or 2 means guest mode; null becomes 0 and shows the mode as off,
                // without sending anything back.
                updateGuestMode(isGuestStatus(guestInfo?.getGuest_status() ?: 0), false)
            }

            override fun onAsyncResponse(response: PartyRoomGuestInfoBean?) {
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: PartyRoomGuestInfoBean?) {
                ToastUtils.showToast(AppEnvLite.getContext(), if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.bt_) else msg)
            }
        })
    }

    private fun isGuestStatus(status: Int): Boolean {
        return status == 1 || status == 2
    }

    /**
     * Redraws every mode-dependent view from `guestMode`. While guest mode is on, the price field
     * is disabled and the hint view is shown, and tapping the hint gives the locked toast.
     */
    private fun updateGuestMode(isGuest: Boolean, requestServer: Boolean) {
        this.guestMode = isGuest
        val imageView = this.toggleIcon
        if (imageView != null) {
            imageView.setImageResource(if (this.guestMode) R.drawable.c7x else R.drawable.c7w)
        }
        val textView = this.toggleLabel
        if (textView != null) {
            textView.setText(if (this.guestMode) R.string.bxk else R.string.bxj)
        }
        val imageView2 = this.guestModeCheckBox
        if (imageView2 != null) {
            imageView2.setSelected(this.guestMode)
        }
        val priceEditable = !this.guestMode
        val editText = this.priceEdit
        if (editText != null) {
            editText.setEnabled(priceEditable)
        }
        val view = this.hintView
        if (view != null) {
            view.setVisibility(if (priceEditable) View.GONE else View.VISIBLE)
        }
        // Loads and rollbacks pass false, so they never send a request and cannot start a toggle
        // loop.
        if (requestServer) {
            doSetRequestInfoRequest(this.guestMode)
        }
    }

    /**
     * Enabling guest mode requires a valid price first. For example, a field holding 600 makes
     * `isPriceValid` toast the range error, and the mode is reverted locally with no request sent.
     * Disabling skips the check.
     */
    private fun doSetRequestInfoRequest(guest: Boolean) {
        val price = getPriceInput()
        if (guest && !isPriceValid(price)) {
            updateGuestMode(false, false)
            return
        }
        // The price is read from the field again here; the mode is sent as 1 or 0.
        ProomNetUtils.setGuestInfo(UserUtilsLite.getUserId(), if (guest) 1 else 0, getPriceInput(), object : ModelRequestListener<BaseBean> {
            override fun onResponse(response: BaseBean?) {
                // A non-zero errno counts as a failure, the same as a missing body.
                if (response == null || response.errno != 0) {
                    onFailure(null, -1, "", null)
                    return
                }
                val hashMap = HashMap<String, String>()
                hashMap.put("status", if (guest) "1" else "0")
                // The analytics event is recorded only after the server accepts the change, tagged
                // with the new status.
                EventAgentWrapper.onEvent(this@PartyRoomOrderReceiveActivity, "PartyOrder_OpenGuestMode", hashMap)
            }

            override fun onAsyncResponse(response: BaseBean?) {
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                ToastUtils.showToast(AppEnvLite.getContext(), if (TextUtils.isEmpty(msg)) StringUtils.getString(R.string.bt_) else msg)
                // Flipping the current value undoes the optimistic change that `updateGuestMode`
                // made before sending; passing false keeps the rollback local.
                updateGuestMode(!this@PartyRoomOrderReceiveActivity.guestMode, false)
            }
        })
    }

    /**
     * Returns -1 when the field is missing or its text is not an integer, and callers treat -1 as
     * no usable price.
     */
    private fun getPriceInput(): Int {
        val editText = this.priceEdit ?: return -1
        return parsePrice(editText.getText())
    }

    private fun parsePrice(editable: Editable?): Int {
        if (editable == null) {
            return -1
        }
        val numberText = editable.toString()
        try {
            // For example, "" or "3a0" throws and yields -1. Because `parseInt` accepts a leading
            // minus, "-5" returns -5, which then fails `isPriceValid`.
            return Integer.parseInt(numberText)
        } catch (e: NumberFormatException) {
            return -1
        }

    }

    /**
     * Blocked with a toast while guest mode is on. For example, 300 becomes 200, while at 100 the
     * next value of 0 fails the range check, so a toast is shown and the field keeps 100.
     */
    private fun decreasePrice() {
        if (this.guestMode) {
            showLockedToast()
            return
        }
        val price = getPriceInput()
        if (price == -1) {
            return
        }
        val nextPrice = price - 100
        if (isPriceValid(nextPrice)) {
            setPriceText(nextPrice)
        }
    }

    private fun increasePrice() {
        if (this.guestMode) {
            showLockedToast()
            return
        }
        val price = getPriceInput()
        if (price == -1) {
            return
        }
        // For example, 400 becomes 500, while 500 would give 600, which is rejected with the range
        // toast.
        val nextPrice = price + 100
        if (isPriceValid(nextPrice)) {
            setPriceText(nextPrice)
        }
    }

    private fun setPriceText(price: Int) {
        val editText = this.priceEdit
        if (editText != null) {
            editText.setText(price.toString())
        }
    }

    private fun setDurationText(duration: Int) {
        val textView = this.durationText
        if (textView != null) {
            // The duration is formatted into the `bxg` string template rather than shown as a bare
            // number.
            textView.setText(StringUtils.getString(R.string.bxg, Integer.valueOf(duration)))
        }
    }

    /**
     * The range is inclusive, 100 to 500. On failure it also shows a toast, so calling it always
     * has a visible effect when the value is out of range.
     */
    private fun isPriceValid(price: Int): Boolean {
        if (price >= 100 && price <= 500) {
            return true
        }
        showPriceRangeError()
        return false
    }

    private fun showPriceRangeError() {
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bxm))
    }

    private fun showLockedToast() {
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bxn))
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Action 0 is `ACTION_DOWN`, so touching outside any view that consumes the event hides
        // the keyboard before normal handling.
        if (event != null && event.getAction() == 0) {
            Utils.hideSoftInput(this)
        }
        return super.onTouchEvent(event)
    }

    companion object {
        /**
         * Starts the screen with no extras; all of its state comes from the server.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PartyRoomOrderReceiveActivity::class.java))
        }
    }
}
