/*
 * Loads a room's contribution rank in pages of 20 and turns each page into list items: a header
 * followed by numbered contributor rows. refresh and loadMore call the use case with an offset,
 * and appends also pass the contributor rows already shown. pageOnResult stores the returned
 * offset and more flag, builds the rows with buildItems, caps the total at 101 items, and then
 * replaces or extends items. roomId must be set before the first load.
 */
package com.bralefen.bossclub.wish.my.contribute

import android.app.Application
import com.bralefen.bossclub.label.BossClubLabelView
import com.bralefen.bossclub.rank.bossrank.entity.BossRankUserInfo
import com.bralefen.bossclub.wish.my.contribute.usecase.BossClubContributeData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.mapEitherToPage

class BossClubContributeViewModel(application: Application) : RlwViewModel<SealedBossClubContribute>(application) {

   private val contributeUseCase = GetContributeUseCase()

   var roomId: String = ""

   /**
    * Holds the offset from the last server response and is sent on the next append; refresh always
    * sends 0.
    */
   private var offset: Long = 0
   private var hasMore = false

   private fun pageOnResult(result: Either<Failure, BossClubContributeData>, pageListType: PageListType) {
      mapEitherToPage(result, pageListType, {
         offset = it.offset.toLong()
         hasMore = it.more
         buildItems(it, pageListType).run {

            // Counts the items there will be after this page; a refresh starts from 0 because it
            // replaces the list.
            var newSize = if (pageListType == PageListType.REFRESH) 0 else items.size

               newSize += size

            // Trims the new page so the total stays at 101. For example, with 95 items held and 20
            // new rows, newSize is 115, so the last 14 rows are dropped and the first 6 are kept.
            val list = if (newSize > 101) {
               this.subList(0, this.size - (newSize - 101))
            } else {
               this
            }
            when (pageListType) {
               PageListType.REFRESH -> {
                  this@BossClubContributeViewModel.items = list
               }
               PageListType.APPEND -> {
                  this@BossClubContributeViewModel.items = items + (list)
               }
               else -> {

               }
            }
            list
         }
      }, {
         // More pages are requested only while the server reports more and fewer than 101 items
         // are held.
         it.more && items.size < 101
      })
   }

   override fun loadMore() {
      contributeUseCase.execute(
            GetBossClubContributeParams(
                  roomId,
                  offset,
                  20,
                  items.filterIsInstance<SealedBossClubContribute.Contribute>()
            )
      ) {
         pageOnResult(it, PageListType.APPEND)
      }
   }

   override fun refresh() {
      contributeUseCase.execute(GetBossClubContributeParams(
            roomId,
            0,
            20,
            emptyList()
      )) {
         pageOnResult(
               it,
               PageListType.REFRESH
         )
      }
   }

   fun buildItems(r: BossClubContributeData, type: PageListType): List<SealedBossClubContribute> {
      offset = r.offset.toLong()
      // a missing rankInfo is treated as an empty list
      r.rankInfo ?: r.apply { rankInfo = emptyList() }
      return when (type) {
         PageListType.REFRESH -> {
            r.rankInfo.mapIndexed {i, contribute ->
               createContribute(i, contribute)
            }.run { if (isEmpty()) this else listOf(SealedBossClubContribute.ContributeTitle) + this }
         }
         PageListType.APPEND -> {
            // Appended rows continue numbering from the last row's randIndex; refresh numbers
            // start at 0. For example, if the last row is 19 and 3 entries arrive, they become 20,
            // 21 and 22. If the last item is not a contributor row, numbering restarts so that the
            // first appended row gets 1.
            var randIndex = (items.last() as? SealedBossClubContribute.Contribute)?.randIndex ?: 0

            r.rankInfo.mapIndexed {index, contribute ->
               randIndex += 1
               createContribute(randIndex, contribute)
            }
         }
         PageListType.DIFF -> {
            // DIFF produces only the header row.
            listOf(SealedBossClubContribute.ContributeTitle)
         }
      }
   }

   fun createContribute(index: Int, bossRankUserInfo: BossRankUserInfo): SealedBossClubContribute.Contribute {
      // A user counts as a member only when level data is present and userInfo.status is 1.
      val isBossClubMember = bossRankUserInfo.memberLevelData != null && bossRankUserInfo.userInfo.status == 1
      // The label is null when there is no level data.
      val label = bossRankUserInfo.memberLevelData?.run {
         BossClubLabelView.BossClubLabel(true, level, name)
      }
      return SealedBossClubContribute.Contribute(
            index,
            bossRankUserInfo.userInfo.avatar,
            bossRankUserInfo.userInfo.nickname,
            label,
            bossRankUserInfo.scoreStr,
            isBossClubMember,
            bossRankUserInfo.userInfo.uid
      )
   }
}
