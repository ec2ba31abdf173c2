/*
 * Shows the party backgrounds to choose from in a three-column grid, where items of view type 2
 * fill a whole row. The adapter is created only in setBackgroundClickListener, so call that before
 * setBackgrounds or addBackground. setBackgrounds fills the list and can put placeholder head
 * entries in front of it. addBackground then inserts one extra entry just after those heads. The
 * dataChanged flag, which setUploadBackground also sets, guards that insert.
 */
package com.bralefen.personparty.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.imageloader.FrescoImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.personparty.info.PersonalPrepareInfo
import com.bralefen.personparty.manager.PersonPartyManager
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R

class PersonalPartyChooseBackgroundsPageView(context: Context?, attrs: AttributeSet?) : CustomConstraint(context, attrs) {

    private var adapter: PersonalPartyChooseBackgroundsPageAdapter? = null

    private var recyclerView: RecyclerView? = null

    private var backgroundListener: PersonalPartyBackgroundListener? = null

    private var defaultBackground: PersonalPrepareInfo.PersonalBackgroundBean? = null

    private var localBackground: PersonalPrepareInfo.PersonalBackgroundBean? = null

    private var uploadBackground: PersonalPrepareInfo.PersonalBackgroundBean? = null

    /**
     * Set by setUploadBackground and by the first addBackground that inserts, and never cleared
     * here. Once it is true, addBackground only redraws, so addBackground inserts at most one
     * entry.
     */
    private var dataChanged = false

    override fun getLayoutId(): Int {
        return R.layout.ach
    }

    override fun initView() {
        recyclerView = findViewById(R.id.dc2)
        // The span lookup asks the adapter each time it runs, so it still works with the adapter
        // that is attached later. While there is no adapter, the type is null and each item takes
        // one of the three spans.
        val layoutmanager = GridLayoutManager(rootView.context, 3).apply {
            this.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemType = adapter?.getItemViewType(position)
                    // view type 2 spans the full row
                    return if (itemType == 2) 3 else 1
                }
            }
        }
        recyclerView?.layoutManager = layoutmanager
    }

    fun setUploadBackground(bean: PersonalPrepareInfo.PersonalBackgroundBean) {
        uploadBackground = bean
        dataChanged = true
    }

    /**
     * Builds the placeholder once and caches it in defaultBackground, so every call returns the
     * same instance. loaded is preset to true, and the thumbnail is a bundled drawable.
     */
    fun getDefaultBackground(): PersonalPrepareInfo.PersonalBackgroundBean {
        if (defaultBackground != null) {
            return defaultBackground!!
        }
        val placeBackground = PersonalPrepareInfo.PersonalBackgroundBean()
        defaultBackground = placeBackground
        //占位
        placeBackground.id = "default_background"
        placeBackground.title = StringUtils.getString(R.string.c6_)
        placeBackground.loaded = true
        placeBackground.thumb_image = FrescoImageLoader.getResourceUri(R.drawable.cbt)
        return placeBackground
    }

    /**
     * Follows the same build-once, cached placeholder pattern, stored in localBackground.
     */
    fun getLocalBackground(): PersonalPrepareInfo.PersonalBackgroundBean {
        if (localBackground != null) {
            return localBackground!!
        }
        val uploadBackground = PersonalPrepareInfo.PersonalBackgroundBean()
        localBackground = uploadBackground
        //占位
        uploadBackground.id = "local_background"
        uploadBackground.title = StringUtils.getString(R.string.c6d)
        uploadBackground.loaded = true
        uploadBackground.thumb_image = FrescoImageLoader.getResourceUri(R.drawable.c96)
        return uploadBackground
    }

    /**
     * Returns the bean given to setUploadBackground if there is one. Otherwise it creates a
     * placeholder and stores it in the same field, so a later setUploadBackground replaces it.
     */
    fun getUploadBackground(): PersonalPrepareInfo.PersonalBackgroundBean {
        if (uploadBackground != null) {
            return uploadBackground!!
        }
        val uploadBackground = PersonalPrepareInfo.PersonalBackgroundBean()
        this.uploadBackground = uploadBackground
        //占位
        uploadBackground.id = "local_upload_background"
        uploadBackground.title = StringUtils.getString(R.string.tz)
        uploadBackground.loaded = true
        uploadBackground.thumb_image = FrescoImageLoader.getResourceUri(com.bralefen.byteeffect.R.drawable.head_default)
        return uploadBackground
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the adapter data. With headEnable, the default entry goes in at index 0 first and
     * the local entry at index 0 after it. So for a pay room, [A, B] becomes [local, default, A,
     * B]; otherwise it becomes [local, A, B]. Nothing happens while the adapter is null.
     */
    fun setBackgrounds(backgrounds: List<PersonalPrepareInfo.PersonalBackgroundBean>, headEnable: Boolean) {
        adapter?.setData(backgrounds)
        if (headEnable) {
            //判断是否付费房间
            if (PersonPartyManager.isPayRoom()) {
                adapter?.data?.add( 0, getDefaultBackground())
            }
            adapter?.data?.add(0, getLocalBackground())
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds a new adapter on every call, so data given to an earlier adapter is not carried over.
     */
    fun setBackgroundClickListener(backgroundClickListener: PersonalPartyBackgroundListener) {
        backgroundListener = backgroundClickListener
        adapter = PersonalPartyChooseBackgroundsPageAdapter(backgroundClickListener)
        adapter?.setHasStableIds(true)
        recyclerView?.adapter = adapter
    }

    fun addBackground(background: PersonalPrepareInfo.PersonalBackgroundBean) {
        if (dataChanged) {
            adapter?.notifyDataSetChanged()
            return
        }
        //判断是否付费房间
        val pos = if (PersonPartyManager.isPayRoom()) {
            2
        } else {
            1
        }
        // The value is force-unwrapped, so the adapter and its data must already exist.
        val total = adapter?.data?.size!!
        //防止对数据源下标错位
        if (total > pos) {
            adapter?.data?.add(pos, background)
        } else {
            adapter?.data?.add(background)
        }
        dataChanged = true
        adapter?.notifyDataSetChanged()
    }
}
