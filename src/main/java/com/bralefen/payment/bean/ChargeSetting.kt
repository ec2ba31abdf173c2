/*
 * Parcelable settings holder whose one nested VipCharge carries a nullable show flag and a url.
 * Each class writes its fields in the same order its parcel constructor reads them. Each companion
 * is named CREATOR so that Kotlin emits the static CREATOR field Android looks up when
 * unparcelling.
 */
package com.bralefen.payment.bean

import android.os.Parcel
import android.os.Parcelable

class ChargeSetting() : Parcelable {

    var vip_charge: VipCharge? = null

    constructor(parcel: Parcel) : this() {
        // The VipCharge class loader lets readParcelable resolve the class written by
        // writeParcelable; a null vip_charge comes back as null.
        vip_charge = parcel.readParcelable(VipCharge::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(vip_charge, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChargeSetting> {
        override fun createFromParcel(parcel: Parcel): ChargeSetting {
            return ChargeSetting(parcel)
        }

        override fun newArray(size: Int): Array<ChargeSetting?> {
            return arrayOfNulls(size)
        }
    }

    class VipCharge() : Parcelable {
        var show: Boolean? = false
        var url: String? = null

        constructor(parcel: Parcel) : this() {
            // writeValue and readValue let a null show come back as null; reads must stay in the
            // order show, then url, to match writeToParcel.
            show = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
            url = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(show)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<VipCharge> {
            override fun createFromParcel(parcel: Parcel): VipCharge {
                return VipCharge(parcel)
            }

            override fun newArray(size: Int): Array<VipCharge?> {
                return arrayOfNulls(size)
            }
        }
    }
}
