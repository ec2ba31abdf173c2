/*
 * Shows backpack search results as list rows, one per BackpackSearchBean, backed by an in-memory
 * list that addItems appends to and clearItems empties, each followed by a redraw. getView reuses
 * or inflates a row, fills it through bindItemView, and wires its clicks. The name and avatar open
 * the payer's profile. A third view copies the payer's avatar, uid and nickname into an AuchorBean
 * and hands it to the search view's callback.
 */
package com.bralefen.giftnew.manager.center.backpack.search

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.gift.BackpackSearchBean
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.UserLevelView
import com.kailintv.xiaotuailiao.R

class BackpackSearchAdapter(
    private val backpackSearchView: BackpackSearchView
) : BaseAdapter() {

    /**
     * Shared by getCount, getItem, getView and bindItemView, which all index it by adapter
     * position.
     */
    private val items = arrayListOf<BackpackSearchBean>()

    fun addItems(list: List<BackpackSearchBean>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getSearchView(): BackpackSearchView {
        return backpackSearchView
    }

    /**
     * Hands out the adapter's own list, so edits made through it are not redrawn until addItems or
     * clearItems runs.
     */
    fun getItems(): ArrayList<BackpackSearchBean> {
        return items
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so they change whenever the list is cleared.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Reads the item only at click time; if pay_for_userinfo is null, a null uid is passed on
        // to the profile screen.
        val clickListener = View.OnClickListener {
            val context = parent?.context
            val uid =getItems()[position].pay_for_userinfo?.uid
            PersonalActivity.start(context,uid, "", 0)
        }

        var view = convertView
        if (view == null) {
            view = View.inflate(parent?.context, R.layout.a3f, null)
        }

        view!!
        // Listeners are set on every call because rows are recycled, so each reused row points at
        // its current position.
        bindItemView(position,view)
        view.findViewById<View>(R.id.epk)
            .setOnClickListener(clickListener)
        view.findViewById<View>(R.id.b3f)
            .setOnClickListener(clickListener)
        view.findViewById<View>(R.id.dfw)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bean = AuchorBean()
                    val searchBean = getItems()[position]
                    bean.avatar = searchBean.pay_for_userinfo?.avatar
                    bean.uid = searchBean.pay_for_userinfo?.uid
                    bean.nickname = searchBean.pay_for_userinfo?.nickname
                    getSearchView().callBack.onUserSelected(bean)
                }

            })

        return view
    }

    private fun bindItemView(position: Int, view: View) {
        val bean = items[position]
        val headerIv = view.findViewById<ImageView>(R.id.b3f)
        val usernameTv = view.findViewById<TextView>(R.id.epk)
        val levelLayout = view.findViewById<UserLevelView>(R.id.bvf)
        val propSearchId = view.findViewById<TextView>(R.id.cyb)
        val propSearchTotalSent = view.findViewById<TextView>(R.id.cyc)

        // The row's fields are cleared when pay_for_userinfo is null.
        if (bean.pay_for_userinfo == null) {
            usernameTv.text = ""
            propSearchId.text = ""
            propSearchTotalSent.visibility = View.GONE
            levelLayout.visibility = View.GONE
            headerIv.setImageDrawable(null)
        }
        bean.pay_for_userinfo?.let { userInfo ->
            levelLayout.visibility = View.VISIBLE
            // Real name wins when it is non-empty; a blank or missing realname falls back to
            // nickname.
            val realName = if (!TextUtils.isEmpty(userInfo.verifiedinfo?.realname ?: ""))
                userInfo.verifiedinfo?.realname else userInfo.nickname
            usernameTv.text = realName

            levelLayout.setLevel(userInfo.level, false ,false)
            // Prefers display_uid and shows the raw uid only when display_uid is empty.
            propSearchId.text = "${StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_id)} ${
                if (!TextUtils.isEmpty(userInfo.display_uid)) userInfo.display_uid else userInfo.uid
            }"
            // An empty num hides the counter, so the "0" text is set but never shown.
            val num = if (TextUtils.isEmpty(bean.num)) {
                propSearchTotalSent.visibility = View.GONE
                "0"
            }else {
                propSearchTotalSent.visibility = View.VISIBLE
                bean.num
            }
            propSearchTotalSent.text = "累计代送: $num"
            GlideImageLoader.getInstance().load(
                userInfo.avatar,
                headerIv
            )
        }

    }
}
