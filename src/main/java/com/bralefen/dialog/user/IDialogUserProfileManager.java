/*
 * Declares the calls callers make on the profile card manager. Setters supply listeners, room
 * data, source and target; one of three show methods opens a card; hide, refresh and onDestroy
 * manage it afterwards. DialogUserProfileManager implements every method, and the listener types
 * are its nested interfaces.
 */
package com.bralefen.dialog.user;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;

public interface IDialogUserProfileManager {
    void setRoomPermission(PRoomPermission permission);

    void setOnClickToSayListener(DialogUserProfileManager.OnClickToSayListener listener);

    void setKickUserListener(DialogUserProfileManager.KickUserListener listener);

    void hide();
    void refresh();

    void showUserLookAtUser(String uId, String nickName, String avatarUrl, AuchorBean anchor);

    void setSourceInfo(String info);

    void setRoomId(String id);
    void showProomUserLookAtHost(String uId, String nickName, String avatarUrl, AuchorBean anchor, PRoomPermission permission, String roomFrom, String roomTag, String sourceInfo, boolean isPRoomUser, boolean fromRoom);

    void setMode(int mode);

    void setClickVirtualListener(DialogUserProfileManager.ClickVirtualListener listener);
    void showUserLookAtHost(String uId, String nickName, String avatarUrl, String focusFzcount, AuchorBean author);

    void setHideFollow(boolean hide);
    void setReportListener(DialogUserProfileManager.ReportAuchorListener listener);
    void setSource(String source);
    void onDestroy();
    void setTargetUid(String targetUid);


}
