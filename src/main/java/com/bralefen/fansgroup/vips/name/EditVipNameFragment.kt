/*
 * Shows a full-screen dialog for renaming one VIP slot. newInstance stores the name, slot position
 * and anchor id as arguments, onAttach injects the use case and success listener, and onCreate
 * copies the arguments into fields. On confirm, the typed text, position and anchor id go to the
 * use case. Each kind of failure is shown as a toast, and a success shows the result's toast and
 * passes the result to the listener.
 */
package com.bralefen.fansgroup.vips.name

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.bralefen.fansgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView

class EditVipNameFragment : DialogFragment() {

    private lateinit var modifyVipNameUseCase: ModifyVipNameUseCase

    fun getModifyVipNameUseCase(): ModifyVipNameUseCase {
        return modifyVipNameUseCase
    }

    companion object {

        private const val KEY_VIP_NAME = "key_vip_name"
        private const val KEY_VIP_POSITION = "key_vip_position"
        private const val KEY_ANCHOR_ID = "key_anchor_id"

        /**
         * Maps a validation error code to a message resource. Codes 2 and 3 share a message, and
         * any unlisted code falls back to that same message at the lookup.
         */
        val validateMsgMap = mapOf(
            1 to R.string.E,
            2 to R.string.D,
            3 to R.string.D
        )

        @JvmStatic
        fun newInstance(name: String, position: Int, anchorId: String): EditVipNameFragment =
            EditVipNameFragment().apply {
                // The values travel in the arguments bundle, so onCreate can read them again when
                // the system recreates the fragment.
                arguments = Bundle().apply {
                    putString(KEY_VIP_NAME, name)
                    putInt(KEY_VIP_POSITION, position)
                    putString(KEY_ANCHOR_ID, anchorId)
                }
            }

        private fun onTopBarBackClick(fragment: EditVipNameFragment, view: View) {
            fragment.dismiss()
        }

        private fun onCancelClick(fragment: EditVipNameFragment, view: View) {
            fragment.dismiss()
        }

        private fun onConfirmClick(
            fragment: EditVipNameFragment,
            editText: EditText,
            confirmView: View,
            view: View
        ) {
            // The text is sent unchecked; only a ValidateFailure in the result produces a
            // validation message.
            fragment.getModifyVipNameUseCase().execute(
                ModifyVipNameParams(
                    editText.text.toString(),
                    fragment.vipPosition,
                    fragment.anchorId
                )
            ) { resultEither ->
                resultEither.fold({ failure: Failure ->
                    when (failure) {

                        //校验失败，显示错误提示
                        is ValidateFailure -> {
                            ToastUtils.showToast(
                                confirmView.context,
                                confirmView.context.getString(validateMsgMap[failure.errorCode] ?: R.string.D),
                                false
                            )
                        }

                        //后台返回错误,显示服务器返回消息
                        is Failure.MsgFailure -> {
                            ToastUtils.showToast(confirmView.context, failure.msg, false)
                        }

                        //网络连接错误
                        is Failure.NetworkConnection -> {
                            // A network failure and any other failure kind show the same fixed
                            // retry message.
                            ToastUtils.showToast(
                                confirmView.context,
                                "操作失败，请稍后重试",
                                false
                            )
                        }

                        else -> {
                            ToastUtils.showToast(
                                confirmView.context,
                                "操作失败，请稍后重试",
                                false
                            )
                        }
                    }
                }, { result: ModifyVipNameResult ->

                    //显示操作成功，通知即时更新头像名字
                    ToastUtils.showToast(confirmView.context, result.toast, false)
                    // The listener is null when the parent fragment does not implement
                    // OnModifySuccessListener; then only the toast appears.
                    fragment.getModifySuccessListener()?.onModifySuccess(result)
                })
            }
        }
    }

    fun getVipName(): String {
        return vipName
    }

    fun getModifySuccessListener(): OnModifySuccessListener? {
        return modifySuccessListener
    }

    fun setAnchorId(anchorId: String) {
        this.anchorId = anchorId
    }

    fun setModifyVipNameUseCase(modifyVipNameUseCase: ModifyVipNameUseCase) {
        this.modifyVipNameUseCase = modifyVipNameUseCase
    }

    fun setVipName(vipName: String) {
        this.vipName = vipName
    }

    /**
     * Set in onAttach from the parent fragment and read only when a rename succeeds.
     */
    private var modifySuccessListener: OnModifySuccessListener? = null

    private var vipName: String = ""
    /**
     * Stays -1 when no position argument is supplied.
     */
    private var vipPosition: Int = -1
    private var anchorId: String = ""

    fun setModifySuccessListener(modifySuccessListener: OnModifySuccessListener?) {
        this.modifySuccessListener = modifySuccessListener
    }

    fun setVipPosition(vipPosition: Int) {
        this.vipPosition = vipPosition
    }

    override fun getTheme(): Int {
        return R.style.d
    }

    /**
     * Injection runs before onCreate and before any view exists, so the use case is ready before
     * the confirm button can be tapped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        InjectHelper.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave the defaults: an empty name, an empty anchor id and position -1.
        arguments?.let {
            it.getString(KEY_VIP_NAME)?.let { name ->
                setVipName(name)
            } ?: setVipName("")
            setVipPosition(it.getInt(KEY_VIP_POSITION, -1))
            it.getString(KEY_ANCHOR_ID, "").let { anchorId ->
                setAnchorId(anchorId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.l, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only after the dialog is created, so it is sized here to fill
        // the screen in both directions.
        dialog?.let {
            it.window?.let { win ->
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made clickable so that it consumes the taps it receives.
        view.findViewById<View>(R.id.w).isClickable = true
        view.findViewById<TopBarView>(R.id.Z).apply {
            setBackVisible(true)
            backButton.setOnClickListener { onTopBarBackClick(this@EditVipNameFragment, it) }
            titleView.setText(R.string.C)
        }
        view.findViewById<EditText>(R.id.C)
            .apply {
                // The filter is installed before setText, so a preloaded name is cut too: a
                // six-character name shows only its first five characters. The cursor is then
                // placed at the end of the text.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                setText(getVipName())
                setSelection(text.length)
            }.let { editText ->

                view.findViewById<View>(R.id.q2).setOnClickListener {
                    onCancelClick(
                        this,
                        it
                    )
                }
                view.findViewById<View>(R.id.k).apply {
                    // Inside apply, this is the confirm view, which supplies the toast context,
                    // while view is the clicked view.
                    setOnClickListener { view -> onConfirmClick(this@EditVipNameFragment, editText, this, view) }
                }
            }
    }

    /**
     * Implemented by the parent fragment to learn of a successful rename.
     */
    interface OnModifySuccessListener {
        fun onModifySuccess(result: ModifyVipNameResult)
    }
}
