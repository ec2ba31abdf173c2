/*
 * Shows a confirm/cancel sheet for sharing the ShareInfo passed in the intent and reports the
 * result to DynamicPublishManager. startShareActivity puts the ShareInfo under the
 * "dynamic_share_info" extra, and onCreate reads it back and sets the title from its channel. The
 * confirm button sets the published flag, hands the info to shareDynamic and then finishes. The
 * cancel button finishes directly. finish() checks the flag, calling onSuccess when it is set and
 * onCancel otherwise.
 */
package com.bralefen.dynamicpublish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.base.NoDoubleClickListener
import com.bralefen.env.AppEnvLite
import com.bralefen.share.ShareInfo
import com.bralefen.utils.ToastUtils

import kotlin.jvm.JvmStatic

class DynamicShareActivity : BaseFragmentActivity() {
    private var titleView: TextView? = null
    private var shareInfo: ShareInfo? = null
    /**
     * Only publishShareInfo sets this to true, and finish() reads it to choose between onSuccess
     * and onCancel.
     */
    private var published = false
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance is reset to undecided, so the next finish reports cancel unless
        // confirm is pressed again.
        published = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        published = false
        // This key must match the one written by startShareActivity.
        shareInfo = intent?.getParcelableExtra("dynamic_share_info")
        if (shareInfo == null) {
            finish()
        }
        setContentView(R.layout.activity_dynamic_share)
        val bg = findViewById<View>(R.id.root_view)
        bg.setBackgroundResource(R.drawable.share_dialog_bg)
        titleView = findViewById<View>(R.id.tv_share_title) as TextView?
        val cancel = findViewById<View>(R.id.tv_share_cancel)
        cancel.setOnClickListener(object : NoDoubleClickListener() {
            public override fun onSingleClick(view: View?) {
                finish()
            }
        })
        val publish = findViewById<View>(R.id.tv_share_confirm)
        publish.setOnClickListener(object : NoDoubleClickListener() {
            public override fun onSingleClick(view: View?) {
                publishShareInfo()
            }
        })
        // A null or unlisted channel leaves the title text from the layout unchanged.
        when (shareInfo?.channel) {
            ShareManager.ShareChannel.WEIXIN_CIRCLE -> titleView?.text =
                "是否分享到朋友圈"
            ShareManager.ShareChannel.WEIXIN -> titleView?.text =
                "是否分享到微信好友"
            ShareManager.ShareChannel.QQ -> titleView?.text =
                "是否分享到QQ好友"
            ShareManager.ShareChannel.QZONE -> titleView?.text =
                "是否分享到QQ空间"
            ShareManager.ShareChannel.WEIBO -> titleView?.text =
                "是否分享到微博"
            ShareManager.ShareChannel.WEIBO_STORY -> titleView?.text =
                "是否分享到微博故事"
            else -> {
            }
        }
    }

    private fun publishShareInfo() {
        if (shareInfo == null) {
            ToastUtils.showToast(
                AppEnvLite.getContext(),
                "分享信息丢失了"
            )
            finish()
            return
        }
        // The flag is set before shareDynamic and finish() so that the overridden finish() reports
        // success rather than cancel.
        published = true
        DynamicPublishManager.getInstance().shareDynamic(this, shareInfo!!)
        finish()
    }

    /**
     * Both buttons end here, so this override is where one of onSuccess or onCancel is sent to the
     * manager.
     */
    override fun finish() {
        super.finish()
        if (published) {
            DynamicPublishManager.getInstance().onSuccess()
        } else {
            DynamicPublishManager.getInstance().onCancel()
        }
    }

    companion object {
        @JvmStatic
        fun startShareActivity(
            context: Context,
            shareInfo: ShareInfo
        ) {
            context.startActivity(
                Intent(context, DynamicShareActivity::class.java)
                    .putExtra("dynamic_share_info", shareInfo)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
