package com.bralefen.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An anchor's fan group as the group server gives it: its name and picture, whether the user is in
 * it and whether the user has applied to join today.
 */
public class AuthorGroupBean {
    private String gname;
    private String avatar;
    @SerializedName("is_in")
    private boolean in;
    private boolean applied_today;

    public String getGname() {
        return gname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isIn() {
        return in;
    }

    public boolean isApplied_today() {
        return applied_today;
    }

    public void setApplied_today(boolean appliedToday) {
        this.applied_today = appliedToday;
    }
}
