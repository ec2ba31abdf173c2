/*
 * Holds the proom permission names granted in the last parsed response and answers yes-or-no
 * checks on them. parsePermissions replaces the granted list from a response whose data holds a
 * permissions array of objects, each with a name field. The static has* helpers return false for a
 * null instance, and otherwise each asks whether one exact name is in that list. hasAnyPermission
 * and hasInfoPermission combine several of those checks.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.text.TextUtils;

import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PRoomPermission {

    private List<String> presetPermissions = new ArrayList<>();
    private List<String> permissions = new ArrayList<>();

    public PRoomPermission() {
        presetPermissions.add("link_invite");
        presetPermissions.add("as_host");
        presetPermissions.add("silence");
        presetPermissions.add("kick");
        presetPermissions.add("super_silence");
        presetPermissions.add("super_kick");
        presetPermissions.add("switch_mic");
        presetPermissions.add("game");
        presetPermissions.add("appoint");

        presetPermissions.add("room_notice");

        presetPermissions.add("allow_link");
        presetPermissions.add("zoom");
        presetPermissions.add("naming");
        presetPermissions.add("boss_club");
        presetPermissions.add("auto_invite_link");
    }

    public static boolean hasAnyPermission(PRoomPermission permission) {
        // True if any of nine names is held: appoint, silence, super_kick, kick, super_silence,
        // allow_link, base_info, background or naming. Holding only other names, such as zoom or
        // as_host, gives false.
        return hasAppoint(permission)
                || hasSilence(permission)
                || hasSuperKick(permission)
                || hasKick(permission)
                || hasSuperSilence(permission)
                || hasAllowLink(permission)
                || hasBaseInfo(permission)
                || hasBackground(permission)
                || hasNaming(permission);
    }

    public static boolean hasAppoint(PRoomPermission permission) {
        return permission != null && permission.hasPermission("appoint");
    }

    public static boolean hasBackground(PRoomPermission permission) {
        return permission != null && permission.hasPermission("background");
    }

    public static boolean hasBaseInfo(PRoomPermission permission) {
        return permission != null && permission.hasPermission("base_info");
    }

    public static boolean hasAllowLink(PRoomPermission permission) {
        return permission != null && permission.hasPermission("allow_link");
    }

    public static boolean hasAutoInviteLink(PRoomPermission permission) {
        return permission != null && permission.hasPermission("auto_invite_link");
    }

    public static boolean hasBossClub(PRoomPermission permission) {
        return permission != null && permission.hasPermission("boss_club");
    }

    public static boolean hasAsHost(PRoomPermission permission) {
        return permission != null && permission.hasPermission("as_host");
    }

    public static boolean hasKick(PRoomPermission permission) {
        return permission != null && permission.hasPermission("kick");
    }

    public static boolean hasLinkInvite(PRoomPermission permission) {
        return permission != null && permission.hasPermission("link_invite");
    }

    public static boolean hasSwitchMic(PRoomPermission permission) {
        return permission != null && permission.hasPermission("switch_mic");
    }

    public static boolean hasNaming(PRoomPermission permission) {
        return permission != null && permission.hasPermission("naming");
    }

    public void parsePermissions(BaseBean bean) {
        try {
            // The list is cleared before parsing, so each call replaces the previous set rather
            // than merging with it. Malformed data or a missing permissions array leaves the list
            // empty.
            permissions.clear();
            JSONObject json = new JSONObject(bean.data);
            JSONArray array = json.optJSONArray("permissions");
            if (array == null) return;
            for (int i = 0, length = array.length(); i < length; i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not objects, or whose name is missing or empty, are skipped. A
                // repeated name is added twice, which the contains-based checks do not notice.
                if (obj == null
                        || TextUtils.isEmpty(obj.optString("name")))
                    continue;
                LivingLog.info("PROOM6", String.format("parseData add permission:%s", obj.optString("name")));
                permissions.add(obj.optString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPermission(String name) {
        // A linear, case-sensitive match against the names from the last parsePermissions call;
        // before any such call it is false for every name.
        return permissions.contains(name);
    }

    public static boolean hasSilence(PRoomPermission permission) {
        return permission != null && permission.hasPermission("silence");
    }

    public static boolean hasSuperKick(PRoomPermission permission) {
        return permission != null && permission.hasPermission("super_kick");
    }

    public static boolean hasSuperSilence(PRoomPermission permission) {
        return permission != null && permission.hasPermission("super_silence");
    }

    public static boolean hasZoom(PRoomPermission permission) {
        return permission != null && permission.hasPermission("zoom");
    }

    public static boolean hasInfoPermission(PRoomPermission permission) {
        // True when any of base_info, background or naming is held.
        return hasBaseInfo(permission) || hasBackground(permission) || hasNaming(permission);
    }

}
