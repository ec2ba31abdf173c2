/*
 * Shows a gift-wall entrance inside a gift panel: a background image with up to two rows of name
 * and lit/total counts, shown or hidden in response to events from a GiftEventSubject. Once
 * setEventSubject registers the view, onGiftEvent updates the spacer height, the selection flags,
 * the author and the visibility. Assigning an author with a different uid fires requestGiftWall,
 * and its response is stored in entranceBean and drawn by refreshViews. A click opens the web page
 * from entranceBean, hides the gift view, closes the private-message panel and reports an event.
 * Visibility depends on selected, hasSelected, backpackOpen and author, plus ProomStateGetter
 * state, so the order in which events arrive changes the result.
 */
package com.bralefen.giftnew.manager.top

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.engine.glide.GlideImageLoader
import com.bralefen.base.CustomConstraint
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.WatchesListActivity
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.giftnew.data.GiftWallEntranceBean
import com.bralefen.giftnew.event.CloseMessagePopEvent
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.giftnew.observer.GiftEventObserver
import com.bralefen.giftnew.observer.GiftEventSubject
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.ProomStateGetter
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.kailintv.xiaotuailiao.R
import java.util.HashMap
import jp.wasabeef.glide.transformations.CropTransformation

/**
 * Acts as its own gift event observer and as the click listener of its background image.
 */
class GiftWallEntrance @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomConstraint(context, attrs, defStyleAttr), GiftEventObserver, View.OnClickListener {
    /**
     * Set by CLICK_OPEN_BACKPACK and cleared by CLICK_CLOSE_BACKPACK; while it is true,
     * PROOM_SELECT_USER is ignored, so the author and visibility stay as they were.
     */
    private var backpackOpen = false
    /**
     * Holds the last successful gift-wall response and is not touched on failure, so onClick and
     * refreshViews keep using the previous one; while it is null, onClick returns without doing
     * anything.
     */
    private var entranceBean: GiftWallEntranceBean? = null

    /**
     * Becomes true only through a GIFT_AUTHOR_VIEW_SELECT_AUTHOR_CHANGE event whose payload is 0,
     * and is read by the SELECTED_GIFT and UNSELECT_GIFT branches.
     */
    private var selected = false
    private var privateMode = false //用于区分是否是私信礼物面板
    /**
     * True after SELECTED_GIFT and false after UNSELECT_GIFT; while it is true and the user is off
     * stage, UPDATE_RECEIVER_GIFT_AUTHOR always hides the entrance.
     */
    private var hasSelected = false //表示选中过礼物
    /**
     * Kept from the last SHOW_MULTI_MODE_GIFT payload and added in SHOW_GIFT_TITLE; it stays 0
     * until that event arrives.
     */
    private var itemHeightOffset = 0

    fun setSelectState(selected: Boolean) {
        this.selected = selected
    }

    fun setEntranceBean(entranceBean: GiftWallEntranceBean?) {
        this.entranceBean = entranceBean
    }

    // 根布局不需要保存
    fun setRootLayout(root: ConstraintLayout) {
    }

    fun setPrivateMode(privateMode: Boolean) {
        this.privateMode = privateMode
    }

    /**
     * Supplies the layout resource whose views initView looks up by id.
     */
    override fun getLayoutId(): Int = R.layout.anj
    /**
     * These lateinit views are assigned in initView, so an event or response that reaches them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var ivEntranceBg: ImageView
    lateinit var vEmptyHolder: View
    lateinit var ivItemBg1: ImageView
    lateinit var tvItemTextName1: TextView
    lateinit var tvItemTextNum1: TextView
    lateinit var ivItemBg2: ImageView
    lateinit var tvItemTextName2: TextView
    lateinit var tvItemTextNum2: TextView

    private var eventSubject: GiftEventSubject? = null

    /**
     * Registering here is what routes dispatched events into onGiftEvent; the same subject is used
     * by onClick to dispatch HIDE_GIFT_VIEW.
     */
    fun setEventSubject(eventSubject: GiftEventSubject?) {
        this.eventSubject = eventSubject
        eventSubject?.addObserver(this)
    }

