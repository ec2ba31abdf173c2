/*
 * Holds one preset message, or flags the list's add-entry row.
 */
package com.bralefen.views.emojiedit.hotword.settings.bean

import com.bralefen.bean.PreMesData
import com.lidroid.xutils.BaseBean

class HotWordPresetBean : BaseBean() {

    var preset: PreMesData? = null

    var isAdd: Boolean = false


}
