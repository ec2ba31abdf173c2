/*
 * Shows the header for a title the user has joined and runs a group-chat button from the shared
 * view model's group chat. onCreate finds a router and builds a BossClubTitleDelegate, which binds
 * the header views and receives edit results that come back under request code 1001. The observed
 * GroupChat sets the button's label, style and visibility. Taps send a join request, show a toast
 * or open the chat. A successful join writes a changed copy of the chat back to the same LiveData,
 * and the observer then redraws the button.
 */
package com.bralefen.bossclub.title

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.BossClubManager
import com.bralefen.bossclub.InjectHelper
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.main.TitleJoined
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.bossclub.trackEvent
import com.bralefen.utils.ToastUtils

import kotlinx.android.parcel.Parcelize

import kotlin.jvm.JvmStatic

class BossClubJoinedTitleFragment : BaseFragment() {

    companion object {
        private const val KEY_BOSS_CLUB_TITLE = "key_boss_club_title"

        @JvmStatic
        fun newInstance(args: TitleJoinedArgs) = BossClubJoinedTitleFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_BOSS_CLUB_TITLE, args) }
        }

        @Parcelize
        data class TitleJoinedArgs(
            val title: TitleJoined
        ) : Parcelable
    }

    lateinit var delegate: BossClubTitleDelegate
    lateinit var titleInfo: TitleJoined
    lateinit var args: TitleJoinedArgs
    lateinit var groupChatView: TextView

    /**
     * Resolved once, on first access. When it is null, the button never updates and taps do
     * nothing.
     */
    private val sharedViewModel: SharedBossClubViewModel? by lazy {
        findSharedViewModel()
    }
    /**
     * Used for toasts. It needs the fragment to be attached the first time it is read.
     */
    private val applicationContext: Context by lazy {
        requireActivity().applicationContext
    }

    private val groupChat: GroupChat?
        get() = sharedViewModel?.groupChat?.value

    val groupChatId: Long?
        get() {
            return groupChat?.gid
        }

    fun createJoinUseCase(): JoinGroupChatUseCase? {
        return InjectHelper.getBossClubInterface()?.getJoinGroupChatUseCase()
    }

    private fun applyGroupChat() {
        // Without a gid there is no chat to join, so no request is sent.
        val gid = groupChatId ?: return
        // The callback gets an Either: the left branch shows the failure toast, and the right
        // branch turns the result into status 3 or 2.
        createJoinUseCase()?.execute(GroupChatParams(gid)) { either ->
            either.fold(
                {
                    ToastUtils.showToast(context?.applicationContext, "申请失败，请稍候重试", false)
                },
                {
                    // joined directly -> 3, otherwise waiting for approval -> 2
                    val status = if (it.isJoined) 3 else 2
                    // Setting the LiveData value fires the observer in onViewCreated, which
                    // relabels the button. copy gets status positionally, so it replaces
                    // GroupChat's first constructor property.
                    sharedViewModel?.groupChat?.value = groupChat?.copy(status)
                }
            )
        }
    }

    /**
     * true gives the enabled text colour and background; false greys the button, as used for the
     * applied state.
     */
    private fun updateButtonStyle(selected: Boolean) {
        val color = ContextCompat.getColor(
            requireContext(),
            if (selected) R.color.boss_club_group_chat_enabled_text else R.color.boss_club_group_chat_disabled_text
        )
        val res = if (selected) R.drawable.boss_club_group_chat_enabled_bg else R.drawable.boss_club_group_chat_disabled_bg
        groupChatView.apply {
            setTextColor(color)
            setBackgroundResource(res)
        }
    }

    private fun updateGroupChatView(chat: GroupChat) {
        if (chat.exists) {
            groupChatView.visibility = View.VISIBLE
            // status: 1 = not applied, 2 = applied, 3 = joined
            when (chat.status) {
                1 -> {
                    // Only users for whom isActive or isAuchor is true may apply; everyone else
                    // sees no button at status 1.
                    if (titleInfo.isActive || titleInfo.isAuchor) {
                        groupChatView.text = "申请入群"
                        updateButtonStyle(true)
                    } else {
                        groupChatView.visibility = View.GONE
                    }
                }
                2 -> {
                    groupChatView.text = "已申请"
                    updateButtonStyle(false)
                }
                3 -> {
                    groupChatView.text = "进入群聊"
                    updateButtonStyle(true)
                }
            }
        } else {
            groupChatView.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the request code that the delegate's launcher uses in onCreate. Cancelled
        // results and results without data are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            delegate.onModifyResult(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // nearest parent fragment acting as router, else the hosting activity
        var parent: Fragment? = parentFragment
        // Walks up the fragment chain. For example, if the direct parent is not a router but its
        // own parent is, that grandparent is used.
        while (parent != null && parent !is BossClubRouter) {
            parent = parent.parentFragment
        }
        // When neither an ancestor fragment nor the activity is a router, the delegate receives
        // null.
        delegate = BossClubTitleDelegate(
            (parent as? BossClubRouter) ?: activity as? BossClubRouter,
            { startActivityForResult(it, 1001) },
            { findSharedViewModel() }
        )
        args = arguments?.getParcelable(KEY_BOSS_CLUB_TITLE)!!
        titleInfo = args.title
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_boss_club_joined_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delegate.bindViews(view)
        delegate.bindTitle(titleInfo)
        // Assigned before the observer is registered below, because updateGroupChatView writes to
        // this view.
        groupChatView = view.findViewById<TextView>(R.id.group_chat).apply {
            setOnClickListener {
                // Reads the current value at tap time, so the branch always matches the latest
                // status.
                val chat = sharedViewModel?.groupChat?.value ?: return@setOnClickListener
                if (chat.exists) {
                    when (chat.status) {
                        1 -> {
                            // An event is tracked only when an application is sent.
                            trackEvent(it.context.applicationContext, titleInfo.source)
                            applyGroupChat()
                        }
                        2 -> {
                            ToastUtils.showToast(applicationContext, "申请成功，请等待群主审核", false)
                        }
                        3 -> {
                            BossClubManager.openGroupChat(this.context, chat.gid)
                        }
                    }
                } else {
                    ToastUtils.showToast(applicationContext, "尚未创建群", false)
                }
            }
        }

        // Bound to the view lifecycle, so updates stop once the view is destroyed. Null values are
        // skipped, which keeps the last rendered state.
        sharedViewModel?.groupChat?.observe(viewLifecycleOwner) { chat ->
            chat ?: return@observe
            updateGroupChatView(chat)
        }
    }
}
