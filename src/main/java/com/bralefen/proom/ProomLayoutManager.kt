/*
 * Builds a room's screen from a JSON layout description and then keeps that view tree in step with
 * runtime commands and room events. createRootView clears the data center and view registry,
 * parses root props, derives the content rectangle, and has generateViews recurse through the
 * props tree, creating one virtual view per "type" and storing the root through setRootView.
 * registerChildView and registerSeatView fill id- and seat-keyed maps that applyCommands,
 * setSeatActive, updateFollowState and the type checks read. Most editing entry points return
 * early while no root view is set, so a layout must be built before commands arrive. Room events
 * are forwarded to whatever layout listener is set.
 */
package com.bralefen.proom

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.detail.view.ScrollController
import com.bralefen.env.AppEnvLite
import com.bralefen.immerse.statusBarHeight
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.ProomAuchorListView
import com.bralefen.proom.virtualview.ProomAudioAnimView
import com.bralefen.proom.virtualview.ProomAvatarFrameView
import com.bralefen.proom.virtualview.ProomBaseView
import com.bralefen.proom.virtualview.ProomCommonViewGroup
import com.bralefen.proom.virtualview.ProomContributorsView
import com.bralefen.proom.virtualview.ProomDyLyricProps
import com.bralefen.proom.virtualview.ProomFollowButton
import com.bralefen.detail.manager.game.GameManager
import com.bralefen.proom.virtualview.ProomGameView
import com.bralefen.proom.virtualview.ProomGenderView
import com.bralefen.proom.virtualview.ProomImageView
import com.bralefen.proom.virtualview.ProomKeyFrameView
import com.bralefen.proom.virtualview.ProomLabelView
import com.bralefen.proom.virtualview.ProomLottieAnimView
import com.bralefen.proom.virtualview.ProomLyricView
import com.bralefen.proom.virtualview.ProomMuteButton
import com.bralefen.proom.virtualview.ProomRootView
import com.bralefen.proom.virtualview.ProomScrollView
import com.bralefen.proom.virtualview.ProomSeatAudioView
import com.bralefen.proom.virtualview.ProomSeatEmptyView
import com.bralefen.proom.virtualview.ProomSeatVideoView
import com.bralefen.proom.virtualview.ProomSeatView
import com.bralefen.proom.virtualview.ProomSelectBgView
import com.bralefen.proom.virtualview.ProomStampView
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.proom.virtualview.props.ProomDyAnchorListProps
import com.bralefen.proom.virtualview.props.ProomDyAvatarFrameProps
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyContributorsProps
import com.bralefen.proom.virtualview.props.ProomDyFollowButtonProps
import com.bralefen.proom.virtualview.props.ProomDyFrameProps
import com.bralefen.proom.virtualview.props.ProomDyGameProps
import com.bralefen.proom.virtualview.props.ProomDyGenderProps
import com.bralefen.proom.virtualview.props.ProomDyImageProps
import com.bralefen.proom.virtualview.props.ProomDyLabelProps
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps
import com.bralefen.proom.virtualview.props.ProomDyMuteButtonProps
import com.bralefen.proom.virtualview.props.ProomDyRootProps
import com.bralefen.proom.virtualview.props.ProomDySeatAudioProps
import com.bralefen.proom.virtualview.props.ProomDySeatEmptyProps
import com.bralefen.proom.virtualview.props.ProomDySeatProps
import com.bralefen.proom.virtualview.props.ProomDySeatVideoProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.Logger
import com.bralefen.utils.cache.AuchorPool
import com.kailintv.xiaotuailiao.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Only newInstance can create one, so each room gets its own manager, while all managers share the
 * data center singleton.
 */
class ProomLayoutManager private constructor() {

	private var scrollController: ScrollController? = null
	/**
	 * Acts as a gate: while null, applyCommands, handleMethod, relayoutRoot and the child-editing
	 * helpers do nothing.
	 */
	private var rootView: ProomRootView? = null

	private var layoutListener: ProomLayoutListener? = null
	private var anchorListListener: PRoomAnchorListListener? = null
	private var lyricListener: PRoomLyricListener? = null
	private var permission: PRoomPermission? = null

	/**
	 * Starts as the shared singleton; createRootView clears it and release resets it.
	 */
	private var dataCenter: ProomDataCenter = ProomDataCenter.instance

