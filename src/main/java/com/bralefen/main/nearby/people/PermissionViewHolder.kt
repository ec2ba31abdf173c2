/*
 * Card holder that adds nothing to the base class beyond wrapping its view.
 */
package com.bralefen.main.nearby.people

import android.view.View

class PermissionViewHolder(view: View): AbstractPeopleViewHolder(view)
