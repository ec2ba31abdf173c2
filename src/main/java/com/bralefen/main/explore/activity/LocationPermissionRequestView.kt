/*
 * Shows a 40dp tappable bar that asks for fine location permission and then resolves a city for
 * the caller. A tap goes to requestPermission. If permission is granted, a lazily created Map360
 * starts locating. When it reports a result or an error, the city is looked up from the province
 * and city held by Location, falling back to CityIconManager's default city. The city is saved to
 * preferences and passed to listener. If permission is refused, a dialog offers to open the app's
 * system settings page.
 */
package com.bralefen.main.explore.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.engine.utils.JSONUtils
import com.bralefen.base.permission.PermissionManager
import com.bralefen.baseui.R
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.location.Map360
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.qihu.mobile.lbs.location.QHLocation

class LocationPermissionRequestView(context: Context?, style: Int) : LinearLayout(context) {
    var permissionManager: PermissionManager? = null
    /**
     * Created on the first granted request and kept, so its location listener is attached only
     * once; later grants reuse it.
     */
    var map360: Map360? = null

    var listener: LocationPermissionRequestView.Listener? = null

    init {
        // With a null context nothing is inflated and no background or click listener is set, so
        // the view stays empty and inert.
        context?.run {
            LayoutInflater.from(context).inflate(R.layout.view_location_permission_request,this@LocationPermissionRequestView,true)

            // Style values other than 0 and 1 leave the view without a background drawable.
            when(style) {
                0 -> {
                    setBackgroundResource(R.drawable.bg_location_permission_request)
                }
                1 -> {
                    setBackgroundResource(R.drawable.bg_location_permission_request_alt)
                }
            }

            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, Resource.dpToPx(40))
            gravity = Gravity.CENTER_VERTICAL
            permissionManager = PermissionManager()

            setOnClickListener {
                requestPermission()
            }
        }
    }


    private fun locateCityBean(): CityIconManager.CityIconBean? {
        // The province string and city string are joined with no separator, so province "A" and
        // city "B" give the key "AB"; an empty city leaves just the province.
        val longKey = "${Location.getProvince()}${Location.getCity()}"
        return CityIconManager.getInstance().findCity(longKey)
    }

    private  fun requestPermission() {
        // A view with no context cannot request the permission or build Map360, so the tap is
        // ignored.
        val ctx = context ?: return
        permissionManager?.requestSinglePermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION,
            object : PermissionManager.PermissionRequstCallBack() {
                override fun onSuccess() {
                    LivingLog.info("reuqest_location", "LocationPermissionRequestView  申请位置权限成功")
                    if (map360 == null) {
                        map360 = Map360(ctx)
                        map360?.setLocationListener(object : Map360.Map360LocationListener {
                            override fun onReceiveLocation(qhLocation: QHLocation?) {
                                // The qhLocation argument is only logged; the city comes from
                                // Location's current province and city, not from this callback's
                                // value.
                                val cityBean = locateCityBean()
                                LivingLog.info("reuqest_location","LocationPermissionRequestView 定位成功 onReceiveLocation qhLocation ${qhLocation} getGpsCity ${cityBean}")
                                // If neither the looked-up city nor the default exists, nothing is
                                // stored and the listener is not called.
                                val city = cityBean ?: CityIconManager.getDefaultCity()
                                if (city != null) {
                                    JSONUtils.toJson(city.toMap())
                                    // The stored manual selection is removed so the auto-located
                                    // city recorded next is the one kept in preferences.
                                    PreferenceManagerLite.removePref("select_city_preference_key")
                                    PreferenceManagerLite.setLastAutoLocationCity(city.title)
                                    PreferenceManagerLite.setKeyIsFirstAutoLocateCity(false)
                                    LivingLog.debug("reuqest_location","try call listener:${listener}")
                                    // The second argument is true on both the result path and the
                                    // error path.
                                    listener?.onLocationResult(city, true)
                                }
                            }

                            override fun onStatusChanged(s: String, i: Int, bundle: Bundle) {

                            }

                            override fun onLocationError(i: Int) {
                                LivingLog.info("reuqest_location","定位失败 onLocationError（）")
                                // A failed fix goes through the same lookup as a success, so the
                                // user still ends up with a city from Location or the default.
                                onReceiveLocation(null)
                            }
                        })
                    }
                    // Each grant, including later taps, starts locating again and shows the toast.
                    map360?.startLocation()
                    ToastUtils.showToast(ctx, R.string.location_locating)
                }

                override fun onFail() {
                    LivingLog.info("reuqest_location","申请位置权限失败")
                    val cdn = CustomDialogNew(ctx)
                    cdn.setTitleText(null)
                    cdn.setContentText(StringUtilsLite.getString(R.string.location_permission_settings_tip))
                    cdn.setCancelVisible(true)
                    cdn.setCanceledOnTouchOutside(false)
                    cdn.setPositiveText(StringUtilsLite.getString(R.string.dialog_confirm))
                    cdn.setNegativeText(StringUtilsLite.getString(R.string.dialog_cancel))
                    // 去设置
                    cdn.setDismissListener(object : CustomDialogNew.DismissListener() {
                        // Only the positive button does anything; cancel and Trigger are no-ops.
                        override fun onCLickOk() {
                            openAppSettings(ctx)
                        }

                        override fun onClickCancel() {

                        }

                        override fun Trigger(data: Any?) {

                        }
                    })
                    cdn.show()
                }
            })
    }

    fun openAppSettings(activity: Context) {
        // 跳转到应用设置页
        val intent = Intent().apply {
            // The flag lets the settings screen start from a context that is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The "package" scheme URI points the details screen at this app's package.
            data = Uri.fromParts("package", AppEnvLite.getPackageName(), null)
        }
        activity.startActivity(intent)
    }


    interface Listener {
        /**
         * success is true on every call made from this view.
         */
        fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean)
    }
}
