/*
 * Binds and fills the views of a privilege page: bindViews looks up each child view once, fades
 * the header background in as the content scrolls and clips the scroll view to rounded corners.
 * renderPage then passes the obtained and not-obtained lists to the container view and restyles
 * the surrounding views in order: status colours and drawables, the count text, and the visibility
 * and height of the icons and lines beside the lists. All view fields start null and are filled
 * only by bindViews, so it must run before renderPage or setAvatarAndLabel; most updates use safe
 * calls and silently do nothing if it has not.
 */
package com.bralefen.bossclub.privilege.mine

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelImageView
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.router.BossClubController
import com.bralefen.env.AppEnvLite
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.CircleImageView
import com.bralefen.views.common.BlackBGViewLoading
import com.bralefen.views.common.ViewError

class MinePrivilegeViewManager : MinePrivilegeContract.ViewManager {

    private lateinit var presenter: MinePrivilegeContract.Presenter

    private var errorView: ViewError? = null

    private var loadingView: BlackBGViewLoading? = null

    private var headerLayout: RelativeLayout? = null

    private var containerView: MinePrivilegeContainerView? = null

    private var avatarView: CircleImageView? = null

    private var labelView: BossClubLabelImageView? = null

    private var shadowLayout: MinePrivilegeShadowLayout? = null

    private var iconView: ImageView? = null

    private var iconBgView: ImageView? = null

    private var titleView: TextView? = null

    private var countView: TextView? = null

    private var hintView: View? = null

    private var leftIcon: ImageView? = null

    private var centerIcon: ImageView? = null

    private var rightIcon: ImageView? = null

    private var leftLine: View? = null

    private var rightLine: View? = null

    private var bottomLine: View? = null

    private var context: Context? = null

    /**
     * Height added for each list item after the first; setItemHeight multiplies it by count minus
     * one.
     */
    private var itemH: Int = Resource.dpToPx(83)

    /**
     * Line height for a single item under mode 1 of setItemHeight.
     */
    private var baseH: Int = Resource.dpToPx(55)

    /**
     * Shorter single-item base used by mode 2, which updateListLayout picks for the left line when
     * status is 2.
     */
    private var baseLockH: Int = Resource.dpToPx(45)

    private var imageLoader = GlideImageLoader.getInstance()

    override fun setPresenter(presenter: MinePrivilegeContract.Presenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.o
    }

    override fun renderPage(
        pageInfo: MinePrivilegePageInfo,
        gifViewType: Int,
        groupChat: GroupChat?,
        jumper: BossClubController?
    ) {
        val obtainedList = pageInfo.obtained
        val notObtainedList = pageInfo.notObtained
        val status = pageInfo.status
        // Sizes are read here so updateListLayout can choose between the both-lists, left-only and
        // right-only layouts.
        val sizea = obtainedList.size
        val sizeb = notObtainedList.size
        // The container gets the lists first; the three calls below only restyle the views bound
        // in bindViews.
        containerView?.bindPrivileges(obtainedList, notObtainedList, status, groupChat, jumper)
        updateStatusStyle(status)
        updateCount(gifViewType)
        updateListLayout(status, sizea, sizeb)
    }