	/**
	 * Keyed by view id; lookups by applyCommands and the child helpers resolve ids only through
	 * this map, so an unregistered view can't be targeted.
	 */
	private val viewMap: ConcurrentHashMap<String, ProomBaseView<out ProomDyBaseViewProps>> = ConcurrentHashMap()
	/**
	 * Keyed by seat id; updateFollowState reaches it by mapping a uid to a seat through the data
	 * center.
	 */
	private val seatViewMap: ConcurrentHashMap<String, ProomSeatView> = ConcurrentHashMap()

	private var contentRect: Rect? = null
	/**
	 * Derived in applyRootLayout: the setting's content height below the rect top when positive,
	 * else the rect bottom.
	 */
	private var contentBottom = 0
	/**
	 * Only overwritten when the setting gives a positive value, so a later layout without one
	 * keeps the earlier height.
	 */
	private var minGradualLayoutHeight = 0

	private var chatAreaMarginTop: Int = 0

	/**
	 * The notify methods forward to the layout listener; with no listener set, the event is
	 * dropped.
	 */
	fun notifyStreamChanged(uid: String?, streamBean: ProomDyStreamBean?) {
		layoutListener?.onDyStreamChanged(uid, streamBean)
	}

	fun notifyUserLeave(uid: String) {
		layoutListener?.onUserLeft(uid)
	}

	fun notifyUserUpdate(uid: String, timestamp: String?) {
		layoutListener?.onStreamUrlChanged(uid, timestamp)
	}

	fun notifyUserRect(puser: ProomUser, rect: Rect) {
		layoutListener?.onUserRectChanged(puser, rect)
	}

	fun notifyLayoutState(operationFlag: Int, audioFlag: Boolean, videoFlag: Boolean) {
		layoutListener?.onLayoutFlagsChanged(operationFlag, audioFlag, videoFlag)
	}

	fun notifyLinkControl(controlBean: LinkControlBean) {
		layoutListener?.onLinkControlChanged(controlBean)
	}

	fun notifyUserSeat(user: ProomUser?, position: Int = 0) {
		layoutListener?.onUserPositionChanged(user, position)
	}

	fun updateFollowState(uid: String, followed: Boolean) {
		Logger.debug("ProomFollowButton", "onUserFollowChanged", uid, followed)
		// The data center returns the follow state after the update; a seat showing that user has
		// media paused when it is false, e.g. followed=false yielding false calls
		// setMediaPaused(true).
		val postStatus = dataCenter.updateFollowState(uid, followed)
		(dataCenter.getSeat(uid)?.let { seatViewMap[it] })?.setMediaPaused(!postStatus)
	}

	fun notifyStateChanged(uid: String?) {
		// A null uid returns before the listener is called.
		layoutListener?.onMessageReceived(uid ?: return)
	}

	fun setScrollController(viewPager: ScrollController) {
		this.scrollController = viewPager
		// An anchor list listener set only afterwards is not told about this controller.
		anchorListListener?.onScrollControllerReady(viewPager)
	}

	/**
	 * Order matters: scale is reset and the setting resized before layout params apply, then the
	 * content rect is recomputed before children relayout, so they read fresh bounds.
	 */
	fun relayoutRoot() {
		val root = rootView ?: return
		ProomLayoutUtils.resetScale()
		root.layoutProps.setting?.reCalcSize()
		root.applyLayoutParams()
		applyRootLayout(root.layoutProps)
		root.recalcLayout()
	}

	/** The room's game is closed: the game manager drops it (the game view attaches it anew). */
	fun closeGame() {
		GameManager.instance.reset()
	}

	/**
	 * Layout listener and root are dropped, but lyric and anchor list listeners, permission and
	 * scroll controller are kept; each view is marked before the registry is emptied.
	 */
	fun release() {
		this.rootView = null
		this.layoutListener = null
		for (view in viewMap.values) {
			view.markInitialized()
		}
		clearChildViews()
		seatViewMap.clear()
		dataCenter.reset()
	}

	/**
	 * The root is only dropped while its platform view has a parent; a detached or view-less root
	 * stays set.
	 */
	fun detachRoot() {
		if (rootView?.view != null && rootView?.view?.parent != null) {
			rootView?.markInitialized()
			rootView = null
		}
	}


