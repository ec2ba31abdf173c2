/*
 * Shows the nearby square list in a dialog-shaped activity whose window size depends on
 * orientation. Landscape gives a fixed-width panel at the bottom right, and portrait gives a
 * full-width bottom sheet of partial height. onCreate sizes the window, subscribes to EventBus and
 * attaches a NearbySquareFragment once. It then builds the activity-scoped SharedFilterViewModel,
 * which onResume and the permission helpers update. Two bus events close the activity, and
 * onDestroy unsubscribes.
 */
package com.bralefen.main.nearby

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.base.permission.PermissionManager
import com.bralefen.bean.event.PlayViewDestroy
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.home.channels.city.requestLocationPermission
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.nearby.filter.NearbyContext
import com.bralefen.nearby.filter.NearbyPeopleFilterManger
import com.bralefen.nearby.filter.SharedFilterViewModel
import com.bralefen.nearby.filter.SharedFilterViewModelStore
import com.bralefen.nearby.square.NearbySquareFragment
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.qihoo.qchat.R
import com.qihoo.qchatkit.bean.WatchesListOrientationChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccostSquareDialogActivity : BaseFragmentActivity(), SharedFilterViewModelStore {
    /**
     * Fixed at true, so each onResume takes the first branch and reports permission as granted to
     * the view model.
     */
    private val forceFilterRefresh = true
    /**
     * Cleared at the end of onResume, so it is true only during the first resume.
     */
    private var firstResume = true
    private var permissionManager = PermissionManager()
    /**
     * Landscape panel width: 375 dp, converted to pixels on each read.
     */
    protected val dialogWidth: Int
        get() = DisplayUtils.dpToPx(375f)

    protected val extraHeight: Int
        get() = 0

    /**
     * Assigned in onCreate; onResume and the permission helpers rely on onCreate having run first.
     */
    lateinit var sharedFilterViewModel: SharedFilterViewModel

    protected val layoutId: Int
        get() = com.kailintv.xiaotuailiao.R.layout.me

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LivingLog.d("AccostSquareDialogActivity", "newConfig.orientation:" + newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeWindow()
        } else {
            applyPortraitWindow()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Window size and gravity are set before super.onCreate and setContentView, using the
        // orientation at creation time.
        val isLive: Boolean = DisplayUtils.isLandscape()
        LivingLog.d("AccostSquareDialogActivity", "isLandScreen,isLive:" + isLive)
        if (isLive) {
            applyLandscapeWindow()
        } else {
            applyPortraitWindow()
        }
        super.onCreate(savedInstanceState)
        LivingLog.d("AccostSquareDialogActivity", "eventbus register")
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this) == false) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        setContentView(this.layoutId)
        // After recreation the FragmentManager restores the fragment in this container, so a new
        // one is added only when none is found.
        var square: NearbySquareFragment? = supportFragmentManager.findFragmentById(com.kailintv.xiaotuailiao.R.id.bz) as NearbySquareFragment?
        if (square == null) {
            square = NearbySquareFragment.newInstance()
            supportFragmentManager.beginTransaction().add(com.kailintv.xiaotuailiao.R.id.bz, square).commit()
        }
        // Activity-scoped view model that is kept across configuration changes; its context
        // combines the persisted nearby filter with the current storage-permission check.
        sharedFilterViewModel = ViewModelProviders.of(this)[SharedFilterViewModel::class.java]
        sharedFilterViewModel.setContext(NearbyContext(NearbyPeopleFilterManger.load(), permissionManager.hasStoragePermission(this)))
    }

    public override fun onDestroy() {
        super.onDestroy()
        LivingLog.d("AccostSquareDialogActivity", "eventbus unregiser")
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    /**
     * Any PlayViewDestroy event on the bus closes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(`object`: PlayViewDestroy?) {
        LivingLog.d("AccostSquareDialogActivity", "----PlayViewDestroy---onEventMainThread-")
        finish()
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        if (forceFilterRefresh) {
            sharedFilterViewModel.updatePermission(true)
        } else if (firstResume && shouldShowLocationRequest()) {
            showLocationPermissionRequest()
            markLocationRequestShown()
        } else {
            this@AccostSquareDialogActivity.checkLocationPermissionChanged()
        }
        firstResume = false
    }

    /**
     * Compares the storage-permission result with the view model's flag. On a mismatch it pushes
     * the value captured now one second later, even if permission changes in the meantime.
     */
    private fun checkLocationPermissionChanged() {
        val hasPermission: Boolean = permissionManager.hasStoragePermission(this@AccostSquareDialogActivity)
        if (sharedFilterViewModel.hasPermission() != hasPermission) {
            ThreadUtils.postDelayed(Runnable({ updateLocationPermission(hasPermission) }), 1000)
        }
    }

    private fun updateLocationPermission(hasPermission: Boolean) {
        sharedFilterViewModel.updatePermission(hasPermission)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(watchesListOrientationChanged: WatchesListOrientationChanged?) {
        this@AccostSquareDialogActivity.finish()
    }

    private fun applyLandscapeWindow() {
        this.showSnakBar(false)
        val window: Window = getWindow()
        val lp: WindowManager.LayoutParams = window.attributes
        val width = dialogWidth
        lp.width = width
        lp.height = DisplayUtils.getScreenHeight()
        // Right and bottom gravity with full screen height pins a 375 dp column to the right edge
        // of the screen.
        lp.gravity = Gravity.RIGHT or Gravity.BOTTOM
        window.setAttributes(lp)
        this@AccostSquareDialogActivity.overridePendingTransition(
            R.anim.mini_push_up_in,
            R.anim.mini_push_up_out
        )
        DisplayUtils.setFullScreen(
            this@AccostSquareDialogActivity, false
        )
    }

    private fun applyPortraitWindow() {
        this.showSnakBar(false)
        val window: Window = getWindow()
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = DisplayUtils.getScreenWidth()
        // Example: a 2000 px tall screen gives 2000 × 0.67 + 0 = 1340 px, truncated by toInt.
        lp.height = (DisplayUtils.getScreenHeight() * heightRatio + this@AccostSquareDialogActivity.extraHeight).toInt()
        lp.gravity = Gravity.BOTTOM
        window.setAttributes(lp)
        this@AccostSquareDialogActivity.overridePendingTransition(
            R.anim.mini_push_up_in,
            R.anim.mini_push_up_out
        )
        DisplayUtils.setFullScreen(
            this@AccostSquareDialogActivity, false
        )
    }

    public override fun onRestart() {
        super.onRestart()
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * True only when the stored flag was never set to true (unset reads as false) and storage
     * permission is missing.
     */
    private fun shouldShowLocationRequest(): Boolean {
        return (PreferenceCacheManagerLite.getBoolean("isShowLocationPermissionRequest", false)
                == false
                && permissionManager.hasStoragePermission(this) == false)
    }

    private fun markLocationRequestShown() {
        PreferenceCacheManagerLite.putBoolean(
            "isShowLocationPermissionRequest", true
        )
    }

    /**
     * The listener's success flag goes straight into the view model, and the city bean is ignored.
     */
    private fun showLocationPermissionRequest() {
       requestLocationPermission(this, object : LocationPermissionRequestView.Listener {
           override fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
               sharedFilterViewModel.updatePermission(success)
           }
       })
    }

    companion object {
        /**
         * Shared by all instances through the companion, so changing it affects every later
         * portrait sizing.
         */
        private var heightRatio = 0.67f

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccostSquareDialogActivity::class.java))
        }

        @JvmStatic
        fun show(context: Context) = start(context)
    }
}
