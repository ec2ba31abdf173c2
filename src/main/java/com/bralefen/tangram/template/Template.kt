/*
 * Pairs a template name with its raw bytes. equals and hashCode compare the array's contents,
 * because the data-class defaults compare a ByteArray by reference.
 */
package com.bralefen.tangram.template

data class Template(val name: String, val data: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Template

        if (name != other.name) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }
}
