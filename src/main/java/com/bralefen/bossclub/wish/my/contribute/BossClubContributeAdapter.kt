/*
 * Shows a contribution-rank list made of one header row followed by contributor rows, which map to
 * view types 1 and 2. getItemType picks the type from the sealed item class, createItemHolder
 * builds the matching holder, and bindItem fills in contributor rows only, because the header
 * carries no data. The footer loading text comes from a string resource set at construction.
 */
package com.bralefen.bossclub.wish.my.contribute

import android.content.Context
import android.view.ViewGroup
import com.bralefen.bossclub.R
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.utils.StringUtilsLite

class BossClubContributeAdapter(
   loadingListener: AdapterLoadingView.Listener,
   context: Context
) : ListAdapter<SealedBossClubContribute>(loadingListener, context) {

   init {
      setLoadingText(StringUtilsLite.getString(R.string.boss_club_contribute_footer))
   }

   override fun getItemType(position: Int): Int {
      return when (getItems()[position]) {
         is SealedBossClubContribute.ContributeTitle -> 1
         is SealedBossClubContribute.Contribute -> 2
      }
   }

   override fun bindItem(holder: FeedViewHolder, position: Int) {
      when (val contribute = getItems()[position]) {
         is SealedBossClubContribute.ContributeTitle -> {
            // The header row needs no binding, so this branch only confirms the holder kind and
            // leaves it as created.
            if (holder is SealedBossClubContributeViewHolder.TitleViewHolder) {

            }//do nothing
         }
         is SealedBossClubContribute.Contribute -> {
            // The type check skips binding when the holder does not match the item, so a
            // mismatched row stays unbound.
            if (holder is SealedBossClubContributeViewHolder.ContributeViewHolder) {
               holder.bind(contribute, position)
            }
         }
      }
   }

   override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
      return when(viewType) {
         // Every view type other than 2 gets a title holder, so these numbers must stay in step
         // with getItemType.
         2 -> SealedBossClubContributeViewHolder.ContributeViewHolder.create(parent)
         else -> SealedBossClubContributeViewHolder.TitleViewHolder.create(parent)
      }
   }


}
