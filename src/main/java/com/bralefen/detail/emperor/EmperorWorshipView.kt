/*
 * Shows a card for an author (avatar, name, level and worship text) and turns its buttons into
 * server requests. setWorshipData fills the views and sets isSelf by comparing the author's uid
 * with the current user. isSelf decides whether the worship icon shows and what the close button
 * does. Tapping the icon leads through an invisibility dialog to requestWorship. Its response
 * hides the card and opens an award dialog, and for item type 1 confirming that dialog calls
 * requestEquipmentAward. All three requests share the isRequesting flag, and the dialogs are kept
 * in fields so they can be dismissed together.
 */
package com.bralefen.detail.emperor

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.event.BreakInvisibilityEvent
import com.bralefen.env.AppEnvLite
import com.bralefen.event.ShowMiniCardEvent
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.UserLevelView
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper
import org.json.JSONObject

class EmperorWorshipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomConstraint(context, attrs, defStyleAttr) {
    private var avatarView: GoldBorderRoundedView? = null
    private var nameView: TextView? = null
    private var levelView: UserLevelView? = null
    private var worshipTextView: TextView? = null
    private var worshipIcon: ImageView? = null
    private var closeButton: ImageView? = null
    /**
     * Supplies both the displayed author fields and the params copied into the worship and
     * equipment request bodies.
     */
    private var worshipData: EmperorWorshipData? = null
    /**
     * Set only when the data has an author, so a null author leaves the previous value in place.
     */
    private var isSelf: Boolean = false
    /**
     * The three dialog fields are kept so onDetachedFromWindow and dismissDialogs can close
     * whatever is open.
     */
    private var closeDialog: EmperorWorshipCloseDialog? = null
    private var awardDialog: EmperorWorshipAwardDialog? = null
    private var awardEquipmentDialog: EmperorWorshipAwardWithEquipmentDialog? = null
    // Blocks a new request while another one is still pending
    private var isRequesting = false

    fun getWorshipData(): EmperorWorshipData? {
        return worshipData
    }

    fun hide() {
        this.visibility = View.GONE
        LogManager.getInstance().i("emperorWorship", "GiftEmperorWorshipView--hide")
    }

    fun show() {
        this.visibility = View.VISIBLE
        LogManager.getInstance().i("emperorWorship", "GiftEmperorWorshipView--show")
    }

    /**
     * Null or empty text is ignored, so the current text stays.
     */
    fun setWorshipText(txt: String?) {
        if (!TextUtils.isEmpty(txt)) {
            worshipTextView?.text = txt
        }
    }

    /**
     * Null data clears the stored data but leaves the views showing whatever they last displayed.
     */
    fun setWorshipData(data: EmperorWorshipData?) {
        this.worshipData = data
        worshipData?.let { worshipData ->
            worshipData.author?.apply {
                this@EmperorWorshipView.isSelf = TextUtils.equals(uid, UserUtilsLite.getUserId())
                nameView?.text = verifiedName
                // A positive showLevel shows the level badge; zero or negative hides it.
                if (showLevel > 0) {
                    levelView?.visibility = View.VISIBLE
                    levelView?.setLevel(showLevel, isVIPClub, isMysteryOnline)
                } else {
                    levelView?.visibility = View.GONE
                }
                avatarView?.setAuthor(this, null, 0, null)
            }
            worshipTextView?.text = worshipData.emperorWorshipText
            // On the user's own card the worship icon is hidden, so this view offers no way to
            // worship oneself.
            worshipIcon?.visibility = if (this@EmperorWorshipView.isSelf) View.GONE else View.VISIBLE
        }
    }

    override fun initView() {
        nameView = findViewById(R.id.aje)
        levelView = findViewById(R.id.ajd)
        worshipTextView = findViewById(R.id.ajf)
        worshipIcon = findViewById(R.id.ajb)
        avatarView = findViewById(R.id.aj_)
        closeButton = findViewById(R.id.aja)
        closeButton?.setOnClickListener { onCloseClick(it) }
        worshipIcon?.setOnClickListener { onInvisibleClick(it) }
        avatarView?.setOnClickListener { onAuthorClick(it) }
    }

    /**
     * Closes any dialog this view opened so none is left showing after the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeDialog?.dismiss()
        awardDialog?.dismiss()
        awardEquipmentDialog?.dismiss()
    }

    /**
     * The author gets a confirmation dialog that may reach the server; anyone else only hides the
     * card locally, and no request is sent.
     */
    private fun onCloseClick(v: View) {
        if (isSelf) {
            EventAgentWrapper.onEvent(context, "LaunchPage_ClickWorshippedCloseButton")
            closeDialog = EmperorWorshipCloseDialog(context)
            closeDialog?.setDismissListener(object : EmperorWorshipCloseDialog.DismissListener() {
                override fun onConfirm(type: Int) {
                    // NONE hides the card locally only; any other type goes to requestDismiss, and
                    // the card hides only after the server answers successfully.
                    if (type == EmperorWorshipCloseDialog.DismissListener.NONE) {
                        hide()
                    } else {
                        requestDismiss(type)
                    }
                }

                override fun onCancel() {
                }
            })
            closeDialog?.show()
        } else {
            EventAgentWrapper.onEvent(context, "StudioPage_ClickWorshipCloseButton")
            hide()
        }
    }

    private fun onInvisibleClick(v: View) {
        // Skip and confirm both send the worship request, and confirm also posts
        // BreakInvisibilityEvent; cancel does nothing.
        NobleInvisibleHelper.getInstance().showInvisibleDialog(context, object : NobleInvisibleHelper.InvisibleDialogCallBack {
            override fun onSkip() {
                requestWorship()
            }

            override fun onConfirm() {
                requestWorship()
                EventBusManager.getInstance().getBus().post(BreakInvisibilityEvent())
            }

            override fun onCancel() {

            }
        })
    }

