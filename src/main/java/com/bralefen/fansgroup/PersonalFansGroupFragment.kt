/*
 * Builds an anchor's fans-group page. refreshData fetches the simple club info and then the first
 * member page, and show binds the card from both results. On the first successful load only, show
 * also builds the five tab pages and selects the requested one. The values written by newInstance
 * are read back in onViewCreated and show, so the mode, footer, source and start tab only take
 * effect when the instance comes from newInstance. Results from the VIP seat editors come back
 * through the listener methods and go to the pager adapter, and a successful join is passed to the
 * hosting activity and reloads the page.
 */
package com.bralefen.fansgroup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.engine.utils.JSONUtils
import com.google.android.material.tabs.TabLayout
import com.bralefen.base.BaseFragment
import com.bralefen.bean.ClubBean
import com.bralefen.fansgroup.bean.JoinClubBean
import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.fansgroup.accompany.AccompanyFragment
import com.bralefen.fansgroup.member.MemberFragment
import com.bralefen.fansgroup.privilege.FansGroupPrivilegeFragment
import com.bralefen.fansgroup.target.FansGroupTargetFragment
import com.bralefen.fansgroup.vips.AbstractVipMember
import com.bralefen.fansgroup.vips.FansGroupNavigator
import com.bralefen.fansgroup.vips.FansGroupVipFragment
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.fansgroup.vips.search.Contract as VipSearchContract
import com.bralefen.fansgroup.vips.search.VipSearchFragment
import com.bralefen.fansgroup.vips.name.EditVipNameFragment
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import org.json.JSONObject

/**
 * An anchor's fans group: the group's card (name, level and progress, fans, notice) over the tabs
 * members, privileges (where the user joins or renews), targets and VIP seats, the tab
 * selectedIndex open first. The VIP tab's seat editors open over it, and the seat setting tells it
 * the seat's new member. Shown in the room's fans-group dialog and on the personal fans-group screen. A join made
 * on a tab reloads the page and is told to the host: the activity's own JoinClubCallback and, in a
 * live room (EnvAware), the join text.
 */
