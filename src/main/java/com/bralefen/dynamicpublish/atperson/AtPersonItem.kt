package com.bralefen.dynamicpublish.atperson

/** A row of the at-user list: type 1 is a section title, 2 a person. */
abstract class AtPersonItem {
    abstract val type: Int
}

class PersonTitleItem(val title: String) : AtPersonItem() {
    override val type: Int
        get() = 1
}

class PersonDataItem(
    val uid: String?,
    val avatar: String?,
    val nickname: String?,
    val signature: String?
) : AtPersonItem() {
    override val type: Int
        get() = 2
}

interface OnPersonSelectListener {
    fun onPersonSelect(person: PersonDataItem)
}
