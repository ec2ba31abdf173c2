/*
 * Marks input as normal or fly-screen and stores a flyId only in the fly-screen case.
 */
package com.bralefen.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowInputEventBean implements Parcelable {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FLYSCREEN = 1;

    /**
     * The field starts as TYPE_NORMAL. The no-argument constructor sets it again, and the String
     * constructor sets TYPE_FLYSCREEN.
     */
    public int type = TYPE_NORMAL;
    public String flyId;

    public ShowInputEventBean() {
        this.type = TYPE_NORMAL;
    }

    /**
     * A null flyId still gives TYPE_FLYSCREEN, because the constructor that runs chooses the type,
     * not the value passed in.
     */
    public ShowInputEventBean(String flyId) {
        this.type = TYPE_FLYSCREEN;
        this.flyId = flyId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
