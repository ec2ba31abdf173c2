/*
 * View holder for the leader placeholder row, adding nothing to its base class.
 */
package com.bralefen.fansgroup.member

import android.view.View

class LeaderPlaceHolderViewHolder(itemView: View) : AbstractMemberViewHolder(itemView) {
}
