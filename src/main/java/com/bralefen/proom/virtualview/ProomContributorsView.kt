/*
 * Shows up to three contributor avatars, driven by a "rank" prop. createView inflates the layout
 * and collects the three CircleImageViews in rank order. applyProp parses the rank JSON into
 * rankBean and fills the avatars through updateImage. updateFromJson applies later size, margin
 * and border changes, and a click passes the rank's author to the layout manager. updateFromJson
 * indexes avatars 0 to 2 directly, so createView must have filled avatarViews first.
 */
package com.bralefen.proom.virtualview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.live.layout.bean.PRoomUseRankBean
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.props.ProomDyContributorsProps
import com.bralefen.utils.LivingLog
import com.bralefen.views.CircleImageView
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

class ProomContributorsView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyContributorsProps>(layoutManager) {

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyContributorsProps,
            parentGroup: ProomCommonViewGroup<*>?
        ): ProomContributorsView {
            val view = ProomContributorsView(layoutManager)
            view.initView(context, props, parentGroup)
            view.bindExpressions(props.expressions)
            return view
        }
    }

    /**
     * Holds the three avatars in rank order: first, second, third. It is filled only by
     * createView.
     */
    private val avatarViews : MutableList<CircleImageView> = mutableListOf()
    /**
     * Holds the last parsed rank. The click listener reads it when tapped, not when the listener
     * is bound.
     */
    private var rankBean : PRoomUseRankBean? = null

    /**
     * Makes the avatar a square of side fansWidth. Only the second and third avatars receive
     * fansMargin as a left margin, which spaces them from the one before. The cast requires the
     * inflated avatar to sit in a LinearLayout.
     */
    private fun applyAvatarLayout(avatar: ImageView, useMarginLeft : Boolean) {
        val mLayoutParams = avatar.layoutParams as LinearLayout.LayoutParams
        mLayoutParams.width = layoutProps.fansWidth.toInt()
        mLayoutParams.height = layoutProps.fansWidth.toInt()
        if (useMarginLeft) { mLayoutParams.leftMargin = layoutProps.fansMargin.toInt() }
        avatar.layoutParams = mLayoutParams
    }

    /**
     * A null list leaves the avatars unchanged. For example, with images ["u1", "", "u3"] and 3
     * slots, slot 0 shows u1, slot 1 is hidden because its URL is empty, and slot 2 shows u3. With
     * 5 images, only the first 3 are used.
     */
    private fun updateImage(images: MutableList<String>?) {
        if (images == null) {return}
        val count = images.size  // 当前有效的、需要显示的头像数量
        val maxCount = avatarViews.size //最多允许显示的头像数量
        for (i in 0 until maxCount) {
            val avatar = avatarViews[i]
            if (i < count && !TextUtils.isEmpty(images[i])) {
                // i < count 代表当前这是一个需要被显示的控件，然后按排名顺序一次给它赋一个图片
                avatar.visibility = View.VISIBLE
                GlideImageLoader.getInstance()
                    .loadImage(
                        images[i],
                        avatar,
                        GlideImageLoader.ImageFitType.CenterCrop,
                        R.drawable.bbk,
                        R.drawable.bbk
                    )
            } else {
                // 如果当前并不是需要显示的位置，那么就设置它隐藏，并且设置一个空图片
                avatar.visibility = View.GONE
                avatar.setImageResource(R.drawable.bbk)
            }
        }
    }

    /**
     * Converts fansWidth and fansMargin from design units to pixels; either one triggers a
     * re-layout of all three avatars.
     */
    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        var needReLayout = false
        if (pObj.has("fansWidth")) {
            layoutProps.fansWidth = ProomLayoutUtils.designToPixelsDouble(pObj.optDouble("fansWidth", Double.NaN))
            needReLayout = true
        }
        if (pObj.has("fansMargin")) {
            layoutProps.fansMargin = ProomLayoutUtils.designToPixelsDouble(pObj.optDouble("fansMargin", Double.NaN))
            needReLayout = true
        }
        if (needReLayout) {//处理可能的尺寸更新，如果有，要重新处理尺寸
            // The first avatar gets no left margin, matching createView.
            applyAvatarLayout(avatarViews[0], false)
            applyAvatarLayout(avatarViews[1], true)
            applyAvatarLayout(avatarViews[2], true)
        }
        // A border is applied only when the width is greater than 0, so a width of 0 does not
        // remove an existing border.
        if (pObj.has("fansBorderWidth")) {
            layoutProps.fansBorderWidth = ProomLayoutUtils.designToPixelsDouble(pObj.optDouble("fansBorderWidth", Double.NaN))
            for (avatar in avatarViews) {
                if(layoutProps.fansBorderWidth > 0) {
                    avatar.setBorderColor(Color.WHITE)
                    avatar.setBorderWidth(layoutProps.fansBorderWidth.toInt())
                }
            }
        }
    }

    override fun bindProps(
        context: Context,
        props: ProomDyContributorsProps,
        parentGroup: ProomViewGroup<*>?
    ) {
        // Wrap-content width lets the container shrink when some avatars are GONE.
        view?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT

        view?.setOnClickListener {
            if (rankBean?.author != null) {
                layoutManager.notifyUserLeave(rankBean?.author!!)
            }
        }

        // An empty list means no avatars have been created yet. An invalid-float width means no
        // border width was configured.
        if (avatarViews.isEmpty()) { return }
        if (props.fansBorderWidth == ProomLayoutUtils.getInvalidFloat()) { return }
        for (avatar in avatarViews) {
            if (props.fansBorderWidth > 0) {
                avatar.setBorderWidth(props.fansBorderWidth.toInt())
                avatar.setBorderColor(Color.WHITE)
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View? {
        // With a null root, the attachToRoot argument is ignored, so the inflated layout is
        // returned unattached.
        val child = LayoutInflater.from(context).inflate(R.layout.afb, null, true)
        val fans1 = child.findViewById<View?> (R.id.ba5) as CircleImageView
        applyAvatarLayout(fans1, false)
        val fans2 = child.findViewById<View?> (R.id.ba6) as CircleImageView
        applyAvatarLayout(fans2, true)
        val fans3 = child.findViewById<View?> (R.id.ba7) as CircleImageView
        applyAvatarLayout(fans3, true)
        avatarViews.add(fans1)
        avatarViews.add(fans2)
        avatarViews.add(fans3)
        return child
    }

    /**
     * Only the "rank" prop is handled here. An empty value clears rankBean and hides every avatar.
     * A value that fails to parse leaves rankBean null but keeps the avatars currently shown.
     */
    override fun applyProp(prop: String, value: String?) {
        super.applyProp(prop, value)
        LivingLog.debug("ProomContributorsView", "updateViewValue:prop:" + prop + ":value:" + value)
        if (TextUtils.equals(prop, "rank")) {
            if (!TextUtils.isEmpty(value)) {
                rankBean = JSONUtils.fromJson(PRoomUseRankBean::class.java, value)
                if (rankBean == null) {
                    return
                }
                updateImage(rankBean!!.rankUserImages)
            } else {//无数据时隐藏所有头像
                rankBean = null
                for (avatar in avatarViews) {
                    avatar.visibility = View.GONE
                }
            }
        }
    }
}
