/*
 * Draws a vote card in a feed list. bind resets per-item state, styles the background and cover
 * image, then calls refresh. refresh picks the two-option layout or the list layout from optionnum
 * and fills it from the VoteFeed. Open votes collect choices through row taps and send them to
 * Listener.onVoteSubmit, while closed votes show counts, percentages and a share action sent to
 * Listener.onSharePriority. For list votes in the collapsed state, onMeasure computes a folded
 * height, onLayout clips contentView to it with the expandView bar at its bottom, and
 * animateExpand grows the height by feeding animatedOffset back through measure and layout.
 */
package com.bralefen.feeds.vote

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.feeds.R
import com.bralefen.feeds.image.ImageCoverView
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LogUtils
import com.bralefen.utils.ToastUtils
import java.text.SimpleDateFormat

/**
 * Holds exactly two children, contentView and then expandView, both added in init; onLayout places
 * them itself instead of relying on the declared layout params.
 */
class VoteCoverView(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
    /**
     * Used by bind for items after the first whose feed hasLocation(); defaultBackgroundColor is
     * used only for index 0.
     */
    private val locationBackgroundColor: Int = context.resources.getColor(R.color.e)
    private val defaultBackgroundColor: Int = context.resources.getColor(R.color.f)
    /**
     * 两选项投票的标签
     */
    private var twoOptionLayout: LinearLayout? = null

    /**
     * 两选项投票的标签
     */
    private var twoOptionButtonLayout: LinearLayout? = null

    /**
     * 多选项投票的标签
     */
    private var multiOptionLayout: LinearLayout? = null
    /**
     * 多选项投票的标签
     */
    private var optionListLayout: LinearLayout? = null
    /**
     * Result rows built by bindResultList; shown in place of optionListLayout once the vote can no
     * longer be cast.
     */
    private var resultListLayout: LinearLayout? = null
    /**
     * Set in bind from feed.realFeed; its isShowMore flag decides whether onMeasure and onLayout
     * fold the card or show it fully.
     */
    private var voteFeed: VoteFeed? = null

    /**
     * Submit button of the list layout; it stays disabled while selectedOptionIds is empty.
     */
    private var voteButton: TextView? = null
    private var coverImage: ImageCoverView? = null
    /**
     * Looked up only in bindTwoOptionVotes, so it stays null until a closed two-option vote has
     * been shown in this view.
     */
    private var VoteProgressFrame: FrameLayout? = null

    /**
     * Current ValueAnimator value in pixels, read by onMeasure and onLayout; bind resets it to 0.
     */
    private var animatedOffset: Int = 0
    /**
     * Folded height computed in onMeasure: the image, the first two option rows, the spacing and
     * the expand bar.
     */
    private var contentHeight: Int = 0
    /**
     * True only while the expand animation runs; onAnimationEnd clears it through setExpanding.
     */
    private var expanding: Boolean = false
    /**
     * Formats an endtime in milliseconds; SimpleDateFormat.format accepts a Long as a Number and
     * treats it as epoch milliseconds.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private var moreShareText:TextView?=null
    /**
     * Set to the current time on every refresh; the share buttons compare the vote's end time
     * against it.
     */
    private var refreshTime:Long=0

    private var twoOptionShareText:TextView?=null
    /**
     * Added once per measured option row while the vote is open; bottomSpacing is added once
     * instead when it is closed.
     */
    private val itemSpacing: Int = DisplayUtils.getDimensionPixelSize(context, R.dimen.o)//内容之间的间距
    private val bottomSpacing: Int = DisplayUtils.getDimensionPixelSize(context, R.dimen.p)

    /**
     * Shadows View.paddingLeft inside this class; it is applied as the cover image's left padding
     * for every item except index 0.
     */
    private val paddingLeft: Int = context.resources.getDimensionPixelOffset(R.dimen.i)

    private var listener: Listener? = null
    /**
     * 投票的id
     */
    private var relateId: String? = ""

    /**
     *选中内容展示
     */
    private var selectedText: String = ""

    /**
     * Holds option ids, not row indices, in the order they were tapped; joinSelectedIds turns them
     * into the submit string.
     */
    private val selectedOptionIds = ArrayList<Int>()
    private var contentView: View? = null

    private var expandView: View? = null

    /**
     * The inflated layouts are attached with MATCH_PARENT width and WRAP_CONTENT height, so
     * measureChild can size them.
     */
    init {
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        contentView = LayoutInflater.from(context).inflate(R.layout.m, null)
        addView(contentView, layoutParams)

        expandView = LayoutInflater.from(context).inflate(R.layout.p, null)
        addView(expandView, layoutParams)

        // Tapping the fold bar expands the card; the view-level listener here only applies before
        // bind replaces it.
        expandView?.setOnClickListener({ toggleExpand() })
        setOnClickListener({
            if (voteFeed?.isShowMore == false) {
                toggleExpand()
            }
        })

        coverImage = contentView?.findViewById<ImageCoverView>(R.id.Q)
    }

    /**
     * 二选项投票结果
     */
    private fun bindTwoOptionVotes(vote: VoteFeed?) {
        // Results replace the vote buttons, so the button row is hidden before the progress frame
        // is shown.
        twoOptionButtonLayout?.visibility = View.GONE
        val stubVoteNotify = contentView?.findViewById<ViewStub>(R.id.S2)
        // Inflates once; when the stub is no longer found, the safe call skips inflation.
        stubVoteNotify?.inflate()

        val v = contentView?.findViewById<FrameLayout>(R.id.F)
        VoteProgressFrame = v
        VoteProgressFrame?.visibility = View.VISIBLE

        val progess = contentView?.findViewById<ProgressBar>(R.id.E0)

        progess?.max = 162
        // Missing options or percents fall back to 0, so an absent option draws as a 30-unit stub.
        val oneProgress = vote?.options?.get(0)?.percent ?: 0


        val twoProgress = vote?.options?.get(1)?.percent ?: 0
        val oneNumTx = vote?.options?.get(0)?.num ?: 0
        val towNumTx = vote?.options?.get(1)?.num ?: 0



        //进度条最小需要显示到30%左右，保证进度条左右两侧内容的完整
        //因此百分比使用最大值162的比值
        progess?.progress = 30 + if (oneProgress == twoProgress) 50 else oneProgress

        // Worked example: 60% against 40% gives progress 90 and secondaryProgress 70 out of 162.
        // Any tie, such as 50/50, sets both values to 80.
        progess?.secondaryProgress = 30 + if (oneProgress == twoProgress) 50 else twoProgress

        //赋值数字内容
        contentView?.findViewById<TextView>(R.id.w2)?.text = "${oneNumTx}票"
        contentView?.findViewById<TextView>(R.id.z2)?.text = "${towNumTx}票"
    }


    /**
     * Only expands; no code path folds the card again once isShowMore is true.
     */
    private fun toggleExpand() {
        animateExpand()
    }

    /**
     * Animates from the folded height up to the full contentView height by raising animatedOffset
     * and relayouting on each frame.
     */
    private fun animateExpand() {
        val normalHeight = contentView?.measuredHeight ?: 0
        val expandHeight = expandView?.measuredHeight ?: 0

        // Already at or above the full content height, so there is nothing to expand.
        if (measuredHeight >= normalHeight) {
            return
        }

        // Must be set before the animator starts so that onMeasure takes the animated branch
        // instead of the folded one.
        expanding = true
        voteFeed?.isShowMore = true

        // Worked example: content 800, current height 500 and bar 60 give a target of 360.
        // onMeasure then grows from 500 to 500 − 60 + 360 = 800.
        val animator = ValueAnimator.ofInt(0, normalHeight - (measuredHeight - expandHeight))
        animator.duration = 200
        animator.addUpdateListener {
            animatedOffset = it.animatedValue as Int
            // Each frame forces onMeasure and onLayout to run again with the new offset.
            requestLayout()
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // With expanding false and isShowMore true, onMeasure falls back to the full
                // contentView height.
                setExpanding(false)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        animator.start()
    }

    /**
     * Joins the ids with commas and drops the trailing one: [3, 7] becomes "3,7", and an empty
     * list gives "".
     */
    private fun joinSelectedIds(): String {
        val sb = StringBuilder()
        for (i in selectedOptionIds.indices) {
            sb.append(selectedOptionIds[i])
            sb.append(",")
        }
        return if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else ""
    }


    /**
     * Builds the list layout. Open votes get selectable rows and a submit button; closed votes get
     * a participant count, an optional share button and result rows.
     */
    private fun bindOptionList(vote: VoteFeed?) {
        //二选项布局
        twoOptionLayout?.visibility = View.GONE
        val stubVoteListLayout = contentView?.findViewById<ViewStub>(R.id.Q2)
        stubVoteListLayout?.inflate()

        // The inflated stub content is looked up after inflate so that both the first bind and
        // later binds reach the same layout.
        val multiOptionLayout = contentView?.findViewById<LinearLayout>(R.id.r0)
        this.multiOptionLayout = multiOptionLayout
        this.multiOptionLayout?.visibility = View.VISIBLE

        //投票结果分享
        moreShareText=contentView?.findViewById<TextView>(R.id.u2)

        voteButton = contentView?.findViewById<TextView>(R.id.t2)

        //多选按钮初始化
        voteButton?.isEnabled = false

        optionListLayout =contentView?.findViewById<LinearLayout>(R.id.t0)
        resultListLayout =contentView?.findViewById<LinearLayout>(R.id.s0)

        // endtime is scaled from seconds to milliseconds so it can be formatted and compared with
        // System.currentTimeMillis.
        val endTime = (vote?.endtime?:0) * 1000

        contentView?.findViewById<TextView>(R.id.W1)?.apply {
            // multi holds the maximum number of choices, so 1 labels the vote single-choice ("单")
            // and any other value multi-choice ("多").
            val singleText = if (vote?.multi == 1) {
                "单"
            } else {
                "多"
            }
            text = "${singleText}选，截止时间: ${dateFormat.format(endTime)}"
        }

        val votePeople = contentView?.findViewById<TextView>(R.id.X1)

        //选项状态的icon
        val voteSelectedDrawable = resources.getDrawable(R.drawable.n)
        val voteUnselectedDrawable = resources.getDrawable(R.drawable.m)

        if (vote?.canvote == true) {
            //列表类的投票信息
            voteButton?.visibility = View.VISIBLE
            //投票结果布局
            resultListLayout?.visibility = View.GONE
            optionListLayout?.visibility = View.VISIBLE

            votePeople?.visibility = View.GONE
            moreShareText?.visibility=View.GONE
            // Sends the vote's relateid, the comma-joined chosen ids and this view's relateId, or
            // "" when it is null.
            voteButton?.setOnClickListener {
                listener?.onVoteSubmit(it, vote.relateid, joinSelectedIds(), relateId ?: "")
            }
            // Rows are rebuilt from scratch on every refresh, so old rows and their click
            // listeners are dropped first.
            optionListLayout?.removeAllViews();
            val mSize = vote?.options?.size ?: 0
            for (i in 0 until mSize) {
                val view = LayoutInflater.from(context).inflate(R.layout.o, null)
                val tx = view.findViewById<TextView>(R.id.Z1)
                val votedIcon = view.findViewById<TextView>(R.id.a2) //初始化是否被vote的标识icon
                val text = vote?.options?.get(i)?.text ?: ""
                tx.text = text
                optionListLayout?.addView(view)

                //按选中状态设置icon
                val option = vote?.options?.get(i)
                // Options already marked isSelected are recorded, so the button state and the
                // single-choice replacement in onOptionClick see them. bind clears the list before
                // refresh.
                if (option?.isSelected == true) {
                    votedIcon.setCompoundDrawablesWithIntrinsicBounds(voteSelectedDrawable, null, null, null)
                    selectedOptionIds.add(option?.id ?: 0)
                } else {
                    votedIcon.setCompoundDrawablesWithIntrinsicBounds(voteUnselectedDrawable, null, null, null)
                }
                // The row's index matches its position in optionListLayout; onOptionClick relies
                // on this to reset the previous icon.
                view.setOnClickListener {
                    onOptionClick(vote, i, votedIcon, voteUnselectedDrawable, voteSelectedDrawable, it)
                }
            }
            // Enabled only if at least one option came in preselected.
            voteButton?.setEnabled(selectedOptionIds.size > 0)
        } else {
            //列表类的投票结果信息
            votePeople?.visibility = View.VISIBLE
            votePeople?.text = "${vote?.people}人参与"

            val optionName = vote?.author?.nickname

            // Sharing is offered only to a logged-in user while the vote's end time is still after
            // the moment of this refresh.
            if (UserUtilsLite.isLogin() && endTime>refreshTime) {
                moreShareText?.visibility = View.VISIBLE
                LogUtils.d("vote_log", "tvVoteMoreShare------111111111" + optionName +"-----endTime:"+ endTime+"---currentTimeMillis:"+refreshTime )
            }else{
                moreShareText?.visibility = View.GONE
                LogUtils.d("vote_log", "tvVoteMoreShare------000000000" + optionName +"-----endTime:"+ endTime+"---currentTimeMillis:"+refreshTime )
            }

            //绑定投票结果
            val sizeRes = vote?.options?.size ?: 0
            var hasSelected = false
            // Reset so that a rebind does not append to the previous feed's text.
            selectedText = ""
            for (i in 0 until sizeRes) {
                val option = vote?.options?.get(i)
                if (option?.voted == true) {
                    if (!hasSelected) {
                        selectedText = "\"${option.text}\""
                        hasSelected = true
                    } else {
                        // Worked example: voted options A and B give "\"A\" 、\"B\"", with each
                        // title in quotes and separated by the enumeration mark.
                        selectedText = "$selectedText 、\"${option.text}\""
                    }
                }
            }

            moreShareText?.setOnClickListener {
                // The share callback receives the feed, the tapped view and the quoted voted
                // titles, or "" if none were voted.
                listener?.onSharePriority(vote!!, it, selectedText)
                EventAgentWrapper.onEvent(context, "bralefen_vote_priority_button_click")
            }
            bindResultList(vote)
        }
    }


    /**
     * 绑定投票结果列表
     */
    private fun bindResultList(vote: VoteFeed?) {
        // Hides the voting controls again, because bindResultList can be reached while they are
        // still visible from an earlier bind.
        voteButton?.visibility = View.GONE
        optionListLayout?.visibility = View.GONE
        resultListLayout?.visibility = View.VISIBLE

        //清空内容子View
        resultListLayout?.removeAllViews()

        val size = vote?.options?.size ?: 0

        for (i in 0 until size) {

            val itemView = LayoutInflater.from(context).inflate(R.layout.n, null)
            val option = vote?.options?.get(i)

            val progressBar = itemView.findViewById<ProgressBar>(R.id.E0)
            val selectedIcon = itemView.findViewById<ImageView>(R.id.f0)
            // The option's percent is used directly as progress, with the bar's max left to the
            // inflated layout.
            progressBar?.progress = option?.percent ?: 0
            if (option?.voted == true) {
                // Voted options get a different bar drawable and a visible check icon; other
                // options hide the icon.
                progressBar?.progressDrawable = context.resources.getDrawable(R.drawable.j)
                selectedIcon?.visibility = View.VISIBLE
            } else {
                progressBar?.progressDrawable = context.resources.getDrawable(R.drawable.k)
                selectedIcon?.visibility = View.GONE
            }

            val tx = itemView.findViewById<TextView>(R.id.Z1)
            tx?.text = option?.text ?: ""

            val votePeople = itemView.findViewById<TextView>(R.id.x2)
            votePeople?.text = "${option?.num ?: 0}票"
            resultListLayout?.addView(itemView)
        }
    }

    // 绑定二选项投票的内容
    private fun bindTwoOptions(vote: VoteFeed?) {
        // Hides the list layout that a previous multi-option bind may have left visible.
        multiOptionLayout?.visibility = View.GONE
        val stubVoteTwoLayout = contentView?.findViewById<ViewStub>(R.id.R2)
        stubVoteTwoLayout?.inflate()
        twoOptionShareText=contentView?.findViewById<TextView>(R.id.A2)

        val twoLayout = contentView?.findViewById<LinearLayout>(R.id.v0)
        twoOptionLayout = twoLayout
        twoOptionLayout?.visibility = View.VISIBLE

        val oneOption = contentView?.findViewById<TextView>(R.id.b2)
        val twoOption = contentView?.findViewById<TextView>(R.id.c2)

        val endTime = (vote?.endtime?:0) * 1000
        contentView?.findViewById<TextView>(R.id.M1)?.apply {
            val singleText = if (vote?.multi == 1) {
                "单"
            } else {
                "多"
            }
            text = "${singleText}选，截止时间: ${dateFormat.format(endTime)}"
        }


        val votePeople = contentView?.findViewById<TextView>(R.id.r2)

        // Reads indexes 0 and 1 directly; refresh reaches this code only when optionnum is 2.
        val option0 = vote?.options?.get(0)
        val option1 = vote?.options?.get(1)

        //根据选中的情况，刷新状态
        if (option0?.voted == true) {
            // A resource id of 0 removes any highlight left from a previous bind.
            oneOption?.setBackgroundResource(R.drawable.s)
        } else {
            oneOption?.setBackgroundResource(0)
        }
        if (option1?.voted == true) {
            twoOption?.setBackgroundResource(R.drawable.t)
        } else {
            twoOption?.setBackgroundResource(0)
        }
        setTextFitted(oneOption, option0?.text)
        setTextFitted(twoOption, option1?.text)

        // Open two-option votes show two submit buttons and hide the result frame, share button
        // and participant count.
        if (vote?.canvote == true) {
            //select status to refresh the view by selected status
            VoteProgressFrame?.visibility = View.GONE
            twoOptionShareText?.visibility=View.GONE
            votePeople?.visibility = View.GONE
            // Inflates the button row only the first time an open two-option vote is bound in this
            // view.
            val stubVoteTwoLayout = contentView?.findViewById<ViewStub>(R.id.T2)
            stubVoteTwoLayout?.inflate()

            val votebuttonLayout = contentView?.findViewById<LinearLayout>(R.id.u0)
            twoOptionButtonLayout = votebuttonLayout
            twoOptionButtonLayout?.visibility = View.VISIBLE
           // 绑定投票按钮内容
            val leftButtom = contentView?.findViewById<TextView>(R.id.v2)
            leftButtom?.setOnClickListener {
                // Each button submits a single option id, so no selection state or joinSelectedIds
                // is involved here.
                listener?.onVoteSubmit(it, vote.relateid, option0?.id.toString(), relateId ?: "")
            }

            val rightButtom = contentView?.findViewById<TextView>(R.id.y2)
            rightButtom?.setOnClickListener {
                listener?.onVoteSubmit(it, vote.relateid, option1?.id.toString(), relateId ?: "")
            }
        } else {
            //complete status to refresh the view by result data
            votePeople?.visibility = View.VISIBLE
            votePeople?.text = "${vote?.people}人参与"


            val optionName = vote?.author?.nickname
            // The same login and end-time rule as the list layout decides whether sharing is
            // offered.
            if (UserUtilsLite.isLogin() && endTime>refreshTime) {
                twoOptionShareText?.visibility=View.VISIBLE
                LogUtils.d("vote_log","tvVoteTwoShare------111111111" + optionName +"-----endTime:"+ endTime+"---currentTimeMillis:"+refreshTime)
            }else{
                twoOptionShareText?.visibility=View.GONE
                LogUtils.d("vote_log","tvVoteTwoShare------000000000" + optionName +"-----endTime:"+ endTime+"---currentTimeMillis:"+refreshTime)
            }


            //如果投票选中了第1个选项，selectedText就是options[0].text，否则是options[1].text
            selectedText = if (option0?.voted == true) {
                option0.text ?: ""
            } else {
                option1?.text ?: ""
            }

            twoOptionShareText?.setOnClickListener {
                // Quotes are added here instead of in selectedText; an empty title is passed as
                // "".
                listener?.onSharePriority(vote!!, it, if(TextUtils.isEmpty(selectedText)) "" else "\"${selectedText}\"")
                EventAgentWrapper.onEvent(context, "bralefen_vote_priority_button_click")
            }
            //show vote status
            bindTwoOptionVotes(vote)
        }
    }


    /**
     * 重置二选项投票选项的显示信息
     */
    private fun setTextFitted(text: TextView?, title: String?) {
        // Titles longer than 24 characters drop from 14sp to 10sp; a null title counts as length 0
        // and is shown as "".
        val fontSize = if ((title?.length?:0) > 24) {
            10f
        } else {
            14f
        }
        text?.textSize = fontSize
        text?.text = title ?: ""
    }

    /**
     * Rebinds the vote content without touching background, image or fold state; it also stamps
     * refreshTime for the share check.
     */
    fun refresh(vote: VoteFeed?) {
        refreshTime=System.currentTimeMillis()
        if (vote?.optionnum == 2) {
            //二选项的投票
            bindTwoOptions(vote)
        } else {
            //多选项的投票
            bindOptionList(vote)
        }


    }


    /**
     * Resets all per-item fold and selection state, since the view may be reused for another feed.
     * A null feed leaves the previous content in place.
     */
    fun bind(feed: BaseFocusFeed?, index: Int) {
        if (feed == null) {
            return
        }

        animatedOffset = 0
        expandView?.visibility = View.GONE

        contentHeight = 0
        selectedOptionIds.clear()
        relateId = feed.relateid
        // The `as` cast throws if realFeed is not a VoteFeed.
        voteFeed = feed.realFeed as VoteFeed

        // The first item uses the default color and no left inset on the cover; later items use
        // the location color or a drawable and the shared left padding.
        if (index == 0) {
            setBackgroundColor(defaultBackgroundColor)

            coverImage?.apply {
                setPadding(
                        0,
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom
                )
            }
        } else if (feed.hasLocation()) {
            setBackgroundColor(locationBackgroundColor)
            coverImage?.apply {
                setPadding(
                        this@VoteCoverView.paddingLeft,
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom
                )
            }
        } else {
            setBackgroundResource(R.drawable.o)
            coverImage?.apply {
                setPadding(
                        this@VoteCoverView.paddingLeft,
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom
                )
            }
        }

        val imageSize = voteFeed?.vote_images?.size ?: 0
        // The cover is shown only when the vote has images; a GONE cover adds no height in
        // onMeasure.
        if (imageSize > 0) {
            coverImage?.visibility = View.VISIBLE
            coverImage?.bindFeed(feed)
        } else {
            coverImage?.visibility = View.GONE
        }

        refresh(voteFeed)

        // Forward feeds also open the feed on tap; other feeds react to taps only while the fold
        // bar is showing.
        if (feed is ForwardFeed) {
            setOnClickListener {
                if (expandView?.visibility == View.VISIBLE) {
                    toggleExpand()
                } else {
                    listener?.onFeedClick(feed, it)
                }
            }
        } else {
            setOnClickListener {
                if (expandView?.visibility == View.VISIBLE) {
                    toggleExpand()
                }
            }
        }
    }

    /**
     * Places both children from measured heights instead of layout params. contentView is clipped
     * to the folded height, and expandView is laid over its lower edge.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val normalHeight = contentView?.measuredHeight ?: 0
        val expandHeight = expandView?.measuredHeight ?: 0

        var actualHeight = normalHeight
        // Once expansion has started, contentView uses its full measured height, and the bar is
        // shown only while the offset has not passed the bar's height.
        if (voteFeed?.isShowMore == true) {
            if (expanding) {
                if (animatedOffset > expandHeight) {
                    expandView?.visibility = View.GONE
                } else {
                    expandView?.visibility = View.VISIBLE
                    // The bar slides down by animatedOffset within the folded band and is hidden
                    // after moving its own height.
                    expandView?.layout(
                            0,
                            contentHeight - expandHeight + animatedOffset,
                            measuredWidth,
                            contentHeight
                    )
                }

            } else {
                expandView?.visibility = View.GONE
            }
        } else {
            // Folds only when the content is taller than the computed folded height. Worked
            // example: contentHeight 540 and bar 60 clip the content to 480 and place the bar from
            // 480 to 540.
            if (actualHeight > contentHeight) {
                actualHeight = contentHeight - expandHeight + animatedOffset
                expandView?.visibility = View.VISIBLE
                expandView?.layout(
                        0,
                        contentHeight - expandHeight,
                        measuredWidth,
                        contentHeight
                )
            }
        }

        // contentView is laid out to actualHeight, which is its full height unless the folding
        // branch above reduced it.
        contentView?.layout(0, 0, contentView?.measuredWidth ?: 0, actualHeight)
    }

    /**
     * Measures the children, then picks the height for the current fold state. It also stores
     * contentHeight for onLayout while the card is folded.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        // Children are measured with the parent's specs, so contentView reports its full unfolded
        // height.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec)
        measureChild(expandView, widthMeasureSpec, heightMeasureSpec)

        var imageHeight = 0
        coverImage?.apply {
            if (visibility == View.VISIBLE) {
                measureChild(coverImage, widthMeasureSpec, heightMeasureSpec)
                // Inside apply, measuredHeight is the cover image's own height, which feeds the
                // folded-height sum below.
                imageHeight = measuredHeight
            }
        }
        multiOptionLayout?.apply {
            if (visibility == View.VISIBLE) measureChild(this, widthMeasureSpec, heightMeasureSpec)
        }
        optionListLayout?.apply {
            if (visibility == View.VISIBLE) measureChild(this, widthMeasureSpec, heightMeasureSpec)
        }
        resultListLayout?.apply {
            if (visibility == View.VISIBLE) measureChild(this, widthMeasureSpec, heightMeasureSpec)
        }

        var realHeight = contentView?.measuredHeight ?: 0
        val expandHeight = expandView?.measuredHeight ?: 0
        // During animation, the height stays at contentHeight until the offset passes the bar
        // height, then grows by the excess. After animation it is the full content height.
        if (voteFeed?.isShowMore == true) {
            if (expanding) {
                val expandMeasuredHeight = expandView?.measuredHeight ?: 0
                //展开动画过程中的高度
                if (animatedOffset > expandMeasuredHeight) {
                    realHeight = contentHeight - expandMeasuredHeight + animatedOffset
                } else {
                    realHeight = contentHeight
                }
            }
        } else {
            //初始化的高度信息  -处理二选项的高度
            if (voteFeed?.options?.size == 2) {
                // Two-option cards never fold: contentHeight is the full content height.
                contentHeight = realHeight
                realHeight = contentHeight
            } else {
                //初始化的高度信息
                //统一化高度信息，分别对应图片部分的高度信息，前两个选项的高度信息

                val visibility_b=resultListLayout?.visibility==View.VISIBLE
                // Uses the first two rows of whichever list is visible, so the folded card shows
                // at most two options.
                val childAtOne = if (visibility_b)resultListLayout?.getChildAt(0) else optionListLayout?.getChildAt(0)
                val optionOne_2ce =  childAtOne?.measuredHeight?: 0


                val  childAtTwo= if (visibility_b)resultListLayout?.getChildAt(1) else optionListLayout?.getChildAt(1)
                val optionTwo_2ce = childAtTwo?.measuredHeight?: 0


                //可投票时每个选项加间距，否则加底部间距
                val optionsType_b = if(voteFeed?.canvote == true) {
                    ((if(childAtOne==null) 0 else itemSpacing) + (if(childAtTwo==null) 0 else itemSpacing))
                } else {
                    // Closed votes add one fixed bottom gap instead of one gap per row.
                    bottomSpacing
                }
                // Worked example: image 300, rows 80 and 80, two gaps of 10 and a bar of 60 give
                // contentHeight 540.
                contentHeight = 0 + imageHeight + optionOne_2ce + optionTwo_2ce + optionsType_b + expandHeight
                realHeight = contentHeight
            }
        }

        // Takes the spec's width as is and the height chosen above, ignoring the height spec's
        // mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), realHeight)
    }


    /**
     * Called when the animation ends, so onMeasure stops using animatedOffset.
     */
    fun setExpanding(isExpanding: Boolean) {
        this.expanding = isExpanding
    }

    /**
     * Toggles one option row, enforcing the vote's choice limit, and keeps the row icons,
     * selectedOptionIds and the submit button in step.
     */
    private fun onOptionClick(vote: VoteFeed, index: Int, votedIcon: TextView, voteUnselectedDrawable: Drawable, voteSelectedDrawable: Drawable, it: View) {
                // While folded, a tap on an option first expands the card and selects nothing.
                if (expandView?.visibility == View.VISIBLE && !expanding) {
                toggleExpand()
                return
            }

            // 选中逻辑的类型：默认单选，多选多做限制判定
            val maxSelectedCount = vote?.multi ?: 1

            // selectedOptionIds stores currentOption.id, not the row index; an option without an
            // id is stored as 0.
            val currentOption = vote?.options?.get(index)
            val isSelected = currentOption?.isSelected == true
            val currentIndex = currentOption?.id ?: 0

            // A tap is accepted if it deselects, if it stays under the limit, or if the vote is
            // single-choice, where the new choice replaces the old one. Worked example: with multi
            // 3 and three chosen, a fourth tap shows the toast.
            if (isSelected || selectedOptionIds.size < maxSelectedCount || maxSelectedCount == 1) {
                if (currentOption?.isSelected == true) {
                    currentOption.isSelected = false
                    votedIcon.setCompoundDrawablesWithIntrinsicBounds(voteUnselectedDrawable, null, null, null)
                    // Removes the id by value, not by position.
                    selectedOptionIds.remove(currentIndex)
                } else {
                    //触发单选点击，不允许多选
                    if (maxSelectedCount == 1 && selectedOptionIds.size > 0) {
                        //去除之前的选择
                        val optionIndex = vote.getOptionIndexById(selectedOptionIds[0])
                        // Maps the stored id back to its option index so that both the option flag
                        // and that row's icon can be reset.
                        val option = vote.options?.get(optionIndex)
                        option?.isSelected = false
                        val votedIc = optionListLayout?.getChildAt(optionIndex)?.findViewById<TextView>(R.id.a2)
                        votedIc?.setCompoundDrawablesWithIntrinsicBounds(voteUnselectedDrawable, null, null, null)
                        selectedOptionIds.clear()
                    }

                    currentOption?.isSelected = true
                    votedIcon.setCompoundDrawablesWithIntrinsicBounds(voteSelectedDrawable, null, null, null)
                    selectedOptionIds.add(currentIndex)
                }
            } else {
                // Nothing changes; the toast reports the limit taken from multi.
                ToastUtils.showToast(context, "最多选择" + maxSelectedCount + "项")
            }
            // The button state is refreshed on every tap, including a rejected one.
            voteButton?.setEnabled(selectedOptionIds.size > 0)
        }


    companion object {
        /**
         * A tap on an option row (VoteCoverClickListener): chooses or drops the option as the row's
         * own tap does, the row's mark taken from holder.
         */
        @JvmStatic
        fun handleOptionClick(coverView: VoteCoverView?, vote: VoteFeed, position: Int, holder: kotlin.jvm.internal.Ref.ObjectRef<PkVoteView.Holder?>,
                              selectedDrawable: Drawable?, unselectedDrawable: Drawable?, view: View?) {
            // Without a mark view in holder, or with any argument null, the tap is ignored.
            val votedIcon = holder.element?.votedIcon ?: return
            if (coverView == null || selectedDrawable == null || unselectedDrawable == null || view == null) return
            coverView.onOptionClick(vote, position, votedIcon, unselectedDrawable, selectedDrawable, view)
        }
    }

    /**
     * Passed on to the cover image as well, because Listener extends ImageCoverView.Listener.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
        coverImage?.setImageListener(listener)
    }

    interface Listener : ImageCoverView.Listener {
        fun onFeedClick(feed: BaseFocusFeed, view: View)
        fun onSharePriority(feed: BaseFocusFeed, view: View, title: String)

        /**
         * options is a comma-joined id list from the list layout or a single id from the
         * two-option buttons; ownerId receives this view's relateId.
         */
        fun onVoteSubmit(view: View, relateId: String, options: String, ownerId: String)
    }
}
