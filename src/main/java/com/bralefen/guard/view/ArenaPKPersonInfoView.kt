/*
 * Displays one arena PK participant as a card with avatar, name, level, skill, an attribute list
 * and combat power, plus two result rows (score and rank). bindPerson fills the card and puts it
 * in profile mode, with both result rows invisible. updateRank and updateScore prefill the result
 * rows while leaving them transparent. showRank and showScoreView reveal the rows later, reading
 * isWinner and showDiff. Callers therefore set those flags with setIsWinner and setShowDiff, and
 * call the update methods, before any show call. showScoreView also collapses the attribute list
 * and power row so the score row takes their place.
 */
package com.bralefen.guard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.guard.dialog.bean.ArenaPerson
import com.bralefen.guard.dialog.bean.PKAttr
import com.bralefen.guard.dialog.holder.VirtualHallView
import com.bralefen.guard.dialog.view.HallAttrView
import com.bralefen.guard.dialog.view.VirtualAttrItemDecoration
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class ArenaPKPersonInfoView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    /**
     * Only the rank row uses this, in both updateRank and showRank; the score row is always given
     * true instead.
     */
    private var showDiff = true

    /**
     * Set through setIsWinner and read by both show methods, so it must be set before they run;
     * defaults to true.
     */
    private var isWinner = true

    private val avatarIcon: ImageView

    private val nameText: TextView

    private val levelText: TextView

    private val skillIcon: ImageView

    private val skillNameText: TextView

    private val attrList: RecyclerView

    private val powerLayout: LinearLayout

    private val powerText: TextView

    val scoreView: ArenaPKScoreView

    val rankView: ArenaPKScoreView

    /**
     * Holds the participant's PKAttr list; each row is a HallAttrView wrapped in an AttrHolder.
     */
    private val attrAdapter = object : RecyclerView.Adapter<VirtualHallView.AttrHolder>() {

        private var attrs: List<PKAttr>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VirtualHallView.AttrHolder {
            val view = HallAttrView(this@ArenaPKPersonInfoView.context)
            return VirtualHallView.AttrHolder(view)
        }

        override fun onBindViewHolder(holder: VirtualHallView.AttrHolder, position: Int) {
            holder.bindAttr(attrs?.get(position), position)
        }

        // A null list yields 0 rows, so onBindViewHolder is never reached with a null list.
        override fun getItemCount(): Int = attrs?.size ?: 0

        fun setAttributes(attrs: List<PKAttr>?) {
            this.attrs = attrs
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged()
        }

    }

    init {
        // With attachToRoot set to true the inflated views become children of this layout, which
        // lets the findViewById calls below succeed inside init.
        LayoutInflater.from(context).inflate(R.layout.h1, this, true)
        avatarIcon = findViewById(R.id.hf)
        nameText = findViewById(R.id.hg)
        levelText = findViewById<TextView>(R.id.hb).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }

        skillIcon = findViewById(R.id.hw)
        skillNameText = findViewById(R.id.hx)
        attrList = findViewById<RecyclerView>(R.id.he).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Adds 2dp of spacing, converted to pixels, between attribute rows.
            addItemDecoration(VirtualAttrItemDecoration(DisplayUtils.dip2px(2f)))
        }

        attrList.adapter = attrAdapter

        powerLayout = findViewById(R.id.hh)

        powerText = findViewById<TextView>(R.id.hj).apply {
            typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        }

        scoreView = findViewById(R.id.hq)

        rankView = findViewById(R.id.hl)

    }

    fun setShowDiff(showDiff: Boolean) {
        this.showDiff = showDiff
    }

    fun bindPerson(person: ArenaPerson) {
        attrAdapter.setAttributes(person.attributeList)
        // If role is null, the name and avatar keep whatever a previous bind set; an empty avatar
        // likewise leaves the old image.
        person.role?.let {
            nameText.text = it.name ?: ""
            if (!it.avatar.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(it.avatar, avatarIcon)
            }
        }
        if (!person.skillIcon.isNullOrEmpty()) {
            // The same drawable serves as placeholder and error image; an empty icon URL keeps the
            // previous image.
            GlideImageLoader.getInstance().loadImage(person.skillIcon, skillIcon, placeholder = R.drawable.cjj, error = R.drawable.cjj)
        }

        skillNameText.text = person.skillName ?: ""
        levelText.text = "等级：lv.${person.levelStr}"
        // A null power leaves the previous power text unchanged.
        if (person.power != null) {
            powerText.text = "战斗力：${person.power}"
        }

        // INVISIBLE rather than GONE keeps the rows' space in the layout, so revealing them in
        // showRank or showScoreView does not move other views.
        scoreView.visibility = View.INVISIBLE
        rankView.visibility = View.INVISIBLE
        attrList.visibility = View.VISIBLE
        powerLayout.visibility = View.VISIBLE
    }

    fun updateRank(win: Boolean, rank: Int, tips: String, current: Long, other: Long) {
        rankView.setScoreInfo(win, showDiff, rank, tips, current, other)
        // The row is filled but fully transparent; showRank changes only visibility, not alpha.
        rankView.alpha = 0f
    }

    fun updateScore(userWin: Boolean, rank: Int, tips: String, current: Long, other: Long) {
        scoreView.setScoreInfo(userWin, true, rank, tips, current, other)
        scoreView.alpha = 0f
    }

    fun setIsWinner(win: Boolean) {
        isWinner = win
    }

    fun showRank(needAnim: Boolean) {
        rankView.visibility = View.VISIBLE
        rankView.showResult(isWinner, showDiff, needAnim)
    }

    fun showScoreView(needAnim: Boolean) {
        // GONE removes their space, so the score row shown next occupies the freed area.
        attrList.visibility = View.GONE
        powerLayout.visibility = View.GONE
        scoreView.visibility = View.VISIBLE
        scoreView.showResult(isWinner, true, needAnim)
    }
}
