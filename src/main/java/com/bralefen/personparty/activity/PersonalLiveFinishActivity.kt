/*
 * Screen shown after a personal live session ends, summarising the room's statistics. onCreate
 * reads the room id and live time from the intent, styles the top bar and starts the stop-info
 * request. In parallel it loads the current user's profile on a background coroutine, then fills
 * the header on the main thread. A successful reply lays its entries out in rows of four. A failed
 * one falls back to a single duration row built from the intent's live time. The lifecycle
 * overrides add trace calls to the base calls.
 */
package com.bralefen.personparty.activity

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.CreateAuthorBeanHelper
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.personparty.info.DescInfo
import com.bralefen.personparty.info.PersonLiveStopInfo
import com.bralefen.personparty.view.PersonDescLayout
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.TimeUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.TopBarView
import com.kailintv.xiaotuailiao.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalLiveFinishActivity : BaseFragmentActivity() {
    /**
     * Sent as room_id. When it is absent no request is made, so the screen shows no entries at
     * all.
     */
    private var relateId: String? = null
    /**
     * Defaults to 0 when the extra is missing, which suppresses the fallback duration row.
     */
    private var liveTime: Long? = null

    private var topBar: TopBarView? = null
    private var goldBorderView: GoldBorderRoundedView? = null
    private var durationText: TextView? = null
    private var infoContainer: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        relateId = intent?.getStringExtra("relateId")
        liveTime = intent?.getLongExtra("livetime", 0)
        setContentView(R.layout.afu)
        topBar = findViewById(R.id.cqg)
        topBar?.setBackgroundResource(com.qihoo.qchatkit.R.color.color_black_222222)
        topBar?.titleView?.setTextColor(Color.WHITE)
        topBar?.titleView?.setText(R.string.e0)
        topBar?.leftButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cqx, 0, 0, 0)
        goldBorderView = findViewById(R.id.cqd)
        durationText = findViewById(R.id.cqe)
        infoContainer = findViewById(R.id.cqf)
        requestLiveStopInfo(relateId)
        // GlobalScope runs the user-bean lookup off the main thread, and the views are touched
        // only inside withContext(Dispatchers.Main).
        GlobalScope.launch {
            val authorBean = CreateAuthorBeanHelper.createCurrentUserBean(true)
            withContext(Dispatchers.Main) {
                goldBorderView?.resetAndShowDefault(authorBean)
                // durationText receives the user's verified name here, not a duration.
                durationText?.text = authorBean.verifiedName
            }
        }
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onCreate", false)
    }

    private fun requestLiveStopInfo(roomId: String?) {
        if (roomId == null) return
        val request =
            ModelRequest(1, HttpConstant.Personal.LIVE_STOP_INFO, object : ModelRequestListener<PersonLiveStopInfo> {
                override fun onAsyncResponse(info: PersonLiveStopInfo?) {

                }

                override fun onFailure(
                    e: HttpError?,
                    error: Int,
                    message: String?,
                    info: PersonLiveStopInfo?
                ) {
                    showLiveDuration()
                }

                // A null info or null list shows nothing; the fallback row appears only on
                // failure.
                override fun onResponse(info: PersonLiveStopInfo?) {
                    info?.let {
                        // chunked(4) splits the entries into rows of up to four: 10 entries give
                        // rows of 4, 4 and 2.
                        it.base?.list?.chunked(4)?.let { list ->
                            showDescLayouts(list)
                        }
                    }
                }


            })
        request.addPostParameter("room_id", roomId)
        HttpClient.send(request)
    }

    fun showDescLayouts(infoList: List<List<DescInfo>>) {
        // Clears earlier rows, so a repeated call replaces them instead of appending.
        infoContainer?.removeAllViews()
        infoList.forEach {

            val layout = PersonDescLayout(this)
            // Each row is 84 dp tall with a 10 dp top gap, the same as the fallback row below.
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Resource.dpToPx(84))
            layoutParams.topMargin = Resource.dpToPx(10)
            layout.layoutParams = layoutParams

            layout.setDescList(it)
            infoContainer?.addView(layout)
        }
    }

    fun showLiveDuration() {
        // Only a positive live time produces a row, and this path appends without clearing the
        // container.
        if (((liveTime ?: 0L) > 0)) {
            // TimeUtils formats the value as HH:mm:ss; multiplying by 1 leaves it unchanged.
            val durationInfo = DescInfo("开播时长", TimeUtils.formatTime((liveTime ?: 0L) * 1, "HH:mm:ss"))
            val layout = PersonDescLayout(this)
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Resource.dpToPx(84))
            layoutParams.topMargin = Resource.dpToPx(10)
            layout.layoutParams = layoutParams

            layout.setDescList(listOf(durationInfo))
            infoContainer?.addView(layout)
        }
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bralefen.personparty.activity.PersonalLiveFinishActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
