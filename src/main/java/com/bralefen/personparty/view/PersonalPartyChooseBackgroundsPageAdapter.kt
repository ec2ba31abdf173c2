/*
 * Feeds a RecyclerView of background choices mixed with section headings. Items with a non-empty
 * sectionTitle become heading rows, and all others become square thumbnail cells a third of the
 * usable screen width wide. Selection is not stored here. Each cell asks the
 * PersonalPartyBackgroundListener for the selected background while binding and compares ids. A
 * tap hands the cell's bean back to that same listener, so the highlight moves only when cells are
 * rebound.
 */
package com.bralefen.personparty.view

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseRVAdapter
import com.bralefen.personparty.info.PersonalPrepareInfo
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class PersonalPartyChooseBackgroundsPageAdapter(backgroundClickListener:PersonalPartyBackgroundListener) :
    BaseRVAdapter<PersonalPrepareInfo.PersonalBackgroundBean>() {
    private val backgroundListener:PersonalPartyBackgroundListener
    private val itemSize:Int
    init {
        backgroundListener = backgroundClickListener
        Handler(Looper.getMainLooper())
        // Screen width minus two 15dp edges and four 10dp spacings, split across three columns
        // with integer division. For example, 1080px at density 3 gives (1080 - 90 - 120) / 3 =
        // 290px.
        itemSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(15f)*2 - DisplayUtils.dip2px(10f)*2*2)/3
    }

    /**
     * Asked fresh on every bind, so the answer follows the listener's current selection.
     */
    private fun isSelected(bg:PersonalPrepareInfo.PersonalBackgroundBean):Boolean{
        val selectBean = backgroundListener.getSelectedBackground()
        if(selectBean == null){
            return false
        }
        return isSameBackground(selectBean,bg)
    }

    /**
     * Matches by id alone through TextUtils.equals. A null bean on either side never matches, but
     * two beans whose ids are both null do match.
     */
    fun isSameBackground(one: PersonalPrepareInfo.PersonalBackgroundBean?, two: PersonalPrepareInfo.PersonalBackgroundBean?): Boolean {
        if(one == null  || two == null){
            return false
        }
        return TextUtils.equals(one.id,two.id)
    }

    /**
     * Type 2 marks headings and type 1 marks background cells. A null item falls back to the base
     * type, which onCreateViewHolder's else branch inflates as a background cell.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = getItem(position)
        if(bean == null){
            return super.getItemViewType(position)
        }
        if(!TextUtils.isEmpty(bean.sectionTitle)){
            return 2
        }else{
            return 1
        }
    }

    /**
     * Ids are just positions, so an item's id changes whenever it moves in the list.
     */
    override fun getItemId(position: Int): Long {
       return position.toLong()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
             1->{
                 val view = LayoutInflater.from(container.context).inflate(R.layout.acf, container, false)
                 BackgroundViewHolder(view)
             }
             2->{
                 val view = LayoutInflater.from(container.context).inflate(R.layout.acg, container, false)
                 SectionTitleViewHolder(view)
             }
             else ->{
                 val view = LayoutInflater.from(container.context).inflate(R.layout.acf, container, false)
                 BackgroundViewHolder(view)
             }
        }
    }

    /**
     * Background cell that remembers its bound bean, so the click handler can return it to the
     * listener.
     */
    inner class BackgroundViewHolder(itemView: View) :
        BaseViewHolder<PersonalPrepareInfo.PersonalBackgroundBean>(itemView), View.OnClickListener {
        private var background: PersonalPrepareInfo.PersonalBackgroundBean? = null
        private var thumbView: ImageView? = null
        private var titleView: TextView? = null
        private var selectedBorderView:View? = null
        private var selectedMaskView:View?=null
        private var selectedIconView:ImageView?=null
        private var dynamicBadgeView:View? = null
        private var progressBar: ProgressBar? = null
        init {
            itemView.setOnClickListener(this)
            thumbView = itemView.findViewById(R.id.b_i)
            titleView = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_name)
            val descView: TextView? = itemView.findViewById(com.qihoo.qchatkit.R.id.tv_desc)
            selectedBorderView = itemView.findViewById(com.qihoo.qchatkit.R.id.view_selected)
            selectedMaskView = itemView.findViewById(R.id.eti)
            selectedIconView = itemView.findViewById(R.id.ba1)
            dynamicBadgeView = itemView.findViewById(R.id.bbk)
            progressBar = itemView.findViewById(com.qihoo.qchatkit.R.id.probar_downloading)

            // Every cell starts unselected; the real state is applied in setModel through
            // updateLoadingState.
            setSelectedState(false)
            // Makes the thumbnail square at itemSize px, the same size passed to the image loader
            // as the override.
            val layoutParams = thumbView?.layoutParams
            layoutParams?.width = itemSize
            layoutParams?.height = itemSize
            thumbView?.setLayoutParams(layoutParams)

        }

        private fun setSelectedState(selected:Boolean){
            selectedBorderView?.setVisibility(if(selected) View.VISIBLE else View.GONE)
            selectedMaskView?.setVisibility(if(selected) View.VISIBLE else View.GONE)
            selectedIconView?.setVisibility(if(selected) View.VISIBLE else View.GONE)
        }

        /**
         * Shows the progress bar while bg.isloadIng is set, and refreshes the selection highlight
         * in the same pass.
         */
        private fun updateLoadingState(bg: PersonalPrepareInfo.PersonalBackgroundBean){
            if(bg.isloadIng){
                progressBar?.setVisibility(View.VISIBLE)
            }else{
                progressBar?.setVisibility(View.GONE)
            }
            setSelectedState(isSelected(bg))
        }

        override fun setModel(model: PersonalPrepareInfo.PersonalBackgroundBean, position: Int) {
            background = model
            // Uses thumb_image when present and falls back to image, loaded at itemSize with
            // 12dp rounded corners.
            if(!TextUtils.isEmpty(model.thumb_image)){
                GlideImageLoader.getInstance().loadRoundedCorners(model.thumb_image,thumbView!!,
                    Resource.dpToPx(12f).toInt(), overrideWidth = itemSize, overrideHeight = itemSize)
            }else{
                GlideImageLoader.getInstance().loadRoundedCorners(model.image,thumbView!!,
                    Resource.dpToPx(12f).toInt(), overrideWidth = itemSize, overrideHeight = itemSize)
            }
            titleView?.setText(model.title)
            updateLoadingState(model)
            // The badge appears only when the bean has a non-empty dynamic_background.
            if(TextUtils.isEmpty(model.dynamic_background)){
                dynamicBadgeView?.setVisibility(View.GONE)
            }else{
                dynamicBadgeView?.setVisibility(View.VISIBLE)
            }
        }

        /**
         * Sends the last bound bean, which is null if this holder has never been bound.
         */
        override fun onClick(v: View?) {
            backgroundListener.onBackgroundSelected(background)
        }
    }

    /**
     * Heading row that only shows sectionTitle and handles no clicks.
     */
    inner class SectionTitleViewHolder(itemView: View) :
        BaseViewHolder<PersonalPrepareInfo.PersonalBackgroundBean>(itemView) {
        private var titleView: TextView? = null
        init {
            titleView = itemView.findViewById(R.id.ei4)
        }

        override fun setModel(model: PersonalPrepareInfo.PersonalBackgroundBean, position: Int) {
            titleView?.setText(model.sectionTitle)
        }

    }

}
