/*
 * A RelativeLayout panel that edits chat permissions for a live room: an interval in seconds and
 * one of three limit options, the second of which carries a level. bind stores the ids and calls
 * refresh, which loads a ChatAuthorityBean through CommentSetHTTPRequest while CommentStatusLayout
 * shows loading, content or error; retry runs refresh again. Clicks change the cached bean in
 * place, either through applyLimit or through CommentSetEditView dialogs. The title and
 * second-option clicks hand the bean to ClickCallBack. Clicks that use the bean need it to be
 * loaded first.
 */
package com.bralefen.live.commnet

import android.app.Activity
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.live.commnet.bean.ChatAuthorityBean
import com.bralefen.live.commnet.bean.Limit
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.NumberUtils
import com.kailintv.xiaotuailiao.R

class CommentBaseView(context: Activity, isLand: Boolean) : RelativeLayout(context), View.OnClickListener {
	private var activity: Activity
	private var isLand: Boolean
	private var statusLayout: CommentStatusLayout? = null
	private var firstOptionLayout: RelativeLayout? = null
	private var secondOptionLayout: RelativeLayout? = null
	private var firstOptionText: TextView? = null
	private var secondsText: TextView? = null
	private var firstLimitLayout: RelativeLayout? = null
	private var secondLimitLayout: RelativeLayout? = null
	private var thirdLimitLayout: RelativeLayout? = null
	private var levelEditLayout: RelativeLayout? = null
	private var levelText: TextView? = null
	private var contentView: View? = null

	private var authorUid: String? = null
	private var liveId: String? = null
	/**
	 * Once set, refresh stops fetching. All later edits mutate this same object, which
	 * getAuthority returns to callers.
	 */
	private var authority: ChatAuthorityBean? = null
	private var callback: ClickCallBack? = null

	init {
		this.activity = context
		this.isLand = isLand
		// The layout follows DisplayUtils.isLandscape(), not the isLand argument, which is only
		// passed on to the edit dialogs.
		if (DisplayUtils.isLandscape()) {
			LayoutInflater.from(context).inflate(R.layout.l4, this)
		} else {
			LayoutInflater.from(context).inflate(R.layout.l1, this)
		}
		initViews()
	}

	fun onLoadError() {

	}

	fun getAuthority(): ChatAuthorityBean? {
		return this.authority
	}

	/**
	 * With a cached bean it only shows content and does not redraw the seconds text or the limit
	 * selection. Without one it needs bind to have set both ids.
	 */
	fun refresh() {
		if (authority != null) {
			contentView?.visibility = View.VISIBLE
			statusLayout?.showContent()
		} else {
			contentView?.visibility = View.GONE
			statusLayout?.showLoading()
			var request = CommentSetHTTPRequest()
			request.getChatAuthority(authorUid!!, liveId!!, object : CommentSetHTTPRequest.CommentRequestCallBack<ChatAuthorityBean>() {
				override fun onSuccess(data: ChatAuthorityBean) {
					setAuthority(data)
					contentView?.visibility = View.VISIBLE
					statusLayout?.showContent()
					// A space of 0 shows a fixed label; any other value shows the number with a
					// seconds suffix, so 30 shows as "30秒".
					if (data.space == 0) {
						secondsText?.setText("不限制")
					} else {
						secondsText?.setText(data.space.toString() + "秒")
					}
					// applyLimit toggles against the current selection. On a first load with
					// nothing selected, a limit_order of 2 selects the second option and shows the
					// level row.
					applyLimit(data.limit)
				}

				override fun onFailure() {
					statusLayout?.showError()
				}
			})
		}
	}


	fun initViews() {
		firstOptionText = findViewById(R.id.dcx);
		firstOptionLayout = findViewById(R.id.dn4)
		secondsText = findViewById(R.id.dn5)
		secondOptionLayout = findViewById(R.id.dis)
		val secondOptionText: TextView? = findViewById(R.id.dit)
		firstLimitLayout = findViewById(R.id.f6)
		secondLimitLayout = findViewById(R.id.f8)
		levelEditLayout = findViewById(R.id.f9)
		levelText = findViewById(R.id.f_)
		thirdLimitLayout = findViewById(R.id.aop)
		statusLayout = findViewById(R.id.ev9)
		contentView = findViewById(com.qihoo.qchatkit.R.id.content_layout)
		firstOptionText?.setOnClickListener(this)
		firstOptionLayout?.setOnClickListener(this)
		secondOptionLayout?.setOnClickListener(this)
		firstLimitLayout?.setOnClickListener(this)
		secondLimitLayout?.setOnClickListener(this)
		levelEditLayout?.setOnClickListener(this)
		thirdLimitLayout?.setOnClickListener(this)
		// After a failure authority is still null, so a retry fetches again.
		statusLayout?.setOnRetryListener { refresh() }
	}

