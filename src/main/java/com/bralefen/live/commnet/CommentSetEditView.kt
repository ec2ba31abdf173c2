/*
 * A dialog anchored to the bottom of the screen with a number field and a confirm button. onCreate
 * builds the views, makes the window full width with no dim, and resizes it for the keyboard;
 * editText exists only after that. A TextWatcher caps the typed value at maxValue when one is set.
 * Confirm passes the raw text to the callback and closes the dialog.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import com.bralefen.views.emoji.EmojiconEditText
import com.qihoo.qchatkit.R

class CommentSetEditView(context: Activity, isLand: Boolean) : Dialog(context, R.style.UserMiniDialog), View.OnClickListener {
	var editText: EmojiconEditText? = null
		private set
	private var confirmButton: Button? = null
	private var callback: EditControlCallBack? = null
	/**
	 * -1 turns the cap off. The watcher reads the value on every change, so setMaxValue works
	 * after show().
	 */
	private var maxValue: Int = -1

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.edit -> {

			}
			com.kailintv.xiaotuailiao.R.id.t7 -> {
				// The text is passed unparsed, so the caller does its own number parsing.
				callback?.onTextConfirmed(editText?.text.toString())
				dismiss()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(com.kailintv.xiaotuailiao.R.layout.l0)
		window?.let {
			it.attributes = it.attributes.apply {
				width = ViewGroup.LayoutParams.MATCH_PARENT
				height = ViewGroup.LayoutParams.WRAP_CONTENT
				gravity = Gravity.BOTTOM
			}
			it.setDimAmount(0.0f)
			it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		}
		editText = findViewById(R.id.edit)
		confirmButton = findViewById(com.kailintv.xiaotuailiao.R.id.t7)
		editText?.setOnClickListener(this)
		confirmButton?.setOnClickListener(this)
		editText?.apply {
			addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

				}

				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

				}

				override fun afterTextChanged(s: Editable?) {
					// Blank text, or no maximum set, is left as typed.
					if (s.isNullOrBlank() || getMaxValue() == -1) {
						return
					}
					// clamp the typed number to the maximum value
					if ((try {
								s.toString().toInt()
							} catch (e: java.lang.NumberFormatException) {
								0
							}) > getMaxValue()) {
						// With a maximum of 100, typing "150" becomes "100" with the cursor at the
						// end. The setText call fires the watcher again, but "100" is not above
						// 100, so it stops there. Text that fails to parse counts as 0 and is
						// never capped.
						editText?.setText(getMaxValue().toString())
						editText?.setSelection(getMaxValue().toString().length)
					}
				}

			})
		}
	}

	interface EditControlCallBack {
		fun onTextConfirmed(text: String?)
	}

	fun setCallback(callback: EditControlCallBack?) {
		this.callback = callback
	}

	fun setMaxValue(maxValue: Int) {
		this.maxValue = maxValue
	}

	fun getMaxValue(): Int {
		return this.maxValue
	}

}
