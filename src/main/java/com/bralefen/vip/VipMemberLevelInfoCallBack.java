/*
 * Passes back the level info found for a level code; the value can be null.
 */
package com.bralefen.vip;

import com.bralefen.vip.bean.VipMemberLevelInfo;

public interface VipMemberLevelInfoCallBack {
  void onLevelInfo(VipMemberLevelInfo paramVipMemberLevelInfo);
}
