/*
 * Backs a member list screen by binding a RecyclerListViewWrapper, a MemberAdapter and a loader
 * that forwards refresh and paging requests to the presenter. addHeaderView must run before
 * showMembers or any adapter callback, because it assigns the lateinit wrapper and creates the
 * adapter. attachPresenter must run before the list asks for data, since the loader and the item
 * listener both call the presenter. Between onCreate and onDestroy the instance is registered on
 * the event bus, so club rename events update member names in the adapter.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.beanv2.FansGroupEventBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.manager.EventBusManager
import com.bralefen.utils.LivingLog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewManagerImpl(val memberInterface: MemberInterface) : Contract.ViewManager {

    /**
     * Navigation hook supplied by the owner; the item click listener calls it with the tapped
     * member's uid.
     */
    interface MemberInterface {
        fun jumpToMember(context: Context, uid: String)
    }

    companion object {
        private val TAG = ViewManagerImpl::class.java.simpleName
    }

    /**
     * Notified after a member operation and cleared in onDestroy, so later callbacks reach no
     * fragment.
     */
    private var groupFragmentInterface: Contract.GroupFragmentMembertInterface? = null

    /**
     * Assigned only in addHeaderView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rlw: RecyclerListViewWrapper<List<MemberListItem>, List<MemberListItem>>

    lateinit var presenter: Contract.Presenter

    override fun setGroupFragmentListener(groupFragmentMembertInterface: Contract.GroupFragmentMembertInterface) {
        groupFragmentInterface = groupFragmentMembertInterface
    }

    override fun showMembers(
        response: List<MemberListItem>?,
        hasNextPage: Boolean,
        hasPrevPage: Boolean,
        showExpire: Boolean
    ) {
        // The safe call skips the expiry flag while no adapter exists yet.
        adapter?.setShowExpiredTime(showExpire)
        rlw.deliverLoadMoreResult(response, hasNextPage, hasPrevPage)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_list
    }

    /**
     * Null until addHeaderView builds it, which is why callers reach it through safe calls.
     */
    var adapter: MemberAdapter? = null

    override fun addHeaderView(view: View) {
        rlw = view.findViewById(R.id.recycler_list_view_wrapper)
        val context = view.context
        rlw.startRefreshing()
        // Hands the wrapper a pixel offset taken from a dimension resource.
        rlw.updateViewsState(context.resources.getDimensionPixelOffset(R.dimen.member_list_offset))
        rlw.emptyView.setBackgroundColor(Color.WHITE)
        rlw.emptyView.setEmptyText("团内暂无其他成员")
        rlw.swipeLayout.setBackgroundColor(Color.WHITE)
        val layoutManager = LinearLayoutManager(context)
        adapter = MemberAdapter(listener, rlw, context)
        rlw.setUpList(layoutManager, adapter, dataLoader, null)
    }

    /**
     * refresh ignores both its callback and atTime and only asks the presenter to reload.
     */
    private val dataLoader =
        object : RecyclerListViewWrapper.RefreshListener<List<MemberListItem>, List<MemberListItem>> {
            override fun refresh(
                callback: RecyclerListViewWrapper.RefreshCallback<List<MemberListItem>, List<MemberListItem>>?,
                atTime: Boolean
            ) {
                presenter.refresh()
            }

            override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<MemberListItem>, List<MemberListItem>>?) {
                // A failure reports null data with both flags false; a success reports the page
                // data with true and the server's more flag as the next-page flag.
                presenter.loadMembers { it.fold(
                    {
                        callback?.onFooterResult(null, false, false)
                    },
                    {
                        callback?.onFooterResult(it.data, true, it.more)
                    }
                ) }
            }
        }

    override fun attachPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    override fun onCreate() {
        if (!EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.register(this)
        }
    }

    override fun onDestroy() {
        if (EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.unregister(this)
        }
        groupFragmentInterface = null
    }

    private val listener = object : MemberViewHolder.Listener {
        override fun onMemberClick(context: Context, position: Int, member: Member) {
            memberInterface.jumpToMember(context, member.uid)
        }

        override fun onMemberOperate(member: Member) {
            // A colonel is not inserted into the list; instead the presenter's pending request is
            // cancelled. Either way the fragment is told loading finished.
            if (member.isColonel) {
                onDialogDismiss()
            } else {
                rlw.addData(member)
            }
            groupFragmentInterface?.onLoadFinished()
        }

        override fun onDialogDismiss() {
            presenter.cancelRequest()
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the adapter can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(fansGroupEventBean: FansGroupEventBean?) {
        LivingLog.log(TAG, "##onEventMainThread##FansGroupEventBean=$fansGroupEventBean")
        if (fansGroupEventBean == null) return
        // Only type 1 events with a non-null club name rename members; every other event is only
        // logged.
        if (fansGroupEventBean.type == 1) {
            fansGroupEventBean.mClubInfo?.club_name?.let {
                adapter?.updateMemberName(it)
            }
        }
    }

}
