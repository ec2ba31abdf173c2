/*
 * Shows a list of coupon beans in a RecyclerView, in one of two modes chosen by the style passed
 * in. updateData replaces the whole list and redraws it. onCreateViewHolder gives each new holder
 * the style, selectedCode and listener as they are at that moment, and the holder's bind then sets
 * every view of a row from one bean. In style 0 each row has a check image, and in style 1 each
 * row has an action button. A click reaches the listener only while the network is available;
 * otherwise a toast is shown.
 */
package com.bralefen.payment

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpUtilsLite
import com.bralefen.payment.bean.CouponBean
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

class CouponListAdapter(
        var style: Int = 0
) : RecyclerView.Adapter<CouponListAdapter.ViewHolder>() {

    /**
     * The adapter owns this list; updateData copies the caller's elements into it, so later
     * changes to the caller's list do not show until updateData is called again.
     */
    private val items = ArrayList<CouponBean>()
    private var listener: CouponListView.Listener? = null

    /**
     * Only onCreateViewHolder reads this, copying it into each new holder, so holders created
     * before a change keep the old value. In style 0 the holder compares it as a number with each
     * coupon's leastConsumeAmount.
     */
    var selectedCode: String = ""

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * A bind that carries any payload only refreshes the check state from isSelected and leaves
     * the rest of the row as it is. A bind with no payload redraws the whole row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.setChecked(items[position].isSelected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_coupon, parent, false)
        // The holder's listener and selectedCode are copied here only once, so a setListener call
        // made after rows exist does not reach those holders.
        val holder = ViewHolder(view, style)
        holder.selectedCode = selectedCode
        holder.listener = listener
        return holder
    }

    /**
     * Clears, refills and redraws every row with no diffing. Each visible holder is bound again
     * from the new list.
     */
    fun updateData(data: ArrayList<CouponBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setListener(listener: CouponListView.Listener?) {
        this.listener = listener
    }

    class ViewHolder(itemView: View, val style: Int) : RecyclerView.ViewHolder(itemView) {

        val priceView: TextView? = itemView.findViewById(R.id.coupon_price)
        val typeView: TextView? = itemView.findViewById(R.id.coupon_type)
        val lineView: View? = itemView.findViewById(com.qihoo.qchatkit.R.id.view_line)
        val titleView: TextView? = itemView.findViewById(R.id.coupon_title)
        val expireTipView: TextView? = itemView.findViewById(R.id.coupon_expire_tip)
        val statusView: TextView? = itemView.findViewById(R.id.coupon_status)
        val expireDateView: TextView? = itemView.findViewById(R.id.coupon_expire_date)
        val checkView: ImageView? = itemView.findViewById(R.id.coupon_check)
        val actionView: TextView? = itemView.findViewById(R.id.coupon_action)
        val payDescView: TextView? = itemView.findViewById(R.id.coupon_pay_desc)
        /**
         * Keeps the layout's own check image so that bind can put it back on a recycled row that
         * was earlier switched to the disabled icon.
         */
        private val normalCheckDrawable = checkView?.drawable

        var listener: CouponListView.Listener? = null
        var selectedCode = ""

        fun setChecked(check: Boolean) {
            checkView?.isSelected = check
        }

        /**
         * Holders are recycled, so bind resets every color, alpha, visibility, text and click
         * listener that any branch may change. A null bean leaves the row showing its previous
         * contents.
         */
        fun bind(bean: CouponBean?) {
            val resource = itemView.context.resources
            if (null != bean) {
                titleView?.setTextColor(resource.getColor(com.qihoo.qchat.R.color.color_gray_333333))
                itemView.alpha = 1f
                expireTipView?.setBackgroundResource(R.drawable.bg_coupon_expire_tip)


                // Shrinks only the last character of the discount title to half size. For a title
                // of length 4, the span covers index 3 up to 4.
                val spanString = SpannableString(bean.couponDiscountTitle)
                spanString.setSpan(RelativeSizeSpan(0.5f),
                        bean.couponDiscountTitle.length - 1,
                        bean.couponDiscountTitle.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                priceView?.text = spanString
                typeView?.text = bean.couponTypeDesc
                titleView?.text = bean.title
                // A row shows either the expiry tip or the expiry date with a fixed suffix, never
                // both.
                if (TextUtils.isEmpty(bean.expireTip)) {
                    expireTipView?.visibility = View.GONE
                    expireDateView?.visibility = View.VISIBLE
                    expireDateView?.text = bean.expireAt + "到期"
                } else {
                    expireTipView?.visibility = View.VISIBLE
                    expireTipView?.text = bean.expireTip
                    expireDateView?.visibility = View.GONE
                }
                // true when the coupon only becomes valid at least one day from now
                val startTime = (bean.startTime - TimeUtils.getCurrentTime()) / 1000 >= 24 * 60 * 60
                // The status view stays hidden unless the later start-time block shows it. For
                // that check, a start 90,000,000 ms ahead gives 90,000 s, which is at least
                // 86,400, so the result is true. A start 3,600,000 ms ahead gives 3,600 s, so the
                // result is false.
                statusView?.visibility = View.GONE
                // style 0 shows a check box per item, style 1 shows a use button per item
                if (style == 0) {
                    checkView?.visibility = View.VISIBLE
                    checkView?.isSelected = bean.isSelected

                    // A coupon is disabled when the selected value, read as a number, is below its
                    // least consume amount. For example, "30" against 50 is disabled, while "50"
                    // against 50 is allowed. Disabled rows still show their isSelected state.
                    if (selectedCode.toFloat() < bean.leastConsumeAmount) {
                        //不可用
                        checkView?.setImageResource(R.drawable.ic_coupon_check_disabled)
                        // In the disabled case, a click only shows the unavailable toast and never
                        // reaches the listener.
                        checkView?.setOnClickListener { view ->
                            showUnavailableToast(view)
                        }
                    } else {
                        //可用
                        checkView?.setImageDrawable(normalCheckDrawable)
                        checkView?.setOnClickListener { view ->
                            onSelectClick(this, bean, view)
                        }
                    }
                    actionView?.visibility = View.GONE
                    // The action button is hidden in this mode, and its old click listener is
                    // removed so that a recycled row cannot still fire it.
                    actionView?.setOnClickListener(null)
                    payDescView?.visibility = View.GONE
                } else if (style == 1) {
                    checkView?.visibility = View.GONE
                    checkView?.setOnClickListener(null)
                    actionView?.visibility = View.VISIBLE
                    payDescView?.visibility = View.GONE
                    // EXPIRE and CONSUMED hide the button. LOCKED also shows the pay description
                    // and a fixed label. Any other status, including ones not listed here, gets
                    // the default label.
                    when(bean.couponStatus) {
                        "EXPIRE" -> {
                            //过期
                            actionView?.visibility = View.GONE
                        }
                        "CONSUMED" -> {
                            //已使用
                            actionView?.visibility = View.GONE
                        }
                        "LOCKED" -> {
                            //使用中
                            payDescView?.visibility = View.VISIBLE
                            payDescView?.text = bean.payDesc
                            actionView?.text = "使用中"
                        }
                        else -> {
                            //可用
                            actionView?.text = "去使用"
                        }
                    }
                    // Only NORMAL coupons get a click handler, so a LOCKED row, or one with a
                    // status not listed, shows a label that does nothing when tapped.
                    if (bean.couponStatus == "NORMAL") {
                        actionView?.setOnClickListener { view ->
                            onUseClick(this, bean, view)
                        }
                    } else {
                        actionView?.setOnClickListener(null)
                    }
                }

                // This block runs after the style branch, so it overrides both modes. A coupon
                // that starts a day or more from now shows its date and the status view, even when
                // it has an expiry tip, and it has no check image or action button.
                if (startTime) {
                    expireTipView?.visibility = View.GONE
                    expireDateView?.visibility = View.VISIBLE
                    expireDateView?.text = bean.expireAt + "到期"
                    checkView?.visibility = View.GONE
                    checkView?.setOnClickListener(null)
                    actionView?.visibility = View.GONE
                    payDescView?.visibility = View.GONE

                    statusView?.visibility = View.VISIBLE
                }
            }
        }

        /**
         * The listener is read from the holder when the click happens, not when bind runs.
         */
        private fun onSelectClick(holder: ViewHolder, bean: CouponBean, view: View) {
            if (HttpUtilsLite.isNetworkAvailable(view.context)) {
                holder.listener?.onCouponSelected(bean)
            } else {
                ToastUtils.showToastRes(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled)
            }
        }

        private fun onUseClick(holder: ViewHolder, bean: CouponBean, view: View) {
            if (HttpUtilsLite.isNetworkAvailable(view.context)) {
                // Passes the coupon's least consume amount and code, not the bean itself, which
                // differs from the select path.
                holder.listener?.onDiscountCalculated(bean.leastConsumeAmount, bean.couponCode)
            } else {
                ToastUtils.showToastRes(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled)
            }
        }

        private fun showUnavailableToast(view: View) {
            //不可用提示
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.coupon_unavailable)
        }

    }
}
