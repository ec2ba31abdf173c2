/*
 * Lets the user change their wish in a room by picking a wish item from a horizontal list, setting
 * a count, and confirming in a dialog. In onCreate it finds the nearest router up the parent chain
 * and builds a ModifyWishViewModel seeded with the room id and current gift id. It then subscribes
 * to the view model's LiveData and starts loading. onViewCreated wires the views so that clicks
 * and typing flow back into the view model. Observers are bound to the fragment's lifecycle rather
 * than the view's, so they reach views only through nullable fields that onDestroyView clears.
 */
package com.bralefen.bossclub.wish.my.modify

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.router.BaseBossClubRouter
import com.bralefen.bossclub.router.BossClubController
import com.bralefen.bossclub.wish.my.MyWish
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Failure
import com.bralefen.mvvm.ext.Event
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.ToastUtils
import kotlinx.android.parcel.Parcelize
import kotlin.math.min

class BossClubModifyWishFragment : BaseFragment() {


    /**
     * Resolved on first access and then reused for the fragment's lifetime.
     */
    private val sharedViewModelLazy = lazy {
        findSharedViewModel()
    }

    /**
     * Walks up the parent fragments to the first one that implements BossClubController, falls
     * back to the activity, and yields null if neither matches.
     */
    private val controllerLazy = lazy {
        var p = parentFragment
        while (p != null && p !is BossClubController) {
            p = p.parentFragment
        }
        p as? BossClubController ?: (activity as? BossClubController)
    }

    /**
     * Found in onCreate with the same parent walk; while it is null, both closing actions do
     * nothing.
     */
    private var router: BaseBossClubRouter? = null

    private lateinit var viewModel: ModifyWishViewModel

    private lateinit var args: ModifyWishArgs

    private var adapter: WishItemAdapter? = null

    /**
     * Set in onViewCreated and nulled in onDestroyView, so observers that fire while no view
     * exists skip them.
     */
    private var numberInput: EditText? = null
    private var addButton: View? = null
    private var minusButton: View? = null
    private var titleText: TextView? = null
    private var unitText: TextView? = null

    private var confirmButton: View? = null


    private fun closePage() {
        router?.back()
    }

    private fun getController(): BossClubController? {
        return controllerLazy.value
    }

    private fun getSharedViewModel(): SharedBossClubViewModel? {
        return sharedViewModelLazy.value
    }


    /**
     * The comparison stops a count update from rewriting identical text, which would fire the
     * TextWatcher again. The caret is clamped to editMaxLength so that setSelection stays within
     * the text if the input's length limit truncated the value, e.g. value "123456" with a limit
     * of 5 puts the caret at 5.
     */
    private fun setAmountText(text: EditText, value: String) {
        if (value != text.text.toString()) {
            text.setText(value)
            text.setSelection(min(value.length, editMaxLength))
        }
    }

    private val adapterListener = object : WishItemAdapter.Listener {
        override fun onItemClick(item: WishItem, view: View) {
            EventAgentWrapper.onEvent(view.context, "WishModifyPage_SelectWish", "type", item.type)
            viewModel.selectItem(item)
        }

    }

    /**
     * Read lazily from an integer resource, so it must first be used while the fragment has a
     * context.
     */
    private val editMaxLength by lazy {
        requireContext().resources.getInteger(R.integer.a)
    }

