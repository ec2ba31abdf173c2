/*
 * Signals that a level-list response arrived, even if it held no entries.
 */
package com.bralefen.vip;

public interface VipMemberLevelListCallBack {
  void onSuccess();
}
