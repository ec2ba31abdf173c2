/*
 * Holds the name and position from the request, plus the server's toast text.
 */
package com.bralefen.fansgroup.vips.name

class ModifyVipNameResult(val newName: String,
                          val position: Int,
                          val toast: String)
