/*
 * Screen for composing a vote. It has a subject field with topic and mention triggers, a variable
 * list of option inputs, a picture grid, a closing time and a single- or multi-choice selector.
 * Text, type and time edits are copied into one VotePublishBean, and the publish button is enabled
 * only while that bean validates. Option rows and pictures are plain views added at run time to
 * one ConstraintLayout, and a rebuilt ConstraintSet positions them after each add or remove.
 * Picture picking, the closing-time row, topic and mention triggers and publishing go to the host
 * through VotePublishFragmentListener, which sends results back through setPics,
 * onClosingTimeSelected, setData, addTopicTag and addMentionUser.
 */
package com.bralefen.vote

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.engine.glide.GlideImageLoader
import com.bralefen.dialog.BottomSelectionDialogFragment
import com.bralefen.eastat.EastAtHelper
import com.bralefen.eastat.KeyCodeDeleteEditText
import com.bralefen.env.AppEnvLite
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * 发起投票的 fragment
 */
class VotePublishFragment : Fragment() {

    /**
     * Horizontal gap before pictures in the second and third grid columns. The first column uses
     * firstColumnPicMargin instead.
     */
    private var otherColumnPicMargin: Int = 0

    /**
     * Top margin of the first picture row, measured from the top of vote_pics_top_anchor.
     */
    private var firstRowPicMarginTop: Int = 0

    private var otherRowPicMarginTop: Int = 0

    /**
     * Subject, tags and users read from the arguments in onCreate and applied once the views
     * exist.
     */
    private var initialSubject: String? = null
    private var initialTags: ArrayList<String>? = null
    private var initialUsers: ArrayList<String>? = null
    private var subjectEditText: KeyCodeDeleteEditText? = null
    private var publishButton: View? = null
    private var contentLayout: ConstraintLayout? = null
    private var addPicButton: View? = null

    /**
     * Time of attach, used as the base for the default closing time.
     */
    private var createTime = 0L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        InjectHelper.inject(this)
        itemIconSize = resources.getDimensionPixelSize(R.dimen.vote_item_icon_size)
        itemHeight = resources.getDimensionPixelOffset(R.dimen.vote_item_height)
        itemEditMinHeight = resources.getDimension(R.dimen.vote_item_edit_min_height)
        itemMarginStart = resources.getDimensionPixelOffset(R.dimen.vote_item_margin_start)
        itemMarginTop = resources.getDimensionPixelOffset(R.dimen.vote_item_input_margin_end)
        itemMarginEnd = resources.getDimensionPixelOffset(R.dimen.vote_item_margin_end)
        picSize = resources.getDimensionPixelSize(R.dimen.vote_pic_size)
        picDeleteSize = resources.getDimensionPixelSize(R.dimen.vote_pic_delete_size)
        firstColumnPicMargin = resources.getDimensionPixelSize(R.dimen.vote_pic_first_column_margin)
        otherColumnPicMargin = resources.getDimensionPixelSize(R.dimen.vote_pic_other_column_margin)
        firstRowPicMarginTop = resources.getDimensionPixelSize(R.dimen.vote_pic_first_row_margin_top)
        otherRowPicMarginTop = resources.getDimensionPixelSize(R.dimen.vote_pic_other_row_margin_top)
        // The host must implement VotePublishFragmentListener. Otherwise listener stays null and
        // every callback is silently skipped, since each call uses a safe call.
        listener = context as? VotePublishFragmentListener
        createTime = System.currentTimeMillis()

        // The default closing time is defaultClosingTimeOptions.duration (86400000 ms) after
        // createTime. setData and onClosingTimeSelected may replace it.
        publishBean.closingTime = Date(createTime + defaultClosingTimeOptions.duration)

