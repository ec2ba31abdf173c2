package com.bralefen.link;

import com.bralefen.me.SettingActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

/**
 * The "refuse link invitations" setting on the server: the profile option reject_orderpk ("Y" or
 * "N"), kept locally as UserUtils.isRejectOrderPk. A query reads it back from Login.GET_ME's
 * profiles; a change is saved with Login.MODIFY_PROFILES. The listener hears the status the
 * server holds, and on a failure the one that was there before.
 */
public class LinkNetUtils {

    private static final String KEY = "reject_orderpk";

    public static void queryRefuseInvite(final SettingActivity.OnRefuseInviteStatusListener listener) {
        HttpClient.addRequest(new JsonRequest(0, HttpConstant.Login.GET_ME, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONObject profiles = data == null ? null : data.optJSONObject("profiles");
                if (profiles == null) {
                    onFailure(null, 0, null, json);
                    return;
                }
                // An account that never set the switch has no value: it reads as off.
                boolean refuse = "Y".equals(profiles.optString(KEY));
                UserUtils.setRejectOrderPk(refuse);
                if (listener != null) {
                    listener.onRefuseInviteChanged(refuse);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (listener != null) {
                    listener.onRefuseInviteFailed(UserUtils.isRejectOrderPk());
                }
            }
        }));
    }

    public static void setRefuseInvite(final boolean refuse, final SettingActivity.OnRefuseInviteStatusListener listener) {
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.MODIFY_PROFILES, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null || response.errno != 0) {
                    onFailure(null, response == null ? 0 : response.errno, null, response);
                    return;
                }
                UserUtils.setRejectOrderPk(refuse);
                if (listener != null) {
                    listener.onRefuseInviteChanged(refuse);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                UserUtils.setRejectOrderPk(!refuse);
                if (listener != null) {
                    listener.onRefuseInviteFailed(!refuse);
                }
            }
        });
        JSONObject profiles = new JSONObject();
        try {
            profiles.put(KEY, refuse ? "Y" : "N");
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addPostParameter("profiles", profiles.toString());
        HttpClient.addRequest(request);
    }
}
