/*
 * Displays the level-up details from the PushAnchorLevelUpBean carried in the "data" extra, both
 * on creation and on each new intent. bindLevelInfo fills the texts and picks landscape or
 * portrait sizes. It shows or hides the stage icon and appends one privilege view to the content
 * container. Up to three privileges go into a plain LinearLayout row. More than three go into a
 * three-column RecyclerView driven by PrivilegeAdapter. Since binding can run again on the same
 * instance, bindLevelInfo first removes the privilege view that an earlier call appended. The
 * lifecycle overrides surround their super calls with ActivityAgent.onTrace start and end calls.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.push.bean.Privilege
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.utils.DisplayUtils
import com.qihoo.qchatkit.R

class LiveAnchorLevelUpDialogActivity : BaseFragmentActivity() {
    var mRootView: View? = null

    private var container: LinearLayout? = null
    private var levelText: TextView? = null
    private var levelName: TextView? = null
    private var privilegeText: TextView? = null
    private var stagesIconView: ImageView? = null
    private var closeButton: ImageView? = null

    /**
     * Views must already have been found in onCreate, because closeButton's layout params are cast
     * without a null check.
     */
    fun bindLevelInfo(levelInfo: PushAnchorLevelUpBean) {
        // Orientation is read once here, and every dp size below picks its landscape or portrait
        // value from it.
        val landscape: Boolean = resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

        levelText?.text = levelInfo.level_text
        levelName?.text = levelInfo.level
        privilegeText?.text = levelInfo.privilege_text

        var params = closeButton?.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = if (landscape) DisplayUtils.dip2px(10f) else DisplayUtils.dip2px(20f)

        (privilegeText?.layoutParams as LinearLayout.LayoutParams?)?.let { params1 ->
            params1.topMargin = if (landscape) DisplayUtils.dip2px(10f) else DisplayUtils.dip2px(20f)
            params1.bottomMargin = if (landscape) DisplayUtils.dip2px(5f) else DisplayUtils.dip2px(10f)
        }


        // -2 is WRAP_CONTENT for both width and height, and the same params are later given to
        // levelText in either branch.
        val titleParams = LinearLayout.LayoutParams(-2, -2)
        if (!TextUtils.isEmpty(levelInfo.stages_icon)) {
            stagesIconView?.visibility = View.VISIBLE
            GlideImageLoader.getInstance()
                .loadPlaceholderError(levelInfo.stages_icon, stagesIconView!!, null, 0, 0)
            (stagesIconView?.layoutParams as RelativeLayout.LayoutParams?)?.let { params2 ->
                params2.width = if (landscape) DisplayUtils.dip2px(120f) else DisplayUtils.dip2px(150f)
                params2.height = if (landscape) DisplayUtils.dip2px(120f) else DisplayUtils.dip2px(150f)
                // The negative bottom margin equals half the icon size (60 of 120 dp, 75 of 150
                // dp), so the icon overhangs the content below by half its height.
                params2.bottomMargin = -if (landscape) DisplayUtils.dip2px(60f) else DisplayUtils.dip2px(75f)
            }

            // The title's top margin (50 dp landscape, 75 dp portrait) makes room for the
            // overhanging part of the icon.
            titleParams.topMargin = if (landscape) DisplayUtils.dip2px(50f) else DisplayUtils.dip2px(75f)
            levelText?.layoutParams = titleParams
        } else {
            stagesIconView?.visibility = View.GONE
            titleParams.topMargin = if (landscape) DisplayUtils.dip2px(15f) else DisplayUtils.dip2px(30f)
            levelText?.layoutParams = titleParams
        }

        // The layout has three fixed children, so a fourth can only be the privilege view from an
        // earlier bind; removing it stops rows from stacking on rebind.
        container?.let { it ->
            if (it.childCount == 4) {
                it.removeViewAt(3);
            }
        }

        levelInfo.privilege?.let {
            // An empty or null privilege list adds no view, leaving the container with its fixed
            // children only.
            if (it.size > 0) {
                var itemView: View? = null
                // Example: two privileges give a row of two items, while five go to the grid
                // branch.
                if (it.size <= 3) {
                    itemView = LinearLayout(this)
                    itemView.layoutParams = LinearLayout.LayoutParams(-2, -2)
                    levelInfo.privilege?.forEach {
                        // Inflating with a null parent drops the item root's XML layout params, so
                        // the item keeps only what the new row assigns.
                        val view: View =
                            LayoutInflater.from(this).inflate(R.layout.item_privilege, null)

                        var nameView: TextView = view.findViewById(R.id.tv_privilege_name)
                        nameView.text = it.name

                        var iconView: ImageView? = view.findViewById(R.id.sdv_privilege)
                        iconView?.let {
                            // Width and height come from string resources parsed as floats, so
                            // those strings must hold plain numbers or toFloat throws.
                            it.layoutParams?.let { params ->
                                params.width =
                                    DisplayUtils.dip2px(if (landscape) resources.getString(R.string.ald_privilige_land_width)
                                        .toFloat() else resources.getString(R.string.ald_privilige_vertical_width)
                                        .toFloat())
                                params.height =
                                    DisplayUtils.dip2px(if (landscape) resources.getString(R.string.ald_privilige_land_width)
                                        .toFloat() else resources.getString(R.string.ald_privilige_vertical_width)
                                        .toFloat())
                            }
                        }
                        // The same default drawable serves as both placeholder and error image.
                        GlideImageLoader.getInstance()
                            .loadPlaceholderError(
                                it.icon, iconView!!, GlideImageLoader.ImageFitType.CenterCrop
                                , R.drawable.shape_privillege_default, R.drawable.shape_privillege_default
                            )

                        (itemView as LinearLayout).addView(view)
                    }
                } else {
                    itemView =
                        LayoutInflater.from(this).inflate(R.layout.rv_with_scrollbar, null)
                    val recycleView: RecyclerView = itemView.findViewById(R.id.rv)
                    // A fixed height (90 or 180 dp) makes the grid scroll once its rows exceed it;
                    // seven privileges fill three rows of three columns.
                    recycleView.layoutParams.height =
                        DisplayUtils.dip2px(if (landscape) 90f else 180f)
                    recycleView.layoutManager = GridLayoutManager(this, 3)
                    var adapter = PrivilegeAdapter()
                    recycleView.adapter = adapter
                    // updateData passes the orientation before any holders are created, which
                    // matters because holders size their icons at construction.
                    adapter.updateData(levelInfo.privilege, landscape)
                }
                // This bottom padding is in raw pixels (10 or 30), unlike the dp-converted sizes
                // elsewhere.
                itemView.setPadding(0, 0, 0, if (landscape) 10 else 30)
                container?.addView(itemView)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onCreate",
            true
        )
        showSnakBar(false)
        super.onCreate(savedInstanceState)
        // The content view must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(com.kailintv.xiaotuailiao.R.layout.activity_live_anchor_level_up_dialog)
        // Touching outside the window does not finish the activity; the close button is the way
        // out.
        setFinishOnTouchOutside(false)
        //accept data
        val levelInfo: PushAnchorLevelUpBean? = intent.getParcelableExtra("data")

        container = findViewById(com.kailintv.xiaotuailiao.R.id.ll_content)
        levelText = findViewById(com.bralefen.byteeffect.R.id.tv_title)
        levelName = findViewById(com.kailintv.xiaotuailiao.R.id.tv_level)
        privilegeText = findViewById(com.kailintv.xiaotuailiao.R.id.tv_privilege_text)
        stagesIconView = findViewById(com.kailintv.xiaotuailiao.R.id.iv_stages_icon)

        closeButton = findViewById(R.id.iv_close)
        closeButton?.setOnClickListener(View.OnClickListener {
            closeOnClick(this@LiveAnchorLevelUpDialogActivity, it)
        })

        levelInfo?.let { bindLevelInfo(it) }

        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onCreate",
            false
        )
    }

    private fun closeOnClick(activity: LiveAnchorLevelUpDialogActivity, view: View) {
        activity.finish()
    }

    /**
     * setIntent is not called, so getIntent still returns the first intent; only the new intent's
     * data is bound here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            var levelInfo: PushAnchorLevelUpBean?
            levelInfo = it.getParcelableExtra("data")
            levelInfo?.let { bindLevelInfo(it) }
        }
    }

    override fun onRestart() {
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onRestart",
            true
        )
        super.onRestart()
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onRestart",
            false
        )
    }

    override fun onResume() {
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onResume",
            false
        )
    }


    override fun onStart() {
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onStart",
            false
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace(
            "com.bralefen.main.anchorlevel.LiveAnchorLevelUpDialogActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }

    class PrivilegeAdapter : RecyclerView.Adapter<PrivilegeAdapter.ViewHolder>() {
        private var privileges: List<Privilege>? = null
        /**
         * Holders read this flag only when created, so a later updateData with a different
         * orientation does not resize existing holders' icons.
         */
        private var landscape: Boolean = false

        override fun getItemCount(): Int {
            return privileges?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // privileges is non-null whenever getItemCount is above zero, so binding only happens
            // after updateData.
            holder.bind(privileges?.get(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_privilege, parent, false)
            return ViewHolder(itemView, landscape)
        }

        /**
         * Replaces the whole list and redraws every item; the list reference is kept, not copied.
         */
        fun updateData(privileges: List<Privilege>?, landscape: Boolean) {
            this.privileges = privileges
            this.landscape = landscape
            notifyDataSetChanged()
        }

        class ViewHolder(itemView: View, landscape: Boolean) : RecyclerView.ViewHolder(itemView) {
            private var landscape: Boolean = false
            private var iconView: ImageView? = null
            private var nameView: TextView? = null

            /**
             * Icon size is set once at construction from the orientation the adapter had then;
             * bind only changes text and image.
             */
            init {
                this.landscape = landscape
                iconView = itemView.findViewById(R.id.sdv_privilege)
                iconView?.let {
                    it.layoutParams?.let { params ->
                        itemView.context?.let { context ->
                            context.resources?.let { resources ->
                                params.width =
                                    DisplayUtils.dip2px(if (isLandscape()) resources.getString(R.string.ald_privilige_land_width)
                                        ?.toFloat() ?: 0f else resources.getString(R.string.ald_privilige_vertical_width)
                                        .toFloat())
                                params.height =
                                    DisplayUtils.dip2px(if (isLandscape()) resources.getString(R.string.ald_privilige_land_width)
                                        ?.toFloat() ?: 0f else resources.getString(R.string.ald_privilige_vertical_width)
                                        .toFloat())
                            }
                        }
                    }
                }
                nameView = itemView.findViewById(R.id.tv_privilege_name)
            }

            fun isLandscape(): Boolean {
                return landscape
            }

            /**
             * A null privilege sets null text and passes a null icon URL to the loader.
             */
            fun bind(privilege: Privilege?) {
                nameView?.text = privilege?.name
                GlideImageLoader.getInstance()
                    .loadPlaceholderError(
                        privilege?.icon,
                        iconView!!,
                        GlideImageLoader.ImageFitType.CenterCrop,
                        R.drawable.shape_privillege_default,
                        R.drawable.shape_privillege_default
                    )
            }
        }
    }

}