    override fun bindViews(rootView: View) {
        // Kept for the drawable lookups in updateStatusStyle and updateListLayout, which set null
        // backgrounds or nothing at all before this runs.
        context = rootView.context
        loadingView = rootView.findViewById(R.id.l)
        loadingView?.setBackgroundColor(Color.WHITE)

        errorView = rootView.findViewById(R.id.T)
        headerLayout = rootView.findViewById(R.id.V0)
        // mutate() gives the header its own drawable state, so changing alpha does not alter other
        // users of the same drawable; alpha 0 makes the header fully transparent at the top.
        headerLayout?.background?.mutate()?.alpha = 0
        val scrollView = rootView.findViewById<NestedScrollView>(R.id.e1)
        // Fade the header background in over the first 57px of scrolling.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val maxD = 255
            // Example: scrollY 20 gives 20 / 57 * 255 = 89.47, truncated to 89; scrollY 57 or more
            // reaches 255 or beyond, and the next line caps it at 255.
            val currentD = (scrollY / 57.0 * 255).toInt()
            val alpha = if (maxD > currentD) currentD else maxD
            headerLayout?.background?.mutate()?.alpha = alpha
        })
        // Outline clipping needs API 21; on older devices the scroll view keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.outlineProvider = object :
                ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The radius is 12dp converted by convertDp, and the rectangle uses the view's
                    // current size each time the outline is requested.
                    outline.setRoundRect(0, 0, view.width, view.height, convertDp(12f).toFloat())
                }
            }
            scrollView.setClipToOutline(true)
        }

        containerView = rootView.findViewById(R.id.u0)
        avatarView = rootView.findViewById(R.id.J1)
        labelView = rootView.findViewById(R.id.m0)
        shadowLayout = rootView.findViewById(R.id.b1)
        iconView = rootView.findViewById(R.id.o1)
        iconBgView = rootView.findViewById(R.id.z1)
        titleView = rootView.findViewById(R.id.Q1)
        countView = rootView.findViewById(R.id.v1)
        hintView = rootView.findViewById(R.id.P1)
        leftIcon = rootView.findViewById(R.id.i0)
        centerIcon = rootView.findViewById(R.id.j0)
        rightIcon = rootView.findViewById(R.id.k0)
        leftLine = rootView.findViewById(R.id.M1)
        rightLine = rootView.findViewById(R.id.N1)
        bottomLine = rootView.findViewById(R.id.O1)
    }

    override fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setErrorVisible(visible: Boolean) {
        errorView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAvatarAndLabel(userIconUrl: String, labelBean: BossClubLabelView.BossClubLabel) {
        // avatarView is dereferenced with !!, so this throws if bindViews has not set it, while
        // the label update is skipped silently.
        imageLoader.loadCircle(userIconUrl, avatarView!!, R.drawable.w)
        labelView?.setLabel(labelBean)
    }

    private fun updateStatusStyle(status: Int) {
        // Only statuses 1 and 2 restyle, and only 2 sets the shadow colour, so a later status 1
        // keeps whatever shadow colour was last applied; any other value just logs.
        when (status) {
            1 -> {
                iconView?.background = context?.resources?.getDrawable(R.drawable.A)
                iconBgView?.background = context?.resources?.getDrawable(R.drawable.x)
                titleView?.setTextColor(Color.parseColor("#8E4B29"))
            }

            2 -> {
                iconView?.background = context?.resources?.getDrawable(R.drawable.B)
                iconBgView?.background = context?.resources?.getDrawable(R.drawable.y)
                titleView?.setTextColor(Color.parseColor("#595C61"))
                shadowLayout?.setShadowColor(Color.parseColor("#FEB7BABF"))
            }

            else -> {
                LivingLog.debug("MinePrivilegeViewManager", "statue error")
            }
        }
    }

    private fun updateCount(num: Int) {
        // Zero hides the count view, a positive number hides the hint and fills the count text
        // from a string resource, and a negative number changes nothing.
        if (num == 0) {
            countView?.visibility = View.GONE
        } else if (num > 0) {
            hintView?.visibility = View.GONE
            countView?.setText(StringUtilsLite.getString(R.string.G, num.toString()))
        }
    }

    private fun updateListLayout(status: Int, sizea: Int, sizeb: Int) {
        when (status) {
            // Status 1 with both lists shows every side view except the centre icon, and both
            // lines use the mode 1 height.
            1 -> if (sizea > 0 && sizeb > 0) {
                setItemVisibilities(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE)
                setItemHeight(leftLine, sizea, 1)
                setItemHeight(rightLine, sizeb, 1)
            } else if (sizea > 0 && sizeb == 0) {
                setItemVisibilities(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE)
                setItemHeight(leftLine, sizea, 1)
            } else if (sizea == 0 && sizeb > 0) {
                setItemVisibilities(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE)
                setItemHeight(rightLine, sizeb, 1)
            } else {
                LivingLog.debug(TAG, "status = 1 : date is null or error")
            }

            // Status 2 shows all six views, swaps the left icon's drawable and greys the left
            // line, which gets the mode 2 base; for example, sizea 3 gives 45dp + 2 * 83dp =
            // 211dp.
            2 -> if (sizea > 0 && sizeb > 0) {
                setItemVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE)
                leftIcon?.background = context?.resources?.getDrawable(R.drawable.z)
                leftLine?.setBackgroundColor(Color.parseColor("#DDDDDD"))
                setItemHeight(leftLine, sizea, 2)
                setItemHeight(rightLine, sizeb, 1)
            } else if (sizea > 0 && sizeb == 0) {
                setItemVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE)
                leftIcon?.background = context?.resources?.getDrawable(R.drawable.z)
                leftLine?.setBackgroundColor(Color.parseColor("#DDDDDD"))
                setItemHeight(leftLine, sizea, 2)
            } else if (sizea == 0 && sizeb > 0) {
                // With no obtained items, both statuses use the same right-only layout.
                setItemVisibilities(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE)
                setItemHeight(rightLine, sizeb, 1)
            } else {
                LivingLog.debug(TAG, "status = 2 : date is null or error")
            }
            else -> {}
        }
    }

    /**
     * The argument order is fixed as left icon, centre icon, left line, bottom line, right icon,
     * right line; callers pass View.VISIBLE or View.GONE for each.
     */
    private fun setItemVisibilities(
        leftIconV: Int,
        centerIconV: Int,
        leftLineV: Int,
        bottomLineV: Int,
        rightIconV: Int,
        rightLineV: Int
    ) {
        leftIcon?.visibility = leftIconV
        centerIcon?.visibility = centerIconV
        leftLine?.visibility = leftLineV
        bottomLine?.visibility = bottomLineV
        rightIcon?.visibility = rightIconV
        rightLine?.visibility = rightLineV
    }

    private fun setItemHeight(view: View?, count: Int, mode: Int) {
        val params = view?.layoutParams
        when (mode) {
            // Example: count 3 gives 55dp + 2 * 83dp = 221dp; updateListLayout only passes
            // positive counts, so the height never falls below the base.
            1 -> params?.height = baseH + (count - 1) * itemH
            2 -> params?.height = baseLockH + (count - 1) * itemH
            else -> {}
        }
        // Assigning the params back, rather than only editing them, makes the view request a new
        // layout with the new height; a null view makes this a no-op.
        view?.layoutParams = params
    }

    private fun convertDp(value: Float): Float {
        // Uses the application context from AppEnvLite rather than the bound context field; the
        // result is the scaled value plus 0.5 kept as a float, so 12dp at density 2.0 yields 24.5.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, AppEnvLite.getContext().resources.displayMetrics) + 0.5).toFloat()
    }

    companion object {

        /**
         * Log tag used by updateListLayout; updateStatusStyle logs under a literal tag instead.
         */
        private val TAG: String = MinePrivilegeViewManager::class.java.simpleName
    }
}