	fun setSeatActive(seatId: String?, active: Boolean) {
		// A null or unregistered seat is ignored.
		seatId ?: return
		seatViewMap[seatId]?.setActiveMediaEnabled(active)
	}


	fun setChatAreaMarginTop(chatAreaMarginTop: Int) {
		this.chatAreaMarginTop = chatAreaMarginTop
	}

	fun setLyricListener(listener: PRoomLyricListener?) {
		this.lyricListener = listener
	}

	fun setAnchorListListener(listener: PRoomAnchorListListener?) {
		this.anchorListListener = listener
	}

	fun setLayoutListener(listener: ProomLayoutListener?) {
		this.layoutListener = listener
	}

	fun setPermission(permission: PRoomPermission) {
		this.permission = permission
	}

	fun setContentRect(rect: Rect?) {
		this.contentRect = rect
	}

	/**
	 * Example with topOffset 100 and layout top 20, left 0, width 720, height 400: rect is
	 * (0,120)-(720,520); a content height of 300 gives contentBottom 420, none gives 520.
	 */
	fun applyRootLayout(rootProps: ProomDyRootProps) {
		val layoutBean = rootProps.getLayout() ?: return
		val rect = Rect()
		rect.top = topOffset + layoutBean.getTop()
		rect.left = layoutBean.getLeft()
		rect.right = rect.left + layoutBean.getWidth()
		rect.bottom = rect.top + layoutBean.getHeight()
		setContentRect(rect)
		if (rootProps?.setting != null && rootProps?.setting?.getContentHeight()!! > 0) {
			contentBottom = rect.top + rootProps?.setting?.getContentHeight()!!
		} else {
			contentBottom = rect.bottom
		}
		if (rootProps?.setting != null && rootProps?.setting?.getMinGradualLayoutHeight()!! > 0) {
			minGradualLayoutHeight = rootProps?.setting?.getMinGradualLayoutHeight()!!
		}
		// The margin is reset from the setting, or to 0, on every call; a positive value then has
		// the status bar height subtracted, e.g. 150 with a 60 px bar gives 90, while 30 gives
		// -30.
		setChatAreaMarginTop(rootProps?.setting?.getChatAreaMarginTop() ?: 0)
		if (chatAreaMarginTop > 0) {
			setChatAreaMarginTop(chatAreaMarginTop - statusBarHeight)
		}
	}

	fun setRootView(rootView: ProomRootView?) {
		this.rootView = rootView
	}

