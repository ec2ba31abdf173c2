package com.bralefen.event

/**
 * A PK the room's page has entered (from its "params" JSON); the watch screen stamps the start
 * time and reports the PK when it ends.
 */
class EnterPkModeBean {
    var live_id: String? = null
    var pk_id: String? = null
    var pk_type: String? = null
    var pk_match_type: String? = null
    var pk_host_id: String? = null
    var user_pkstart_time: Long = 0
}
