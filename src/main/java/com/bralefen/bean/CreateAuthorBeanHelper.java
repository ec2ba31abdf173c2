/*
 * Builds AuchorBean instances, either by copying chosen fields from an existing bean or by
 * assembling the logged-in user's profile from UserUtilsLite and UserUtils. The copy methods share
 * referenced objects with the source rather than duplicating them. createCurrentUserBean adds
 * medal and member data only when the stored values call for them, and can swap in a mystery
 * identity; getUid reuses it.
 */
package com.bralefen.bean;

import android.text.TextUtils;

import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;

public class CreateAuthorBeanHelper {

    /**
     * The source must be non-null. Copies uid, nickname, avatar, level, exp, follow state,
     * verification, signature and errmsg; fields such as gender, avatar_l and location are left
     * unset.
     */
    public static AuchorBean copyBriefBean(AuchorBean authorBean) {
        AuchorBean briefBean = new AuchorBean();
        briefBean.uid = authorBean.uid;
        briefBean.nickname = authorBean.nickname;
        briefBean.avatar = authorBean.avatar;
        briefBean.level = authorBean.level;
        briefBean.exp = authorBean.exp;
        briefBean.followed = authorBean.followed;
        briefBean.verifiedinfo = authorBean.verifiedinfo;
        briefBean.errmsg = authorBean.errmsg;
        briefBean.signature = authorBean.signature;

        briefBean.vs_status = authorBean.vs_status;
        briefBean.verified = authorBean.verified;
        return briefBean;
    }

    /**
     * Unlike the brief copy, this also carries gender, birthday, family_name, avatar_l and
     * location, and it leaves errmsg out.
     */
    public static AuchorBean copyDetailBean(AuchorBean authorBean) {
        AuchorBean detailBean = new AuchorBean();
        detailBean.uid = authorBean.uid;
        detailBean.gender = authorBean.gender;
        detailBean.nickname = authorBean.nickname;
        detailBean.avatar = authorBean.avatar;
        detailBean.birthday = authorBean.birthday;
        detailBean.family_name = authorBean.family_name;
        detailBean.avatar_l = authorBean.avatar_l;
        detailBean.level = authorBean.level;
        detailBean.exp = authorBean.exp;
        detailBean.followed = authorBean.followed;
        detailBean.location = authorBean.location;
        detailBean.verifiedinfo = authorBean.verifiedinfo;
        detailBean.signature = authorBean.signature;

        detailBean.vs_status = authorBean.vs_status;
        detailBean.verified = authorBean.verified;
        return detailBean;
    }

    public static AuchorBean createCurrentUserBean(boolean useMysteryName) {
        AuchorBean authorBean = new AuchorBean();
        // When logged out, the result is an unfilled bean, not null.
        if (!UserUtilsLite.isLogin()) {
            return authorBean;
        }
        authorBean.uid = UserUtilsLite.getUserId();
        authorBean.fake_uid = UserUtilsLite.getFakeUid();
        authorBean.display_uid = UserUtilsLite.getDisplayUid();
        authorBean.avatar = UserUtilsLite.getAvatar();
        authorBean.avatar_m = UserUtilsLite.getAvatarM();
        authorBean.avatar_l = UserUtilsLite.getAvatarL();
        authorBean.nickname = UserUtilsLite.getNickname();
        authorBean.signature = UserUtilsLite.getSignature();
        authorBean.astro = UserUtilsLite.getAstro();
        authorBean.gender = UserUtilsLite.getGender();
        authorBean.location = UserUtilsLite.getLocation();
        authorBean.exp = UserUtilsLite.getExp();
        authorBean.level = UserUtilsLite.getLevel();
        authorBean.newbiew = UserUtilsLite.isNewbie();
        authorBean.verified = UserUtilsLite.getVerified();
        // verifiedinfo is always a fresh object here, which is why the mystery branch below can
        // clear realname without a null check.
        VerifiedBean verified = new VerifiedBean();
        authorBean.verifiedinfo = verified;
        verified.type = UserUtilsLite.getVerifiedType();
        verified.realname = UserUtilsLite.getVerifiedRealName();
        verified.credentials = UserUtilsLite.getVerifiedCredentials();
        verified.official = UserUtilsLite.getVerifiedOfficial();
        authorBean.equipments = UserUtils.getEquipments();

        authorBean.hidden_privilege = UserUtils.getHiddenPrivilege();
        authorBean.vehicle_enable = true;

        // Example: a stored tuhao medal of 3 gives one MedalBean with kind tuhao and medal "3"; a
        // value of 0 or less leaves medal untouched.
        int tuhao = UserUtils.getTuhaoMedal();
        if (tuhao > 0) {
            ArrayList<MedalBean> list = new ArrayList<>();
            MedalBean medalBean = new MedalBean();
            medalBean.kind = "tuhao";
            medalBean.medal = String.valueOf(tuhao);
            list.add(medalBean);
            authorBean.medal = list;
        }

        // Member data is attached only when a grade code is stored; otherwise member keeps
        // whatever value the new bean starts with.
        if (!TextUtils.isEmpty(UserUtils.getGradeCode())) {
            MemberInfo memberInfo = new MemberInfo();
            memberInfo.gradeCode = UserUtils.getGradeCode();
            memberInfo.mystery_online = UserUtils.isOptionMysteryMan();
            memberInfo.mystery_id = UserUtils.getMysteryId();
            memberInfo.options = UserUtils.getOptionsMap();
            memberInfo.high_mystery_man_skin_info = UserUtils
                    .getMysterySkinInfo();
            // Applies only with useMysteryName set and mystery mode on. Avatar and nickname come
            // from the skin info when it exists, and realname is blanked even when it does not.
            if (useMysteryName && memberInfo.mystery_online) {
                MysterySkinBean mysteryInfo = memberInfo.high_mystery_man_skin_info;
                if (mysteryInfo != null) {
                    authorBean.avatar = mysteryInfo.avatar_m;
                    authorBean.nickname = mysteryInfo.nick_name;
                }
                authorBean.verifiedinfo.realname = "";
            }
            authorBean.member = memberInfo;
        }
        return authorBean;
    }

    /** The uid of the bean createCurrentUserBean makes (null when logged out). */
    public static String getUid(boolean useMysteryName) {
        // Builds the whole bean and keeps only uid. The flag cannot change the result, because the
        // mystery branch touches only avatar, nickname and realname.
        return createCurrentUserBean(useMysteryName).uid;
    }
}
