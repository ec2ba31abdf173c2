package com.bralefen.fansgroup.joined.usecase

/**
 * The parameters of removing every expired group from the user's list: there are none, the
 * server knows the user; the use case's type only asks for one.
 */
class DeleteParams
