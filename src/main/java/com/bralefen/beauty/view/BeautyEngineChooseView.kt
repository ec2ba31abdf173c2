/*
 * Hosts a chooser between two beauty engines plus an effect panel, and turns effect-panel
 * callbacks into messages on a Handler given through setHandler. The chosen engine lives in
 * BeautyEffectManager (type 0 for the normal item, 1 for the professional item), and several
 * callbacks check isBasicBeautyType to pick a path: basic mode writes values into
 * BeautyEffectManager and posts one message per value, the other mode mostly forwards the
 * selection itself in a single message. The two item views, the status text and the manager type
 * are kept in step by onClick and by a broadcast receiver registered while the view is attached.
 */
package com.bralefen.beauty.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.baseui.R
import com.bralefen.beauty.callback.IEffectCallback
import com.bralefen.beauty.callback.OnBeautyListener
import com.bralefen.beauty.manager.BeautyEffectManager
import com.bralefen.beauty.manager.EffectDataManager
import com.bralefen.beauty.manager.LocalParamDataManager
import com.bralefen.beauty.model.EffectButtonItem
import com.bralefen.env.AppEnvLite
import com.bralefen.live.hd.manager.BeautyTaskPointManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.statistics.EventAgentWrapper

/**
 * Lets the user choose between the basic and the professional beauty engine.
 */
open class BeautyEngineChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, IEffectCallback {

    /**
     * Stays null until setHandler is called. Inside this class the name refers to this field, not
     * to View.getHandler().
     */
    private var handler: Handler? = null

    private var professionalItem: BeautyEngineChooseItemView? = null
    private var normalItem: BeautyEngineChooseItemView? = null
    private var statusText: TextView? = null
    private var panelLayout: RelativeLayout? = null
    private var panelMask: View? = null
    private var closeLayout: RelativeLayout? = null
    private var footerLayout: LinearLayout? = null
    private var byteEffectView: BeautyByteEffectView? = null
    private var progressBar: BeautyProgressBar? = null
    private var bottomLayout: RelativeLayout? = null
    private var switchLayout: RelativeLayout? = null
    private var toggleIcon: ImageView? = null
    private var toggleImage: ImageView? = null
    /**
     * Kept so detach unregisters the same instance that attach registered. Each attach replaces it
     * with a new receiver.
     */
    private var changeReceiver: BroadcastReceiver? = null
    private var beautyListener: OnBeautyListener? = null

    init {
        // Must run before every findViewById below. getLayoutId is called here, during base-class
        // construction.
        inflate(context, getLayoutId(), this)

        // Resets the report state once per constructed view.
        BeautyTaskPointManager.instance.resetReport()

        toggleIcon = findViewById(R.id.f1)
        switchLayout = findViewById(R.id.q3)
        toggleImage = findViewById(R.id.e1)

        professionalItem = findViewById(R.id.x1)
        professionalItem?.setTitleAndIcon("专业版", R.drawable.E1)
        professionalItem?.setOnClickListener(this)

        normalItem = findViewById(R.id.w1)
        normalItem?.setTitleAndIcon("普通版", R.drawable.D1)
        normalItem?.setOnClickListener(this)

        statusText = findViewById(R.id.k4)

        panelLayout = findViewById(R.id.U0)
        // The empty listener makes the view clickable, so taps on it are consumed instead of
        // reaching views underneath. panelMask and footerLayout use the same trick below.
        panelLayout?.setOnClickListener { }

        panelMask = findViewById(R.id.L)
        panelMask?.setOnClickListener { }

        byteEffectView = findViewById(R.id.k)
        byteEffectView?.setCallback(this)

        progressBar = findViewById(R.id.s)
        bottomLayout = findViewById(R.id.r3)

        // isByteEffectEnabled is false here unless a subclass overrides it.
        byteEffectView?.bindProgressBar(isByteEffectEnabled, progressBar, bottomLayout)
        byteEffectView?.refreshTabs()

        // The initial check marks come from the manager, so exactly one of the two items starts
        // checked.
        if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
            normalItem?.setChecked(true)
            professionalItem?.setChecked(false)
            statusText?.text = "您当前正在使用：普通版"
        } else {
            statusText?.text = "您当前正在使用：专业版"
            normalItem?.setChecked(false)
            professionalItem?.setChecked(true)
        }

