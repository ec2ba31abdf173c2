package com.rallavel.lib.asocial.wxapi

import com.rallavel.lib.asocial.constant.Config
import com.bralefen.env.AppEnvLite
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信跳转微信小程序
 */
object WXMiniProgram {

    /**
     * Created once, on first use of the object, with the app ID from Config; the false argument
     * turns off WeChat's signature check.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(AppEnvLite.getContext(), Config.WX_APP_ID, false)

    /**
     * @param api              应用对应的api
     * @param userName         小程序的原始ID
     * @param miniprogramType  小程序版本0-正式版-测试版-开发版
     * @param path             小程序页面
     */
    private fun launchMiniProgram(api: IWXAPI?, userName: String?, miniprogramType: Int, path: String?) {
        // When the API or WeChat support is missing, nothing is sent and the caller gets no
        // signal.
        if (api == null) {
            return
        }
        // 判断微信是否安装以及是否支持微信小程序
        if (!isSupported()) {
            return
        }
        //传递参数，{需要跳转的userName}是获取的原始ID，{需要跳转的微信小程序path}是获取的页面路径
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName // 填小程序原始id
        req.miniprogramType = miniprogramType
        req.path = path ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        //拉取小程序
        api.sendReq(req)
    }

    /**
     * False when WeChat is not installed or its API level is below the minimum; callers can check
     * before offering the option.
     */
    fun isSupported(): Boolean {
        if (!api.isWXAppInstalled) {
            return false
        }
        // 支持拉起小程序的最低微信 API 版本
        return api.wxAppSupportAPI >= 620756993
    }

    /**
     * @param path            小程序页面
     * @param userName        小程序的原始ID
     * @param miniprogramType 小程序版本0-正式版-测试版-开发版
     */
    fun launch(path: String?, userName: String?, miniprogramType: Int) {
        launchMiniProgram(api, userName, miniprogramType, path)
    }
}
