/*
 * Contract for fragments told which tab position became selected.
 */
package com.bralefen.fansgroup.base

interface FansGroupBaseFragment {

    fun onTabChanged(position: Int);
}
