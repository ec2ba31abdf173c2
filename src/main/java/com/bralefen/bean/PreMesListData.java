/*
 * Holds a list of PreMesData and a switch string, layered on BaseBean's parcel data: the BaseBean
 * part is written and read first, then the typed list, then the switch string.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.BaseBean;

import java.util.List;

public class PreMesListData extends BaseBean {

    public List<PreMesData> preMes;
    public String preMesSwitch;

    public PreMesListData() {
    }

    /**
     * Case-sensitive: only the exact string "Y" turns the switch on, so null, "y" or "N" all give
     * false.
     */
    public boolean isSwitchOn() {
        return "Y".equals(preMesSwitch);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(preMes);
        dest.writeString(preMesSwitch);
    }

    protected PreMesListData(Parcel in) {
        super(in);
        preMes = in.createTypedArrayList(PreMesData.CREATOR);
        preMesSwitch = in.readString();
    }

    /**
     * Reads the list and the switch without touching the BaseBean part, so the parcel must already
     * be positioned where that part ends.
     */
    public void readFromParcel(Parcel in) {
        preMes = in.createTypedArrayList(PreMesData.CREATOR);
        preMesSwitch = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PreMesListData> CREATOR = new Parcelable.Creator<PreMesListData>() {
        @Override
        public PreMesListData createFromParcel(Parcel in) {
            return new PreMesListData(in);
        }

        @Override
        public PreMesListData[] newArray(int size) {
            return new PreMesListData[size];
        }
    };
}
