/*
 * Carries one update of the multi-PK author list: the users, the PK members, and a flag telling
 * which constructor built it. The two-list constructor sets update to true and
 * selectSinglePosition to -1, meaning no single author is picked. The four-argument form sets
 * update to false and also carries the link room id and the chosen position. describeContents
 * returns 0, as there are no file descriptors to report.
 */
package com.bralefen.giftnew.manager.authorlist.multipk;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.AuchorBean;

import java.util.List;

public class MultipkGiftAuthorData implements Parcelable{
    public List<AuchorBean> userList;
    public List<MultipkGiftAuthorViewManager.PKMember> authorArray;
    public boolean update;
    public String linkRoomId;
    public int selectSinglePosition;

    public MultipkGiftAuthorData(List<AuchorBean> userList,
                                 List<MultipkGiftAuthorViewManager.PKMember> authorArray) {
        this.userList = userList;
        this.authorArray = authorArray;
        this.update = true;
        selectSinglePosition = -1;
    }

    public MultipkGiftAuthorData(String linkRoomId, List<AuchorBean> userList,
                                 List<MultipkGiftAuthorViewManager.PKMember> authorArray,
                                 int selectSinglePosition) {
        this.userList = userList;
        this.authorArray = authorArray;
        this.update = false;
        this.linkRoomId = linkRoomId;
        this.selectSinglePosition = selectSinglePosition;
    }

    @Override
    public String toString() {
        return "MultipkGiftAuthorData{" +
                "userList=" + userList +
                ", authorArray=" + authorArray +
                ", update=" + update +
                ", linkRoomId='" + linkRoomId + '\'' +
                ", selectSinglePosition=" + selectSinglePosition +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
