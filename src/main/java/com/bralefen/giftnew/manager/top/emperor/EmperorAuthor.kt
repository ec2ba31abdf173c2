/*
 * Pairs the emperor buff's display text with the author it belongs to.
 */
package com.bralefen.giftnew.manager.top.emperor

import com.bralefen.bean.AuchorBean

class EmperorAuthor(val emperorBuffText: String?, val author: AuchorBean?)