        // Flips the protect flag in the manager, then redraws the toggle from the manager's new
        // state.
        switchLayout?.setOnClickListener {
            BeautyEffectManager.getInstance().apply {
                if (isProtected()) {
                    setBeautyProtect(false)
                    // arg1 carries the new protect state, 0 for off and 1 for on, and the same
                    // digit is sent to the event log.
                    handler?.sendMessage(handler?.obtainMessage(701, 0, 0, "")!!)
                    EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "Beauty_switch", "Beauty_switch", "0")
                } else {
                    setBeautyProtect(true)
                    handler?.sendMessage(handler?.obtainMessage(701, 1, 0, "")!!)
                    EventAgentWrapper.onEvent(AppEnvLite.getAppContext(), "Beauty_switch", "Beauty_switch", "1")
                }
            }
            updateToggleState()
            BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_21)
        }

        closeLayout = findViewById(R.id.s3)
        // Restores the effect panel through onReset, then tells the listener that something
        // changed.
        closeLayout?.setOnClickListener {
            onReset()
            beautyListener?.onBeautyChanged()
        }

        footerLayout = findViewById(R.id.d2)
        footerLayout?.setOnClickListener { }

        updateToggleState()
    }

    /**
     * Both open members are read from init, so a subclass override runs before the subclass's own
     * properties are initialized and should return a constant.
     */
    open fun getLayoutId(): Int = R.layout.i

    open val isByteEffectEnabled: Boolean get() = false

    fun setBeautyListener(listener: OnBeautyListener?) {
        beautyListener = listener
    }

    /**
     * Enables LocalParamDataManager and resets EffectDataManager before the tabs are refreshed and
     * the panel is reset. It also hides panelLayout and shows panelMask, the reverse of
     * showEffectPanel.
     */
    fun showProfessionalPanel() {
        LocalParamDataManager.setEnabled(true)
        EffectDataManager.getInstance().reset()
        panelLayout?.visibility = GONE
        panelMask?.visibility = VISIBLE
        byteEffectView?.refreshTabs()
        byteEffectView?.resetPanel()
    }

    /**
     * Same visibility swap and refresh as showProfessionalPanel, but it disables
     * LocalParamDataManager and leaves EffectDataManager alone.
     */
    fun showBasicPanel() {
        LocalParamDataManager.setEnabled(false)
        panelLayout?.visibility = GONE
        panelMask?.visibility = VISIBLE
        byteEffectView?.refreshTabs()
        byteEffectView?.resetPanel()
    }

    /**
     * Called through onReset, which the close button and the effect view's callback use.
     */
    fun showEffectPanel() {
        panelLayout?.visibility = VISIBLE
        panelMask?.visibility = GONE
    }

    /**
     * Reads the flag from the manager rather than from local state, so the icons match whoever
     * changed it last.
     */
    private fun updateToggleState() {
        if (BeautyEffectManager.getInstance().isProtected()) {
            toggleIcon?.setVisibility(VISIBLE)
            toggleImage?.setImageResource(R.drawable.R)
        } else {
            toggleIcon?.setVisibility(GONE)
            toggleImage?.setImageResource(R.drawable.Q)
        }
    }

    /**
     * When the broadcast arrives it switches to the normal engine like a tap on an unchecked
     * normal item: it sets type 0, updates the status text and posts 800. It sends no task report
     * and never opens a panel. Any exception during setup is caught and printed.
     */
    private fun registerChangeReceiver() {
        try {
            val newReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    normalItem?.let {
                        if (!it.isChecked) {
                            it.setChecked(true)
                            BeautyEffectManager.getInstance().setBeautyType(0)
                            statusText?.text = "您当前正在使用：普通版"
                            handler?.sendEmptyMessage(800)
                        }
                    }
                    professionalItem?.let {
                        if (it.isChecked) it.setChecked(false)
                    }
                }
            }
            changeReceiver = newReceiver
            context?.registerReceiver(newReceiver, IntentFilter("com.bralefen.byteeffect.changeoldtab"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exceptions are caught and printed, including the IllegalArgumentException that
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private fun unregisterChangeReceiver() {
        try {
            context?.unregisterReceiver(changeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReset() {
        showEffectPanel()
    }

    /**
     * In basic mode the intensity is ignored and nothing is reported.
     */
    override fun onIntensityChanged(filterIntensity: Float) {
        Log.d("cxy", "onFilterValueChanged: cur = $filterIntensity")
        if (!BeautyEffectManager.getInstance().isBasicBeautyType()) {
            BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_11)
            handler?.sendMessage(handler?.obtainMessage(562, filterIntensity)!!)
        }
    }

    /**
     * Basic mode stores the filter and posts its kind in arg1 with the name in obj. The other mode
     * posts only the name.
     */
    override fun onFilterSelected(newFilter: String) {
        BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_10)
        if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
            BeautyEffectManager.getInstance().setOldSelectFilter(newFilter)
            val filterKind = BeautyEffectManager.getInstance().getFilterKind(newFilter)
            handler?.sendMessage(handler?.obtainMessage(666, filterKind, 0, newFilter)!!)
        } else {
            handler?.sendMessage(handler?.obtainMessage(561, newFilter)!!)
        }
    }

    /**
     * Left empty; filter changes arrive through onFilterSelected.
     */
    override fun onFilterChanged(oldFilter: String?, newFilter: String?) {}

    /**
     * Basic mode applies the items one by one, so each recognized type becomes its own message.
     * The other mode sends the whole set as obj of a single 559 message. With a null handler,
     * basic mode applies nothing and the manager is not touched.
     */
    override fun onComposerItemsChanged(items: Set<EffectButtonItem>) {
        BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_20)
        if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
            handler?.let { h -> items.forEach { applyEffectItem(h, it) } }
        } else {
            handler?.sendMessage(handler?.obtainMessage(559, items)!!)
        }
    }

    /**
     * Basic mode re-applies the item's current first value. The other mode posts the result of
     * item.clone().
     */
    override fun onItemDeselected(item: EffectButtonItem) {
        BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_20)
        if (BeautyEffectManager.getInstance().isBasicBeautyType()) {
            handler?.let { applyEffectItem(it, item) }
        } else {
            handler?.sendMessage(handler?.obtainMessage(560, item.clone())!!)
        }
    }

    /**
     * Unlike the callbacks above, this one applies the item in both modes.
     */
    override fun onItemRemoved(item: EffectButtonItem) {
        BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_20)
        handler?.let { applyEffectItem(it, item) }
    }

    /**
     * No mode check here, and a type outside the four cases is only reported.
     */
    override fun onItemSelected(item: EffectButtonItem) {
        val value = if (item.values.isNotEmpty()) item.values[0] else 0.0f
        BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_20)
        // Posts to the handler set through setHandler
        when (item.type) {
            65792 -> {
                BeautyEffectManager.getInstance().setSmooth(value)
                handler?.sendMessage(handler?.obtainMessage(555, value)!!)
            }
            66048 -> {
                BeautyEffectManager.getInstance().setWhiten(value)
                handler?.sendMessage(handler?.obtainMessage(556, value)!!)
            }
            66816 -> {
                BeautyEffectManager.getInstance().setBigEyes(value)
                handler?.sendMessage(handler?.obtainMessage(557, value)!!)
            }
            67072 -> {
                BeautyEffectManager.getInstance().setThinFace(value)
                handler?.sendMessage(handler?.obtainMessage(558, value)!!)
            }
        }
    }

    /**
     * The professional path posts 801. The basic path zeroes all four values in the manager and
     * posts a single 558 message carrying 0.0f.
     */
    override fun onDataUpdated() {
        val bem = BeautyEffectManager.getInstance()
        if (!bem.isBasicBeautyType()) {
            handler?.sendMessage(handler?.obtainMessage(801)!!)
        } else {
            bem.setSmooth(0.0f)
            bem.setWhiten(0.0f)
            bem.setBigEyes(0.0f)
            bem.setThinFace(0.0f)
            handler?.sendMessage(handler?.obtainMessage(558, 0.0f)!!)
        }
    }

    /**
     * Example: an item with type 66048 and values [0.4f] calls setWhiten(0.4f) and posts what 556
     * with obj 0.4f. Empty values give 0.0f, and other types do nothing.
     */
    fun applyEffectItem(handler: Handler, item: EffectButtonItem) {
        val value = if (item.values.isNotEmpty()) item.values[0] else 0.0f
        // Item types: smooth, whiten, big eyes, thin face
        when (item.type) {
            65792 -> {
                BeautyEffectManager.getInstance().setSmooth(value)
                handler.sendMessage(handler.obtainMessage(555, value))
            }
            66048 -> {
                BeautyEffectManager.getInstance().setWhiten(value)
                handler.sendMessage(handler.obtainMessage(556, value))
            }
            66816 -> {
                BeautyEffectManager.getInstance().setBigEyes(value)
                handler.sendMessage(handler.obtainMessage(557, value))
            }
            67072 -> {
                BeautyEffectManager.getInstance().setThinFace(value)
                handler.sendMessage(handler.obtainMessage(558, value))
            }
        }
    }

    /**
     * Tapping an unchecked item selects that engine. Tapping the already-checked item opens that
     * engine's panel.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.x1) {
            val mgr = BeautyEffectManager.getInstance()
            // When the manager reports disabled, a dialog is shown only if the view's context is
            // an Activity, and the tap changes nothing.
            if (!BeautyEffectManager.isEnabled()) {
                val ctx = v?.context
                if (ctx is Activity) {
                    mgr.showDialog(ctx, mgr.getTypeUpgrade(), null)
                }
                return
            }
            professionalItem?.let {
                if (!it.isChecked) {
                    it.setChecked(true)
                    mgr.setBeautyType(1)
                    statusText?.text = "您当前正在使用：专业版"
                    // Only the switch to professional posts 668 before 800. The switch to normal
                    // posts only 800.
                    handler?.sendEmptyMessage(668)
                    handler?.sendEmptyMessage(800)
                    BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_1)
                } else {
                    showProfessionalPanel()
                }
            }
            normalItem?.let { if (it.isChecked) it.setChecked(false) }
        } else if (v?.id == R.id.w1) {
            normalItem?.let {
                if (!it.isChecked) {
                    it.setChecked(true)
                    BeautyEffectManager.getInstance().setBeautyType(0)
                    statusText?.text = "您当前正在使用：普通版"
                    handler?.sendEmptyMessage(800)
                    BeautyTaskPointManager.instance.report(BeautyTaskPointManager.TYPE_1)
                }
            }
            professionalItem?.let {
                // If professional was checked, this tap just switched engines. If it was not,
                // normal was already selected and its panel opens.
                if (it.isChecked) it.setChecked(false) else showBasicPanel()
            }
        }
    }

    /**
     * Writes the preference and registers a fresh receiver on each attach. Detach undoes the
     * registration.
     */
    override fun onAttachedToWindow() {
        PreferenceManagerLite.putInt("beauty_adjust", 1)
        registerChangeReceiver()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        unregisterChangeReceiver()
        super.onDetachedFromWindow()
    }

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /**
     * Returns the field set by setHandler, which is not the same as View.getHandler().
     */
    fun getHandler2(): Handler? = handler

    fun getNormalItem(): BeautyEngineChooseItemView? = normalItem

    fun getProfessionalItem(): BeautyEngineChooseItemView? = professionalItem

    fun getStatusText(): TextView? = statusText
}
