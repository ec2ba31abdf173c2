/*
 * Null-safe static lookups that turn a user's equipment, medal or membership into a bitmap or a
 * welcome text. They return null or an empty string whenever an input level is missing.
 */
package com.bralefen.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.vip.VipMemberManager;

public class AuthorBeanHelper {
	public static Bitmap getBorderBitmap(EquipmentsBean equipments) {
		// Each level of equipments.activity.border is checked, so missing decoration yields null
		// instead of an exception; the bitmap comes from LaShouBaseManager by border id.
		if (equipments != null && equipments.activity != null
				&& equipments.activity.border != null) {
			String id = equipments.activity.border.id;
			return LaShouBaseManager.getInstance().getBitmapById(id);
		}
		return null;
	}

	public static Bitmap getBorderVoiceBitmap(EquipmentsBean equipments) {
		if (equipments != null && equipments.activity != null
				&& equipments.activity.border_voice != null) {
			String id = equipments.activity.border_voice.id;
			return LaShouBaseManager.getInstance().getBitmapById(id);
		}
		return null;
	}

	public static Bitmap getMemberBitmap(String medal) {
		if (TextUtils.isEmpty(medal)) {
			return null;
		}
		return VipMemberManager.getInstance().getMedalBitmap(
				medal);
	}

	public static String getGradeName(AuchorBean author) {
		if (author != null && author.member != null) {
			// A member in mystery mode gets a fixed literal instead of the grade-based welcome
			// text.
			if(author.isMysteryOnline()) {
				return "闪亮登场";
			}
			return VipMemberManager.getInstance().getWelcomeText(
					author.member.gradeCode);
		}
		return "";
	}
}
