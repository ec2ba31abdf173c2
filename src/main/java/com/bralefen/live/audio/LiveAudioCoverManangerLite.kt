/*
 * Keeps an AudioLiveHeadView in step with audio-live mode and tells a listener which cover image
 * to show. setAudioLiveMode stores the dynamic URL and, through notifyImageUrl, the last non-empty
 * static URL. updateAudioCover replays those stored URLs when the cover is shown again. hideCover
 * clears both and reports the hide. A dynamic URL always wins over a static one, the listener gets
 * an empty string for the unused one, and exceptions in the two update methods are logged rather
 * than thrown.
 */
package com.bralefen.live.audio

import android.text.TextUtils
import android.view.View
import com.bralefen.bean.AuchorBean
import com.bralefen.utils.LivingLog
import com.bralefen.views.AudioLiveHeadView
import kotlin.jvm.JvmOverloads

class LiveAudioCoverManangerLite(mAudioLiveHeadView: AudioLiveHeadView) {
	/**
	 * On the shown-cover path at most one argument of onCoverChanged is non-empty; both are empty
	 * when no image is known.
	 */
	public interface onBackgroupToSurfaceListener {
		public fun onCoverChanged(dynamicUrl: String?, imageUrl: String?)

		public fun onCoverHidden(animate: Boolean)
	}

	private val headView: AudioLiveHeadView
	private val tag: String = LiveAudioCoverManangerLite::class.java.simpleName

	/**
	 * Updated only when notifyImageUrl receives a non-empty URL and cleared only by hideCover, so
	 * it survives later calls that pass an empty image.
	 */
	private var pendingImageUrl: String? = null
	/**
	 * Written by setAudioLiveMode even when null or empty, and cleared by hideCover.
	 */
	private var dynamicImageUrl: String? = null
	private var listener: onBackgroupToSurfaceListener? = null

	init {
		headView = mAudioLiveHeadView;
	}

	private fun notifyDynamicImage(dynamicUrl: String?) {
		if (TextUtils.isEmpty(dynamicUrl)) {
			return
		}
		listener?.onCoverChanged(dynamicUrl, "")
	}

	/**
	 * An empty URL sends two empty strings but leaves pendingImageUrl alone. For example, passing
	 * "a" and then "" sends ("", "a") and then ("", ""), yet a later updateAudioCover(false, bean)
	 * sends ("", "a") again.
	 */
	private fun notifyImageUrl(imageUrl: String?) {
		if (TextUtils.isEmpty(imageUrl)) {
			listener?.onCoverChanged("", "")
			return
		}
		pendingImageUrl = imageUrl
		listener?.onCoverChanged("", pendingImageUrl)
	}


	/**
	 * Hiding keeps the stored URLs so a later show can replay them. Showing always calls
	 * setCoverShown(true), unlike setAudioLiveMode, which passes its showCover flag.
	 */
	public fun updateAudioCover(isHidden: Boolean, bean: AuchorBean?) {
		try {
			if (isHidden) {
				headView.visibility = View.INVISIBLE
				headView.stopAnimation()
			} else {
				if (headView.visibility != View.VISIBLE) {
					headView.visibility = View.VISIBLE
				}
				headView.setCoverShown(true)
				headView.setAuchorBean(bean)
				if (!TextUtils.isEmpty(dynamicImageUrl)) {
					notifyDynamicImage(dynamicImageUrl)
				} else {
					notifyImageUrl(pendingImageUrl)
				}
			}
		} catch (e: Exception) {
			LivingLog.error(tag, e.localizedMessage)
		}
	}


	/**
	 * The listener is notified only if a URL was stored, so a second call in a row hides the view
	 * without calling onCoverHidden again.
	 */
	@JvmOverloads
	fun hideCover(animate: Boolean = false) {
		headView.visibility = View.INVISIBLE
		if (!TextUtils.isEmpty(pendingImageUrl) || !TextUtils.isEmpty(dynamicImageUrl)) {
			pendingImageUrl = null
			dynamicImageUrl = null
			listener?.onCoverHidden(animate)
		}
	}

	public fun setListener(listener: onBackgroupToSurfaceListener?) {
		this.listener = listener;
	}

	public fun setAudioLiveMode(isAudio: Boolean, showCover: Boolean, dynamicImageUrl: String?, imageUrl: String?, bean: AuchorBean?) {
		LivingLog.debug(tag, "--setAudioLiveMode--isAudio=" + isAudio + ",dynamicImageUrl=" + dynamicImageUrl + ",imageUrl=" + imageUrl)
		try {
			// When not visible, the view is made visible only if showCover is true. An already
			// visible view stays visible even when showCover is false.
			if (isAudio) {
				if (headView.visibility != View.VISIBLE) {
					if (showCover) {
						headView.visibility = View.VISIBLE
					}
				}
				headView.setCoverShown(showCover)
				headView.setAuchorBean(bean)
				// Stored before branching so updateAudioCover can replay it; the static URL is
				// kept only by notifyImageUrl.
				this.dynamicImageUrl = dynamicImageUrl
				if (!TextUtils.isEmpty(dynamicImageUrl)) {
					notifyDynamicImage(dynamicImageUrl)
				} else {
					notifyImageUrl(imageUrl)
				}
			} else {
				headView.visibility = View.INVISIBLE;
				headView.stopAnimation()
				// Clears both stored URLs and notifies with animate false.
				hideCover()
			}
		} catch (e: Exception) {
			LivingLog.error(tag, e.localizedMessage)
		}
	}

	public fun startHeadAnimation() {
		headView.startAnimation()
	}

	public fun stopHeadAnimation() {
		headView.stopAnimation()
	}
}
