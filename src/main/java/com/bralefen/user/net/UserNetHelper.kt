/*
 * Builds and queues the user-account network requests: follows and unfollows, profile and settings
 * edits, password changes, login, registration, the active/activeBind flows, mobile codes and
 * captchas. Almost every sender uses the caller's listener or, when that is null, a default
 * listener of its own, fills a ModelRequest with parameters, and returns the HttpTask from
 * HttpClient.addRequest. Optional parameters are mostly added only when non-empty. Login, register
 * and the active calls use a numeric login type to add a login_type value and the current token as
 * ori_token, plus the device longitude and latitude from Location. Failures come back through
 * getErrorMessage, which turns an errno into display text, and handleErrno, which sets the shared
 * UserBean token flags and tells the user router; FollowCallback shows this path, ending in a
 * UserBean posted on the default event bus.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.bean.AuchorMeBean
import com.bralefen.blacklist.BlackManager
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.userhelper.R
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean
import org.json.JSONException
import org.json.JSONObject

class UserNetHelper {
    companion object
    {
        val tag: String = UserNetHelper.javaClass.simpleName

        // The statistics event is recorded before the request is built, so it is counted even when
        // the request later fails. A null listener is replaced by a FollowCancelResponseListener
        // bound to the same uid. The return value is whatever HttpClient.addRequest hands back.
        fun followCancel(uid: String, listener: ModelRequestListener<*>?): HttpTask? {
            EventAgentWrapper.onFocuseCancelEvent(AppEnvLite.getContext(), uid)
            var tmpListener = listener
            if (listener == null) {
                tmpListener = FollowCancelResponseListener(uid)
            }
            val request = ModelRequest(1, HttpConstant.Login.FOLLOW_CANCEL, tmpListener)
            request.addPostParameter("uid", uid)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun unfollow(uid: String) {
            // The task is discarded and the default cancel listener is always used, so callers of
            // unfollow only see the result through whatever that listener does.
            followCancel(uid, null)
        }

        /**
         * 批量关注
         */
        @JvmStatic
        fun followUsers(uids: String, callBack: ModelRequestListener<*>): HttpTask?
        {
            // liveId and from are passed as empty strings, and followMultiple adds them without an
            // emptiness check. So unlike followUserWithSource, this batch call still carries
            // liveid and from entries.
            return followMultiple(uids, "", "", callBack)
        }

        @JvmStatic
        fun followMultiple(uids: String, liveId: String?, from: String?, callBack: ModelRequestListener<*>): HttpTask? {
            // uids is one string holding every target, and the statistics event gets that same
            // string unsplit. The callback is required here; there is no default listener.
            EventAgentWrapper.onFocuseMultiEvent(AppEnvLite.getContext(), uids)
            val request = ModelRequest(1, HttpConstant.Login.FOLLOW_MULTI, callBack)
            request.addPostParameter("uids", uids)
            request.addPostParameter("liveid", liveId)
            request.addPostParameter("from", from)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun followUserWithSource(uid: String, liveId: String?, from: String, listener: ModelRequestListener<*>?): HttpTask? {
            EventAgentWrapper.onFocuseEvent(AppEnvLite.getContext(), uid, liveId)
            var tmpListener = listener
            if (listener == null) {
                tmpListener = FollowCallback(uid, from)
            }
            val request = ModelRequest(1, HttpConstant.Login.FOLLOW, tmpListener)
            request.addPostParameter("uid", uid)
            // from is sent only when non-empty, so followUser, which passes "", produces a request
            // with just uid and possibly liveid.
            if (!TextUtils.isEmpty(from)) {
                request.addPostParameter("from", from)
            }
            // liveid is sent only for a real room id. For example, liveId null, "" or "0" adds
            // nothing, while "123" adds liveid=123.
            if (!TextUtils.isEmpty(liveId) && !TextUtils.equals(liveId, "0")) {
                request.addPostParameter("liveid", liveId)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun followUser(uid: String, liveId: String?) {
            // Routes through the blacklist check with an empty from, so a blacklisted uid never
            // reaches the network from here.
            followUserChecked(uid, liveId, "")
        }

        /** A follow from inside a live room: the room's id goes with it. */
        @JvmStatic
        fun followInRoom(uid: String, liveId: String?) {
            // Adds nothing of its own; whether the room id reaches the request is decided by the
            // non-empty and not-"0" test in followUserWithSource.
            followUser(uid, liveId)
        }

        @JvmStatic
        fun followUserChecked(uid: String, liveId: String?, from: String) {
            // A blacklisted uid never produces a request. The user gets a toast, and a locally
            // built UserBean(50) is posted so event-bus subscribers still receive an answer for
            // that uid.
            if (BlackManager.getInstance().isBlack(uid)) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(
                        R.string.user_follow_blacklisted))
                val bean = UserBean(50)
                bean.mUserId = uid
                // errno is set to -1 on this locally built bean, which is how subscribers can tell
                // it apart from a bean carrying a server reply.
                bean.errno = -1
                EventBusManager.getInstance().getDefaultBus().post(bean)
            } else {
                followUserWithSource(uid, liveId, from, null)
            }
        }


        @JvmStatic
        fun followUserCheckedWithCallback(uid: String, liveId: String, from: String,
                                          callBack: ModelRequestListener<*>): Boolean {
            // Unlike followUserChecked, the blacklisted branch posts no event and never invokes
            // callBack. The false return is the caller's only signal.
            if (BlackManager.getInstance().isBlack(uid)) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(
                        R.string.user_follow_blacklisted))
                return false
            }
            followUserWithSource(uid, liveId, from, callBack)
            // true only means the request was queued; whether the follow succeeded arrives later
            // through callBack.
            return true
        }

        /**
         * 根据用户uid获取关注情况
         */
        @JvmStatic
        fun checkIsFollowed(fids: String?, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = CheckIsFollowedResponseListener(fids)
            }
            // This is the only sender here using the two-argument ModelRequest constructor and a
            // GET parameter. fids is passed even when null, and the default listener keeps the
            // same fids.
            val request = ModelRequest(HttpConstant.USER.IS_FOLLOWED, tmpListener)
            request.addGetParameter("fids", fids)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getUsers(uids: String, callBack: ModelRequestListener<*>): HttpTask? {
            // No default listener exists for this call, so callBack must be supplied. uids goes
            // out as one string.
            val request = ModelRequest(1, HttpConstant.Login.GET_USERS, callBack)
            request.addPostParameter("uids", uids)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun verifyCode(mobile: String, uid: String, code: String, callBack: ModelRequestListener<BaseBean>): HttpTask? {
            val request = ModelRequest(1, HttpConstant.Login.VERIFY_CODE, callBack)
            // The mobile argument goes out under the key rid, not mobile.
            request.addPostParameter("rid", mobile)
            request.addPostParameter("uid", uid)
            request.addPostParameter("code", code)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun modifyUser(jsonUser: String, listener: ModelRequestListener<*>?): HttpTask? {
            // The default ModifyUserListener gets the same JSON string that is posted as profiles.
            // That string is also written verbatim to the log file on every call.
            var tmpListener = listener
            if (listener == null) {
                tmpListener = ModifyUserListener(jsonUser)
            }
            val request = ModelRequest(1, HttpConstant.Login.MODIFY_USER, tmpListener)
            request.addPostParameter("profiles", jsonUser)
            LogManagerLite.getInstance().logEvent("modify user jsonUser:$jsonUser")
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun modifyUserAvatar(jsonUser: String, listener: ModelRequestListener<*>?): HttpTask? {
            var tmpListener = listener
            // Posts to the same MODIFY_USER endpoint with the same profiles key as modifyUser;
            // only the default listener and the log text differ.
            if (tmpListener == null) {
                tmpListener = ModifyUserAvatarListener(jsonUser)
            }
            LogManagerLite.getInstance().logEvent("modify user avatar jsonUser:$jsonUser")
            val request = ModelRequest(1, HttpConstant.Login.MODIFY_USER, tmpListener)
            request.addPostParameter("profiles", jsonUser)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun modifyUserByPay(jsonUser: String, item_card: String, price: String,
                            function: (() -> Unit)?, listener: ModelRequestListener<*>?): HttpTask? {
            var tmpListener = listener
            if (tmpListener == null) {
                // function is handed only to the default listener. When the caller supplies its
                // own listener, this method never uses the lambda.
                tmpListener = ModifyUserByPayListener(jsonUser, function)
            }
            val request = ModelRequest(1, HttpConstant.Login.MODIFY_USER, tmpListener)
            request.addPostParameter("profiles", jsonUser)
            // item_card and price are sent only when non-empty, so an empty pair makes this the
            // same request as modifyUser.
            if (!TextUtils.isEmpty(item_card)) {
                request.addPostParameter("item_card", item_card)
            }
            if (!TextUtils.isEmpty(price)) {
                request.addPostParameter("price", price)
            }
            LogManagerLite.getInstance().logEvent("modify user jsonUser:$jsonUser")
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun modPassword(old_pass: String, new_pass: String, weak: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = ModPasswordListener()
            }
            val request = ModelRequest(1, HttpConstant.Login.MOD_PASSWORD, tmpListener)
            // All three values go out unconditionally, even when empty; only the listener has a
            // default.
            request.addPostParameter("new_pass", new_pass)
            request.addPostParameter("old_pass", old_pass)
            request.addPostParameter("weak", weak)
            return HttpClient.addRequest(request)
        }

        /**
         * 注册个人信息
         */
        @JvmStatic
        fun register(userRequestRegisterParams: UserRequestRegisterParams, listener: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            // The default RegisterListener keeps the whole params object, so it can use fields
            // that are never sent, such as registerType.
            var tmpListener = listener
            if (tmpListener == null) {
                tmpListener = RegisterListener(userRequestRegisterParams)
            }
            val request = ModelRequest(1, HttpConstant.Login.REGISTER, tmpListener)
            request.addPostParameter("mobile", userRequestRegisterParams.mobile)
            request.addPostParameter("password", userRequestRegisterParams.password)
            request.addPostParameter("code", userRequestRegisterParams.code)
            // The four optional fields below are each dropped when empty, so a plain mobile
            // registration sends only mobile, password, code, weak and the coordinates.
            if (!TextUtils.isEmpty(userRequestRegisterParams.touristNickName)) {
                request.addPostParameter("rand_nickname", userRequestRegisterParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.liveUserId)) {
                request.addPostParameter("author_id", userRequestRegisterParams.liveUserId)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.mbregion)) {
                request.addPostParameter("mbregion", userRequestRegisterParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.mbcode)) {
                request.addPostParameter("mbcode", userRequestRegisterParams.mbcode)
            }
            // Here registerType 2 selects bind and 3 selects switch, while login, active and
            // activeBind select bind with 1. Any other value sends no login_type at all.
            if (userRequestRegisterParams.registerType == 2) {
                request.addPostParameter("login_type", "bind")
                // ori_token is attached only when a stored token exists, so a bind or switch
                // without one sends login_type alone.
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestRegisterParams.registerType == 3) {
                request.addPostParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            request.addPostParameter("weak", userRequestRegisterParams.weak)
            // Coordinates are read from Location at send time and turned into strings; they are
            // added on every registration whatever the type.
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun resetPassword(mobile: String, password: String, code: String, weak: String, mbregion: String, mbcode: String, resetType: Int, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (tmpListener == null) {
                // resetType is never sent to the server; it only reaches the default
                // ResetPasswordListener, so it has no effect when a caller passes its own
                // listener.
                tmpListener = ResetPasswordListener(resetType)
            }
            val request = ModelRequest(1, HttpConstant.Login.RESET_PASSWORD, tmpListener)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("password", password)
            request.addPostParameter("code", code)
            request.addPostParameter("weak", weak)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun setNearbyDefaultTab() {
            // Sends a JsonRequest with no parameters and discards the returned task, so the
            // listener is the only place the result is seen.
            val jsonRequestListener = SetNearbyDefaultTabJsonRequestListener()
            val request = JsonRequest(0, HttpConstant.Nearby.DEFAULT_TAB, jsonRequestListener)
            HttpClient.addRequest(request)
        }

        @JvmStatic
        fun setPassword(password: String, weak: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                // password and weak are both always sent; a null listener is replaced by
                // SetPasswordListener.
                tmpListener = SetPasswordListener()
            }
            val request = ModelRequest(1, HttpConstant.Login.SET_PASSWORD, tmpListener)
            request.addPostParameter("password", password)
            request.addPostParameter("weak", weak)
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun settings(map: Map<String, String?>?, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = SettingsListener()
            }
            // A null or empty map sends nothing and returns null, which callers cannot tell apart
            // from a JSONException.
            if (map != null && map.entries.size != 0) {
                val jsonObject = JSONObject()
                for ((key1, value1) in map) {
                    try {
                        // Each map entry becomes one JSON field. With org.json, putting a null
                        // value removes the key, so {"a": null} is sent as "{}". For example,
                        // {"push": "1"} goes out as profiles={"push":"1"}.
                        jsonObject.put(key1, value1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Any JSONException aborts the whole call: no request is queued and null
                        // is returned, even if earlier entries were fine.
                        return null
                    }
                }
                val request = ModelRequest(1, HttpConstant.Login.SETTINGS, tmpListener)
                request.addPostParameter("profiles", jsonObject.toString())
                return HttpClient.addRequest(request)
            }
            return null
        }

        @JvmStatic
        fun saveSettings(maps: Map<String, String?>) {
            // Fire-and-forget with the default SettingsListener; an empty map sends nothing.
            settings(maps, null)
        }

        @JvmStatic
        fun verifyMobile(mobile: String, type: String, code: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = VerifyMobileListener()
            }
            // mobile, type and code are sent as given, with no defaulting of type as in
            // getMobileCodeWithCaptcha.
            val request = ModelRequest(1, HttpConstant.Login.VERIFY_MOBILE, tmpListener)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("type", type)
            request.addPostParameter("code", code)
            return HttpClient.addRequest(request)
        }


        @JvmStatic
        fun active(params: UserRequestActiveParams?, listener: ModelRequestListener<*>?): HttpTask? {
            // A null params object returns null before any listener is created or request is
            // built.
            if (params == null) {
                return null
            }
            var tmpListener = listener
            if (tmpListener == null) {
                tmpListener = ActiveResponseListener(params)
            }
            val request = ModelRequest(1, HttpConstant.Login.ACTIVE, tmpListener)
            request.addPostParameter("rid", params.rid)
            request.addPostParameter("source", params.source)
            request.addPostParameter("code", params.code)
            // The agreement version is read from preferences at send time and sent as a string.
            request.addPostParameter("agreement_version", PreferenceManagerLite.getPrivatePolicyKeyAgreementVersion().toString())
            if (!TextUtils.isEmpty(params.touristNickName)) {
                request.addPostParameter("rand_nickname", params.touristNickName)
            }
            if (!TextUtils.isEmpty(params.liveUserId)) {
                request.addPostParameter("author_id", params.liveUserId)
            }
            if (!TextUtils.isEmpty(params.mbregion)) {
                request.addPostParameter("mbregion", params.mbregion)
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                request.addPostParameter("mbcode", params.mbcode)
            }
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            // loginType 1 selects bind and 3 selects switch, each with ori_token only when a token
            // is stored. Other values send neither key.
            if (params.loginType == 1) {
                request.addPostParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (params.loginType == 3) {
                request.addPostParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun activeBind(rid: String?, source: String?, code: String?, bindmobile: String?,
                       bindcode: String?, mbregion: String?, mbcode: String, loginType: Int,
                       listener: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                // The default listener keeps source, mbregion, mbcode and rid, so it can act on
                // values the server reply may not echo.
                tmpListener = ActiveBindResponseListener(source, mbregion, mbcode, rid)
            }
            val request = ModelRequest(1, HttpConstant.Login.ACTIVE_BIND, tmpListener)
            request.addPostParameter("rid", rid)
            request.addPostParameter("source", source)
            request.addPostParameter("code", code)
            // bindmobile and bindcode are added even when null or empty, unlike activeBindPhone,
            // which skips empty binding fields.
            request.addPostParameter("bindmobile", bindmobile)
            request.addPostParameter("bindcode", bindcode)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            // Same mapping as active and login: 1 gives bind, 3 gives switch, and any other
            // loginType adds nothing.
            when (loginType) {
                1 -> {
                    request.addPostParameter("login_type", "bind")
                    if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                        request.addPostParameter("ori_token", UserUtilsLite.getToken())
                    }
                }
                3 -> {
                    request.addPostParameter("login_type", "switch")
                    if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                        request.addPostParameter("ori_token", UserUtilsLite.getToken())
                    }
                }
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun activeBindPhone(source: String?, rid: String?, code: String?, bindSource: String?,
                            bindmobile: String?, bindcode: String?, mbregion: String?, mbcode: String?,
                            listener: ModelRequestListener<*>?, loginType: Int = -1): HttpTask? {
            var tmpListener = listener
            if (tmpListener == null) {
                tmpListener = ActiveBindPhoneResponseListener(source, mbregion, mbcode)
            }
            // Posts to the same ACTIVE_BIND endpoint as activeBind but also carries bindSource,
            // and every binding field is optional.
            val request = ModelRequest(1, HttpConstant.Login.ACTIVE_BIND, tmpListener)
            request.addPostParameter("rid", rid)
            request.addPostParameter("source", source)
            request.addPostParameter("code", code)
            if (!TextUtils.isEmpty(bindSource)) {
                request.addPostParameter("bindSource", bindSource)
            }
            if (!TextUtils.isEmpty(bindmobile)) {
                request.addPostParameter("bindmobile", bindmobile)
            }
            if (!TextUtils.isEmpty(bindcode)) {
                request.addPostParameter("bindcode", bindcode)
            }
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            when (loginType) {
                1 -> {
                    request.addPostParameter("login_type", "bind")
                    if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                        request.addPostParameter("ori_token", UserUtilsLite.getToken())
                    }
                }
                3 -> {
                    request.addPostParameter("login_type", "switch")
                    if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                        request.addPostParameter("ori_token", UserUtilsLite.getToken())
                    }
                }
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun routeRequest(arg1: String?, arg2: String?, arg3: String?, arg4: String?,
                         arg5: String?, arg6: String?, arg7: String?,
                         listener: ModelRequestListener<BaseBean>?): HttpTask? {
            // The seven arguments are forwarded unchanged to the user router. When getUserRouter
            // returns null, the safe call makes this return null and no request is made.
            val router = UserRouterWrapper.getUserRouter()
            return router?.sendRequest(arg1, arg2, arg3, arg4,
                    arg5, arg6, arg7, listener)
        }

        @JvmStatic
        fun login(userRequestLoginParams: UserRequestLoginParams, listener: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            var tmpListener = listener
            // The default LoginListener keeps the whole params object, which includes fields never
            // sent here.
            if (tmpListener == null) {
                tmpListener = LoginListener(userRequestLoginParams)
            }

            val request = ModelRequest(1, HttpConstant.Login.LOGIN, tmpListener)
            request.addPostParameter("mobile", userRequestLoginParams.mobile)
            request.addPostParameter("password", userRequestLoginParams.password)
            request.addPostParameter("agreement_version", PreferenceManagerLite.getPrivatePolicyKeyAgreementVersion().toString())
            if (!TextUtils.isEmpty(userRequestLoginParams.touristNickName)) {
                request.addPostParameter("rand_nickname", userRequestLoginParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.liveUserId)) {
                request.addPostParameter("author_id", userRequestLoginParams.liveUserId)
            }
            // captcha is sent only when non-empty, so a first attempt without one carries no
            // captcha key.
            if (!TextUtils.isEmpty(userRequestLoginParams.captcha)) {
                request.addPostParameter("captcha", userRequestLoginParams.captcha)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.mbregion)) {
                request.addPostParameter("mbregion", userRequestLoginParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.mbcode)) {
                request.addPostParameter("mbcode", userRequestLoginParams.mbcode)
            }
            // loginType 1 gives bind and 3 gives switch, each adding ori_token only if a token is
            // stored. The coordinates below are added in every case.
            if (userRequestLoginParams.loginType == 1) {
                request.addPostParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestLoginParams.loginType == 3) {
                request.addPostParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addPostParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            request.addPostParameter("lng", Location.getLongitude().toString())
            request.addPostParameter("lat", Location.getLatitude().toString())
            return HttpClient.addRequest(request)
        }



        @JvmStatic
        fun changeMobile(mobile: String, code: String, mbregion: String, mbcode: String, listener: ModelRequestListener<*>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                // The default listener keeps mbregion and mbcode; mobile and code are always sent,
                // and the region fields only when non-empty.
                tmpListener = ChangeMobileResponseListener(mbregion, mbcode)
            }
            val request = ModelRequest(1, HttpConstant.Login.CHANGE_MOBILE, tmpListener)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("code", code)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getCaptcha(mobile: String, mbregion: String, mbcode: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = GetCaptchaResponseListener()
            }
            // Sends the same GET_CAPTCHA request as getCaptchaNew; the two differ only in their
            // default listener and in whether mbregion and mbcode may be null.
            val request = ModelRequest(1, HttpConstant.Login.GET_CAPTCHA, tmpListener)
            request.addPostParameter("mobile", mobile)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getCaptchaNew(mobile: String, mbregion: String?, mbcode: String?, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = GetCaptchaNewResponseListener()
            }
            val request = ModelRequest(1, HttpConstant.Login.GET_CAPTCHA, tmpListener)
            request.addPostParameter("mobile", mobile)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getMobileCode(mobile: String, type: String, mbregion: String, mbcode: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            // Passes an empty captcha, so neither captcha nor opencaptcha is added.
            return getMobileCodeWithCaptcha(mobile, type, "", mbregion, mbcode, listener)
        }

        @JvmStatic
        fun getMobileCodeWithCaptcha(mobile: String, type: String, captcha: String?, mbregion: String, mbcode: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                tmpListener = GetMobileCodeResponseListener()
            }
            val request = ModelRequest(1, HttpConstant.Login.GET_MOBILE_CODE, tmpListener)
            request.addPostParameter("mobile", mobile)
            // captchaType is always sent as "0".
            request.addPostParameter("captchaType", "0")
            // An empty type falls back to "login". For example, type "" and captcha "x" send
            // type=login, captcha=x and opencaptcha=Y.
            val mtype = if (TextUtils.isEmpty(type)) {
                "login"
            } else {
                type
            }
            // opencaptcha=Y is paired with captcha: both are added together or neither is.
            if (!TextUtils.isEmpty(captcha)) {
                request.addPostParameter("captcha", captcha)
                request.addPostParameter("opencaptcha", "Y")
            }
            request.addPostParameter("type", mtype)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getMobileCodeNew(mobile: String, type: String, captcha: String, mbregion: String, mbcode: String, listener: ModelRequestListener<BaseBean>?): HttpTask? {
            var tmpListener = listener
            if (listener == null) {
                // The default listener keeps the captcha that was sent.
                tmpListener = GetMobileCodeNewResponseListener(captcha)
            }
            val request = ModelRequest(1, HttpConstant.Login.GET_MOBILE_CODE, tmpListener)
            request.addPostParameter("mobile", mobile)
            request.addPostParameter("captchaType", "0")
            if (!TextUtils.isEmpty(captcha)) {
                request.addPostParameter("captcha", captcha)
                request.addPostParameter("opencaptcha", "Y")
            }
            // Unlike getMobileCodeWithCaptcha, type is not defaulted, so an empty type is sent
            // empty.
            request.addPostParameter("type", type)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addPostParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addPostParameter("mbcode", mbcode)
            }
            return HttpClient.addRequest(request)
        }

        @JvmStatic
        fun getErrorMessage(errno: Int, msg: String): String {
            var msg: String = msg
            // Every call logs the raw errno and server message under the tag "tester" before any
            // mapping.
            LivingLog.d("tester", "errno=$errno,msg=$msg")
            if (errno == 1105) {
                // The non-short-circuit or evaluates both sides. This is harmless here because msg
                // is a non-null String. For 1105, "a#b" is kept as is, while "" or "busy" becomes
                // the retry text.
                if (TextUtils.isEmpty(msg) or !msg.contains("#")) {
                    msg = StringUtilsLite.getString(R.string.user_request_failure_later_retry)
                }
            } else if (errno == 1107) {
                msg = StringUtilsLite.getString(R.string.user_phone_format_error)
            } else if (errno == 1108) {
                msg = StringUtilsLite.getString(R.string.user_everyday_max_6times_code)
            } else if (errno == 1112) {
                msg = StringUtilsLite.getString(R.string.user_you_registered_goto_login)
            } else if (errno == 1113) {
                msg = StringUtilsLite.getString(R.string.user_you_phone_not_register)
            } else if (errno == 1114 || errno == 1122) {
                msg = StringUtilsLite.getString(R.string.user_you_input_password_error)
            } else if (errno == -1) {
                msg = StringUtilsLite.getString(R.string.user_request_failure_later_retry)
            } else if (1 <= errno && errno < 1000) {
                msg = ""
            }
            return msg
        }

        // errno 1104 marks the logged-in user's token as failed
        @JvmStatic
        fun handleErrno(errno: Int) {
            if (errno == 1104) {
                // When no user is logged in, 1104 is ignored, so nothing is flagged and the router
                // is not called.
                if (!UserUtilsLite.isLogin()) {
                    return
                }
                // Both UserBean static flags are set before the router is notified, so code that
                // onTokenFail runs can already read them. Every errno other than 1104 is a no-op.
                UserBean.needAuth = true
                UserBean.tokenFail = true
                val router = UserRouterWrapper.getUserRouter()
                router?.onTokenFail(errno)
            }
        }

        // Default listener for followUserWithSource. onResponse is empty, so all success handling
        // happens in onAsyncResponse.
        class FollowCallback(private val uid: String, private val source: String?) : ModelRequestListener<BaseBean> {
            override fun onResponse(bean: BaseBean?) {}
            override fun onAsyncResponse(response: BaseBean?) {
                // A null response posts nothing. Any non-null response, whatever errno it carries,
                // marks uid as followed in the router and posts a UserBean(3) with that errno, uid
                // and source.
                if (response != null) {
                    val bean = UserBean(3)
                    bean.errno = response.errno
                    LivingLog.i("分享", " bean.errno=====" + bean.errno)
                    bean.mUserId = uid
                    bean.source = source
                    val router = UserRouterWrapper.getUserRouter()
                    router?.updateFollowStatus(uid, true)
                    EventBusManager.getInstance().getDefaultBus().post(bean)
                }
            }

            override fun onFailure(httpError: HttpError?, errno: Int, errmsg: String, extra: BaseBean?) {
                // handleErrno runs first, so a 1104 flags the token failure before the message is
                // built.
                handleErrno(errno)
                // 1136 shows the limit toast and posts no UserBean, so event-bus subscribers get
                // no result for this follow.
                if (errno == 1136) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.user_follow_reach_limit))
                } else {
                    val error = errmsg
                    // Other failures go through getErrorMessage, so for example errno 500 posts a
                    // bean whose errmsg is "" while errno keeps 500.
                    val message: String = getErrorMessage(errno, error)
                    val user = UserBean(3)
                    user.mUserId = uid
                    user.errno = errno
                    user.errmsg = message
                    EventBusManager.getInstance().getDefaultBus().post(user)
                }
            }

        }
    }
}
