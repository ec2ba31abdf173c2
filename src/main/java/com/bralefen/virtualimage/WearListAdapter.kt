/*
 * Lists virtual wearable goods as selectable tiles and tracks which ones are chosen. setData marks
 * every supported, unexpired item as selected and reports their ids once. After that, each row tap
 * flips the item's select flag and tells the OnSelectGoodsListener. Each view holder keeps its
 * bound item and listener, so its click handler and updateSelection report that item. Expired
 * items get no click handler. Items whose client version is unsupported show an upgrade toast
 * instead of changing selection.
 */
package com.bralefen.virtualimage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.virtualimage.info.VirtualReceiveGoodsInfo
import com.bralefen.virtualimage.manager.VirtualGoodsListManager
import com.kailintv.xiaotuailiao.R

import java.util.ArrayList

class WearListAdapter(private val context: Context, val listener: OnSelectGoodsListener)
    : RecyclerView.Adapter<WearListAdapter.WearViewHolder>() {

    private var data: List<VirtualReceiveGoodsInfo>? = null

    /**
     * Choosing compact mode picks the smaller row layout in onCreateViewHolder. The setter asks
     * for a full rebind.
     */
    var compactMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 清空选中状态
     */
    fun clearSelection() {
        // Only the model flags are reset here and the listener is not called, so the caller must
        // update its own selection state.
        data?.forEach { it.select = false }
        notifyDataSetChanged()
    }

    inner class WearViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val iconView: ImageView = item.findViewById(R.id.exy)
        private val checkView: ImageView = item.findViewById(R.id.exw)
        private val maskView: View = item.findViewById(R.id.exz)
        val tagView: TextView = item.findViewById(R.id.ey0)
        private val expireView: TextView = item.findViewById(R.id.exx)

        /**
         * These are kept from the last bind so updateSelection can report the item this row
         * currently shows.
         */
        private var goods: VirtualReceiveGoodsInfo? = null
        private var listener: OnSelectGoodsListener? = null

        private fun updateSelection(select: Boolean) {
            checkView.isSelected = select
            listener?.onSelectChanged(select, goods)
        }

        /**
         * A null colour leaves the background untouched. A non-empty value starting with "#"
         * becomes a 2dp stroke, and any other value gets a fixed default colour. A parse error or
         * a background that is not a GradientDrawable is caught and only printed.
         */
        private fun applyBorder(color: String?, v: View) {
            if (color != null) {
                try {
                    if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                        // mutate gives this view its own drawable state, so the stroke does not
                        // leak into other views that share the same background.
                        val gradientDrawable = v.background.mutate() as GradientDrawable
                        gradientDrawable.setStroke(DisplayUtils.dip2px(2f), Color.parseColor(color))
                        v.setBackgroundDrawable(gradientDrawable)
                    } else {
                        val gradientDrawable = v.background.mutate() as GradientDrawable
                        gradientDrawable.setStroke(DisplayUtils.dip2px(2f), Color.parseColor("#f2f2f2"))
                        v.setBackgroundDrawable(gradientDrawable)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun bind(info: VirtualReceiveGoodsInfo, listener: OnSelectGoodsListener) {
            goods = info
            this.listener = listener

            // The placeholder is set first, so a recycled row never keeps the previous item's icon
            // while loading or when icon is null.
            iconView.setImageResource(R.drawable.b7s)
            info.icon?.let {
                GlideImageLoader.getInstance().loadWithOption(it, iconView, GlideImageLoader.ImageFitType.CenterCrop,
                        R.drawable.b7s, R.drawable.b7s, Int.MIN_VALUE, Int.MIN_VALUE, null)
            }

            applyBorder(info.border, maskView)
            tagView.text = info.expireTitle ?: ""

            if (info.isExpire) {
                checkView.isSelected = false
                checkView.visibility = View.INVISIBLE
                expireView.visibility = View.VISIBLE
                // The click listener is cleared so a recycled row does not keep a handler from an
                // unexpired item it showed before.
                itemView.setOnClickListener(null)
            } else {
                checkView.visibility = View.VISIBLE
                expireView.visibility = View.INVISIBLE
                // An unsupported item is always shown unchecked, and the upgrade toast is shown
                // during binding.
                if (VirtualGoodsListManager.getInstance().isClientVersionOk(info.goodsId)) {
                    checkView.isSelected = info.select
                } else {
                    checkView.isSelected = false
                    ToastUtils.showToast(AppEnvLite.getContext(), "当前版本不支持试穿该服饰，请升级版本后再来试穿")
                }

                itemView.setOnClickListener {
                    if (VirtualGoodsListManager.getInstance().isClientVersionOk(info.goodsId)) {
                        // The model flag and the check view are each flipped from their own
                        // current state. The new check state is then sent to the listener together
                        // with the bound goods.
                        info.select = !info.select
                        updateSelection(!checkView.isSelected)
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), "当前版本不支持试穿该服饰，请升级版本后再来试穿")
                    }
                }
            }
        }
    }


    override fun onCreateViewHolder(view: ViewGroup, i: Int): WearViewHolder {
        // The layout is picked from compactMode at the moment the holder is created.
        val rootView: View = if (compactMode) {
            LayoutInflater.from(context).inflate(R.layout.aqd, view, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.aqc, view, false)
        }
        return WearViewHolder(rootView)
    }

    override fun onBindViewHolder(hoder: WearViewHolder, i: Int) {
        // With no data nothing is bound, and getItemCount returns 0 in that case.
        data?.get(i)?.let { hoder.bind(it, listener) }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * 更新数据
     */
    fun setData(list: List<VirtualReceiveGoodsInfo>) {
        // The list is stored as given, and items are preselected by rule. For example, if A is
        // supported, B is expired and C is unsupported, only A ends with select = true and the
        // listener receives [A.goodsId].
        data = list
        val selectList: MutableList<String> = ArrayList()
        list.forEach {
            if (it == null) {
                return@forEach
            }
            if (VirtualGoodsListManager.getInstance().isClientVersionOk(it.goodsId) && !it.isExpire) {
                it.select = true
                // An item with a null goodsId is still marked selected but is left out of the
                // reported ids.
                it.goodsId?.let { id -> selectList.add(id) } ?: return@forEach
            } else {
                it.select = false
            }
        }

        // The listener is called only when at least one id was collected, so an empty or fully
        // expired list reports nothing.
        if (selectList.isNotEmpty()) {
            listener?.onGoodsIdsSelected(selectList)
        }
        notifyDataSetChanged()
    }

    /**
     * onSelectChanged is called from row taps, and onGoodsIdsSelected is called once from each
     * setData that preselects any ids.
     */
    interface OnSelectGoodsListener {
        /**
         * 选中
         */
        fun onSelectChanged(select: Boolean, info: VirtualReceiveGoodsInfo?)

        /**
         * 初始化选中
         */
        fun onGoodsIdsSelected(goodsIds: List<String>)
    }

}