	fun notifyViewsAttached() {
		try {
			// The loop iterates over a snapshot of the values. An exception from one view is
			// caught outside the loop, so views after it are not notified. Each view first shows
			// what its expressions gave for the data changed since (the room's sync work marks them).
			val views = viewMap.values.toList()
			for (view in views) {
				view.applyDirtyExpressions()
				view.onVisibilityChanged()
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * A second registration under the same id replaces the first without detaching it.
	 */
	fun registerChildView(id: String, childView: ProomBaseView<out ProomDyBaseViewProps>) {
		viewMap[id] = childView
	}

	fun registerSeatView(seat: String, childView: ProomSeatView) {
		seatViewMap[seat] = childView
	}

	fun clearChildViews() {
		// Views are not detached here; only the id lookup is lost.
		viewMap.clear()
	}

	fun clearSeatStates() {
		// Seat registrations stay; only their active media is turned off.
		seatViewMap.values.forEach {
			it.setActiveMediaEnabled(false)
		}
	}

	fun hasAuchorListView(): Boolean {
		// Checks the type of every registered view; createRootView uses it to decide whether
		// anchor sort positions are cleared.
		return viewMap.values.any { it is ProomAuchorListView }
	}

	fun hasScrollView(): Boolean {
		return viewMap.values.any { it is ProomScrollView }
	}

	fun getChatAreaMarginTop(): Int {
		return chatAreaMarginTop
	}

	fun getContentBottom(): Int {
		return contentBottom
	}

	fun getDataCenter(): ProomDataCenter {
		return dataCenter
	}

	fun getFollowStates(): HashMap<String, Boolean> {
		return dataCenter.followStates
	}

	fun getPermission(): PRoomPermission? {
		return permission
	}

	fun getScrollController(): ScrollController? {
		return scrollController
	}

	fun getMinGradualLayoutHeight(): Int {
		return minGradualLayoutHeight
	}

	fun getLyricListener(): PRoomLyricListener? {
		return lyricListener
	}

	fun getAnchorListListener(): PRoomAnchorListListener? {
		return anchorListListener
	}

	fun getLayoutListener(): ProomLayoutListener? {
		return layoutListener
	}

	fun getContentRect(): Rect? {
		return contentRect
	}

	fun getRootView(): ProomRootView? {
		return rootView
	}

	fun getSeatView(seat: String): ProomSeatView? {
		return seatViewMap[seat]
	}

	fun releaseData() {
		dataCenter.clearObservers()
	}

	private fun removeChildView(id: String) {
		// Detaches only a view that was registered; an unknown id does nothing.
		viewMap.remove(id)?.detach()
	}

	/**
	 * Only group views accept children; for any other view type the array is ignored.
	 */
	private fun setChildren(context: Context, id: String, obj: JSONArray) {
		rootView ?: return
		val proomBaseView = viewMap[id]
		if (proomBaseView != null && proomBaseView is ProomCommonViewGroup<*>)
			proomBaseView.addChildrenAsync(context, obj)
	}

	private fun addChildView(context: Context, id: String, index: Int, obj: JSONObject) {
		rootView ?: return
		val proomBaseView = viewMap[id]
		if (proomBaseView != null && proomBaseView is ProomCommonViewGroup<*>)
			// The child must carry a non-empty id not already registered, otherwise it is skipped
			// silently; an index of -1 comes from plain addChild.
			obj.optString("id", "").takeIf { it.isNotEmpty() }?.takeIf { !viewMap.containsKey(it) }?.let {
				proomBaseView.addViewByJSON(context, index, obj)
			}
	}

	private fun addChildren(context: Context, id: String, obj: JSONArray) {
		rootView ?: return
		val proomBaseView = viewMap[id]
		if (proomBaseView != null && proomBaseView is ProomCommonViewGroup<*>)
			proomBaseView.addChildrenByJSON(context, obj, viewMap)
	}

	@Throws(JSONException::class)
	fun applyCommands(context: Context, jsonObj: JSONObject): JSONObject? {
		rootView ?: return null
		val result = jsonObj.keys().asSequence().fold(JSONObject()) { acc, id ->
			jsonObj.optJSONObject(id)?.let { params ->
				val view = viewMap[id]
				if (view != null) {
					val result = JSONObject().also { acc.put(id, it) }
					params.optJSONObject("setter")?.takeIf { getRootView() != null }?.let {
						view.updateFromJson(getRootView()!!, it)
					}
					params.optJSONArray("getter")?.let {
						view.buildLayoutJson(it)?.let { result.put("getter", it) }
					}
					params.optJSONObject("addChild")?.let {
						addChildView(context, id, -1, it)
					}
					params.optJSONObject("insertChildAtIdx")?.let { param ->
						val idx = param.optInt("idx", -1)
						param.optJSONObject("child")?.let { child ->
							addChildView(context, id, idx, child)
						}
					}
					params.optJSONObject("removeFromSuper")?.let {
						removeChildView(id)
					}
					params.optJSONArray("setChildren")?.let {
						setChildren(context, id, it)
					}
					params.optJSONArray("addChildren")?.let {
						addChildren(context, id, it)
					}
					params.optJSONObject("bindDatas")?.let {
						view.bindExpressions(it)
					}
				} else {
					LogManager.getInstance().i("proom-new", "invokeMethod id:$id not found")
				}
			}

			acc
		}
		return result
	}

	/**
	 * Forwards the call to the anchor list listener and returns the params unchanged; with no root
	 * the listener is not called and null is returned.
	 */
	fun handleMethod(context: Context, method: String, params: JSONObject): JSONObject? {
		rootView ?: return null
		anchorListListener?.onAnchorClick(context, method, params)
		return params
	}

	companion object {

		/**
		 * Read from a dimension resource once, when the companion is first used; applyRootLayout
		 * adds it to every layout top.
		 */
		var topOffset = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.proom_top_offset)
			private set

		var bottomOffset = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.proom_bottom_offset)
			private set

		/** The root view's extra top margin: none. */
		fun defaultLayoutMode(): Int = 0

		/** With the setting's canvasMargin the root view starts below the room's top bar. */
		fun canvasMarginLayoutMode(): Int = topOffset

		/**
		 * The only way to obtain a manager, as the constructor is private.
		 */
		fun newInstance(): ProomLayoutManager {
			return ProomLayoutManager()
		}

		/**
		 * Chooses the props class by "name"; several names share a class, e.g. "scroll", "view"
		 * and "selectBgView" give view-group props and "stampView" gives image props. A missing or
		 * unknown name gives null.
		 */
		fun parseProps(json: JSONObject): ProomDyBaseViewProps? {
			return when (json.optString("name")) {
				"lottie" -> ProomDyLottieAnimProps.create(json)
				"seatView" -> ProomDySeatProps.create(json)
				"keyframe" -> ProomDyFrameProps.create(json)
				"keyframePro" -> ProomDyAvatarFrameProps.create(json)
				"followButton" -> ProomDyFollowButtonProps.create(json)
				"label" -> ProomDyLabelProps.create(json)
				"image" -> ProomDyImageProps.create(json)
				"muteButton" -> ProomDyMuteButtonProps.create(json)
				"scroll" -> ProomDyViewGroupProps.create(json)
				"view" -> ProomDyViewGroupProps.create(json)
				"anchor_audience_mixed_list" -> ProomDyAnchorListProps.create(json)
				"lyric" -> ProomDyLyricProps.create(json)
				"audioAnim" -> ProomDyLottieAnimProps.create(json)
				"genderView" -> ProomDyGenderProps.create(json)
				"game" -> ProomDyGameProps.create(json)
				"contributeView" -> ProomDyContributorsProps.create(json)
				"stampView" -> ProomDyImageProps.create(json)
				"selectBgView" -> ProomDyViewGroupProps.create(json)
				else -> null
			}
		}

		/**
		 * Clearing comes first so views from a previous layout don't stay registered; the result
		 * is whatever root is set after generation, which is the new root when the top-level type
		 * is "root".
		 */
		fun createRootView(context: Context, json: JSONObject, layoutManager: ProomLayoutManager): ProomRootView? {
			layoutManager.getDataCenter().clear()
			layoutManager.clearChildViews()
			val props = ProomDyRootProps.create(json)
			layoutManager.applyRootLayout(props)
			generateViews(false, context, layoutManager, props, null)
			// Stored in a global environment flag, visible beyond this manager.
			AppEnvLite.hasScrollView = layoutManager.hasScrollView()
			if (!layoutManager.hasAuchorListView()) {
				// Anchor sort positions are only kept when the new layout has an anchor list view.
				AuchorPool.instance.clearSortPositions()
			}
			return layoutManager.getRootView()
		}

		/**
		 * Returns the view made for these props, or null for an empty or unknown type. Group props
		 * recurse into their children with needAdd true and the new view as parent; the top-level
		 * call passes false so the root isn't added to any parent.
		 */
		fun generateViews(needAdd: Boolean, context: Context, layoutManager: ProomLayoutManager, props: ProomDyBaseViewProps, parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomBaseView<out ProomDyBaseViewProps>? {

			// Attaches a generated view to its parent group; only used for nested children
			fun addChild(boxingView: ProomBaseView<out ProomDyBaseViewProps>?, parentBoxingView: ProomCommonViewGroup<out ProomDyViewGroupProps>?) {
				// A child is only attached with a parent group and needAdd true; its platform
				// view, if any, goes into the parent's view before the logical child is recorded.
				if (boxingView != null && parentBoxingView != null && needAdd) {
					boxingView.view?.also {
						parentBoxingView.addView(it)
					}
					parentBoxingView.addChild(boxingView)
				}
			}

			// Group versus leaf follows the props class, but the view follows getType; a props
			// object whose class doesn't match that type's cast throws ClassCastException.
			return if (props is ProomDyViewGroupProps) {
				if (TextUtils.isEmpty(props.getType())) {
					return null
				}

				var proomBoxingView: ProomBaseView<out ProomDyBaseViewProps>? = null
				when (props.getType()) {
					"root" -> {
						ProomRootView.create(context, layoutManager, props as ProomDyRootProps).also {
							// The root registers itself with the manager as it is created, which
							// opens the root-gated methods.
							layoutManager.setRootView(it)
						}.also { proomBoxingView = it }
					}
					"scroll" -> ProomScrollView.create(context, layoutManager, props as ProomDyViewGroupProps, parentGroup)?.also { proomBoxingView = it }
					"view" -> ProomCommonViewGroup.create(context, layoutManager, props as ProomDyViewGroupProps, parentGroup)?.also { proomBoxingView = it }
					"videoView" -> ProomSeatVideoView.create(context, layoutManager, props as ProomDySeatVideoProps, parentGroup)?.also { proomBoxingView = it }
					"audioView" -> ProomSeatAudioView.create(context, layoutManager, props as ProomDySeatAudioProps, parentGroup)?.also { proomBoxingView = it }
					"seatView" -> ProomSeatView.create(context, layoutManager, props as ProomDySeatProps, parentGroup)?.also { proomBoxingView = it }
					"emptyView" -> ProomSeatEmptyView.create(context, layoutManager, props as ProomDySeatEmptyProps, parentGroup)?.also { proomBoxingView = it }
					"selectBgView" -> ProomSelectBgView.create(context, layoutManager, props as ProomDyViewGroupProps, parentGroup)?.also { proomBoxingView = it }
					else -> null
				}.also {
					addChild(it, parentGroup)
				}

				// Children of a non-group or failed view get a null parent, so they are created
				// but not attached.
				props.children.forEach { childProps ->
					generateViews(true, context, layoutManager, childProps, proomBoxingView as? ProomCommonViewGroup<out ProomDyViewGroupProps>?)
				}
				proomBoxingView
			} else {
				// An empty type yields null before any view is made.
				if (TextUtils.isEmpty(props.getType())) {
					return null
				}

				var proomBoxingView: ProomBaseView<out ProomDyBaseViewProps>? = null
				when (props.getType()) {
					"image" -> ProomImageView.create(context, layoutManager, props as ProomDyImageProps, parentGroup)?.also { proomBoxingView = it }
					"lottie" -> ProomLottieAnimView.create(context, layoutManager, props as ProomDyLottieAnimProps, parentGroup)?.also { proomBoxingView = it }
					"keyframe" -> ProomKeyFrameView.create(context, layoutManager, props as ProomDyFrameProps, parentGroup)?.also { proomBoxingView = it }
					"keyframePro" -> ProomAvatarFrameView.create(context, layoutManager, props as ProomDyAvatarFrameProps, parentGroup)?.also { proomBoxingView = it }
					"anchor_audience_mixed_list" -> ProomAuchorListView.create(context, layoutManager, props as ProomDyAnchorListProps, parentGroup)?.also { proomBoxingView = it }
					"label" -> ProomLabelView.create(context, layoutManager, props as ProomDyLabelProps, parentGroup)?.also { proomBoxingView = it }
					"genderView" -> ProomGenderView.create(context, layoutManager, props as ProomDyGenderProps, parentGroup)?.also { proomBoxingView = it }
					"muteButton" -> ProomMuteButton.create(context, layoutManager, props as ProomDyMuteButtonProps, parentGroup)?.also { proomBoxingView = it }
					"audioAnim" -> ProomAudioAnimView.create(context, layoutManager, props as ProomDyLottieAnimProps, parentGroup)?.also { proomBoxingView = it }
					"game" -> ProomGameView.create(context, layoutManager, props as ProomDyGameProps, parentGroup)?.also { proomBoxingView = it }
					"lyric" -> ProomLyricView.create(context, layoutManager, props as ProomDyLyricProps, parentGroup)?.also { proomBoxingView = it }
					"contributeView" -> ProomContributorsView.create(context, layoutManager, props as ProomDyContributorsProps, parentGroup)?.also { proomBoxingView = it }
					"followButton" -> ProomFollowButton.create(context, layoutManager, props as ProomDyFollowButtonProps, parentGroup)?.also { proomBoxingView = it }
					"stampView" -> ProomStampView.create(context, layoutManager, props as ProomDyImageProps, parentGroup)?.also { proomBoxingView = it }
					else -> null
				}.also {
					addChild(it, parentGroup)
				}
				proomBoxingView
			}
		}
	}

}
