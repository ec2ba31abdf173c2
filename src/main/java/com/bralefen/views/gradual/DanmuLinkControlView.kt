/*
 * Lays out a row of DanmuLinkControlItemView buttons from an inflated layout and forwards their
 * taps to an IDanmuLinkControlListener. Every constructor inflates and then calls setupViews,
 * which finds each item, gives it a default icon and registers this view as its click listener.
 * The owner then drives the row through setters for room state, lock icon, badge, and avatar or
 * camera images, and through updatePermissions, which also reads ProomStateGetter when it is
 * called. A tap reaches onClick, which drops it while the view is disabled and otherwise calls the
 * listener method matching the item's id.
 */
package com.bralefen.views.gradual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.proom.ProomStateGetter
import com.bralefen.views.listener.IDanmuLinkControlListener
import com.kailintv.xiaotuailiao.R

class DanmuLinkControlView : LinearLayout, View.OnClickListener {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.lt, this, true)
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.lt, this, true)
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.lt, this, true)
        setupViews()
    }

    /**
     * An item stays null if the inflated layout lacks its id, and every use goes through a safe
     * call, so a missing item is skipped.
     */
    private var stateItem: DanmuLinkControlItemView? = null
    private var cameraItem: DanmuLinkControlItemView? = null
    private var avatarItem: DanmuLinkControlItemView? = null
    private var permissionItem: DanmuLinkControlItemView? = null
    private var micItem: DanmuLinkControlItemView? = null
    private var muteItem: DanmuLinkControlItemView? = null
    private var lockItem: DanmuLinkControlItemView? = null
    private var modeItem: DanmuLinkControlItemView? = null
    private var extraItem: DanmuLinkControlItemView? = null
    /**
     * Only setMuted writes this value, and only a tap on the lock item reads it; it changes no
     * icon.
     */
    private var muted = false
    private var listener: IDanmuLinkControlListener? = null

    private fun setupViews() {
        stateItem = findViewById(R.id.bg3)
        // The state icon starts from the current ProomStateGetter.getMicIndex() value, mapped
        // through setRoomState.
        setRoomState(ProomStateGetter.getMicIndex())
        stateItem?.setOnClickListener(this)

        cameraItem = findViewById(R.id.bga)
        cameraItem?.setIconResourceAsync(R.drawable.cuv)
        cameraItem?.setOnClickListener(this)

        avatarItem = findViewById(R.id.bg2)
        avatarItem?.setIconResourceAsync(R.drawable.cuq)
        avatarItem?.setOnClickListener(this)

        permissionItem = findViewById(R.id.bg6)
        permissionItem?.setIconResourceAsync(R.drawable.cuw)
        permissionItem?.setOnClickListener(this)

        micItem = findViewById(R.id.bg9)
        micItem?.setIconResourceAsync(R.drawable.cux)
        micItem?.setOnClickListener(this)

        muteItem = findViewById(R.id.bg0)
        muteItem?.setIconResourceAsync(R.drawable.cut)
        muteItem?.setOnClickListener(this)

        lockItem = findViewById(R.id.bfk)
        lockItem?.setIconResourceAsync(R.drawable.cur)
        lockItem?.setOnClickListener(this)

        modeItem = findViewById(R.id.bgb)
        modeItem?.setIconResourceAsync(R.drawable.cus)
        modeItem?.setOnClickListener(this)

        extraItem = findViewById(R.id.bgc)
        extraItem?.setIconResourceAsync(R.drawable.bkj)
        extraItem?.setOnClickListener(this)
    }

    private fun updateStateIcon(active: Boolean) {
        if (active) {
            stateItem?.setIconResourceAsync(R.drawable.bkg)
        } else {
            stateItem?.setIconResourceAsync(R.drawable.bkf)
        }
    }

    /**
     * Values 0, 1, 2 and 8 pick the active icon. Every other value picks the inactive one,
     * including 3 to 6 and unlisted values such as 7 or -1.
     */
    fun setRoomState(state: Int) {
        when (state) {
            0, 1, 2, 8 -> updateStateIcon(true)
            3, 4, 5, 6 -> updateStateIcon(false)
            else -> updateStateIcon(false)
        }
    }

    fun setListener(listener: IDanmuLinkControlListener) {
        this.listener = listener
    }

    /** Off while the room has no danmu links: the items are dimmed and ignore taps. */
    fun setLinkEnabled(enabled: Boolean) {
        // A ViewGroup does not pass its enabled state down to the item views, which keep their own
        // click handling, so onClick checks isEnabled itself. The alpha only shows the state.
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.4f
    }

    fun setExtraItemVisible(visible: Boolean) {
        if (visible) {
            extraItem?.visibility = View.VISIBLE
        } else {
            extraItem?.visibility = View.GONE
        }
    }

    fun updatePermissions(permission: PRoomPermission?) {
        // The three groups below are decided separately on every call from the current permission
        // and room state. Call this again whenever either of them changes.
        if (PRoomPermission.hasAnyPermission(permission)) {
            permissionItem?.visibility = View.VISIBLE
        } else {
            permissionItem?.visibility = View.GONE
        }

        // Being linked in multi mode hides the mute item even when the permission holds a link
        // invite.
        if (ProomStateGetter.isLinkedMulti()) {
            muteItem?.visibility = View.GONE
        } else {
            if (PRoomPermission.hasLinkInvite(permission)) {
                muteItem?.visibility = View.VISIBLE
            } else {
                muteItem?.visibility = View.GONE
            }
        }

        // The mic and mode items never show together. Mic shows only when the user is in the room
        // with the mic on, and mode shows in every other case.
        if (ProomStateGetter.isInProom() && ProomStateGetter.isMicOn()) {
            micItem?.visibility = View.VISIBLE
            modeItem?.visibility = View.GONE
        } else {
            micItem?.visibility = View.GONE
            modeItem?.visibility = View.VISIBLE
        }
    }

    /** Whether the user's own mic is off (not allowed or not opened); the lock item reports it when tapped. */
    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    /**
     * This only shows or hides the badge on the mute item. Whether the item itself is visible is
     * decided by updatePermissions.
     */
    fun setMuteItemActive(active: Boolean) {
        muteItem?.setBadgeVisible(active)
    }

    /**
     * The image is loaded only when the item is shown. Hiding it leaves the last image in place,
     * so it shows again on the next show until a new URL loads.
     */
    fun setAvatarItem(visible: Boolean, avatar: String?) {
        if (visible) {
            avatarItem?.visibility = View.VISIBLE
            avatarItem?.loadIconUrl(avatar)
        } else {
            avatarItem?.visibility = View.GONE
        }
    }

    /**
     * The unlocked icon is the same drawable that setupViews gives the lock item, so passing false
     * restores the starting look.
     */
    fun setLockItemState(locked: Boolean) {
        if (locked) {
            lockItem?.setIconResourceAsync(R.drawable.cuu)
        } else {
            lockItem?.setIconResourceAsync(R.drawable.cur)
        }
    }

    fun setCameraItem(visible: Boolean, thumb: String?) {
        if (visible) {
            cameraItem?.visibility = View.VISIBLE
            cameraItem?.loadIconUrl(thumb)
        } else {
            cameraItem?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Once setLinkEnabled(false) has run, taps on every item are dropped here.
        if (!isEnabled) return
        // A null view, or an id not listed below, falls through to the empty else branch.
        when (v?.id) {
            // The state item is registered for clicks, but tapping it does nothing.
            R.id.bg3 -> {
            }
            R.id.bga -> listener?.onLinkError()

            R.id.bg2 -> listener?.onLinkShow()

            R.id.bg6 -> listener?.onLinkOpen()

            R.id.bg9 -> listener?.onLinkReset()

            R.id.bg0 -> listener?.onLinkRefresh()

            R.id.bfk -> listener?.onLinkEnabled(muted)

            R.id.bgb -> listener?.onLinkHide()

            R.id.bgc -> listener?.onLinkClose()

            else -> {}
        }
    }
}
