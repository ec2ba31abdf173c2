/*
 * Pairs new-user use-case params with an initial more flag, which is also passed to the base.
 */
package com.bralefen.detail

import com.bralefen.main.newuserhelper.NewUserUseCaseParams

data class NewUserParams(val param: NewUserUseCaseParams, val more: Boolean) :
    WatchesListLoadMoreParams(more)
