/*
 * Lets the picker views hand a chosen number bean, or a navigation request, back to their host
 * activity.
 */
package com.bralefen.phonenumber;

import com.bralefen.phonenumber.model.PhoneNumberBean;

public interface OnClickCallbackListener {

    void onPhoneNumberClick(PhoneNumberBean bean,int position);
    /**
     * 0 关闭页面，1 从搜索返回列表，2 进入搜索
     */
    void onNavigationAction(int code);
}
