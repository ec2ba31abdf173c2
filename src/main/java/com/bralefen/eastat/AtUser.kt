/*
 * A mention of a user, holding an id and a changeable display name. It renders itself as colored
 * "@name " text, and two instances are equal only when both the id and the name match.
 */
package com.bralefen.eastat

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.bralefen.baseui.R
import com.bralefen.env.AppEnvLite

class AtUser(val id: String, var name: String) : BaseAt(), DataBindingSpan {

    fun toSpannable(): Spannable {
        val spannable = SpannableString("@$name ")
        // The color covers the whole "@name " text, trailing space included. EXCLUSIVE_EXCLUSIVE
        // keeps characters typed at either edge uncolored.
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(AppEnvLite.getContext(), R.color.at_user_color)), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * A user renamed through the mutable name no longer equals its old value. hashCode uses the
     * same two fields, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AtUser) return false
        if (id != other.id) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "AtUser(id=$id, name=$name)"
    }
}
