package com.bralefen.dynamicpublish.atperson

/**
 * One page of the at-user list (USER.AT_USER_LIST): the users, whether more follow, and the
 * offset of the next page.
 */
class PersonServerData {
    var users: ArrayList<PersonDataItem>? = null
    var more: Boolean = false
    var offset: String? = null
}
