/*
 * Holds a title, a link and a switch string; isSwitch is true only when the switch is exactly "1".
 */
package com.bralefen.main.me;

import android.text.TextUtils;

public class MeAppendBean {
	public String title;
	public String link;
	public String meswitch;
	public static final String ME_APPEND_GRADE_TIPS = "me_append_grade_tips";

	public boolean isSwitch() {
		return TextUtils.equals("1", meswitch);
	}
}
