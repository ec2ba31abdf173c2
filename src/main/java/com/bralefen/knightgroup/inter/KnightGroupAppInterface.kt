/*
 * Exposes the recruit and apply screens as BaseFragment instances.
 */
package com.bralefen.knightgroup.inter

import com.bralefen.base.BaseFragment

interface KnightGroupAppInterface {

    fun getRecruitFragment() : BaseFragment

    fun getApplyFragment(): BaseFragment
}
