/*
 * Holds the paging offset and optional data source that FocusUseCase feeds into its request.
 */
package com.bralefen.main.focus

data class FocusUseCaseParams(val data_source: String?, val offset:String)
