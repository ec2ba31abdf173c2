/*
 * Shows a follow button as an image loaded from a configured src and sends clicks to the layout
 * manager, but only while the target is not followed. create builds the view, attaches it to a
 * parent that implements IFollowContainer and then binds expressions. After that, callers drive
 * the button through updateFollowState, setFollowed and setShown. The followed flag gates every
 * path: when it is true the image is cleared and clicks are removed, and when it is false the src
 * image is loaded and a click reports targetId and extraInfo through notifyUserUpdate. The src can
 * arrive either from JSON updates or from bound props.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bralefen.proom.DyImageProps
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.loadImage
import com.bralefen.proom.virtualview.props.ProomDyFollowButtonProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Logger
import com.kailintv.xiaotuailiao.R
import okhttp3.internal.toHexString
import org.json.JSONObject

class ProomFollowButton private constructor(layoutManager: ProomLayoutManager):
    ProomBaseView<ProomDyFollowButtonProps>(layoutManager) {

    private var imageView: ImageView? = null
    private var targetId: String? = null
    /**
     * Read by every src path: while it is true, a new src is stored but the image stays blank and
     * clicks stay off.
     */
    private var followed = false
    private var extraInfo: String? = null
    private val imageProps = DyImageProps()

    companion object {
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyFollowButtonProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomFollowButton {
            val followButton = ProomFollowButton(layoutManager).also {
                // initView runs before attaching, so the container receives a button whose view
                // already exists; expressions are bound last.
                it.initView(context, props, parentView)
            }
            if (parentView is IFollowContainer) {
                parentView.attachFollowButton(followButton)
            }
            Logger.log("ProomFollowButton", "setFollowButton", parentView, followButton )
            followButton.bindExpressions(props.expressions)
            return followButton
        }
    }

    private fun disableClick(view: ImageView) {
        view.setOnClickListener(null)
        // Passing a null listener does not reset isClickable on Android, so clickability is
        // cleared separately.
        view.isClickable = false
    }

    private fun enableClick(view: ImageView) {
        view.setOnClickListener {
            onImageClick(this, it)
        }
    }

    private fun onImageClick(button: ProomFollowButton, view: View) {
        // Clicks do nothing until updateFollowState has supplied a non-null targetId.
        if (button.targetId != null) {
            button.layoutManager.notifyUserUpdate(button.targetId!!, button.extraInfo)
        }
    }

    private fun loadImage(view: ImageView, url: String) {
        // defaultImageRes is passed for both fallback arguments of loadImage.
        view.loadImage(url, imageProps, defaultImageRes, defaultImageRes)
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        if (pObj.has("src")) {
            // An explicit src key replaces the URL even when it is empty. In that case loading is
            // skipped, but the click listener is still installed when the target is not followed.
            layoutProps.src = pObj.optString("src", "")
            imageView?.let {
                if (!followed) {
                    if (!TextUtils.isEmpty(layoutProps.src)) {
                        loadImage(it, layoutProps.src)
                    }
                    enableClick(it)
                }
            }
        }
    }

    override fun applyProp(prop: String, s: String?) {
        super.applyProp(prop, s)
        if (TextUtils.equals(prop, "src")) {
            // Unlike updateFromJson, an empty or null value is ignored entirely, and the previous
            // src and click state are kept.
            if (!TextUtils.isEmpty(s)) {
                layoutProps.src = s!!
                if (!followed) {
                    imageView?.let {
                        loadImage(it, layoutProps.src)
                        enableClick(it)
                    }
                }
            }
        }
    }

    override fun applyRoundStyle(props: ProomDyFollowButtonProps) {
        // If round, cornerRadius or borderWidth is missing, imageProps stays as it was; a missing
        // borderColor becomes 0.
        val roundStyle = props.round ?: return
        val cornerRadius = roundStyle.cornerRadius ?: return
        val borderWidth = roundStyle.borderWidth ?: return
        val borderColor = roundStyle.borderColor
        LivingLog.d("proom-view", "corner:${cornerRadius},borderWidth:${borderWidth},borderColor:${borderColor?.color?.toHexString()}")
        imageProps.update(cornerRadius.toInt(), borderWidth.toInt(), borderColor?.color ?: 0)
    }

    private var defaultImageRes = R.drawable.cbs

    override fun initContent(context: Context, props: ProomDyFollowButtonProps, parentView: ProomViewGroup<*>?) {
        imageView?.let {
            defaultImageRes = R.drawable.cbs
            // Starts blank with resource 0; the image appears only once the src and follow state
            // allow it.
            it.setImageResource(0)
        }
    }

    override fun createView(context: Context): View? {
        imageView = ImageView(context)
        return imageView
    }

    /**
     * Applies the state at once whatever the visibility, unlike updateFollowState.
     */
    fun setFollowed(followed: Boolean) {
        this.followed = followed
        imageView?.let {
            if (followed) {
                it.setImageResource(0)
                disableClick(it)
            } else {
                if (!TextUtils.isEmpty(layoutProps.src)) {
                    loadImage(it, layoutProps.src)
                }
                enableClick(it)
            }
        }
    }

    fun setShown(shown: Boolean) {
        setVisibilityState(if (shown) View.VISIBLE else View.GONE)
    }

    fun updateFollowState(targetId: String?, extraInfo: String?) {
        this.targetId = targetId
        this.extraInfo = extraInfo

        if (targetId != null) {
            // A null state from the data center counts as followed, so the button stays blank and
            // unclickable until the state is known.
            followed = layoutManager.getDataCenter().getFollowState(targetId) ?: true
        } else {
            followed = true//没有查询到用户信息时，默认已关注
        }

        imageView?.let {
            // When the view is not shown, only the fields change; the image and listener keep
            // their old state until a later call such as setFollowed.
            if (it.isShown) {
                if (followed) {
                    disableClick(it)
                    it.setImageResource(0)
                } else {
                    enableClick(it)
                    if (!TextUtils.isEmpty(layoutProps.src)) {
                        loadImage(it, layoutProps.src)
                    }
                }
            }
        }
    }


}