    private fun onAuthorClick(v: View) {
        worshipData?.author?.also {
            EventBusManager.getInstance().getBus().post(ShowMiniCardEvent(it))
        }
    }

    private fun requestDismiss(type: Int) {
        // While any of the three requests is pending this returns without sending; both callbacks
        // clear the flag so a later tap can retry.
        if (isRequesting) {
            return
        }
        isRequesting = true
        val listener = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                isRequesting = false
                ToastUtils.showToast(AppEnvLite.getContext(), msg)
            }

            override fun onResponse(response: JSONObject?) {
                isRequesting = false
                // The response can arrive after the host activity has begun finishing, and in that
                // case no UI is touched.
                if (isHostFinishing()) {
                    return
                }
                hide()
            }
        }
        val data = JSONObject()
        try {
            // The type is sent as a string, so type 2 becomes {"type":"2"}.
            data.put("type", type.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.addRequest(JsonPostRequest(HttpConstant.Noble.WORSHIP_CLOSE, listener, data.toString()))
    }

    private fun requestWorship() {
        if (isRequesting) {
            return
        }
        isRequesting = true
        val listener = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                isRequesting = false
                ToastUtils.showToast(AppEnvLite.getContext(), msg)
            }

            override fun onResponse(response: JSONObject?) {
                isRequesting = false
                if (isHostFinishing()) {
                    return
                }
                // The card is hidden before the award dialog opens, so the dialog is shown without
                // the card behind it.
                hide()
                response?.optString("data")?.also {
                    // The parsed bean may be null, and showAwardDialog then falls back to the
                    // plain award dialog.
                    val bean = JSONUtils.fromJson(EmperorWorshipAwardBean::class.java, it)
                    showAwardDialog(bean)
                }
            }

        }
        val data = JSONObject()
        try {
            // Every params entry is copied as a top-level key, and put replaces existing keys, so
            // a params key named dcsn is overwritten on the next line.
            worshipData?.params?.also {
                for (entry in it) {
                    data.put(entry.key, entry.value)
                }
            }
            // The value joins the user id and the current milliseconds as text, so user "123" at
            // 5000 ms gives "1235000".
            data.put("dcsn", "${UserUtilsLite.getUserId()}${System.currentTimeMillis()}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.addRequest(JsonPostRequest(HttpConstant.Noble.WORSHIP, listener, data.toString()))
    }

    /**
     * Only item type 1 picks the equipment dialog; a null bean, a null item or any other type,
     * such as 2, gets EmperorWorshipAwardDialog.
     */
    private fun showAwardDialog(bean: EmperorWorshipAwardBean?) {
        val type = bean?.item?.type
        if (type != null && type == 1) {
            awardEquipmentDialog = EmperorWorshipAwardWithEquipmentDialog(context, bean)
            // Tapping outside does not close the dialog, so it closes only through its own
            // handling.
            awardEquipmentDialog?.setCanceledOnTouchOutside(false)
            awardEquipmentDialog?.setDismissListener(object : EmperorWorshipAwardWithEquipmentDialog.DismissListener() {
                override fun onConfirm() {
                    requestEquipmentAward(bean)
                }

                override fun onCancel() {

                }
            })
            awardEquipmentDialog?.show()
        } else {
            awardDialog = EmperorWorshipAwardDialog(context, bean)
            awardDialog?.setCanceledOnTouchOutside(false)
            awardDialog?.setDismissListener(object : EmperorWorshipAwardDialog.DismissListener() {
                override fun onDismiss() {
                }
            })
            awardDialog?.show()
        }
    }

    /**
     * Uses the same isRequesting guard. requestWorship has already cleared the flag before the
     * award dialog appears, so confirming can send at once.
     */
    private fun requestEquipmentAward(bean: EmperorWorshipAwardBean?) {
        if (isRequesting) {
            return
        }
        isRequesting = true
        val listener = object : JsonRequestListener {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {
                isRequesting = false
                // This request shows its toasts with the view's context, while the other two use
                // the application context from AppEnvLite.
                ToastUtils.showToast(context, msg)
            }

            override fun onResponse(response: JSONObject?) {
                isRequesting = false
                ToastUtils.showToast(context, "已成功佩戴")
            }

        }
        val data = JSONObject()
        try {
            // The body mirrors the worship request's params, but it carries the award item instead
            // of dcsn.
            worshipData?.params?.also {
                for (entry in it) {
                    data.put(entry.key, entry.value)
                }
            }
            bean?.item?.also {
                // The item is serialized and parsed back into a JSONObject, so it nests as an
                // object and not as a quoted string.
                val item = JSONObject(JSONUtils.toJson(it))
                data.put("item", item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.addRequest(JsonPostRequest(HttpConstant.Noble.WEAR_AWARD, listener, data.toString()))
    }

    /**
     * The response handlers of the dismiss and worship requests check this before touching the UI.
     */
    fun isHostFinishing(): Boolean {
        return context?.let {
            (it as Activity).isFinishing
        } ?: false
    }

    /**
     * Does the same cleanup as onDetachedFromWindow, for callers that need the dialogs closed
     * while the view stays attached.
     */
    fun dismissDialogs() {
        closeDialog?.dismiss()
        awardDialog?.dismiss()
        awardEquipmentDialog?.dismiss()
    }

    /**
     * Tells the base class which layout to inflate for this view.
     */
    override fun getLayoutId() = R.layout.qp
}