        whiteColor = resources.getColor(R.color.vote_publish_white)
        firstItemHint = resources.getString(R.string.vote_first_item_hint)
        maxItemToast = resources.getString(R.string.max_vote_item_toast, MAX_VOTE_COUNT)
        multiChoiceToast = resources.getString(R.string.vote_multi_choice_toast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing subject becomes an empty string. Missing tags or users stay null and are
        // replaced by empty lists in onViewCreated.
        arguments?.let {
            initialSubject = it.getString(ARG_SUBJECT, "")
            initialTags = it.getStringArrayList(ARG_TAGS)
            initialUsers = it.getStringArrayList(ARG_USERS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vote_publish, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.back_btn).setClickListener {
            listener?.onBack()
        }
        publishButton = view.findViewById<View>(R.id.publish_btn)?.apply {
            setClickListener {
                EventAgentWrapper.onEvent(it.context, "vote_release_btn_click")
                submitVote()
            }
        }
        contentLayout = view.findViewById(R.id.vote_content_layout)
        subjectEditText = view.findViewById(R.id.vote_subject_edit)
        atHelper.attachEditText(subjectEditText!!, 500)
        // Caps the subject at 500 characters. A non-null filter result means the input was cut, so
        // the flag is set and a toast is shown before the text changes.
        subjectEditText?.filters = arrayOf(object : InputFilter.LengthFilter(500){
            override fun filter(
                source: CharSequence, start: Int, end: Int, dest: Spanned,
                dstart: Int, dend: Int): CharSequence? {
                val res = super.filter(source, start, end, dest, dstart, dend)
                if (res != null) {
                    lengthLimitHit = true
                    ToastUtils.showShort(AppEnvLite.getContext(),
                        StringUtilsLite.getString(R.string.vote_subject_max_length_toast, 500))
                }
                return res
            }
        })
        // Each change copies the text into the bean and re-checks whether publishing is allowed.
        subjectEditText?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                publishBean.subject = s.toString()
                updatePublishEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Skips trigger detection for the change that was just truncated. Clearing the
                // flag means the next change is checked again.
                if (lengthLimitHit) {
                    lengthLimitHit = false
                    return
                }
                // Only single-character inserts are checked (count 1 at start). Pasting text that
                // contains # or @ does not call onTopicInput or onMentionInput.
                if (s != null && count == 1) {
                    if ('#' == s[start]) {
                        listener?.onTopicInput()
                    } else if ('@' == s[start]) {
                        listener?.onMentionInput()
                    }
                }
            }
        })
        // Runs after the watchers are attached, so setting the initial text also writes the
        // subject into the bean through afterTextChanged.
        setInitialSubject(initialSubject, initialTags ?: ArrayList(), initialUsers ?: ArrayList())
        
        // Creates one input row per bean option, so the two default empty options produce two
        // rows.
        buildVoteItems()
        view.findViewById<View>(R.id.add_vote_item_btn).setOnClickListener {
            // Works on a copy, so itemHolders is replaced in one assignment once the new row
            // exists.
            val list = ArrayList(itemHolders)
            // MAX_VOTE_COUNT is 9, so a tenth row is refused with a toast.
            if (list.size >= MAX_VOTE_COUNT) {
                ToastUtils.showToast(activity, maxItemToast, false)
            } else {
                // The empty option is appended to the bean before its row is appended, so bean
                // entries and rows keep the same indices.
                publishBean.addVoteItem("")
                updatePublishEnabled()
                list.add(createVoteItem(it.context, contentLayout!!, ""))
                itemHolders = list
                refreshItemLayout()
            }
        }
        addPicButton = view.findViewById<View>(R.id.add_vote_pic_btn).apply {
            setClickListener {
                // Asks only for the remaining slots, e.g. 4 selected pictures leave 5, and passes
                // the current selection.
                listener?.onPicsRequested(MAX_PIC_COUNT - selectedPics.size, selectedPics)
            }
        }
        closingTimeView = view.findViewById(R.id.closing_time_tv)
        closingTimeView?.text = dateFormat.format(publishBean.closingTime)
        view.findViewById<View>(R.id.closing_time_layout).setOnClickListener {
            listener?.onVoteAction()
        }

        voteTypeView = view.findViewById(R.id.vote_type_tv)
        // Being focusable lets setPics move focus here, taking it off the text fields.
        voteTypeView?.isFocusable = true
        voteTypeView?.isFocusableInTouchMode = true
        // The selector starts as single choice, type 1.
        singleChoiceOption.let {
            publishBean.voteType = it.type
            voteTypeView?.text = it.text
        }
        view.findViewById<View>(R.id.vote_type_layout).setOnClickListener {
            // Multi-choice needs at least 3 options. maxSelection is options.size - 1, so with 2
            // options only type 1 exists.
            if (publishBean.options.size <= 2) {
                // 选项不多于两个，不能多选
                ToastUtils.showToast(activity, multiChoiceToast, false)
            } else {
                val dialog = createTypeDialog()
                dialog.show(childFragmentManager, "BottomSelectionDialogFragment")
            }
        }

        // Called last, after every view and listener above has been set up.
        listener?.onReady()
    }

    /**
     * Only a non-empty subject overwrites the bean and the field. The field gets focus either way.
     */
    private fun setInitialSubject(subject: String?, tags: ArrayList<String>, users: ArrayList<String>) {
        if (subject?.isNotEmpty() == true) {
            publishBean.subject = subject
            publishBean.tags = tags
            publishBean.users = users
            // atHelper turns the plain subject plus the tag and user lists into styled text. The
            // caret is placed at the raw subject length.
            subjectEditText?.setText(atHelper.buildSpannedText(subject, tags, users, false))
            subjectEditText?.setSelection(subject.length)
        }
        subjectEditText?.requestFocus()
    }

    private fun updatePublishEnabled()  {
        // 是否可点击
        val enabled = publishBean.validate()
        publishButton?.isEnabled = enabled
    }

    /**
     * Option rows in display order, kept at the same indices as publishBean.options.
     */
    private var itemHolders: List<VoteItemViewHolder> = listOf()

    /**
     * Needs contentLayout. Repositions all rows and renumbers their hints after an add or remove.
     */
    private fun refreshItemLayout() {
        layoutItems(this.contentLayout!!, this.itemHolders)
        updateItemHints(itemHolders)
    }

    /**
     * Discards the existing rows and rebuilds them from publishBean.options, which suits cases
     * where the bean's options were replaced as a whole. Needs an attached activity.
     */
    private fun buildVoteItems() {
        val layout = this.contentLayout ?: return
        itemHolders.forEach { holder ->
            holder.allViews().forEach {
                layout.removeView(it)
            }
        }
        val list = ArrayList<VoteItemViewHolder>()
        val count = publishBean.options.size
        for (i in 0 until count) {
            list.add(createVoteItem(activity!!, layout, publishBean.options[i]))
        }

        this.itemHolders = list
        refreshItemLayout()
    }

    /**
     * Adds three views per option (background, edit text and delete icon) directly to layout with
     * generated ids. They stay unpositioned until layoutItems runs.
     */
    private fun createVoteItem(context: Context,
                               layout: ConstraintLayout,
                               text: String?): VoteItemViewHolder {
        val inputBg = View(context)
        inputBg.id = ViewCompat.generateViewId()
        inputBg.setBackgroundResource(R.drawable.vote_item_bg)
        inputBg.layoutParams = ConstraintLayout.LayoutParams(0, itemHeight)
        layout.addView(inputBg)
        val edit = inflateEditText(context, layout)
        edit.id = ViewCompat.generateViewId()
        edit.layoutParams = ConstraintLayout.LayoutParams(0, itemHeight)
        edit.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
        edit.gravity = Gravity.CENTER_VERTICAL
        layout.addView(edit)
        if (!text.isNullOrEmpty()) {
            edit.setText(text, TextView.BufferType.EDITABLE)
        }
        // Looks up the row index when the text changes instead of capturing it, because rows shift
        // when earlier ones are deleted.
        edit.addTextChangedListener(SimpleTextWatcher {
            val deleteIndex = itemIndexOfView(edit)
            publishBean.updateVoteItem(deleteIndex, it)
            updatePublishEnabled()
        })

        val deleteBtn = ImageView(context)
        deleteBtn.id = ViewCompat.generateViewId()
        deleteBtn.setTag(R.id.vote_item_delete_tag, Unit)
        deleteBtn.layoutParams = ConstraintLayout.LayoutParams(itemIconSize, itemIconSize)
        deleteBtn.setImageResource(R.drawable.vote_item_delete)
        layout.addView(deleteBtn)
        setImageClickListener(deleteBtn) { view ->
            val deleteIndex = itemIndexOfView(view)
            // With 2 or fewer rows, delete only clears the text, so the row count stays the same.
            // Clearing fires the text watcher, which writes the empty string to the bean again.
            if (itemHolders.size <= 2) {
                publishBean.updateVoteItem(deleteIndex, "")
                itemHolders[deleteIndex].editText.text.clear()
            } else {
                // Otherwise the bean entry and the row are removed at the same index, keeping them
                // aligned.
                publishBean.deleteItem(deleteIndex)
                removeItemAt(deleteIndex)
            }
            updatePublishEnabled()
        }
        return VoteItemViewHolder(inputBg, edit, deleteBtn)
    }

    /**
     * Removes the row's views and relayouts. It then rebuilds the type list for the new option
     * count, so the label can follow a voteType that deleteItem may have lowered.
     */
    private fun removeItemAt(index: Int) {
        val list = ArrayList(itemHolders)
        val count = list.size
        val layout = this.contentLayout ?: return
        if (index < 0 || index >= count) {
            return
        }
        val itemHolder = list.removeAt(index)
        itemHolder.allViews().forEach {
            layout.removeView(it)
        }

        itemHolders = list
        refreshItemLayout()
        rebuildTypeOptions()
        // voteType is 1-based, so type 2 reads typeOptions[1].
        voteTypeView?.text = typeOptions[publishBean.voteType - 1].text
    }

    /**
     * Stacks each row's background at full width under the previous one, starting at
     * vote_items_top_anchor. The edit text fills the background between the start margin and the
     * delete icon, and the icon is vertically centred at the end. The add-row button is then
     * attached below the last row.
     */
    private fun layoutItems(layout: ConstraintLayout, list: List<VoteItemViewHolder>) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val layoutId = layout.id

        var lastAddId = R.id.vote_items_top_anchor
        list.forEach {
            val bgId = it.bgView.id
            constraintSet.connect(bgId, ConstraintSet.LEFT, layoutId, ConstraintSet.LEFT)
            constraintSet.connect(bgId, ConstraintSet.RIGHT, layoutId, ConstraintSet.RIGHT)
            constraintSet.connect(bgId, ConstraintSet.TOP, lastAddId, ConstraintSet.BOTTOM)

            val inputId = it.editText.id
            val deleteId = it.deleteView.id
            constraintSet.connect(inputId, ConstraintSet.LEFT, bgId,
                ConstraintSet.LEFT, itemMarginStart)
            constraintSet.connect(inputId, ConstraintSet.RIGHT, deleteId,
                ConstraintSet.LEFT, itemMarginTop)
            constraintSet.connect(inputId, ConstraintSet.TOP, bgId, ConstraintSet.TOP)
            constraintSet.connect(inputId, ConstraintSet.BOTTOM, bgId, ConstraintSet.BOTTOM)

            constraintSet.connect(deleteId, ConstraintSet.RIGHT, bgId,
                ConstraintSet.RIGHT, itemMarginEnd)
            constraintSet.connect(deleteId, ConstraintSet.TOP, bgId, ConstraintSet.TOP)
            constraintSet.connect(deleteId, ConstraintSet.BOTTOM, bgId, ConstraintSet.BOTTOM)
            lastAddId = bgId
        }
        constraintSet.connect(R.id.add_vote_item_btn, ConstraintSet.TOP, lastAddId, ConstraintSet.BOTTOM)
        // Starts a transition so the constraint changes applied next are animated. This step is
        // skipped below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ConstraintLayout 动画
            TransitionManager.beginDelayedTransition(contentLayout!!)
        }
        constraintSet.applyTo(contentLayout)
    }

    /**
     * Hints are numbered from 1, so after deleting row 2 of 3 the remaining rows read 1 and 2.
     */
    private fun updateItemHints(list: List<VoteItemViewHolder>) {
        for (index in list.indices) {
            val holder = list[index]
            holder.editText.hint = resources.getString(R.string.vote_item_hint, (index + 1).toString())
        }
    }

    /**
     * Picture URIs in display order, at the same indices as picHolders.
     */
    private var selectedPics: LinkedList<Uri> = LinkedList()
    private var picHolders: List<VotePicViewHolder> = listOf()

    fun isPicsPending(): Boolean {
        return this.picsPending
    }

    /**
     * An empty list, a missing activity or a missing layout leaves the pictures unchanged.
     * Otherwise all picture views are discarded and rebuilt from pics.
     */
    fun setPics(pics: List<Uri>) {
        if (pics.isEmpty()) {
            return
        }
        val activity = this.activity ?: return
        val layout = this.contentLayout ?: return
        this.selectedPics = LinkedList(pics)
        clearPicViews()
        val list = java.util.ArrayList<VotePicViewHolder>()
        selectedPics.forEach {
            list.add(createVotePic(activity, layout, it))
        }
        picHolders = list
        relayoutPics()

        // 去掉编辑框焦点
        this.voteTypeView?.requestFocus()
    }

    /**
     * Removes the views of every picture from the layout and empties the holder list.
     */
    private fun clearPicViews() {
        val layout = this.contentLayout ?: return
        picHolders.forEach { holder ->
            holder.allViews().forEach {
                layout.removeView(it)
            }
        }
        picHolders = listOf()
    }

    /**
     * Places pictures in a three-column grid, where index % 3 gives the column and index < 3 marks
     * the first row. Index 4, for example, starts to the right of picture 3 and sits below picture
     * 1. First-column and first-row cells use the first-column and first-row margins.
     */
    private fun relayoutPics() {
        val layout = this.contentLayout ?: return
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val layoutId = layout.id
        val list = ArrayList(picHolders)
        list.forEachIndexed { index, picViewHolder ->
            val showStart = index % 3 == 0
            val showTop = index < 3
            val startAddId = if (!showStart) {
                list[index - 1].picView.id
            } else {
                layoutId
            }
            val topAddId = if (!showTop) {
                list[index - 3].picView.id
            } else {
                R.id.vote_pics_top_anchor
            }

            val bgMarginStart = if (showStart) firstColumnPicMargin else otherColumnPicMargin
            val bgMarginTop = if (showTop) firstRowPicMarginTop else otherRowPicMarginTop

            val pBgId = picViewHolder.picView.id
            constraintSet.connect(pBgId, ConstraintSet.LEFT, startAddId,
                if (showStart) ConstraintSet.LEFT else ConstraintSet.RIGHT, bgMarginStart)
            constraintSet.connect(pBgId, ConstraintSet.TOP, topAddId,
                if (showTop) ConstraintSet.TOP else ConstraintSet.BOTTOM, bgMarginTop)

            // Both horizontal sides attach to the picture's right edge and both vertical sides to
            // its top edge. This centres the delete icon on the picture's top-right corner.
            val picDeleteClickId = picViewHolder.deleteView.id
            constraintSet.connect(picDeleteClickId, ConstraintSet.LEFT, pBgId, ConstraintSet.RIGHT)
            constraintSet.connect(picDeleteClickId, ConstraintSet.RIGHT, pBgId, ConstraintSet.RIGHT)
            constraintSet.connect(picDeleteClickId, ConstraintSet.TOP, pBgId, ConstraintSet.TOP)
            constraintSet.connect(picDeleteClickId, ConstraintSet.BOTTOM, pBgId, ConstraintSet.TOP)
        }

        // The add button takes the slot after the last picture. With 4 pictures, picsSize % 3 is
        // 1, so it goes right of picture 3 and below picture 1. With 3 pictures it starts a new
        // row at the left, under picture 0. Without an add button the method returns before
        // applying anything.
        addPicButton?.let {
            val picsSize = list.size
            val addPicBtnId = it.id
            val startLink: Int
            val startSide: Int
            val endSide: Int
            val topLink: Int
            val topSide: Int
            val marginStart: Int
            val marginTop: Int
            // At MAX_PIC_COUNT the button becomes INVISIBLE rather than GONE, so it still takes
            // space at the constraints set here.
            if (picsSize == MAX_PIC_COUNT) {
                it.visibility = View.INVISIBLE
                constraintSet.setVisibility(it.id, View.INVISIBLE)
                startLink = list.last().picView.id
                topLink = list.getOrNull(picsSize - 3 - 1)?.picView?.id ?: 0
                marginStart = otherColumnPicMargin
                marginTop = otherRowPicMarginTop
                startSide = ConstraintSet.RIGHT
                endSide = ConstraintSet.END
                topSide = ConstraintSet.BOTTOM
            } else {
                it.visibility = View.VISIBLE
                constraintSet.setVisibility(it.id, View.VISIBLE)
                // 新起一行
                val showFirstColumnAdd = picsSize % 3 == 0
                val showFirstRowAdd = picsSize < 3
                if (!showFirstColumnAdd) {
                    startLink = list.last().picView.id
                } else {
                    startLink = layoutId
                }
                marginStart = if (showFirstColumnAdd) {
                    firstColumnPicMargin
                } else {
                    otherColumnPicMargin
                }
                if (!showFirstRowAdd) {
                    topLink = list.getOrNull(picsSize - 3)?.picView?.id ?: 0
                } else {
                    topLink = R.id.vote_pics_top_anchor
                }
                marginTop = if (showFirstRowAdd) {
                    firstRowPicMarginTop
                } else {
                    otherRowPicMarginTop
                }

                if (showFirstColumnAdd) {
                    startSide = ConstraintSet.LEFT
                    endSide = ConstraintSet.START
                } else {
                    startSide = ConstraintSet.RIGHT
                    endSide = ConstraintSet.END
                }
                if (showFirstRowAdd) {
                    topSide = ConstraintSet.TOP
                } else {
                    topSide = ConstraintSet.BOTTOM
                }
            }
            constraintSet.connect(addPicBtnId, ConstraintSet.LEFT, startLink,
                startSide, marginStart)
            constraintSet.connect(addPicBtnId, ConstraintSet.START, startLink,
                endSide, marginStart)
            constraintSet.connect(addPicBtnId, ConstraintSet.TOP, topLink,
                topSide, marginTop)
        } ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ConstraintLayout 动画
            TransitionManager.beginDelayedTransition(layout)
        }
        constraintSet.applyTo(layout)
    }

    /**
     * Loads the image with GlideImageLoader and Resource.transformation(5). It adds the picture
     * and its delete icon as two loose views, which relayoutPics positions later.
     */
    private fun createVotePic(context: Context,
                              layout: ConstraintLayout,
                              uri: Uri): VotePicViewHolder {
        val pic = ImageView(context)
        pic.id = ViewCompat.generateViewId()
        pic.layoutParams = ConstraintLayout.LayoutParams(picSize, picSize)
        GlideImageLoader.getInstance().loadImageWithTransform(uri, pic, Resource.transformation(5))

        layout.addView(pic)

        val picDelete = ImageView(context)
        picDelete.id = ViewCompat.generateViewId()
        picDelete.layoutParams = ConstraintLayout.LayoutParams(picDeleteSize, picDeleteSize)
        picDelete.setImageResource(R.drawable.vote_pic_delete)
        layout.addView(picDelete)

        setPicDeleteClickListener(picDelete)
        return VotePicViewHolder(pic, picDelete)
    }

    private fun picIndexOfView(view: View): Int {
        picHolders.forEachIndexed { index, holder ->
            if (holder.contains(view)) {
                return index
            }
        }
        return -1
    }

    /**
     * Finds the row whose views include view by scanning, so the result stays correct after rows
     * are removed. Returns -1 if no row matches.
     */
    private fun itemIndexOfView(view: View): Int {
        itemHolders.forEachIndexed { index, holder ->
            if (holder.contains(view)) {
                return index
            }
        }
        return -1
    }

    /**
     * Removes the picture's views first and then the URI at the same index, keeping selectedPics
     * and picHolders aligned.
     */
    private fun setPicDeleteClickListener(it: ImageView) {
        setImageClickListener(it) { view ->
            val index = picIndexOfView(view)
            removePicAt(index)
            selectedPics.removeAt(index)
        }
    }

    /**
     * Rebuilds picHolders without the entry at index, then relayouts. An index that matches no
     * holder removes no views.
     */
    private fun removePicAt(index: Int) {
        val layout = this.contentLayout ?: return
        val list = ArrayList<VotePicViewHolder>()
        picHolders.forEachIndexed { pIndex, picItem ->
            if (pIndex == index) {
                picItem.allViews().forEach {
                    layout.removeView(it)
                }
            } else {
                list.add(picItem)
            }
        }

        picHolders = list
        relayoutPics()
    }

    private fun inflateEditText(context: Context, parent: ConstraintLayout): EditText {
        return LayoutInflater.from(context).inflate(R.layout.vote_item_edit, parent, false) as EditText
    }

    /**
     * Inserts a mention into the subject through atHelper and returns atHelper's result.
     */
    fun addMentionUser(uid: String, nickname: String): Boolean {
        return atHelper.insertAtUser(uid, nickname, true)
    }

    fun addTopicTag(tag: String) {
        atHelper.insertPound(tag, true)
    }

    private fun getMentionTags(): ArrayList<String> {
        return atHelper.getSelectedTags()
    }

    private fun getMentionUsers(): ArrayList<String> {
        return atHelper.getMentionedUsers()
    }

    /**
     * A time before now is refused with a toast and leaves the bean unchanged.
     */
    fun onClosingTimeSelected(selectedTime: Date) {
        if (selectedTime.before(Date())) {
            ToastUtils.showToast(activity, "结束时间不能早于当前时间", false)
        } else {
            publishBean.closingTime = selectedTime
            val time = dateFormat.format(selectedTime)
            closingTimeView?.text = time
        }
    }

    fun getClosingTime(): Date? {
        return publishBean.closingTime
    }

    /**
     * Restores state sent by the host. A non-null list replaces the bean's options, and that same
     * list object is stored. type is 1-based, and lastTime 0 means the default closing time
     * counted from now. The rows are then rebuilt from the new options.
     */
    fun setData(type: Int, list: ArrayList<String>?, lastTime: Long) {
        list?.let {
            publishBean.options = it
        }
        rebuildTypeOptions()
        // Type options are rebuilt first so the index fits the new option count; 4 options allow
        // types 1 to 3.
        val op = typeOptions[type - 1]
        voteTypeView?.text = op.text
        publishBean.voteType = op.type
        if (lastTime == 0L) {
            publishBean.closingTime = Date(System.currentTimeMillis() + defaultClosingTimeOptions.duration)
        } else {
            publishBean.closingTime = Date(lastTime)
        }
        val time = dateFormat.format(publishBean.closingTime)
        closingTimeView?.text = time

        buildVoteItems()
        updatePublishEnabled()
    }

    /**
     * Builds maxSelection entries, where entry i has type i + 1. With 4 options that gives single
     * choice (1), then multi-choice capped at 2 and at 3. A dialog position is therefore always
     * type - 1.
     */
    private fun rebuildTypeOptions() {
        val max = publishBean.maxSelection
        val list = ArrayList<VoteTypeOptions>(max)
        for (i in 0 until max) {
            val count = i + 1
            list.add(if (i == 0) singleChoiceOption else
                VoteTypeOptions("多选，最多${count}项", count))
        }
        typeOptions = list
    }

    fun setUseCase(vpuc: VotePublishUseCase?) {
    }

    /**
     * Waits 300 ms before showing the soft keyboard for the subject field.
     */
    fun showKeyboard() {
        subjectEditText?.postDelayed({
            Utils.showSoftInput(context, subjectEditText)
        }, 300)
    }

    /**
     * Pixel sizes read from resources in onAttach.
     */
    private var itemIconSize = 0
    private var itemHeight = 0
    private var itemEditMinHeight = 0f
    private var itemMarginStart = 0
    private var itemMarginTop = 0
    private var itemMarginEnd = 0
    private var picSize = 0
    private var picDeleteSize = 0
    private var firstColumnPicMargin = 0

    private var listener: VotePublishFragmentListener? = null
    private var closingTimeView: TextView? = null
    private var voteTypeView: TextView? = null
    /**
     * Set by the subject's length filter and consumed by the next onTextChanged.
     */
    private var lengthLimitHit = false
    private var picsPending = false

    /**
     * Holds what gets published. The subject, option, type and closing-time inputs write into it.
     */
    private var publishBean = VotePublishBean()

    private val atHelper = EastAtHelper()

    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
    private var typeOptions: List<VoteTypeOptions> = listOf()
    /**
     * The dialog position indexes typeOptions as built by createTypeDialog just before the dialog
     * is shown.
     */
    private val voteTypeClickListener = object : BottomSelectionDialogFragment.OnOperationClickListener {
        override fun onOperationClick(position: Int) {
            val op = typeOptions[position]
            voteTypeView?.text = op.text
            publishBean.voteType = op.type
        }
    }
    private var maxItemToast = ""
    private var multiChoiceToast = ""
    private var firstItemHint = ""
    private var whiteColor = 0

    /**
     * Rebuilds the options first, so the dialog matches the current option count.
     */
    private fun createTypeDialog(): BottomSelectionDialogFragment {
        rebuildTypeOptions()
        return BottomSelectionDialogFragment.newInstance(typeOptions.map { it.text }).also {
            it.setOperationClickListener(voteTypeClickListener)
        }
    }

    /**
     * Re-reads the subject, tags and users from the field and atHelper just before handing the
     * bean and the selected URIs to the host.
     */
    private fun submitVote() {
        publishBean.subject = subjectEditText?.text.toString()
        publishBean.tags = getMentionTags()
        publishBean.users = getMentionUsers()
        listener?.onPublish(selectedPics, publishBean)
    }

    /**
     * True if any subject or option text is non-blank, or at least one picture is selected.
     */
    fun hasData(): Boolean {
        return publishBean.hasData() || selectedPics.size > 0
    }

    interface VotePublishFragmentListener {
        fun onPicsRequested(maxCount: Int, defPicList: List<Uri>)
        fun onVoteAction()
        fun onTopicInput()
        fun onMentionInput()
        fun onPublish(picList: List<Uri>, voteBean: VotePublishBean)
        fun onBack()
        fun onReady()
    }

    companion object {
        /**
         * Default closing offset used in onAttach and setData.
         */
        private val defaultClosingTimeOptions = VoteClosingTimeOptions("1天", 86400000L)
        private val singleChoiceOption = VoteTypeOptions("单选", 1)
        private const val ARG_SUBJECT = "vote_subject"
        private const val ARG_TAGS = "vote_tags"
        private const val ARG_USERS = "vote_users"
        private const val MAX_VOTE_COUNT = 9
        private const val MAX_PIC_COUNT = 9

        /**
         * @param subject 投票主题文案
         * @param tags mentionedTags
         * @param users mentionedUsers
         */
        @JvmStatic
        fun createWithArgs(subject: String?,
                           tags: ArrayList<String>,
                           users: ArrayList<String>): VotePublishFragment {
            val f = VotePublishFragment()
            val args = Bundle()
            // Empty values are left out of the bundle. onCreate then falls back to an empty
            // subject and empty lists.
            if (!TextUtils.isEmpty(subject)) {
                args.putString(ARG_SUBJECT, subject)
            }
            if (tags.isNotEmpty()) {
                args.putStringArrayList(ARG_TAGS, tags)
            }
            if (users.isNotEmpty()) {
                args.putStringArrayList(ARG_USERS, users)
            }
            f.arguments = args
            return f
        }
    }
}

/**
 * Private helpers behind the public click wrappers below. Each one only forwards the clicked view.
 */
private fun attachClick(view: View, callable: (View) -> Unit) = view.apply {
    setOnClickListener { callable.invoke(it) }
}

private fun attachImageClick(imageView: ImageView, function: (View) -> Unit) = imageView.apply {
    setOnClickListener { function.invoke(it) }
}

fun View.setClickListener(function: (View) -> Unit) = attachClick(this, function)

fun setImageClickListener(imageView: ImageView, function: (View) -> Unit) = attachImageClick(imageView, function)
