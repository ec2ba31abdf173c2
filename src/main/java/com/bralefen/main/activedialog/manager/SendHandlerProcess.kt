/*
 * Closed set of handler process steps as singleton objects, so when expressions over them can be
 * exhaustive.
 */
package com.bralefen.main.activedialog.manager

sealed class SendHandlerProcess {
    object PROCESS_INIT : SendHandlerProcess()
    object PROCESS_RESET : SendHandlerProcess()
    object PROCESS_SCHEN_CHANGE : SendHandlerProcess()
}
