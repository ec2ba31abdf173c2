/*
 * Holds an AuchorBean and a display name, both assignable only inside this class.
 */
package com.bralefen.imgift.manager.top.emperor

import com.bralefen.bean.AuchorBean

open class EmperorAuthor {

    var auchorBean : AuchorBean? = null
        private set
    var displayName : String? = null
        private set

}