    private fun showConfirmDialog() {
        // The dialog opens only when the view model accepts the current count.
        if (!viewModel.validateCount()) {
            return
        }
        ConfirmDialog(requireContext()) {
            viewModel.confirm()
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast if the fragment was not built through newInstance, which stores the args
        // under KEY_ARGS.
        args = arguments!!.getParcelable(KEY_ARGS)!!
        var fragment: Fragment? = parentFragment
        while (fragment != null && fragment !is BaseBossClubRouter) {
            fragment = fragment.parentFragment
        }
        this.router = fragment as? BaseBossClubRouter ?: (activity as? BaseBossClubRouter)

        viewModel = ViewModelProviders.of(this).get(ModifyWishViewModel::class.java)
        viewModel.roomId = args.roomId
        // "0" is used when the user has no existing wish.
        viewModel.currentGiftId = args.myWish?.giftId ?: "0"
        viewModel.wishLiveData.observe(this) {
            if (it == null) {
                return@observe
            }
            adapter?.setItems(it)
        }
        viewModel.count.observe(this) {
            if (it == null) {
                return@observe
            }
            val nInput = numberInput ?: return@observe
            setAmountText(nInput, it.toString())
        }
        // Swaps the title and unit labels between the heart-value mode (true) and the gift-count
        // mode (false).
        viewModel.wishSelected.observe(this) {
            if (it) {
                titleText?.text = "设置收礼获得心动值"
                unitText?.text = "心动值"
            } else {
                titleText?.text = "设置心愿礼物数量"
                unitText?.text = "个"
            }
        }

        // On success, the result is handed to the shared view model as a one-shot Event before the
        // page closes. On failure, a toast is shown whose text depends on the failure type: a
        // removed gift, a server-supplied message, or a generic retry hint.
        viewModel.setWishResult.observe(this) {
            if (it is ModifyWishViewModel.SetWishResult.Success) {
                getSharedViewModel()?.wishResultEvent?.value = Event(it)
                closePage()
            } else if (it is ModifyWishViewModel.SetWishResult.Fail) {
                val msg = when (val f = it.failure) {
                    is GiftFailure -> "礼物已经下架，请重新选择礼物"
                    is Failure.MsgFailure -> f.msg
                    else -> "设置心愿失败，请稍候重试"
                }
                ToastUtils.showToast(AppEnvLite.getContext(), msg, false)
            }
        }
        // When the entered count is rejected, the input is rewritten to finalValue and the reason
        // is shown as a toast.
        viewModel.validateInfo.observe(this) {

            if (!it.validate) {
                numberInput?.let { input ->
                    setAmountText(input, it.finalValue.toString())
                }
                ToastUtils.showToast(AppEnvLite.getContext(), it.validateToast, false)
            }
        }
        // Started after all observers are registered.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.M, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.o1).setOnClickListener {
            closePage()
        }
        view.findViewById<View>(R.id.J).setOnClickListener {
            router?.dismissSafely()
        }
        // The new adapter is also kept in the fragment field, so wishLiveData updates can reach
        // it.
        val recyclerView = view.findViewById<RecyclerView>(R.id.W).apply {
            adapter = WishItemAdapter(adapterListener).also {
                this@BossClubModifyWishFragment.adapter = it
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(ItemDecoration())
        }

        // Each edit is parsed and sent to the view model. Empty text or text that is not a valid
        // Long, such as "12a" or a number larger than Long.MAX_VALUE, is sent as 0.
        numberInput = view.findViewById<EditText>(R.id.O)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val str = s?.toString()
                    val value = if (str.isNullOrEmpty()) {
                        0L
                    } else {
                        try {
                            str.toLong()
                        } catch (e: NumberFormatException) {
                            0L
                        }
                    }
                    viewModel.onCountChanged2(value)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }
        // Logs an analytics event every time the input gains focus.
        numberInput?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                EventAgentWrapper.onEvent(view.context, "WishModifyPage_ChangeNumber")
            }
        }
        addButton = view.findViewById<View>(R.id.L0).apply {
            setOnClickListener {
                viewModel.increaseCount()
            }
        }
        minusButton = view.findViewById<View>(R.id.x0).apply {
            setOnClickListener {
                viewModel.decreaseCount()
            }
        }
        titleText = view.findViewById(R.id.X)
        unitText = view.findViewById(R.id.Y)
        confirmButton = view.findViewById<View>(R.id.A0).apply {
            setOnClickListener {
                EventAgentWrapper.onEvent(view.context, "WishModifyPage_ConfirmWish")
                showConfirmDialog()
            }
        }

    }

    /**
     * Drops the view references so the fragment-scoped observers stop touching views that no
     * longer exist. Any wishLiveData update that arrives before the next onViewCreated reaches no
     * adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        numberInput = null
        addButton = null
        minusButton = null
        titleText = null
        unitText = null
        confirmButton = null
    }


    /**
     * Adds a 9dp gap to the right of every item, including the last one.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        private val itemSpacing = Resource.dpToPx(9)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = itemSpacing
        }

    }

    /**
     * Holds the confirm action only until the dismiss listener's Trigger runs, which clears it.
     * After that, an onCLickOk call does nothing, so confirm can run at most until dismissal.
     */
    class ConfirmDialog(context: Context, confirmCallBack: (() -> Unit)?) : CustomDialogNew(context) {
        var callback: (() -> Unit)? = confirmCallBack

        init {
            setCanceledOnTouchOutside(false)
            setTitleText("")
            setContentText("修改后，您的心愿将会重新开始，确认吗？")
            setConfirmText("确认")

            setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(paybag: Any?) {
                    callback = null
                }

                override fun onCLickOk() {
                    callback?.invoke()
                }

                override fun onClickCancel() {
                }

            })
        }
    }


    companion object {
        private const val KEY_ARGS = "key_modify_wish_args"

        /**
         * This is the expected way to create the fragment, since onCreate requires the Bundle
         * entry it writes.
         */
        fun newInstance(args: ModifyWishArgs): BossClubModifyWishFragment {
            return BossClubModifyWishFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_ARGS, args)
                }
            }
        }

        @Parcelize
        data class ModifyWishArgs(val roomId: String, val myWish: MyWish?) : Parcelable
    }
}
