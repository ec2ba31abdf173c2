/*
 * Connects paging for the focus-room list to FocusRoomUseCase. Each request carries the items
 * already shown and, on follow-up pages, the count that came back with the previous page.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.app.Application
import com.bralefen.feeds.mvvm.PagedLinearFeedViewModel
import com.bralefen.kotlin.UseCase

class FocusRoomViewModel(app: Application) : PagedLinearFeedViewModel<SealedFocusRoomItemFeed, FocusRoomUseCase.FocusRoomPageModel, FocusRoomUseCase.Param>(app) {
    private var lastCount: String? = null
    override val useCase: UseCase<FocusRoomUseCase.FocusRoomPageModel, FocusRoomUseCase.Param>? = FocusRoomUseCase()

    override fun buildParams(offset: String?): FocusRoomUseCase.Param {
        // A null offset means a fresh load, so no count is sent.
        return FocusRoomUseCase.Param(offset, getItems(), if (offset == null) null else lastCount)
    }

    override fun onResultLoaded(result: FocusRoomUseCase.FocusRoomPageModel) {
        super.onResultLoaded(result)
        // Stored after the base class has handled the page; a missing count is kept as "0".
        lastCount = result.count ?: "0"
    }
}
