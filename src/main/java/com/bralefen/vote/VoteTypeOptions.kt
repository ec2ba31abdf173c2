/*
 * One entry of the vote type selector. text is the label shown and type is the value stored as
 * voteType, with value equality over both.
 */
package com.bralefen.vote

class VoteTypeOptions(val text:String,val type:Int){

    override fun toString(): String {
        return "VoteTypeOptions(text=$text, type=$type)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoteTypeOptions) return false

        if (text != other.text) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + type
        return result
    }
}
