/*
 * Screen where an anchor types a family ID to join a family. Confirm sends the typed ID to
 * GetJoinFamilyInfoUseCase. On success the result is saved in a SharedViewModel and the enclosing
 * AnchorRouter is asked to show the family info; on failure a toast appears. The router and the
 * shared model are found lazily by walking up parent fragments to the first one of the right type
 * and then trying the activity. If no host provides them they stay null, and saving or navigating
 * is skipped. The agreement and help links open H5 pages, and the confirm button's look follows
 * whether the input holds non-blank text.
 */
package com.bralefen.me.anchor.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bralefen.base.BaseFragment
import com.bralefen.h5.H5UrlConstants
import com.bralefen.kotlin.Failure
import com.bralefen.me.anchor.AnchorRouter
import com.bralefen.me.anchor.SharedViewModel
import com.bralefen.me.anchor.SharedViewModelStoreOwner
import com.bralefen.me.anchor.family.GetJoinFamilyInfoUseCase
import com.bralefen.me.anchor.family.GetJoinFamilyService
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView
import com.kailintv.xiaotuailiao.R
import com.qihoo.qchat.R.color
import kotlin.jvm.JvmStatic

class AnchorJoinFragment : BaseFragment(), View.OnClickListener {
    /**
     * Callers can read it but only this class sets it, in onViewCreated; it is null before the
     * view exists.
     */
    var editText: EditText? = null
        private set
    // Nearest parent fragment acting as router, else the activity if it is one
    val router: AnchorRouter? by lazy {
        var parent: Fragment? = parentFragment
        while (parent != null && parent !is AnchorRouter) {
            parent = parent.parentFragment
        }
        (parent as? AnchorRouter) ?: activity as? AnchorRouter
    }
    /**
     * Uses the same parent-then-activity search as router, but for the owner of a shared
     * ViewModelStore; the result is null when no such owner exists.
     */
    val sharedViewModel: SharedViewModel? by lazy {
        var parent: Fragment? = parentFragment
        while (parent != null && parent !is SharedViewModelStoreOwner) {
            parent = parent.parentFragment
        }
        var owner: ViewModelStoreOwner? = parent as? SharedViewModelStoreOwner ?: activity as? SharedViewModelStoreOwner
        owner?.viewModelStore?.let {
            // Asking the same store again returns the same SharedViewModel instance, which is how
            // screens under one owner share the join data. requireActivity throws if this is first
            // read while the fragment is detached.
            ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(
                SharedViewModel::class.java)
        }
    }
    private fun onBackClicked(view: View) {
        // Closing is left to the router; without one the back tap does nothing.
        router?.close()
    }
    private val joinFamilyInfoUseCase = GetJoinFamilyInfoUseCase()
    /**
     * True while a lookup is pending, so repeated confirm taps do not send duplicate requests.
     */
    private var isSubmitting = false
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.join_agreement -> {
                val inner = JumpUtils.H5Inner.create(agreementUrl)
                inner.setFlag(false)
                inner.start()
            }

            R.id.join_help -> {
                val inner = JumpUtils.H5Inner.create(helpUrl)
                inner.setFlag(false)
                inner.start()
            }

            R.id.join_confirm -> {
                if (isSubmitting) {
                    return
                }
                // The flag is set before the request starts, so a second tap during the call
                // returns at the check above.
                isSubmitting = true
                val familyId = editText?.text?.toString() ?: return
                joinFamilyInfoUseCase.execute(GetJoinFamilyService.Param(search = familyId)) { either ->
                    if (!isAlive()) {
                        return@execute
                    }
                    isSubmitting = false
                    either.fold({ failure ->
                        val msg = (failure as? Failure.MsgFailure)?.msg ?: "网络不可用，请稍后重试"
                        ToastUtils.showToast(context, msg, false)
                    }, { familyInfo ->
                        sharedViewModel?.saveJoinFamily(familyId, familyInfo)
                        router?.showJoinFamilyInfo()
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_anchor_join, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mTopBarView = view.findViewById<TopBarView>(R.id.top_bar)
        val confirm = view.findViewById<TextView>(R.id.join_confirm)
        // Assigned here so that onClick and the text watcher read the live input view.
        editText = view.findViewById(R.id.family_id_input)
        val promise = view.findViewById<TextView>(R.id.join_agreement)
        promise.setOnClickListener(this)
        val help = view.findViewById<TextView>(R.id.join_help)
        help.setOnClickListener(this)
        confirm.setOnClickListener(this)
        mTopBarView.titleView.setText("加入家族")
        mTopBarView.backView.setOnClickListener { onBackClicked(it) }

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                var text = p0.toString()
                // Reads the whole field and trims it, so input of only spaces such as "  " counts
                // as empty and leaves confirm disabled.
                if (!TextUtils.isEmpty(editText?.text.toString().trim())) {
                    // The button's clickable state, text color and background are switched
                    // together, so its look always matches whether it accepts taps.
                    confirm.isClickable = true
                    confirm.setTextColor(resources.getColor(color.color_white_ffffff))
                    confirm.setBackgroundResource(R.drawable.bg_confirm_enabled)
                } else {
                    confirm.isClickable = false
                    confirm.setTextColor(resources.getColor(color.color_gray_aaaaaa))
                    confirm.setBackgroundResource(R.drawable.bg_confirm_disabled)
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    companion object {
        /**
         * These H5 page addresses are opened by the agreement and help taps in onClick.
         */
        private var helpUrl = H5UrlConstants.ANCHOR_FAMILY_HELP
        private var agreementUrl = H5UrlConstants.ANCHOR_FAMILY_AGREEMENT
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AnchorJoinFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AnchorJoinFragment().apply {
                // The two strings are stored as "param1" and "param2" in the arguments, which
                // onCreate reads back.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
