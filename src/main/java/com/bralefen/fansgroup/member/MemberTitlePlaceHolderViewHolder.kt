/*
 * Plain holder for the title row above the members; it binds nothing.
 */
package com.bralefen.fansgroup.member

import android.view.View

class MemberTitlePlaceHolderViewHolder(itemView: View) :
        AbstractMemberViewHolder(itemView)
