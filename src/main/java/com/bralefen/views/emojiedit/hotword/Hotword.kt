/*
 * Holds one hotword: the full text to send in word and an optional shorter label in displayWord.
 * displayText shows the label when it is non-empty and falls back to word otherwise.
 */
package com.bralefen.views.emojiedit.hotword

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class Hotword() : Parcelable {

    var name:String = ""

    /** 热词文本字段 */
    var word:String = ""

    /** 热词展示文本字段 */
    var displayWord: String? = ""

    constructor(parcel: Parcel) : this()

    /**
     * Example: displayWord "hi" returns "hi"; a null or empty displayWord returns word.
     */
    val displayText: String?
        get() {
            if (!TextUtils.isEmpty(displayWord)) {
                return displayWord
            }
            return word
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun toString(): String {
        return "Hotword(name='$name', word='$word')"
    }

    companion object CREATOR : Parcelable.Creator<Hotword> {
        override fun createFromParcel(parcel: Parcel): Hotword {
            return Hotword(parcel)
        }

        override fun newArray(size: Int): Array<Hotword?> {
            return arrayOfNulls(size)
        }
    }
}
