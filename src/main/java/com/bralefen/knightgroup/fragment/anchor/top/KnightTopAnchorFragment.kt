/*
 * Shows the top anchors in a drag-sortable list backed by an activity-scoped
 * KnightTopAnchorViewModel. The view model's anchors LiveData feeds the adapter, and its failure
 * LiveData is turned into toasts and then cleared. Row taps open a live room or a personal page,
 * delete taps ask for confirmation in a dialog, and a long-press drag reorders entries through
 * moveAnchor, then calls syncAnchor once the drag ends.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.knightgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils

class KnightTopAnchorFragment : BaseFragment() {
    /**
     * This stays null until onViewCreated, so list updates that arrive earlier are dropped by the
     * safe call.
     */
    var adapter: KnightTopAnchorAdapter? = null
    lateinit var viewModel: KnightTopAnchorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity's ViewModelStore, so other fragments of the
        // same activity share this instance and its list.
        viewModel = ViewModelProvider(
            requireActivity().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(KnightTopAnchorViewModel::class.java)
        // The fragment itself is the lifecycle owner, so these observers are registered once in
        // onCreate and not again for each new view.
        viewModel.anchors.observe(this) { anchors ->
            anchors ?: return@observe
            adapter?.setAnchors(anchors)
        }
        viewModel.failure.observe(this) { failure ->
            failure ?: return@observe
            // Only SyncFailure and DeleteFailure produce a message: the text of a MsgFailure if
            // there is one, or else a fixed fallback. Other subtypes, such as AddFailure, give
            // null and show nothing.
            val message = when (failure) {
                is SyncFailure -> {
                    ((failure.failure as? Failure.MsgFailure)?.msg
                        ?: "操作失败，请稍候重试")
                }
                is DeleteFailure -> {
                    ((failure.failure as? Failure.MsgFailure)?.msg
                        ?: "删除失败，请稍候重试")
                }
                else -> {
                    null
                }
            }
            if (message != null) {
                ToastUtils.showToast(context, message, false)
            }
            // Clearing the failure stops LiveData from handing the same value back, and showing
            // the toast again, when the observer becomes active once more.
            viewModel.clearFailure()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_knight_top_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.anchor_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = KnightTopAnchorAdapter(AdapterListenerImpl())
        this.adapter = adapter
        recyclerView.adapter = adapter
        // The drag callback asks the view model about every position before it allows a move.
        ItemTouchHelper(ItemMoveCallback()).attachToRecyclerView(recyclerView)
    }

    companion object {

        fun newInstance() = KnightTopAnchorFragment()
    }

    inner class AdapterListenerImpl : AnchorViewHolder.Listener {

        override fun deleteAnchor(anchor: TopAnchor) {
            val cdn = CustomDialogNew(requireContext())
            cdn.setContent("确定删除该心仪主播？")
            cdn.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(anything: Any?) {
                }

                // Deletion runs only after the user confirms, and it uses the anchor captured from
                // the tapped row.
                override fun onCLickOk() {
                    viewModel.deleteAnchor(anchor)
                }

                override fun onClickCancel() {
                    cdn.dismiss()
                }
            })
            cdn.show()
        }

        override fun onItemClick(view: View, anchor: TopAnchor) {
            // This uses the same live test as the row badge. A non-empty liveId other than "0"
            // opens the live room through a VIEW intent, and the user id is added only when it is
            // non-empty.
            if (!TextUtils.isEmpty(anchor.liveId) && !TextUtils.equals(anchor.liveId, "0")) {
                val uid = if (!TextUtils.isEmpty(anchor.id)) "&userid=${anchor.id}" else ""
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("liveapp://liveapp.example/goto/live?liveid=" + anchor.liveId + uid)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context!!.startActivity(intent)
            } else if (!TextUtils.isEmpty(anchor.id)) {
                if (TextUtils.equals(anchor.type, "AUTHOR")) {
                    PersonalActivity.openPersonalPage(view.context, anchor.id, "knight_anchor", 0)
                } else {
                    ToastUtils.showText(view.context, getString(R.string.not_author_tip))
                }
            }
        }
    }

    inner class ItemMoveCallback : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return false
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Positions that cannot be dragged get no movement flags, so ItemTouchHelper never
            // starts a drag on them.
            return if (viewModel.isDraggable(viewHolder.adapterPosition)) {
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            } else {
                makeMovementFlags(0, 0)
            }
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val position1 = viewHolder.adapterPosition
            val position2 = target.adapterPosition
            // Both the source and the target must be draggable. Returning false leaves the item in
            // place, so rows cannot be moved onto fixed positions.
            return if (viewModel.isDraggable(position1) && viewModel.isDraggable(position2)) {
                viewModel.moveAnchor(position1, position2)
                true
            } else {
                false
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // A null holder with the idle state means the selection has ended, so the new order is
            // synced once here and not on each onMove step.
            if (viewHolder == null && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                viewModel.syncAnchor()
            }
        }
    }
}
