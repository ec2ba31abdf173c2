/*
 * Describes one resource to fetch: its kind, its download URL and its grade.
 * VipMemberResourceManager turns the kind and gradeCode into a file path and a preference key, and
 * compares resourceUrl with the stored record.
 */
package com.bralefen.vip.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VipMemberPrivilegeDownloadItem implements Parcelable {
    public VipMemberResourceType resourceType;
    public String resourceUrl;
    public String gradeCode;

    public VipMemberPrivilegeDownloadItem(String gradeCode, VipMemberResourceType resourceType, String resourceUrl) {
        this.gradeCode  = gradeCode;
        this.resourceType = resourceType;
        this.resourceUrl = resourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
