/*
 * Drives a grid of nine VIP slots. initView builds one VipViewHolder per row of view ids,
 * bindMembers fills the slots from a member list, and onVipNameModified re-renders one slot after
 * a rename. Taps on a slot go through the companion handlers, which read the holder's current
 * member and the presenter's viewer role, then call the navigator or the view interface. The
 * presenter and the holder list are lateinit, so attachPresenter and initView must run before any
 * bind or tap.
 */
package com.bralefen.fansgroup.vips

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.AuthorBeanHelper
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult

class ViewManagerImpl(private val viewInterface: FansGroupVipViewInterface?) : Contract.ViewManager {

    companion object {
        /**
         * Opens the name editor only when the slot has a member and was bound as editable. It
         * passes the current name and the slot's fixed position so the result can find the same
         * holder again.
         */
        private fun onNameBgClick(vh: VipViewHolder, vm: ViewManagerImpl, view: View) {
            vh.getMember().let { member ->
                if (member != null && vh.isEditable()) {
                    vm.getNavigator()?.showEditVipName(member.name, vh.getPosition())
                }
            }
        }

        private fun onAvatarClick(vh: VipViewHolder, vm: ViewManagerImpl, avatar: ImageView, view: View) {
            vh.getMember().let { member ->
                if (member != null) {
                    // 按当前用户身份区分点击处理
                    when (vm.getPresenter().getViewerRole()) {
                        // Role 1: a real member or an empty slot opens member settings with the
                        // anchor id, slot position and member. A locked slot ignores the tap, and
                        // any role other than 1 or 2 matches no branch.
                        1 -> {
                            if (member is FansGroupVipMember || member is NoMemberPlaceHolder) {
                                vm.getNavigator()?.showVipMemberSetting(
                                    vm.getPresenter().getAnchorId(), vh.getPosition(), member
                                )
                            } else if (member is LockedMemberPlaceHolder) {
                                //点击已锁住的，不作响应
                            }
                        }

                        // Role 2: only a real member reacts, opening that member's page by uid
                        // from the avatar's context. The editable flag plays no part in avatar
                        // taps.
                        2 -> {
                            if (member is FansGroupVipMember) {
                                vm.getViewInterface()?.jumpToMember(avatar.context, member.uid)
                            } else if (member is NoMemberPlaceHolder) {
                                //点击未解锁头像

                            } else if (member is LockedMemberPlaceHolder) {
                                //点击已锁定尊享位，不作处理
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each row lists the avatar, name, name editor, name background and border view ids, then the
     * slot position. Rows are mapped in order, so a holder's list index equals its position, which
     * onVipNameModified relies on.
     */
    private val viewIds = arrayOf(
        arrayOf(R.id.o0, R.id.s0, R.id.r0, R.id.q0, R.id.p0, 0),
        arrayOf(R.id.G1, R.id.K1, R.id.J1, R.id.I1, R.id.H1, 1),
        arrayOf(R.id.e2, R.id.i2, R.id.h2, R.id.g2, R.id.f2, 2),

        arrayOf(R.id.u0, R.id.y0, R.id.x0, R.id.w0, R.id.v0, 3),
        arrayOf(R.id.h0, R.id.l0, R.id.k0, R.id.j0, R.id.i0, 4),
        arrayOf(R.id.S1, R.id.W1, R.id.V1, R.id.U1, R.id.T1, 5),
        arrayOf(R.id.M1, R.id.Q1, R.id.P1, R.id.O1, R.id.N1, 6),

        arrayOf(R.id.E, R.id.I, R.id.H, R.id.G, R.id.F, 7),
        arrayOf(R.id.l1, R.id.p1, R.id.o1, R.id.n1, R.id.m1, 8),
    )

    private var navigator: FansGroupNavigator? = null

    fun getNavigator(): FansGroupNavigator? {
        return navigator
    }

    private lateinit var presenter: Contract.Presenter

    fun getPresenter(): Contract.Presenter {
        return presenter
    }

    fun getViewInterface(): FansGroupVipViewInterface? {
        return viewInterface
    }

    fun setPresenter(presenter: Contract.Presenter) {
        this.presenter = presenter
    }

    private lateinit var vipViewHolders: List<VipViewHolder>

    private lateinit var rootView: View

    fun setRootView(rootView: View) {
        this.rootView = rootView
    }

    override fun getLayoutId(): Int {
        return R.layout.n
    }

    /**
     * Stores the presenter before registering this view with it; avatar taps read the viewer role
     * through the stored presenter.
     */
    override fun attachPresenter(presenter: Contract.Presenter) {
        setPresenter(presenter)
        presenter.attachView(this)
    }

    /**
     * Binds entries 0 to 8 to the nine holders with one shared editable flag. The list must hold
     * at least nine entries, and entries past the ninth are not shown.
     */
    override fun bindMembers(vipMembers: List<AbstractVipMember>, editable: Boolean) {
        return vipMembers.size.let { size ->
            (0 until 9).forEach { index ->
                vipViewHolders[index].bindMember(vipMembers[index], editable)
            }
        }
    }

    /**
     * Positions outside the holder range are ignored, so with nine holders a result position of -1
     * or 9 changes nothing.
     */
    override fun onVipNameModified(result: ModifyVipNameResult) {
        return vipViewHolders.size.let { size ->
            result.position.let { index ->
                if (index >= 0 && index < size) {
                    vipViewHolders[index].renameMember(result.newName)
                }
            }
        }
    }

    /**
     * Only the navigator is released, so later name taps and role-1 avatar taps do nothing, while
     * role-2 taps still reach the view interface.
     */
    override fun onDestroy() {
        navigator = null
    }

    override fun onDetach() {

    }

    override fun setNavigator(navigator: FansGroupNavigator?) {
        this.navigator = navigator
    }

    /**
     * Each new holder starts bound as a locked, non-editable slot with an empty name until
     * bindMembers runs.
     */
    override fun initView(view: View) {
        setRootView(view)
        viewIds.map { items ->
            createViewHolder(view, items[0], items[1], items[2], items[3], items[4], items[5])
        }.let { viewHolders ->
            vipViewHolders = viewHolders
        }

        vipViewHolders.size
    }

    private fun createViewHolder(
        view: View,
        idAvatar: Int,
        idName: Int,
        idNameEditor: Int,
        idNameBg: Int,
        idBoarder: Int,
        position: Int
    ): VipViewHolder {
        return VipViewHolder(
            view.findViewById(idAvatar),
            view.findViewById(idName),
            view.findViewById(idNameEditor),
            view.findViewById(idNameBg),
            view.findViewById(idBoarder),
            position
        ).apply {
            bindMember(LockedMemberPlaceHolder(""), false)
        }
    }

    /**
     * An inner class, so its listeners can hand the enclosing manager to the companion handlers.
     */
    inner class VipViewHolder(
        private val avatar: ImageView,
        private val nameText: TextView,
        private val nameEditor: View,
        private val nameBg: View,
        private val boarderView: ImageView,
        private val position: Int
    ) {

        private var member: AbstractVipMember? = null
        private var editable: Boolean = false

        fun getMember(): AbstractVipMember? {
            return member
        }

        fun getBoarderView(): ImageView {
            return boarderView
        }

        fun getPosition(): Int {
            return this.position
        }

        fun isEditable(): Boolean {
            return this.editable
        }

        init {
            // Listeners are set once and read the member at tap time, so rebinding changes tap
            // behaviour without re-registering.
            nameBg.setOnClickListener { onNameBgClick(this, this@ViewManagerImpl, it) }
            // The slot at position 0 gets a different avatar background from the other eight.
            avatar.setBackgroundResource(if (position == 0) R.drawable.p else R.drawable.o)
            avatar.setOnClickListener { onAvatarClick(this, this@ViewManagerImpl, avatar, it) }
        }

        /**
         * Resets the editor visibility and hides the border before the type branch, so nothing
         * from a previously bound member carries over.
         */
        fun bindMember(member: AbstractVipMember, editable: Boolean) {
            this.member = member
            this.editable = editable
            nameEditor.visibility = if (editable) View.VISIBLE else View.GONE
            boarderView.visibility = View.GONE
            member.let { m ->
                when (m) {

                    //真实用户
                    is FansGroupVipMember -> {
                        nameText.text = member.name
                        nameText.isEnabled = true
                        nameBg.isEnabled = true

                        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
                        GlideImageLoader.getInstance().loadCircle(m.avatar, avatar, R.drawable.q)

                        // The chain yields null when equipments is null or getBorderBitmap returns
                        // null, and Unit once the bitmap is set. The trailing let hides the border
                        // in the null case.
                        m.auchorBean.let { anchorBean ->
                            anchorBean.equipments?.let {
                                AuthorBeanHelper.getBorderBitmap(it)
                            }?.let { bm ->
                                boarderView.visibility = View.VISIBLE
                                boarderView.setImageBitmap(bm)
                            }

                        }.let {
                            if (it == null) {
                                boarderView.visibility = View.GONE
                            }
                        }


                    }

                    //空位置
                    is NoMemberPlaceHolder -> {
                        nameText.text = member.name
                        nameText.isEnabled = true
                        nameBg.isEnabled = true
                        avatar.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        if (editable) {
                            avatar.setImageResource(R.drawable.n)
                        } else {
                            GlideImageLoader.getInstance().loadCircle(R.drawable.a, avatar)
                        }
                    }

                    //锁住的位置
                    is LockedMemberPlaceHolder -> {
                        // A locked slot hides the editor even when bound as editable. Its name
                        // background is disabled, so a tap does not run onNameBgClick.
                        nameText.text = member.name
                        nameText.isEnabled = false
                        nameEditor.visibility = View.GONE
                        nameBg.isEnabled = false
                        avatar.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        GlideImageLoader.getInstance().loadCircle(R.drawable.b, avatar)
                    }
                }
            }
        }


        /**
         * Builds a copy with newName for a real member or an empty slot, then rebinds it with the
         * slot's current editable flag. A locked or unbound slot yields null and stays as it is.
         */
        fun renameMember(newName: String) {
            return member?.let { m ->
                when (m) {
                    is FansGroupVipMember -> m.copy(newName)
                    is NoMemberPlaceHolder -> m.copy(newName)
                    else -> null
                }
            }.let { member -> if (member != null) bindMember(member, isEditable()) }
        }
    }

}
