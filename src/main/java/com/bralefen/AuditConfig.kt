/*
 * Decides, only while XPackCloudControlHelper reports auditing enabled, whether a contact message
 * or a push should go through audit handling. Both checks return false when auditing is off or the
 * bean is null.
 */
package com.bralefen

import com.bralefen.cloudcontrol.XPackCloudControlHelper
import com.bralefen.imchat.bean.ContactBean
import com.bralefen.push.bean.PushBean
import com.bralefen.push.bean.PushPopWindowBean

object AuditConfig {

    @JvmStatic
    fun shouldAuditContact(code: Int, subcode: Int, bean: ContactBean?): Boolean {
        if ( XPackCloudControlHelper.isAuditEnabled()) {
            if(bean != null) {
                // Any non-friend contact qualifies whatever its code. A friend qualifies only for
                // codes 13, 14 or 18, or code 1 with subcode 1, so a friend with code 1 and
                // subcode 2 returns false.
                if (!bean.isFriend) {
                    return true
                }
                if (code == 13 ||
                    code == 14 ||
                    code == 18 ||
                    (code == 1 && subcode == 1)){
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isPopWindowPushTyped(bean: PushBean?) : Boolean{
        if(XPackCloudControlHelper.isAuditEnabled()) {
            // Only push type 274 whose message body is a PushPopWindowBean with a positive type
            // returns true; a type of 0 or below yields false.
            if(bean != null && bean.mType == 274) {
                bean.mBasePushMessage?.let {
                    if(it is PushPopWindowBean) {
                        if (it.type > 0) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
