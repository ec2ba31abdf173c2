/*
 * Shows a tappable activity icon beside the top-up screen and opens its page when tapped. A caller
 * runs requestBanner with the entry source and a width. The reply decides whether the view becomes
 * visible, which icon it loads and which URL is kept in activityUrl. A later tap reads that stored
 * URL and fromMyAccount, logs an entry-click event and opens the page. Until a reply has set a
 * URL, a tap only sends the tracking event.
 */
package com.bralefen.payment.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.Finder
import com.bralefen.finder.event.FinderEvents
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.lidroid.xutils.BaseBean
import com.qihoo.qchat.R
import org.json.JSONObject

/*
* (充值页面旁边的广告图标):
* 1.这个广告是局部广告, 投放时可以指定到具体的房间
* */
class ChargeActivityBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CustomConstraint(context, attrs, defStyleAttr) {
    /**
     * Page to open on tap. It stays null until a reply carries the chosen screen object, and it is
     * read again for the exposure event.
     */
    private var activityUrl: String? = null
    /**
     * Set by requestBanner and read both while parsing the reply and on tap. It picks fullScreen
     * versus halfScreen data and decides whether the page opens as a dialog.
     */
    private var fromMyAccount: Boolean = false
    private var imageView: ImageView? = null
    override fun getLayoutId(): Int {
        return com.kailintv.xiaotuailiao.R.layout.jl
    }


    override fun initView() {
        imageView = findViewById(R.id.image)
        // The click event is tracked on every tap, even when no page URL has arrived yet.
        imageView?.setOnClickListener {
            val json = JSONObject()
            json.put("from", if (fromMyAccount) "my_hjaccount" else "topuppage_halfscreen")
            Finder.trackEventJson(
                FinderEvents.eventEntryClick,
                json,
            )
            activityUrl?.let {
                JumpUtils.H5Inner
                    .create(it)
                    .setExtraInfo(ProomStateGetter.getInstance().extraInfo)
                    .authorId(ActivityUtils.authorId)
                    .liveId(ActivityUtils.liveId)
                    .apply {
                        // Outside the account page, the H5 page opens as a cancelable dialog
                        // covering 0.75 of the height. From the account page these three settings
                        // are left unset.
                        if (!fromMyAccount) {
                            setDialogMode(true)
                            setHeightRatio(0.75f)
                            setCancelable(true)
                        }
                    }.start(AppEnvLite.getContext())
            }
        }

    }

    /**
     * @param fromMyAccount 传true, 代表是从我的账户页过来的
     * @param width banner的宽度
     * */
    fun requestBanner(fromMyAccount: Boolean, width: Int) {
        // Stored before sending, so the listener and later taps both see the same source.
        this.fromMyAccount = fromMyAccount
        val listener: ModelRequestListener<BaseBean> =
            object : ModelRequestListener<BaseBean> {
                override fun onAsyncResponse(bean: BaseBean?) {}
                override fun onFailure(
                    e: HttpError?,
                    error: Int,
                    message: String?,
                    rspBean: BaseBean?
                ) {
                    LivingLog.e("ChargeActivityBannerView", "error:$error   msg:$message");
                    // Any failure hides the whole banner, including the empty-icon case that is
                    // routed here from onResponse.
                    visibility = View.GONE
                }

                override fun onResponse(bean: BaseBean?) {
                    // A null bean or null data leaves visibility as it was, because neither branch
                    // runs.
                    if (bean != null && bean.data != null) {
                        var activityIconUrl: String? = null
                        val array =
                            JSONObject(bean.data).optJSONArray("activityList")
                        // Only the first entry of activityList is used. An empty or missing array
                        // leaves the icon null, which leads to onFailure.
                        if (array != null && array.length() > 0) {
                            val jsonObject = array.optJSONObject(0)
                            jsonObject?.optJSONObject(if (fromMyAccount) "fullScreen" else "halfScreen")
                                ?.run {
                                    // optString yields an empty string for a missing key, so an
                                    // object without an icon still counts as a failure below.
                                    activityUrl = optString("activityUrl")
                                    activityIconUrl = optString("icon")
                                }
                        }
                        if (!activityIconUrl.isNullOrEmpty()) {
                            // The caller's width is applied to the image before loading, so the
                            // icon is sized to it.
                            imageView?.layoutParams?.width = width
                            imageView?.let {
                                GlideImageLoader.getInstance()
                                    .loadImage(activityIconUrl, it)
                            }
                            visibility = View.VISIBLE
                            if (!activityUrl.isNullOrEmpty()) {
                                // For example, an activityUrl whose query holds from=top reports
                                // top. Without that parameter the value passed is null.
                                val from = Uri.parse(activityUrl).getQueryParameter("from")
                                EventAgentWrapper.onEntranceExposureEvent(
                                    AppEnvLite.getContext(),
                                    from
                                )
                            }

                        } else {
                            onFailure(null, -1, "", null)
                        }
                    }
                }
            }
        // liveId is added only while a live id is set; otherwise the request carries no room.
        HttpClient.send(ModelRequest(
            1, HttpConstant.NewUser.CHARGE_ACTIVITY_LIST, listener
        ).apply {
            if (!TextUtils.isEmpty(ActivityUtils.liveId)) {
                addPostParameter("liveId", ActivityUtils.liveId)
            }
        })
    }
}
