package com.bralefen.host

/**
 * One auto-switched host's state: its failures, and once they reach fail_threshold the backup
 * host that its rule makes (replaceHost), in use since saveTime until expire seconds have passed
 * or the backup failed still_fail_threshold times. HostErrorCounter keeps these in its cache.
 */
class HostConfig(
    val host: String,
    rule: Rule?,
    var expire: Long = 86400,
    var fail_threshold: Int = 5,
    var still_fail_threshold: Int = 5
) {
    /** The rule that makes the backup host; an empty one (no backup) when the config had none. */
    val rule: Rule = rule ?: Rule()
    var count = 0
    var stillCount = 0
    var use = false
    var saveTime = 0L
    var replaceHost: String? = null
}
