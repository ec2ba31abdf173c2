/*
 * Handles the anchor-info request. A non-null async response is saved as the current user and
 * anchor info. Both that path and a failure post a UserBean of type 31 on the main event bus:
 * success carries anchorBean and errno, while failure carries the errno and errmsg and no
 * anchorBean.
 */
package com.bralefen.detail.gift;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;

public class GiftViewCheckUserCallback implements ModelRequestListener<AuchorMeBean> {

    @Override
    public void onAsyncResponse(AuchorMeBean bean) {
        if (bean != null) {
            UserUtilsLite.isLogin();
            long exp = bean.exp;
            UserHttpManager.saveUser(bean);
            UserUtils.setAuchorMeInfo(bean);
            UserBean bean2 = new UserBean();
            bean2.type = 31;
            bean2.anchorBean = bean;
            bean2.errno = bean.errno;
            EventBusManager.getInstance().getMainBus().post(bean2);
        }
    }

    @Override
    public void onResponse(AuchorMeBean arg0) {

    }
    @Override
    public void onFailure(HttpError arg0, int errno_new, String errmsg, AuchorMeBean bean) {
        // The errno is passed to the shared handler before the failure event is posted.
        UserNetHelper.handleErrno(errno_new);

        UserBean bean2 = new UserBean();
        bean2.type = 31;
        bean2.errno = errno_new;
        bean2.errmsg = errmsg;

        EventBusManager.getInstance().getMainBus().post(bean2);
    }
}