class PersonalFansGroupFragment : BaseFragment(), JoinClubCallback, FansGroupNavigator,
    EditVipNameFragment.OnModifySuccessListener, VipSearchContract.Interaction {

    /** The live room that hosts the page (in its fans-group dialog). */
    interface EnvAware {
        /** The user has just joined the anchor's fans group; joinData is the text to show. */
        fun onFansGroupEvent(joinData: String)
    }

    companion object {
        private const val KEY_ANCHOR = "anchorUid"
        private const val KEY_INDEX = "selectedIndex"
        private const val KEY_MODE = "mode"
        private const val KEY_FOOTER = "footerShown"
        private const val KEY_FROM = "from"

        /**
         * mode: the card's chat mode (1 the chat room page, 2 the chat dialog over a live room);
         * footerShown: the card's footer; from: 1 the personal screen, 2 a live room.
         */
        @JvmStatic
        fun newInstance(anchorUid: String, selectedIndex: Int, mode: Int, footerShown: Boolean, from: Int) =
            PersonalFansGroupFragment().apply {
                // Every value goes into the arguments Bundle so it survives the fragment being
                // recreated, and it is read back under these same keys.
                arguments = Bundle().apply {
                    putString(KEY_ANCHOR, anchorUid)
                    putInt(KEY_INDEX, selectedIndex)
                    putInt(KEY_MODE, mode)
                    putBoolean(KEY_FOOTER, footerShown)
                    putInt(KEY_FROM, from)
                }
            }
    }

    /**
     * Set in onViewCreated, so calling refreshData before the view exists throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var anchorUid: String
    private lateinit var cardView: FansGroupCardView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Guards the building of the tabs so it happens once. A later refresh, such as the one after a
     * join, only rebinds the card, so MemberFragment keeps the joined status from the first load.
     */
    private var tabsShown = false
    /**
     * Stays null until the first successful show, and the VIP callbacks do nothing before then
     * through their ?. calls.
     */
    private var pagerAdapter: FansGroupFragmentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_personal_fans_group, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        anchorUid = arguments?.getString(KEY_ANCHOR).orEmpty()
        cardView = view.findViewById(R.id.fans_group_card)
        tabLayout = view.findViewById(R.id.fans_group_tabs)
        viewPager = view.findViewById(R.id.fans_group_pager)
        cardView.setActivity(activity)
        // The ?: defaults apply only when there are no arguments at all; a Bundle without the key
        // yields getInt's 0 and getBoolean's false instead.
        cardView.setMode(arguments?.getInt(KEY_MODE) ?: 1)
        cardView.setFooterShown(arguments?.getBoolean(KEY_FOOTER) ?: false)
        // Called last because it needs anchorUid and the card view to be set.
        refreshData()
    }

    /** Loads the group and the user's membership again, and shows them. */
    fun refreshData() {
        // The member list is requested only from inside the simple-info callback, so show always
        // receives both results, with club possibly null.
        FansGroupManager.getInstance().getSimpleClubInfo(anchorUid) { club ->
            FansGroupManagerV2.getInstance().getMemberList(anchorUid, "", 0, object : JsonRequestListener {
                override fun onResponse(json: JSONObject?) {
                    // A missing data object or an unparsable bean ends here silently, and the page
                    // keeps whatever it already shows.
                    val data = json?.optJSONObject("data") ?: return
                    val bean = JSONUtils.fromJson(FansMemberListBean::class.java, data.toString()) ?: return
                    // The response can arrive after the fragment has gone, so views are touched
                    // only while isAlive holds.
                    if (isAlive) show(bean, club)
                }

                override fun onFailure(error: HttpError?, errno: Int, msg: String?, json: JSONObject?) {}
            })
        }
    }

    private fun show(bean: FansMemberListBean, club: ClubBean?) {
        // Without the club object nothing is bound, and the tabs are not built either.
        val info: ClubInfo = bean.club ?: return
        // Membership comes from the simple club info as 1 or 0, and a null club counts as not
        // joined.
        val joined = if (club?.isMember == true) 1 else 0
        val uid = UserUtilsLite.getUserId().orEmpty()
        // The stage art follows the level through ClubInfo.getStageConfig: level 7 gives (7-1)/5 =
        // 1, the second stage, and level 30 gives 5, which is capped to the fourth.
        cardView.bind(
            FansGroupCardView.FansGroupCardClass(
                anchorID = anchorUid,
                clubId = info.club_id.orEmpty(),
                anchorName = bean.colonel?.user_info?.nickname.orEmpty(),
                headerImage = info.author_avatar.orEmpty(),
                groupStageConfig = ClubInfo.getStageConfig(info.level),
                fansCount = info.members,
                fansNotice = "",
                groupLevel = info.level,
                process = info.level_score,
                colonel_uid = bean.colonel?.uid.orEmpty(),
                target = 0,
                isMaxLevel = false,
                monthScore = 0,
                monthRank = 0,
                clubName = info.club_name.orEmpty(),
                uid = uid,
                vipInfo = null,
                joinedStatus = joined
            ), uid
        )
        if (!tabsShown) {
            tabsShown = true
            // A source of 2 marks a live room, which the target tab receives as its flag for gift
            // tasks.
            val inRoom = (arguments?.getInt(KEY_FROM) ?: 1) == 2
            val clubId = info.club_id.orEmpty()
            // This order fixes the tab positions that selectedIndex counts in: 0 members, 1
            // accompany, 2 privileges, 3 targets, 4 VIP.
            val pages = listOf<BaseFragment>(
                MemberFragment.newInstance(anchorUid, clubId, joined),
                AccompanyFragment.newInstance(anchorUid, clubId, info.level, 0, true),
                FansGroupPrivilegeFragment.newInstance(anchorUid, clubId, info.level),
                FansGroupTargetFragment.newInstance(anchorUid, inRoom),
                FansGroupVipFragment.newInstance(anchorUid)
            )
            pagerAdapter = FansGroupFragmentAdapter(pages, childFragmentManager)
            viewPager.adapter = pagerAdapter
            tabLayout.setupWithViewPager(viewPager)
            val index = arguments?.getInt(KEY_INDEX) ?: 0
            // An out-of-range index is clamped to the pages: 9 becomes 4 and -1 becomes 0.
            viewPager.currentItem = index.coerceIn(0, pages.size - 1)
        }
    }

    override fun showEditVipName(name: String, position: Int) {
        // Shown with the child fragment manager so the editor belongs to this page.
        EditVipNameFragment.newInstance(name, position, anchorUid).show(childFragmentManager, "EditVipName")
    }

    override fun showVipMemberSetting(anchorId: String, position: Int, member: AbstractVipMember) {
        // The "VipSearch" tag must match the one that closeSearch looks up.
        VipSearchFragment.newInstance(position, anchorId, member).show(childFragmentManager, "VipSearch")
    }

    /**
     * Each seat result only updates the adapter's VIP page; nothing is reloaded from the server.
     */
    override fun onSetVipSucceeded(position: Int, member: FansGroupVipMember) {
        pagerAdapter?.updateVipMember(position, member)
    }

    override fun onUnsetVipSucceeded(position: Int, placeHolder: NoMemberPlaceHolder) {
        pagerAdapter?.updateNoMemberPlaceHolder(position, placeHolder)
    }

    /**
     * Finds the search dialog by tag and dismisses it allowing state loss, so the call also works
     * after the state has been saved.
     */
    override fun closeSearch() {
        (childFragmentManager.findFragmentByTag("VipSearch") as? VipSearchFragment)?.dismissAllowingStateLoss()
    }

    override fun onModifySuccess(result: ModifyVipNameResult) {
        pagerAdapter?.updateVipName(result)
    }

    /**
     * The activity hears every result, whether it succeeded or failed.
     */
    override fun onJoinClubResult(bean: JoinClubBean?, success: Boolean) {
        (activity as? JoinClubCallback)?.onJoinClubResult(bean, success)
        if (success) {
            val text = bean?.deduct_toast
            // The join text reaches the host only when it is non-empty and the activity implements
            // EnvAware.
            if (!text.isNullOrEmpty()) (activity as? EnvAware)?.onFansGroupEvent(text)
            // Reloads the card after a success. The tabs already exist, so the pager is not
            // rebuilt.
            refreshData()
        }
    }

    /**
     * A failure is only forwarded, with no reload.
     */
    override fun onFailed() {
        (activity as? JoinClubCallback)?.onFailed()
    }
}
