/*
 * Produces and persists an 18-character visitor id under the preference key "youkeuid". The
 * youkeUid getter reads the stored value and calls generateYoukeId only when that value is empty.
 * Generation saves the new id itself, so later reads return the same id until the preference is
 * cleared.
 */
package com.bralefen.utils.youke

import android.text.TextUtils
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.Utils
import java.util.zip.CRC32

class YoukeHelper {
    companion object {

        /**
         * 生成游客id：毫秒时间戳对100000000取余，拼接设备id的CRC32值，截断或补0到18位
         */
        fun generateYoukeId(): String {
            val mills = System.currentTimeMillis()
            // Keeps at most 8 digits of the clock. For example, 1700000012345 % 100000000 = 12345;
            // leading zeros vanish, so this part can be shorter than 8 digits.
            val time = mills % 100000000
            var deviceId = Utils.getDeviceId()
            val crc = CRC32()
            crc.update(deviceId.toByteArray())
            //最后作为id
            var youkeId = "" + time + "" + crc.value
            if (youkeId.length > 18) {
                youkeId = youkeId.substring(0, 18)
            } else if (youkeId.length < 18) {
                // Short ids are padded on the right. For example, time 12345 plus a 9-digit CRC
                // gives 14 characters, so four '0' characters are appended.
                for (i in 0 until 18 - youkeId.length) {
                    youkeId += "0"
                }
            }
            saveYoukeId(youkeId)
            return youkeId
        }

        /**
         * 游客号
         */
        @JvmStatic
        val youkeUid: String
            get() {
                var youkeUid = PreferenceManagerLite.getStringValue("youkeuid")
                if (TextUtils.isEmpty(youkeUid)) {
                    youkeUid = generateYoukeId()
                }
                return youkeUid
            }

        /**
         * 保存游客号
         */
        @JvmStatic
        fun saveYoukeId(youkeId: String) {
            if (!TextUtils.isEmpty(youkeId)) {
                PreferenceManagerLite.putString("youkeuid", youkeId)
            }
        }
    }
}
