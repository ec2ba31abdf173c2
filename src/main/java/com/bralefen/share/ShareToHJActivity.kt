/*
 * Shares one ShareHJBean to the user's feed: start() puts the bean in the intent, onCreate fills
 * in the picture and the editable text, and the publish button sends one POST to
 * PublishTask.PUBLISH_URL. A success posts a ShareHJEvent carrying the bean's event value, shows a
 * toast and closes the page. A failure shows the server's message and leaves the page open, so the
 * user can try again. The publishing flag lets only one request run at a time.
 */
package com.bralefen.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.manager.EventBusManager
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.share.bean.ShareHJEvent
import com.bralefen.utils.ToastUtils
import com.engine.glide.GlideImageLoader
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean

/**
 * Shares content to the user's own feed ("my dynamics"): shows the content's picture and the text to post with
 * it (a vote share comes with its own text), and publishes it as a dynamic (with the picture when it is
 * uploaded) that refers to the content.
 */
class ShareToHJActivity : Activity() {
    private var bean: ShareHJBean? = null
    private var publishing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_to_hj_activity)
        // A missing extra closes the page at once, so publish always has a bean to send when the
        // page stays open.
        val item: ShareHJBean? = intent.getParcelableExtra(EXTRA_BEAN)
        if (item == null) {
            finish()
            return
        }
        bean = item
        val picture = findViewById<ImageView>(R.id.share_hj_picture)
        if (!TextUtils.isEmpty(item.picPath)) {
            GlideImageLoader.instance.loadImage(item.picPath, picture)
        }
        val content = findViewById<EditText>(R.id.share_hj_content)
        content.setText(item.content)
        findViewById<Button>(R.id.share_hj_publish).setOnClickListener { publish(content.text.toString()) }
    }

    private fun publish(text: String) {
        val item = bean ?: return
        // Repeated taps send nothing while a request is running; each callback clears the flag, so
        // a failure allows another try.
        if (publishing) return
        publishing = true
        val request = ModelRequest(1, PublishTask.PUBLISH_URL, object : ModelRequestListener<BaseBean> {
            override fun onResponse(response: BaseBean?) {
                publishing = false
                // The event is posted before finish(), so screens that listen for it learn the
                // bean's event value (1 for a video) as soon as the share succeeds.
                EventBusManager.getInstance().eventBus.post(ShareHJEvent(item.event))
                ToastUtils.showToast(this@ShareToHJActivity, R.string.share_hj_success)
                finish()
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                publishing = false
                // A null message shows an empty toast.
                ToastUtils.showToast(this@ShareToHJActivity, msg ?: "")
            }
        })
        // An uploaded address in urls takes precedence over picPath. For example, urls starting
        // with "http" gives type "picture" and sends images. An empty urls with a local picPath
        // gives type "text", and no images are sent.
        val images = if (!TextUtils.isEmpty(item.urls)) item.urls else item.picPath ?: ""
        request.addPostParameter("type", if (images.startsWith("http")) "picture" else "text")
        request.addPostParameter("content", text)
        if (images.startsWith("http")) {
            request.addPostParameter("images", images)
        }
        // The relateid parameter is always sent, as an empty string when the bean has none.
        request.addPostParameter("relateid", item.relateId ?: "")
        // Only the three-argument start sets this extra, so pages opened by the two-argument start
        // never send from_hj.
        if (intent.getBooleanExtra(EXTRA_FROM_HJ, false)) {
            request.addPostParameter("from_hj", "1")
        }
        HttpClient.addRequest(request)
    }

    companion object {
        private const val EXTRA_BEAN = "share_hj_extra"
        private const val EXTRA_FROM_HJ = "from_hj"

        @JvmStatic
        fun start(context: Context, bean: ShareHJBean) {
            val intent = Intent(context, ShareToHJActivity::class.java)
            intent.putExtra(EXTRA_BEAN, bean)
            // A context that is not an Activity, such as the application context, cannot start an
            // activity unless FLAG_ACTIVITY_NEW_TASK is set.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** fromHJ: the content is the app's own (a feed), shared from inside the app. */
        @JvmStatic
        fun start(activity: Activity, bean: ShareHJBean, fromHJ: Boolean) {
            val intent = Intent(activity, ShareToHJActivity::class.java)
            intent.putExtra(EXTRA_BEAN, bean)
            intent.putExtra(EXTRA_FROM_HJ, fromHJ)
            activity.startActivity(intent)
        }
    }
}
