/*
 * Parcelable holder for an entry effect's resource url, its left and right text colours and a
 * display duration, copied to and from a Parcel field by field.
 */
package com.bralefen.lashou.model.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进场效果 properties
 */

public class EquipmentEnterPropertyData implements Parcelable {
    public String url;
    public String leftTextColor;
    public String rightTextColor;
    /**
     * Stays 5 only for objects built with the no-argument constructor. The parcel constructor
     * replaces it with whatever int was written.
     */
    public int duration = 5;

    @Override
    public String toString() {
        return "EquipmentEnterPropertyData{" +
                "url='" + url + '\'' +
                ", leftTextColor='" + leftTextColor + '\'' +
                ", rightTextColor='" + rightTextColor + '\'' +
                ", duration=" + duration +
                '}';
    }

    public EquipmentEnterPropertyData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EquipmentEnterPropertyData> CREATOR = new Creator<EquipmentEnterPropertyData>() {
        @Override
        public EquipmentEnterPropertyData createFromParcel(Parcel source) {
            return new EquipmentEnterPropertyData(source);
        }

        @Override
        public EquipmentEnterPropertyData[] newArray(int size) {
            return new EquipmentEnterPropertyData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url, leftTextColor, rightTextColor, then duration. The parcel constructor reads
        // them in this same order, so a new field has to be added at the same position in both
        // methods.
        dest.writeString(this.url);
        dest.writeString(this.leftTextColor);
        dest.writeString(this.rightTextColor);
        dest.writeInt(this.duration);
    }

    protected EquipmentEnterPropertyData(Parcel in) {
        // A string written as null reads back as null here, so the colour fields may be null after
        // unparcelling.
        this.url = in.readString();
        this.leftTextColor = in.readString();
        this.rightTextColor = in.readString();
        this.duration = in.readInt();
    }
}
