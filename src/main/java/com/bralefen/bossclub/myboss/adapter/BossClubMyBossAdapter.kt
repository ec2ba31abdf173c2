/*
 * Shows a paged list of the user's bosses in a recycler list. The first page replaces the backing
 * list. Later pages are appended after dropping any boss whose uid is already shown, and each
 * change redraws the whole list. Rows come from one layout and are bound by the nested ViewHolder,
 * which fills avatar, nickname, label, score and unsent-gift days from a BossClubMyBossBean. When
 * the boss's noble info marks mystery online, score and day count are masked, the message button
 * is hidden and the day text is re-anchored to the row's edges. Tapping a visible message button
 * logs an event and opens a chat with that boss.
 */
package com.bralefen.bossclub.myboss.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.BossClubManager
import com.bralefen.bossclub.R
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.myboss.bean.BossClubMyBossBean
import com.bralefen.bossclub.myboss.bean.BossClubMyBossResultBean
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite
import com.qihoo.qchat.utils.AppEnv

class BossClubMyBossAdapter(context: Context, listener: AdapterLoadingView.Listener?) :
    RecyclerListViewWrapper.RefreshAdapter<BossClubMyBossResultBean, BossClubMyBossResultBean>(
        listener,
        context
    ) {

    /**
     * Backing rows in display order: adapter position n reads bosses[n], and only the header and
     * footer callbacks change this list.
     */
    private val bosses = ArrayList<BossClubMyBossBean>()

    /**
     * Removes from source, in place, every boss whose uid is already in bosses or appeared earlier
     * in source, so a new page never repeats a shown boss. Bosses with an empty or null uid are
     * always kept. Example: with shown uids [a, b], a source of [b, c, c, ""] becomes [c, ""].
     */
    private fun removeDuplicateBosses(source: ArrayList<BossClubMyBossBean>) {
        val idSet = mutableSetOf<String>()

        //先记录我的boss的uid为已有id
        for (boss in bosses) {
            if (boss != null && !TextUtils.isEmpty(boss.uid)) {
                boss.uid?.let { idSet.add(it) }
            }
        }

        //再判断下一页的id,如果有重复的就删掉，否则记录下
        val iterator = source.iterator()
        // Removal goes through the iterator so entries can be dropped while walking the list
        // without a concurrent modification error.
        while (iterator.hasNext()) {
            val boss = iterator.next()
            if (!TextUtils.isEmpty(boss?.uid)) {
                val uid = boss?.uid
                if (idSet.contains(uid)) {
                    iterator.remove()
                } else {
                    uid?.let { idSet.add(it) }
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when pos is outside the current rows.
     */
    fun getBossAt(pos: Int): BossClubMyBossBean? {
        return if (pos in bosses.indices) bosses[pos] else null
    }

    /**
     * Next page: a null result or null list leaves the rows untouched; otherwise the page is
     * deduplicated against the current rows before being added to the end.
     */
    override fun appendFooterData(data: BossClubMyBossResultBean?) {
        val list = data?.list ?: return
        removeDuplicateBosses(list)
        bosses.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Refresh: all rows are cleared first, so a null result or list leaves an empty list, which is
     * still redrawn.
     */
    override fun prependHeaderData(data: BossClubMyBossResultBean?) {
        bosses.clear()
        val list = data?.list ?: return notifyDataSetChanged()
        bosses.addAll(list)
        notifyDataSetChanged()
    }

    override fun getDataCount(): Int {
        return bosses.size
    }

    /**
     * Only holders of the nested ViewHolder type are bound; any other holder is skipped.
     */
    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        when (holder) {
            is ViewHolder -> {
                holder.bind(getBossAt(position), position)
            }
        }
    }

    /**
     * Every row uses the same view type, so createItemHolder ignores its type argument.
     */
    override fun getItemType(position: Int): Int {
        return 1
    }

    /**
     * Inflates the row with the parent's layout params but does not attach it, leaving attachment
     * to the recycler.
     */
    override fun createItemHolder(parent: ViewGroup?, type: Int): FeedViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.boss_club_my_boss_item,
                parent,
                false
            )
        )
    }

    /**
     * Looks up the row's child views once in init and keeps the boss last bound, which onClick
     * reads.
     */
    class ViewHolder(itemView: View?) : FeedViewHolder(itemView), View.OnClickListener {

        private var bossBean: BossClubMyBossBean? = null//当前绑定的boss
        private var avatarView: ImageView? = null //头像
        private var nicknameView: TextView? = null //昵称
        private var labelView: BossClubLabelView? = null //标签
        private var scoreView: TextView? = null //分数
        private var messageView: TextView? = null //私信或隐身
        private var giftDayView: TextView? = null //天数


        init {
            avatarView = findViewById(R.id.avatar)
            nicknameView = findViewById(R.id.nickname)
            labelView = findViewById(R.id.boss_club_label)
            scoreView = findViewById(R.id.score)
            messageView = findViewById(R.id.message)
            messageView?.setOnClickListener(this)
            giftDayView = findViewById(R.id.unsend_gift_day)
        }

        private fun <V : View> findViewById(id: Int): V? {
            return itemView.findViewById(id)
        }

        /**
         * The boss is stored before the early return, so clicks act on the latest bound boss even
         * when a missing userInfo leaves the views showing their previous content.
         */
        fun bind(boss: BossClubMyBossBean?, position: Int) {
            this.bossBean = boss
            val userInfo = boss?.userInfo ?: return
            GlideImageLoader.getInstance()
                .load(userInfo.avatar, avatarView!!, placeholder = R.drawable.avatar_placeholder)
            nicknameView?.text = BossClubManager.formatNickname(userInfo.nickname)

            //标签
            val label = boss.memberLevelData
            if (label != null) {
                labelView?.visibility = View.VISIBLE
                labelView?.bindLabel(
                    BossClubLabelView.BossClubLabel(
                        boss.isLightOn(),
                        label.level,
                        label.name
                    )
                )
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
                // shift.
                labelView?.visibility = View.INVISIBLE
            }

            //分数等级
            val mystery = userInfo.noble?.mystery_online == true
            // A null score shows as 0, and mystery users get a fixed mask instead of the number.
            val scoreStr = if (mystery) "****" else "${boss.score ?: 0}"
            scoreView?.text = StringUtilsLite.formatString(R.string.boss_club_score_format, scoreStr)
            // The day count shows only when positive: 3 shows, while 0 or null hides it. The text
            // is set either way.
            giftDayView?.visibility = if ((boss.unSendGiftDay ?: 0) > 0) View.VISIBLE else View.INVISIBLE
            val dayStr = if (mystery) "*" else "${boss.unSendGiftDay ?: 0}"
            giftDayView?.text = StringUtilsLite.formatString(R.string.boss_club_unsend_gift_day_format, dayStr)
            // Switches the day text's vertical anchors per row. Normally it sits below the message
            // button. In mystery mode the hidden button is dropped as its anchor and the text is
            // tied to the parent's top and bottom. Both branches set all three constraints because
            // holders are recycled between both cases.
            var layoutParams = giftDayView?.layoutParams as? ConstraintLayout.LayoutParams
            if (mystery) {
                messageView?.visibility = View.INVISIBLE
                layoutParams?.topToBottom = ConstraintSet.UNSET
                layoutParams?.topToTop = ConstraintSet.PARENT_ID
                layoutParams?.bottomToBottom = ConstraintSet.PARENT_ID
            } else {
                messageView?.visibility = View.VISIBLE
                layoutParams?.topToBottom = R.id.message
                layoutParams?.topToTop = ConstraintSet.UNSET
                layoutParams?.bottomToBottom = ConstraintSet.UNSET
            }
            // Reassigning the params makes the view request a new layout, so the changed
            // constraints take effect.
            giftDayView?.layoutParams = layoutParams
        }

        /**
         * Ignores taps before any bind, and taps on the message button while it is hidden in
         * mystery mode.
         */
        override fun onClick(v: View?) {
            if (bossBean == null) {
                return
            }
            if (v?.id == R.id.message && messageView?.visibility == View.VISIBLE) {
                EventAgentWrapper.onEvent(AppEnv.getContext(), "MyBossPage_Message")
                BossClubManager.openChat(BossClubManager.toChatUser(bossBean?.userInfo))
            }
        }
    }


}
