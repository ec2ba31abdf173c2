/*
 * Uses a backpack item in one of two ways. An item with a use_schema link opens it as a view
 * intent limited to this app's own package, with a toast when no activity takes it. Any other item
 * is posted to WALLET.BACKPACK_USE with the item and the room details from the use bean. On
 * success, the server's remaining count, when the answer carries one, replaces the item's num and
 * the registered ItemUsedListener hears the item; on failure, the server's message or a fallback
 * is toasted. Both listeners are static, so the last one set receives every answer.
 */
package com.bralefen.detail.gift;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Uses backpack items: an item with a link (use_schema) opens that link; any other is used through
 * the server (WALLET.BACKPACK_USE) in the room and on the receivers the use names, and the answer
 * is shown as a toast, its count put on the item and the panel told. Also holds the room's
 * link-member source for the backpack panel.
 */
public class BackpackManager {

    private static GetLinkMembersListener linkMembersListener;
    private static ItemUsedListener itemUsedListener;

    /** The backpack panel shown: hears an item used, with the count the server left. */
    public interface ItemUsedListener {
        void onItemUsed(BackpackItem item);
    }

    public static void setItemUsedListener(ItemUsedListener listener) {
        itemUsedListener = listener;
    }

    public static void setLinkMembersListener(GetLinkMembersListener listener) {
        linkMembersListener = listener;
    }

    public static void useItem(BackpackUseBean bean, BackpackItem item) {
        // Either null makes the call do nothing, with no toast.
        if (bean == null || item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.use_schema)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.use_schema));
            // setPackage keeps the link within this app; FLAG_ACTIVITY_NEW_TASK is needed because
            // the start comes from the application context rather than an activity.
            intent.setPackage(AppEnvLite.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A link that no activity resolves throws, and that is caught and toasted here instead
            // of crashing.
            try {
                AppEnvLite.getContext().startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToast(AppEnvLite.getContext(), "无法使用该物品");
            }
            return;
        }
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.BACKPACK_USE, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                ToastUtils.showToast(AppEnvLite.getContext(), "使用成功");
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null) {
                    // optInt keeps the old count when "num" is missing, e.g. num 3 stays 3 if data
                    // has no num field.
                    item.num = data.optInt("num", item.num);
                }
                // The listener is read when the answer arrives, so the panel set at that moment is
                // the one told, not the one set when the request was sent.
                if (itemUsedListener != null) {
                    itemUsedListener.onItemUsed(item);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                ToastUtils.showToast(AppEnvLite.getContext(), TextUtils.isEmpty(msg) ? "使用失败" : msg);
            }
        });
        request.addSecurityPostParameter("item_id", item.item_id);
        request.addSecurityPostParameter("use_type", item.use_type);
        // Each put line sends its key only when the bean's value is non-empty; item_id, use_type,
        // is_quanmai and platform are always sent.
        put(request, "use_from", bean.useFrom);
        put(request, "payforuid", bean.payforUid);
        put(request, "liveid", bean.liveid);
        put(request, "userid", bean.userid);
        request.addSecurityPostParameter("is_quanmai", bean.isQuanMai ? 1 : 0);
        // The party-room, multi-PK and link-PK ids go only when their flag is set, even if the
        // bean holds a value for them.
        if (bean.isProom) {
            put(request, "proom_id", bean.proomId);
        }
        if (bean.isMultiPK) {
            put(request, "link_room_id", bean.link_room_id);
            put(request, "author_array", bean.author_array);
        }
        if (bean.isLinkPk) {
            put(request, "link_pk_id", bean.link_pk_id);
        }
        put(request, "tjdot", bean.tjdot);
        request.addSecurityPostParameter("platform", bean.platform);
        put(request, "reward_extra", bean.rewardExtra);
        HttpClient.send(request);
    }

    private static void put(SecurityPostJsonRequest request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.addSecurityPostParameter(key, value);
        }
    }
}
