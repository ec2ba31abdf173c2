/*
 * Implements KnightGroupAppInterface by creating a new fragment on each call: the recruit slot
 * gets KnightGloryPalaceH5Fragment and the apply slot gets KnightPrivilegeH5Fragment.
 */
package com.bralefen.knight.impl

import com.bralefen.base.BaseFragment
import com.bralefen.knight.fragment.KnightGloryPalaceH5Fragment
import com.bralefen.knight.fragment.KnightPrivilegeH5Fragment
import com.bralefen.knightgroup.inter.KnightGroupAppInterface

class KnightGroupAppInterfaceImpl : KnightGroupAppInterface {

    override fun getRecruitFragment(): BaseFragment {
        return KnightGloryPalaceH5Fragment.newInstance("","");
    }

    override fun getApplyFragment(): BaseFragment {
        return KnightPrivilegeH5Fragment.newInstance("","");
    }
}