	fun bind(mAuchorUid: String, mLiveId: String) {
		authorUid = mAuchorUid
		liveId = mLiveId
		refresh()
	}

	fun setClickCallBack(callback: ClickCallBack?) {
		this.callback = callback
	}

	fun setAuthority(authority: ChatAuthorityBean?) {
		this.authority = authority
	}

	/**
	 * Choosing the option that is already selected deselects it and writes limit_order 0 back into
	 * the bean; choosing any other option selects it. The other two options are always cleared,
	 * and the level row is visible only while the second option is selected. For example, order 1
	 * with the first layout selected leaves nothing selected and sets the order to 0.
	 */
	fun applyLimit(limit: Limit) {
		when (limit.limit_order) {
			1 -> {
				var selected = firstLimitLayout?.isSelected()
				if (selected!!) {
					firstLimitLayout?.isSelected = false
					limit.limit_order = 0
				} else {
					firstLimitLayout?.isSelected = true
				}
				secondLimitLayout?.isSelected = false
				thirdLimitLayout?.isSelected = false
				levelEditLayout?.visibility = View.GONE
			}
			2 -> {
				var selected = secondLimitLayout?.isSelected
				if (selected!!) {
					secondLimitLayout?.isSelected = false
					limit.limit_order = 0
					levelEditLayout?.visibility = View.GONE
				} else {
					secondLimitLayout?.isSelected = true
					levelEditLayout?.visibility = View.VISIBLE
				}
				firstLimitLayout?.isSelected = false
				thirdLimitLayout?.isSelected = false
				// The level text is refreshed whether the second option was selected or
				// deselected.
				levelText?.setText(limit.limit_level.toString() + "级及以上")
			}
			3 -> {
				var selected = thirdLimitLayout?.isSelected
				if (selected!!) {
					thirdLimitLayout?.isSelected = false
					limit.limit_order = 0
				} else {
					thirdLimitLayout?.isSelected = true
				}
				firstLimitLayout?.isSelected = false
				secondLimitLayout?.isSelected = false
				levelEditLayout?.visibility = View.GONE
			}
			else -> {
				firstLimitLayout?.isSelected = false
				secondLimitLayout?.isSelected = false
				thirdLimitLayout?.isSelected = false
				levelEditLayout?.visibility = View.GONE
			}
		}
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.dcx -> callback?.onTitleClick(authority!!)
			R.id.dn4 -> {
				// show() runs the dialog's onCreate, which creates editText. It must come before
				// the editText calls, or those safe calls would be skipped.
				var editView = CommentSetEditView(activity, isLand)
				editView.show()
				editView.setMaxValue(100)
				editView.editText?.setHint("限制0-100秒")
				editView.editText?.setText(authority?.space.toString())
				editView.editText?.inputType = InputType.TYPE_CLASS_NUMBER
				editView.editText?.setSelection(authority?.space.toString().length)
				editView.setCallback(object : CommentSetEditView.EditControlCallBack {
					override fun onTextConfirmed(text: String?) {
						// Text that does not parse becomes 0, which shows the fixed label and
						// stores 0 as the bean's space.
						var seconds = NumberUtils.parseInt(text, 0)
						if (seconds == 0) {
							secondsText?.setText("不限制")
						} else {
							secondsText?.setText(seconds.toString() + "秒")
						}
						getAuthority()?.space = seconds
					}
				})
			}
			R.id.dis -> callback?.onItemClick(authority!!)
			R.id.f6 -> {
				// Setting the order before applyLimit lets a second tap on the same option clear
				// it.
				authority?.limit?.limit_order = 1
				applyLimit(authority?.limit!!)
			}
			R.id.f8 -> {
				authority?.limit?.limit_order = 2
				applyLimit(authority?.limit!!)
			}
			R.id.f9 -> {
				var editView = CommentSetEditView(activity, isLand)
				editView.show()
				editView.setMaxValue(50)
				editView.editText?.setHint("自定义用户等级")
				editView.editText?.setText(authority?.limit?.limit_level.toString())
				editView.editText?.inputType = InputType.TYPE_CLASS_NUMBER
				editView.editText?.setSelection(authority?.limit?.limit_level.toString().length)
				editView.setCallback(object : CommentSetEditView.EditControlCallBack {
					override fun onTextConfirmed(text: String?) {
						var level = NumberUtils.parseInt(text, 0)
						// Confirming a level forces order 2 in the bean but does not change which
						// layouts are selected or whether the level row is visible.
						getAuthority()?.limit?.limit_order = 2
						getAuthority()?.limit?.limit_level = level
						levelText?.setText(level.toString() + "级及以上")
					}
				})
			}
			R.id.aop -> {
				authority?.limit?.limit_order = 3
				applyLimit(authority?.limit!!)
			}
		}
	}

	interface ClickCallBack {
		fun onTitleClick(bean: ChatAuthorityBean)
		fun onItemClick(bean: ChatAuthorityBean)
	}
}
