/*
 * Binds the boss club title header views and routes their clicks. The holder calls bindViews with
 * the root view first, then bindTitle. bindTitle stores the title that the click handlers read
 * later. Boss list and room list clicks log a statistics event and go to the router. The edit
 * click logs an event and passes a ModifyClubActivity intent to startModify. The holder feeds that
 * activity's result back into onModifyResult, which renames the stored title and posts the new
 * name to the shared view model. The shared view model comes lazily from the supplied factory.
 */
package com.bralefen.bossclub.title

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bossclub.BossClubConstant
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.main.BossClubTitle
import com.bralefen.bossclub.main.TitleJoined
import com.bralefen.bossclub.modifybossclub.ModifyClubActivity
import com.bralefen.bossclub.rank.bossrank.BossRankFragment
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils
import com.bralefen.widget.SimpleProgressBar

class BossClubTitleDelegate constructor(
    val router: BossClubRouter?,
    val startModify: (Intent) -> Unit,
    val newShareViewModel: () -> SharedBossClubViewModel?,
) {
    /**
     * This stays null until bindTitle runs. Until then the boss list click does nothing, the edit
     * click logs and stops, and the room list click navigates without reporting.
     */
    var clubTitle: BossClubTitle? =null
        private set
    private  var bossCountText: TextView?=null
    private  var monthRankText: TextView?=null
    private  var avatarView: ImageView?=null
    private  var nameText: TextView?=null
    private  var listButton: View?=null
    private  var levelText: TextView?=null
    private  var progressBar: SimpleProgressBar? = null
    private  var scoreText: TextView? = null
    private  var editButton: View? = null
    private  var secondaryView: View? = null
    /**
     * This holds the edit button and the secondary view, which bindTitle shows or hides together.
     */
    private  var visibilityViews: Iterable<View?> = emptyList()
    private  val imageLoader = GlideImageLoader.getInstance()
    /**
     * The factory runs once, on first access, and its result is cached even when it is null.
     */
    val shareViewModel by lazy { newShareViewModel() }
    val isJoined: Boolean
        /**
         * This picks between the joined and not-joined maximum name widths in bindTitle.
         */
        inline get() = clubTitle is TitleJoined
    private  fun reportBossList(context: Context, title: BossClubTitle) {
        EventAgentWrapper.onEvent(context, "BossGroupPage_BossListEntrance", "source", title.source)
    }
     fun onModifyResult(data: Intent) {
        // If the name extra is missing, nothing changes.
        val newName = data.getStringExtra("club_name") ?: return
        clubTitle?.clubName = newName
        // Reading shareViewModel here can trigger the factory for the first time; when it yields
        // null, only the stored title is updated.
        shareViewModel?.message?.value = newName
    }
    private  fun reportRoomList(context: Context, title: BossClubTitle) {
        EventAgentWrapper.onEvent(context, "BossGroupPage_RoomListEntrance", "source", title.source)
    }
    private  fun applyTypeface(vararg views: TextView?) {
        val typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        for (v in views) {
            // Views absent from the layout come back null and are skipped.
            if (null == v) continue

            v.typeface = typeface
        }
    }
    fun bindViews(root: View) {
        bossCountText = root.findViewById<TextView?>(R.id.boss_count);
        monthRankText = root.findViewById<TextView?>(R.id.month_rank);
        avatarView = root.findViewById<ImageView?>(R.id.avatar);
        nameText = root.findViewById<TextView?>(R.id.title_name);

        // The help_button click opens the rule page through openH5Help.
        listButton = root.findViewById<View>(R.id.help_button).apply {
            setOnClickListener(::openH5Help)
        }
        levelText = root.findViewById<TextView?>(R.id.level_text);
        progressBar = root.findViewById<SimpleProgressBar?>(R.id.progress_bar);
        scoreText = root.findViewById<TextView?>(R.id.progress_text);

        applyTypeface(bossCountText, monthRankText, levelText);

        // The list entrances and the edit button are read as non-null views, so the layout must
        // contain these ids.
        root.findViewById<View>(R.id.boss_list_entrance).setOnClickListener {
            onBossListClick(this@BossClubTitleDelegate, it)
        }
        root.findViewById<View>(R.id.room_list_entrance).setOnClickListener {
            onRoomListClick(this@BossClubTitleDelegate, it)
        }
        editButton = root.findViewById<View>(R.id.edit_button).apply {
            setOnClickListener {
                // Inside apply, this is the edit button, passed as view and used as the context
                // for the intent.
                onEditClick(this@BossClubTitleDelegate, this, it)
            };
        }
        secondaryView = root.findViewById<View?>(R.id.secondary_view);

        // The list is rebuilt on every bindViews call, so it always refers to the latest root.
        visibilityViews = listOf(editButton, secondaryView);
    }
    fun toBossRankArgs(title: BossClubTitle) =
        BossRankFragment.Companion.BossRankArgs(title.roomInfo.roomId)

    @SuppressLint("SetTextI18n")
    fun bindTitle(clubTitle: BossClubTitle) {
        this.clubTitle = clubTitle
        bossCountText?.text = clubTitle.bossCount.toString()
        monthRankText?.text = clubTitle.monthRank
        imageLoader.loadImage(clubTitle.avatar, avatarView!!);
       nameText?.text = clubTitle.name
        clubTitle.scoreInfo.let { score ->
            levelText?.text = "Lv.${score.level}"
            progressBar?.apply {
                // The bar takes Longs, so both values are converted with toLong(); the text below
                // shows them unconverted.
                setMaxProgress(score.targetScore.toLong());
                setCurrentProgress(score.score.toLong());
            }
            // For example, a score of 40 with a target of 100 shows "40/100" while the bar gets
            // 40L of 100L.
            scoreText?.text = "${score.score}/${score.targetScore}";
        }

        // This asserts that the name view was found, because its context resolves the width
        // dimension.
        val context = nameText?.context!!;
        val maxNameWidth = context.resources.getDimensionPixelOffset(if (isJoined) R.dimen.title_name_max_width_joined else R.dimen.title_name_max_width_not_joined)

        // Managers see the edit and secondary views and keep the base width. Others hide them and
        // gain the secondary view's layout width. For example, 120px plus a 40px secondary view
        // allows 160px. A WRAP_CONTENT or MATCH_PARENT width adds that negative constant
        // unchanged.
        val visibility = if (clubTitle.isManager) {
            nameText?.maxWidth = maxNameWidth
            View.VISIBLE
        } else {
            val width = secondaryView?.layoutParams?.width ?: 0
            nameText?.maxWidth = maxNameWidth + width

            View.GONE
        }

        for (view in visibilityViews) {
            if (null == view) continue
            view.visibility = visibility
        }
    }

    companion object {
        private fun openH5Help(view: View) {
            // The clicked view is not used; the rule URL is read each time.
            JumpUtils.H5Inner.url(BossClubConstant.getRuleUrl()).open()
        }

        private fun onEditClick(
            owner: BossClubTitleDelegate,
            view: View,
            v: View
        ) {
            val ctx = v.context.applicationContext
            // The event is logged even before any title is bound, with an empty source.
            val src = owner.clubTitle?.source.orEmpty()
            EventAgentWrapper.onEvent(ctx, "BossGroupPage_EditInformation", "source", src)
            val clubTitle = owner.clubTitle ?: return
            val intent = Intent(view.context, ModifyClubActivity::class.java);
            intent.putExtra("roomId", clubTitle.roomInfo.roomId);
            intent.putExtra("name", clubTitle.clubName);
            owner.startModify(intent);
        }

        private fun onRoomListClick(
            owner: BossClubTitleDelegate,
            v: View
        ) {
            // Navigation does not need a title; only the report does.
            owner.router?.showRoomList()
            owner.clubTitle?.let {
                owner.reportRoomList(v.context.applicationContext, it);
            }
        }

        private fun onBossListClick(
            owner: BossClubTitleDelegate,
            v: View
        ) {
            // The report is sent before the router check, so it is logged even when there is no
            // router to navigate.
            val title = owner.clubTitle ?: return
            val applicationContext = v.context.applicationContext
            owner.reportBossList(applicationContext, title);
            val router = owner.router;
            if (null == router) return

            router.showBossRank(owner.toBossRankArgs(title))
        }
    }
}
