/*
 * Drives the fans-group privilege screen. showTipAt takes the inflated view, keeps its context and
 * anchor uid, attaches click handlers to four icon/text pairs and a price label, and finds a
 * loading indicator. showPrivileges then stores the anchor and club ids, fills the price label and
 * its level-based background, and hands the entity list to bindPrivilegeData. That method tags
 * each pair with a PrivilegeEntity, which the shared click listener reads to open the entity's
 * url. showJoinDialog follows the anchor and then asks the presenter to join the club, while
 * showJoinError offers payment through InjectHelper.chargeInterface; until showTipAt has run, view
 * updates are skipped.
 */
package com.bralefen.fansgroup.privilege

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.FollowHelperV2
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.beanv2.FansGroupPriceBean
import com.bralefen.fansgroup.privilege.PrivilegesService.PrivilegeEntity
import com.bralefen.network.HttpUtilsLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.views.common.BlackBGViewLoading

class FansGroupOfPrivilegeViewManager : FansGroupOfPrivilegeContract.ViewManager {

    /**
     * Layout resource that the fragment inflates in onCreateView.
     */
    override val mode: Int
        get() = R.layout.G
    /**
     * Set through attachPresenter; as with any lateinit property, reading it earlier throws.
     */
    lateinit var privilegePresenter: FansGroupOfPrivilegeContract.Presenter

    /**
     * Taken from the view passed to showTipAt, so it stays null until that call.
     */
    private var context: Context? = null
    var anchorUid: String? = null
        private set
    var clubId: String? = null
        private set

    var priceView: TextView? = null
        private set
    private var loadingView: BlackBGViewLoading? = null

    /**
     * Fixed order: medal, lottery, gift, help; bindPrivilegeData maps entity i onto pair i.
     */
    private var privilegeViews: List<PrivilegeViews>? = null
    /**
     * Nothing here reassigns this, so the price text and the day passed to checkPrivilege both
     * come from FansGroupPriceBean.PRICE_BEAN.
     */
    private var priceBean: FansGroupPriceBean = FansGroupPriceBean.PRICE_BEAN