    /**
     * Each event type has its own branch, and a null event or an unknown type falls through to the
     * empty else. Assigning author goes through its setter, so several branches can also start a
     * network request.
     */
    override fun onGiftEvent(event: GiftEvent?) {
        when (event?.type) {
            GiftEvent.TYPE.SHOW_GIFT_TITLE -> {
                //如果是标题显示，商城显示，需要调整上方空白预留的高度
                val giftTitleHeight = event?.payload as? Int ?: return

                // The params are reassigned rather than only mutated so that setLayoutParams asks
                // for a new layout; for example, a payload of 40 with itemHeightOffset 20 gives a
                // spacer 60 px tall.
                vEmptyHolder.layoutParams = (vEmptyHolder.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    height = giftTitleHeight + itemHeightOffset
                }
            }

            GiftEvent.TYPE.SHOW_VIRTUAL_GIFT -> {
                //如果是标题显示，商城显示，需要调整上方空白预留的高度
                val giftTitleHeight = event?.payload as? Int ?: return
                // Unlike SHOW_GIFT_TITLE, this branch ignores itemHeightOffset and uses the
                // payload alone.
                vEmptyHolder.layoutParams = (vEmptyHolder.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    height = giftTitleHeight
                }
            }

            GiftEvent.TYPE.SHOW_MULTI_MODE_GIFT -> {
                //如果是标题显示，商城显示，需要调整上方空白预留的高度
                val itemOffset = event?.payload as? Int ?: return
                // The offset is stored before the height is set so that a later SHOW_GIFT_TITLE
                // adds it; with an offset of 30 on a screen where 10dp is 30 px, the spacer
                // becomes 60 px.
                itemHeightOffset = itemOffset
                vEmptyHolder.layoutParams = (vEmptyHolder.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    height = itemOffset + DisplayUtils.dip2px(10f)
                }
            }

            GiftEvent.TYPE.GIFT_AUTHOR_VIEW_SELECT_AUTHOR_CHANGE -> {
                // A non-Int payload leaves selected unchanged; any Int other than 0 clears it.
                val selectType = event.payload as? Int
                if (selectType != null) {
                    setSelectState(selectType == 0)
                }
            }

            GiftEvent.TYPE.SET_LIVE_AUTHOR -> {
                // On stage this event is ignored completely, and a null or non-AuchorBean payload
                // changes nothing either.
                if (ProomStateGetter.getInstance().isOnStage()) return
                val author = (event.payload as? AuchorBean)
                author?.let {
                    this@GiftWallEntrance.author = it
                    // The entrance is hidden when quanmaiType is set, when a fake uid exists that
                    // is not the current user's, or when receverUids is non-empty; otherwise it is
                    // shown.
                    this@GiftWallEntrance.visibility = if (
                        (it.quanmaiType ||
                                !TextUtils.isEmpty(it.getFakeUid()) && !TextUtils.equals(
                                    it.getFakeUid(),
                                    UserUtilsLite.getUserId()
                                ) ||
                                !TextUtils.isEmpty(it.receverUids) ||
                                ProomStateGetter.getInstance().isOnStage())
                    ) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }

            GiftEvent.TYPE.UPDATE_RECEIVER_GIFT_AUTHOR -> {
                when (val payload = event.payload) {
                    is MultipkGiftAuthorSelectData -> {
                        val selectUser = payload.getSelectedAuthor()
                        val receiver = AuchorBean().apply {
                            uid = selectUser?.uid
                            // When several authors are selected, quanmaiType is true and
                            // receverUids is empty; with one author, receverUids holds that
                            // author's uid.
                            quanmaiType = payload.isMultiSelected()
                            receverUids = if (payload.isMultiSelected()) "" else selectUser?.uid
                            fake_uid = selectUser?.fake_uid
                        }
                        author = receiver
                        // A receiver with a fake uid that is not the current user's is always
                        // hidden, before any stage check.
                        if (!TextUtils.isEmpty(author?.getFakeUid()) && !TextUtils.equals(
                                author?.getFakeUid(),
                                UserUtilsLite.getUserId()
                            )
                        ) {
                            this@GiftWallEntrance.visibility = View.GONE
                        } else {
                            if (!ProomStateGetter.getInstance().isOnStage()) {
                                if (hasSelected) {
                                    this@GiftWallEntrance.visibility = View.GONE
                                } else {
                                    this@GiftWallEntrance.visibility =
                                        if (author?.quanmaiType == false && !TextUtils.isEmpty(author?.receverUids)) {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                                }
                            } else {
                                this@GiftWallEntrance.visibility =
                                    if (author?.quanmaiType == false && !TextUtils.isEmpty(
                                            author?.receverUids
                                        )
                                    ) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                            }
                        }
                    }

                    is AuchorBean -> {
                        // For a plain AuchorBean payload, the off-stage test below is the reverse
                        // of the multi-PK one: it shows when receverUids is empty.
                        author = payload
                        if (!TextUtils.isEmpty(author?.getFakeUid()) && !TextUtils.equals(
                                author?.getFakeUid(),
                                UserUtilsLite.getUserId()
                            )
                        ) {
                            this@GiftWallEntrance.visibility = View.GONE
                        } else {
                            if (!ProomStateGetter.getInstance().isOnStage()) {
                                if (!hasSelected) {
                                    this@GiftWallEntrance.visibility =
                                        if (author?.quanmaiType == false && TextUtils.isEmpty(author?.receverUids)) {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                                } else {
                                    this@GiftWallEntrance.visibility = View.GONE
                                }
                            } else {
                                this@GiftWallEntrance.visibility =
                                    if (author?.quanmaiType == false && !TextUtils.isEmpty(
                                            author?.receverUids
                                        )
                                    ) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                            }
                        }
                    }
                }
            }


            GiftEvent.TYPE.SET_MULTIMEMBER -> {
                val multiMember = event.payload
                // Only a Boolean payload counts: true hides the entrance, false shows it, and
                // anything else is ignored.
                if (multiMember is Boolean) {
                    //如果是多人模式就不应该显示
                    this@GiftWallEntrance.visibility = if (multiMember) View.GONE else View.VISIBLE
                }
            }

            //如果选中了某个礼物，就可以显示，没有选中那就不显示。
            GiftEvent.TYPE.SELECTED_GIFT -> {
                // In a room and off stage the rule is the same: shown only when selected is true
                // and author is a non-null single receiver, since a null author's quanmaiType
                // never equals false.
                if (ProomStateGetter.isInProom()) {
                    this@GiftWallEntrance.visibility =
                        if (selected && author?.quanmaiType == false) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                } else if (!ProomStateGetter.getInstance().isOnStage()) {
                    //非麦上选中特定礼物，可以展示
                    this@GiftWallEntrance.visibility =
                        if (selected && author?.quanmaiType == false) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                } else {
                    // On stage the selected flag is not consulted, only the receiver fields.
                    this@GiftWallEntrance.visibility =
                        if (author?.quanmaiType == false && !TextUtils.isEmpty(author?.receverUids)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                hasSelected = true
            }

            GiftEvent.TYPE.UNSELECT_GIFT -> {
                // In a room, clearing the gift shows the entrance for any single receiver,
                // regardless of selected.
                if (ProomStateGetter.isInProom()) {
                    this@GiftWallEntrance.visibility =
                        if (author?.quanmaiType == false) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                } else {
                    if (!ProomStateGetter.getInstance().isOnStage()) {
                        // Off stage with selected false, the entrance is shown even with a null
                        // author.
                        if (!selected) {
                            this@GiftWallEntrance.visibility =
                                View.VISIBLE
                        } else {
                            this@GiftWallEntrance.visibility =
                                if (author?.quanmaiType == false) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                        }
                    } else {
                        this@GiftWallEntrance.visibility =
                            if (selected && author?.quanmaiType == false && !TextUtils.isEmpty(author?.receverUids)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                }
                hasSelected = false//取消选中则表示无选中
            }

            GiftEvent.TYPE.CLICK_OPEN_BACKPACK -> {
                backpackOpen = true
            }

            GiftEvent.TYPE.CLICK_CLOSE_BACKPACK -> {
                backpackOpen = false
            }

            GiftEvent.TYPE.PROOM_SELECT_USER -> {
                // Only handled on stage, with an AuchorBean payload and the backpack closed;
                // otherwise it returns with nothing changed.
                if (!ProomStateGetter.getInstance().isOnStage()) return
                val selectAuthor = event.payload as? AuchorBean ?: return
                if (backpackOpen) return
                author = selectAuthor
                // Any non-empty fake uid hides the entrance here, without comparing it to the
                // current user id.
                if (!TextUtils.isEmpty(author?.getFakeUid())) {
                    this@GiftWallEntrance.visibility = View.GONE
                } else {
                    this@GiftWallEntrance.visibility = View.VISIBLE
                }
            }

            GiftEvent.TYPE.PROOM_UPDATE_SELECT_USER -> {
                // A null or non-AuchorBean payload clears author and hides the entrance.
                val selectAuthor = event.payload as? AuchorBean
                author = selectAuthor
                this@GiftWallEntrance.visibility = if (
                    author != null &&
                    author?.quanmaiType == false &&
                    (TextUtils.isEmpty(author?.getFakeUid()) || TextUtils.equals(
                        author?.getFakeUid(),
                        UserUtilsLite.getUserId()
                    )) &&
                    !TextUtils.isEmpty(selectAuthor?.receverUids)
                ) {
                    VISIBLE
                } else {
                    GONE
                }
            }

            GiftEvent.TYPE.PROOM_CLEAR_SELECT -> {
                // Only visibility changes; author is kept, so a later SELECTED_GIFT still sees it.
                this@GiftWallEntrance.visibility = View.GONE
            }

            GiftEvent.TYPE.PROOM_SELECT_ALL -> {
                val selectAll = event.payload
                // Only a Boolean true hides; false or any other payload leaves visibility as it
                // was.
                if (selectAll == true) {
                    this@GiftWallEntrance.visibility = View.GONE
                }
            }

            //多人模式切换选中人
            GiftEvent.TYPE.MULTIPK_UPDATE_SELECT_USER -> {
                val multipkAuthorSelectData =
                    event.payload as? MultipkGiftAuthorSelectData ?: return
                // Without a selected author this returns early and keeps the previous author.
                val selectUser = multipkAuthorSelectData.getSelectedAuthor() ?: return
                // This receiver sets no fake_uid, unlike the one built in
                // UPDATE_RECEIVER_GIFT_AUTHOR.
                val receiver = AuchorBean().apply {
                    uid = selectUser.uid
                    quanmaiType = multipkAuthorSelectData.isMultiSelected()
                    receverUids = if (multipkAuthorSelectData.isMultiSelected()) "" else selectUser.uid
                }
                author = receiver
                if (author == null) return
                this@GiftWallEntrance.visibility = View.VISIBLE
            }

            GiftEvent.TYPE.MULTIPK_CLEAR_SELECT_USER -> {
                this@GiftWallEntrance.visibility = View.GONE
                // Clearing author to null starts no request, because requestGiftWall returns when
                // author is null.
                this@GiftWallEntrance.author = null
            }

            GiftEvent.TYPE.MULTIPK_SELECT_ALL -> {
                //多人模式下面全选
                val selectAll = event.payload
                // Both outcomes hide the entrance; only false also clears author.
                if (selectAll == true) {
                    this@GiftWallEntrance.visibility = View.GONE
                } else {
                    this@GiftWallEntrance.author = null
                    this@GiftWallEntrance.visibility = View.GONE
                }
            }

            else -> {}
        }
    }

    override fun initView() {
        // The root is passed to setRootLayout, which keeps nothing.
        val rootCl = findViewById<ConstraintLayout>(com.qihoo.qchatkit.R.id.root)
        setRootLayout(rootCl)
        ivEntranceBg = findViewById(R.id.bi_)
        vEmptyHolder = findViewById(R.id.eq7)
        ivItemBg1 = findViewById(R.id.bib)
        tvItemTextName1 = findViewById(R.id.e9j)
        tvItemTextNum1 = findViewById(R.id.e9i)
        ivItemBg2 = findViewById(R.id.bic)
        tvItemTextName2 = findViewById(R.id.e9l)
        tvItemTextNum2 = findViewById(R.id.e9k)

        // Only the background image gets the click listener.
        ivEntranceBg.setOnClickListener(this@GiftWallEntrance)
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(index: Int, item: GiftWallEntranceBean.GiftWallItem?) {

        // Index 0 fills the first row and every other index fills the second, so a later item
        // replaces an earlier one in that row.
        val ivItemBg = if (index == 0) ivItemBg1 else ivItemBg2
        ivItemBg.isVisible = true
        val tvItemTextName = if (index == 0) tvItemTextName1 else tvItemTextName2

        tvItemTextName.isVisible = true
        tvItemTextName.text = item?.name

        val tvItemTextNum = if (index == 0) tvItemTextNum1 else tvItemTextNum2

        tvItemTextNum.isVisible = true
        // For example, lightNum 3 and totalNum 10 display as 3/10.
        tvItemTextNum.text = "${item?.lightNum}/${item?.totalNum}"
    }


    var author: AuchorBean? = null
        set(value) {
            // The uid is compared before the field is overwritten. A new bean with the same uid
            // but other fields changed starts no request, and assigning null over null does not
            // either.
            val sameAuthor = TextUtils.equals(value?.uid, field?.uid)
            field = value
            if (!sameAuthor) {
                requestGiftWall()
            }
        }

    fun requestGiftWall() {
        // Nothing is sent until an author is set.
        if (author == null) return
        val listener = object : ModelRequestListener<GiftWallEntranceBean> {
            override fun onResponse(bean: GiftWallEntranceBean?) {
                setEntranceBean(bean)
                refreshViews()
            }


            override fun onFailure(
                e: HttpError?,
                code: Int,
                msg: String?,
                bean: GiftWallEntranceBean?,
            ) {
            }


            override fun onAsyncResponse(bean: GiftWallEntranceBean?) {
            }
        }
        val params = HashMap<String, String>()
        // A null uid is sent as an empty string; getIcon is always false.
        params["author"] = author?.uid ?: ""
        params["getIcon"] = "false"
        val entranceUrl = HttpUtils.buildUrl(HttpConstant.WALLET.GIFT_WALL, params)
        // The listener updates the view only in onResponse; failures leave entranceBean and the
        // views as they were.
        HttpClient.addRequest(ModelRequest(1, entranceUrl, listener))
    }

    override fun onClick(v: View?) {
        // The jumpUrlHalf link is used only when the hosting context is a WatchesListActivity;
        // every other context uses jumpUrlFull.
        val url = if (context is WatchesListActivity) {
            entranceBean?.jumpUrlHalf
        } else {
            entranceBean?.jumpUrlFull
        }
        if (url.isNullOrEmpty()) return
        // The transparent parameter is appended with an ampersand, so the stored URL is expected
        // to already carry a query string.
        JumpUtils.H5Inner.setUrl("$url&transparent=true")
            .start(context)
        //打开h5界面 关闭礼物面板
        eventSubject?.dispatch(
            GiftEvent.create(
                GiftEvent.TYPE.HIDE_GIFT_VIEW, "GiftWallEntrance---onClick"
            )
        )
        //关闭私信礼物面板
        EventBusManager.getInstance().getEventBus().post(CloseMessagePopEvent())
        // The first argument is the private-message label in privateMode; otherwise it is a gift
        // panel label ending with the on-stage, in-room or other suffix, in that order of checks.
        // The second argument has only the on-stage and other cases.
        FinderEventsManager.reportEntranceEvent(
            if (privateMode) "私信礼物面板" else "礼物面板_${if (ProomStateGetter.getInstance().isOnStage()) "交友" else if (ProomStateGetter.isInProom()) "个播" else "秀场"}",
            if (ProomStateGetter.getInstance().isOnStage()) "交友" else "秀场"
        )
    }

    private fun refreshViews() {
        // The second row is hidden first so it only reappears when the list has at least two
        // items. The first row is not reset, so an empty or null list leaves its earlier content.
        ivItemBg2.isVisible = false
        tvItemTextName2.isVisible = false
        tvItemTextNum2.isVisible = false
        entranceBean?.giftWallList?.forEachIndexed { index, item ->
            bindItem(index, item)
        }
        // Posting delays the load until ivEntranceBg has been measured; CropTransformation needs
        // its real width and height, which are 0 before layout.
        post {
            GlideImageLoader.getInstance().loadBitmapTarget(
                if (TextUtils.isEmpty(entranceBean?.giftWallBgSkinGiftPanelUrl)) {
                    // An empty skin URL falls back to the bundled drawable.
                    R.drawable.ay8
                } else {
                    entranceBean?.giftWallBgSkinGiftPanelUrl
                },
                ivEntranceBg.context,
                MultiTransformation(
                    CropTransformation(
                        ivEntranceBg.width,
                        ivEntranceBg.height,
                        CropTransformation.CropType.TOP
                    ),
                    GranularRoundedCorners(
                        0f,
                        0f,
                        DisplayUtils.dip2px(5f).toFloat(),
                        DisplayUtils.dip2px(5f).toFloat()
                    )
                ),
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        ivEntranceBg.setImageBitmap(resource)
                    }

                    // Nothing is cleared here, so the last bitmap stays on the ImageView.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
        }
    }
}
