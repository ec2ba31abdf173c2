/*
 * Reads the selection held by PersonPartyManager (type, topic, name, background), lets the user
 * change it through PersonalRoomTypeView cells, and posts it to Personal.CREATE on start. onCreate
 * restores the saved type and name before the prepare request returns, so the cells built in
 * bindTypes can mark that type. A pick reaches onValueSelected, which loads that type's own saved
 * choice and tells every cell the new key. A successful create builds a LiveFeed for the new room
 * and hands it, with the create answer, to the watch screen, then closes this one.
 */
package com.bralefen.personparty.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.CreateAuthorBeanHelper
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.personparty.info.PersonalPartyCreateInfo
import com.bralefen.personparty.info.PersonalPrepareInfo
import com.bralefen.personparty.listener.IPersonalSelectListener
import com.bralefen.personparty.manager.PersonPartyManager
import com.bralefen.personparty.view.PersonalRoomTypeView
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * Opens a personal party room: the owner picks the room's type and names it, the server opens the
 * room, and the owner enters it on mic. Only users with a verified real name get here; the others
 * are sent to the real-name screen, which comes back here once they pass.
 */
class PersonalPartyCreateActivity : BaseFragmentActivity(), IPersonalSelectListener {

    companion object {
        @JvmStatic
        fun start(activity: Activity?, from: String?) {
            if (activity == null) return
            if (!UserUtilsLite.isRealNameVerified()) {
                ARouter.getInstance().build("/activity/verifyrealname")
                    .withString("JUMP_TYPE", "JUMP_PERSONAL_PARTY")
                    .navigation(activity)
                return
            }
            // from is passed on to the room screen by enterRoom.
            activity.startActivity(Intent(activity, PersonalPartyCreateActivity::class.java).putExtra("from", from))
        }
    }

    /**
     * Holds the type, topic, name and background being chosen; create posts from these rather than
     * from the views.
     */
    private val manager = PersonPartyManager.instance
    private val typeViews = mutableListOf<PersonalRoomTypeView>()
    private var nameView: EditText? = null
    /**
     * True while a create request is out. create returns early then, so repeated taps send one
     * request; both answers clear it.
     */
    private var creating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.party_personal_create)
        nameView = findViewById(R.id.party_create_name)
        // Runs before the prepare request so that manager.selectType is set when bindTypes marks
        // the cells.
        manager.loadSelectType()
        nameView?.setText(manager.getName())
        findViewById<android.view.View>(R.id.party_create_start).setOnClickListener { create() }
        requestPrepareInfo()
    }

    private fun requestPrepareInfo() {
        val request = ModelRequest(0, HttpConstant.Personal.PREPARE_INFO, object : ModelRequestListener<PersonalPrepareInfo> {
            override fun onResponse(info: PersonalPrepareInfo?) {
                // Ignores an answer that arrives after the screen began closing, or one without
                // data.
                if (isFinishing || info == null) return
                bindTypes(info.room_group)
                // A suggested name goes in only as the hint, and only when the field is empty, so
                // a restored name is kept; create falls back to the hint when nothing is typed.
                if (TextUtils.isEmpty(nameView?.text)) {
                    info.room_title?.firstOrNull()?.let { nameView?.hint = it }
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, info: PersonalPrepareInfo?) {
                msg?.let { ToastUtils.showToast(this@PersonalPartyCreateActivity, it) }
            }
        })
        HttpClient.send(request)
    }

    private fun bindTypes(groups: List<PersonalPrepareInfo.RoomGroupBean>?) {
        val container = findViewById<LinearLayout>(R.id.party_create_types)
        container.removeAllViews()
        typeViews.clear()
        // Groups without rooms get no cell, and each cell is marked against the type the manager
        // holds.
        groups?.filter { it.room != null }?.forEach { group ->
            val view = PersonalRoomTypeView(this)
            view.selectable = true
            view.selectListener = this
            view.bindRoomGroup(group)
            view.updateSelection(manager.selectType)
            container.addView(view)
            typeViews.add(view)
        }
    }

    /**
     * Does nothing; picks are handled in onValueSelected.
     */
    override fun onTypeSelected(type: String) {
    }

    /** A type was picked: its own last topic, name and background come back. */
    override fun onValueSelected(key: String, value: String) {
        // key is the type's key, later sent as target_name; value is kept as the manager's extra.
        manager.selectType = key
        manager.extra = value
        manager.loadSelection(key)
        // When the picked type has no saved name, the field keeps what it holds.
        if (manager.getName().isNotEmpty()) {
            nameView?.setText(manager.getName())
        }
        // Every cell is told the new key so it can redraw its marking.
        typeViews.forEach { it.updateSelection(key) }
    }

    private fun create() {
        if (creating) return
        if (TextUtils.isEmpty(manager.selectType)) {
            ToastUtils.showToast(this, getString(R.string.party_create_choose_type))
            return
        }
        // Uses the typed text, trimmed; if that is empty, the hint; if both are missing, an empty
        // string. For example, "  " with the hint "Chat" sends "Chat".
        val title = nameView?.text?.toString()?.trim().takeUnless { it.isNullOrEmpty() } ?: nameView?.hint?.toString() ?: ""
        manager.setName(title)
        // Saved before the request is sent, so the choice is kept even when the create fails.
        manager.saveSelection()
        creating = true
        val request = ModelRequest(1, HttpConstant.Personal.CREATE, object : ModelRequestListener<PersonalPartyCreateInfo> {
            override fun onResponse(info: PersonalPartyCreateInfo?) {
                creating = false
                if (info != null && !isFinishing) enterRoom(info)
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, info: PersonalPartyCreateInfo?) {
                creating = false
                msg?.let { ToastUtils.showToast(this@PersonalPartyCreateActivity, it) }
            }
        })
        request.addPostParameter("target_name", manager.selectType)
        request.addPostParameter("topic", manager.topic)
        request.addPostParameter("title", title)
        // background_id is left out of the request when no background was chosen.
        if (manager.backgroundId.isNotEmpty()) {
            request.addPostParameter("background_id", manager.backgroundId)
        }
        HttpClient.send(request)
    }

    private fun enterRoom(info: PersonalPartyCreateInfo) {
        val feed = LiveFeed()
        feed.relateid = info.liveid
        feed.publicroom = info.room_id
        feed.isPRoom = true
        feed.pr_layout = true // laid out by seats, as the room's feed says: its loading does not reset the room
        // The room's type is its business: entering keeps the personal room's state (in the
        // room, on the mic) that a feed without one resets.
        feed.room_business = info.target_name
        feed.author = CreateAuthorBeanHelper.createCurrentUserBean(false)
        val intent = Intent()
        // The screen is opened by class name. It receives the feed as focusinfo and the create
        // answer under personalInfoKey, whose link carries the owner's mic.
        intent.setClassName(this, "com.bralefen.detail.WatchesListActivity")
        intent.putExtra("focusinfo", feed)
        intent.putExtra(PersonPartyManager.personalInfoKey, info)
        intent.putExtra("from", this.intent?.getStringExtra("from"))
        startActivity(intent)
        // Finishing takes this screen off the back stack, so leaving the room does not return
        // here.
        finish()
    }
}
