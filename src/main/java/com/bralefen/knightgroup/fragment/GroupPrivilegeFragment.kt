package com.bralefen.knightgroup.fragment

import com.bralefen.base.BaseFragment

/**
 * The knight-group list's privilege tab as the app supplies it (KnightGroupAppInterface
 * .getApplyFragment). The list tells it when a swipe onto its page has settled, so it can show
 * itself as visible only then.
 */
abstract class GroupPrivilegeFragment : BaseFragment() {
    abstract fun onPageSettled(settled: Boolean)
}