    /**
     * Shared by all eight privilege views; a click does nothing unless an anchor uid is known and
     * bindPrivilegeData has stored a PrivilegeEntity in the view's tag.
     */
    private var clickListener = View.OnClickListener { v ->
        val anchorUid = this.anchorUid ?: return@OnClickListener
        val tag = v.tag
        val entity = tag as? PrivilegeEntity ?: return@OnClickListener
        LivingLog.d(FansGroupOfPrivilegePresenter.logTag, "**gotoFansGroupDescriptionPage**")
        // When offline, shows a toast instead of opening a page that cannot load.
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), R.string.W)
            return@OnClickListener
        }
        // Opens the entity's url in an in-app web page in portrait, with the anchor uid passed as
        // author id.
        JumpUtils.H5Inner.create(entity.url).apply {
            setJustUrl(false)
            setLandscape(false)
            setPendant(true)
            setAuthorId(anchorUid)
        }.start()
    }

    val viewContext: Context? get() = context

    /**
     * Outside touches don't dismiss this dialog; OK logs a recharge event and asks the charge
     * interface to start payment with the view context, and cancel only logs.
     */
    override fun showJoinError() {
        val dialog = CustomDialogNew(context)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitleText(StringUtilsLite.getString(R.string.K))
        dialog.setContentText(StringUtilsLite.getString(R.string.L))
        dialog.setOkText(StringUtilsLite.getString(R.string.R))
        dialog.setDismissListener(object : CustomDialogNew.DismissListener() {
            override fun onCLickOk() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "payment_no_enough_dialog_recharge_click")
                InjectHelper.chargeInterface.requestPayment(viewContext!!)
            }

            override fun onClickCancel() {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "payment_no_enough_dialog_cancel_click")
            }

            override fun Trigger(o: Any?) {}
        })
        dialog.show()
    }

    /**
     * Shows no dialog when uid is empty or the context is not an Activity, because the follow
     * callback casts viewContext to Activity.
     */
    override fun showJoinDialog(uid: String?, clubId: String?, groupLevel: Int) {
        if (TextUtils.isEmpty(uid)) {
            return
        }
        if (context == null || context !is Activity) {
            return
        }
        val dialog = CustomDialogNew(context)
        dialog.setTitleText("")
        dialog.setContentText(StringUtilsLite.getString(R.string.k))
        dialog.setCancelText(StringUtilsLite.getString(R.string.b))
        dialog.setOkText(StringUtilsLite.getString(R.string.j))
        dialog.setDismissListener(object : CustomDialogNew.DismissListener() {
            override fun onCLickOk() {
                // The club is joined only after the follow succeeds; a null result or a finishing
                // activity ends the flow silently.
                FollowHelperV2.follow(object : FollowHelperV2.OnFollowCompleted {
                    override fun onFollowCompleted(bean: UserBean?) {
                        if (bean == null || Utils.isActivityFinishing(viewContext as Activity)) {
                            return
                        }
                        // A nonzero errno, such as 1 with an empty errmsg, hides loading and shows
                        // the default string instead of the server message.
                        if (bean.errno != 0) {
                            showLoading(false)
                            if (TextUtils.isEmpty(bean.errmsg)) {
                                ToastUtils.showToast(viewContext, R.string.b0)
                            } else {
                                ToastUtils.showToastText(viewContext, bean.errmsg)
                            }
                            return
                        }
                        privilegePresenter.joinClub(uid, clubId, groupLevel)
                    }
                }, uid!!)
            }

            override fun onClickCancel() {
                showLoading(false)
            }

            override fun Trigger(o: Any?) {}
        })
        dialog.show()
    }

    /**
     * No-op before showTipAt has found the loading view.
     */
    override fun showLoading(show: Boolean) {
        loadingView?.let {
            loadingView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Must run before showPrivileges and bindPrivilegeData, since it creates the views they write
     * to.
     */
    override fun showTipAt(view: View, anchorUid: String?) {
        context = view.context
        this.anchorUid = anchorUid

        val ivPrivilegeMedal = view.findViewById<ImageView>(R.id.O0)
        ivPrivilegeMedal?.setOnClickListener(clickListener)
        val ivFansLottery = view.findViewById<ImageView>(R.id.L0)
        ivFansLottery?.setOnClickListener(clickListener)
        val ivPrivilegeGift = view.findViewById<ImageView>(R.id.N0)
        ivPrivilegeGift?.setOnClickListener(clickListener)
        val ivHelpAnchor = view.findViewById<ImageView>(R.id.M0)
        ivHelpAnchor?.setOnClickListener(clickListener)

        val tvPrivilegeMedal = view.findViewById<TextView>(R.id.z2)
        tvPrivilegeMedal?.setOnClickListener(clickListener)
        val tvFansLottery = view.findViewById<TextView>(R.id.t2)
        tvFansLottery?.setOnClickListener(clickListener)
        val tvPrivilegeGift = view.findViewById<TextView>(R.id.y2)
        tvPrivilegeGift?.setOnClickListener(clickListener)
        val tvHelpAnchor = view.findViewById<TextView>(R.id.u2)
        tvHelpAnchor?.setOnClickListener(clickListener)

        // Order must match the entity order the presenter supplies, because binding is by index.
        privilegeViews = listOf(
            PrivilegeViews(ivPrivilegeMedal, tvPrivilegeMedal),
            PrivilegeViews(ivFansLottery, tvFansLottery),
            PrivilegeViews(ivPrivilegeGift, tvPrivilegeGift),
            PrivilegeViews(ivHelpAnchor, tvHelpAnchor)
            )

        priceView = view.findViewById(R.id.x2)
        // This lambda captures showTipAt's anchorUid parameter, so later values set by
        // showPrivileges don't reach it, while clubId is read from the property at click time.
        priceView?.setOnClickListener {
            priceBean?.let {
                privilegePresenter.checkPrivilege(anchorUid, clubId, it.day)
            }
        }

        loadingView = view.findViewById(R.id.h)
    }

    override fun getContext(): Context? {
        return context
    }

    override fun attachPresenter(presenter: FansGroupOfPrivilegeContract.Presenter) {
        this.privilegePresenter = presenter
    }

    /**
     * Called with data from the presenter; it overwrites the stored anchor uid and club id used by
     * later clicks.
     */
    override fun showPrivileges(priceBeanList: List<PrivilegeEntity>?, anchorUid: String?, clubId: String?, groupLevel: Int) {
        LivingLog.d(TAG, "##FansGroupOfPrivilegeViewManager.refreshData##priceBeanList=$priceBeanList,anchorUid=$anchorUid,clubId=$clubId,groupLevel=$groupLevel")
        this.anchorUid = anchorUid
        this.clubId = clubId

        priceView?.let {
            if (priceView?.visibility != View.VISIBLE) {
                priceView?.visibility = View.VISIBLE
            }
        }
        priceBean?.let {
            // Formats amount and day into the price string; this stays invisible until the
            // visibility check above makes it visible.
            priceView?.text = StringUtilsLite.getString(R.string.w, it.amount, it.day)
        }
        // The background drawable comes from the stage config for groupLevel, so each level gets
        // its own styling.
        val icon = ClubInfo.getStageConfig(groupLevel).openFansGroupStageDrawableResId
        priceView?.setBackgroundResource(icon)

        // A null list leaves the previous icons, texts and tags in place.
        if (priceBeanList != null) {
            // set privilege icon and description
            bindPrivilegeData(priceBeanList)
        }
    }

    /**
     * Binds min(datas.size, 4) pairs; with 3 entities the fourth pair keeps its old content and
     * tag, and with 5 the fifth entity is ignored.
     */
    fun bindPrivilegeData(datas: List<PrivilegeEntity>) {
        val size = datas.size
        privilegeViews?.forEachIndexed { index, privilegeViews ->
            if (index < size) {
                val iconView = privilegeViews.iconView
                val textView = privilegeViews.textView
                val entity = datas[index]
                // Both views get the entity as tag so clickListener can resolve which page to
                // open.
                iconView.tag = entity
                textView.tag = entity
                GlideImageLoader.getInstance().loadImage(entity.pic, iconView)
                textView.text = entity.name
            }
        }
    }

    /**
     * Pairs one privilege icon with its label so they are bound and clicked as a unit.
     */
    data class PrivilegeViews(val iconView: ImageView, val textView: TextView)

    companion object {
        private val TAG: String = FansGroupOfPrivilegeViewManager::class.java.simpleName
    }
}
