/*
 * Shows the contributor list for one room in a pull-to-refresh list. newInstance stores the room
 * id in the arguments, and createViewModel reads it back into the view model. The base fragment
 * drives that view model together with the adapter and layout manager built here. An item
 * decoration pads every row and draws a divider under contributor rows only, and the back button
 * asks the parent router to go back.
 */
package com.bralefen.bossclub.wish.my.contribute

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bossclub.R
import com.bralefen.bossclub.router.BaseBossClubRouter
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.resources.utils.Resource
import com.bralefen.views.common.ViewEmpty
import kotlinx.android.parcel.Parcelize

class BossClubWishContributeFragment : MvvmRlwFragment<SealedBossClubContribute, BossClubContributeAdapter, LinearLayoutManager, BossClubContributeViewModel>() {

   companion object {

      private const val KEY_WISH_CONTRIBUTE = "key_wish_contribute"

      /**
       * Made Parcelable so it can be carried in the arguments Bundle.
       */
      @Parcelize
      data class WishContributeArgs(val roomId: String): Parcelable

      fun newInstance(args: WishContributeArgs): BossClubWishContributeFragment {
         val fragment = BossClubWishContributeFragment()
         val param = Bundle()
         param.run {
            putParcelable(KEY_WISH_CONTRIBUTE, args)
         }
         fragment.arguments = param
         return fragment
      }

   }

   /**
    * Reads the arguments lazily on first access; it throws if the fragment was not created through
    * newInstance, because the arguments or the key would then be missing.
    */
   private val argsLazy = lazy { arguments!!.getParcelable<WishContributeArgs>(KEY_WISH_CONTRIBUTE)!! }
   val args get() = argsLazy.value

   private fun onBackClick(view: View) {
      // Back does nothing when the parent fragment is not a BossClubRouter.
      val router: BaseBossClubRouter? = (parentFragment as? BossClubRouter)
      router?.back()
   }

   override fun createItemDecoration(): RecyclerView.ItemDecoration {

      // The dp sizes and the paint are created once per decoration, not on every draw.
      val left = Resource.dpToPx(18)
      val right = Resource.dpToPx(20)
      val paint = Paint().apply {
         color = ResourcesCompat.getColor(resources, R.color.boss_club_divider, null)
         strokeWidth = 2f
      }
      val marginStart = Resource.dpToPx(80)

      return object : RecyclerView.ItemDecoration() {

         override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
           // Insets every row by 18dp on the left and 20dp on the right, with no vertical gap, so
           // each divider lies on the row's bottom edge.
           outRect.set(left, 0, right, 0)
         }

         override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            // Only visible children are visited, and header rows are skipped by the holder check.
            for (i in 0 until parent.childCount) {
               val view = parent.getChildAt(i)
               val holder = parent.findContainingViewHolder(view)
               if (holder is SealedBossClubContributeViewHolder.ContributeViewHolder) {
                  // The divider starts 80dp right of the row's left edge and runs to the
                  // RecyclerView's right edge.
                  val startX = view.left + marginStart
                  val startY = view.bottom
                  val endX = parent.right
                  val endY = view.bottom
                  c.drawLine(
                        startX.toFloat(),
                        startY.toFloat(),
                        endX.toFloat(),
                        endY.toFloat(),
                        paint
                  )
               }
            }
         }
      }
   }

   override fun getLayoutResId(): Int {
      return R.layout.fragment_boss_club_wish_contribute
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      view.findViewById<View>(R.id.btn_back).setOnClickListener { onBackClick(it) }
      // Clears the swipe layout's background.
      rlw.swipeLayout.background = null
      // This text appears when the loaded list is empty.
      rlw.findViewById<ViewEmpty>(R.id.view_empty)
         .setEmptyText("现在还没有人为您实现心愿哦~")
   }

   override fun createViewModel(): BossClubContributeViewModel {
      return ViewModelProviders.of(this).get(BossClubContributeViewModel::class.java).apply {
         // roomId is assigned on every creation, before the base fragment starts loading.
         roomId = args.roomId
      }
   }

   override fun createAdapter(): BossClubContributeAdapter {
      // The list widget also serves as the adapter's loading listener.
      return BossClubContributeAdapter(rlw, context!!)
   }

   override fun createLayoutManager(): LinearLayoutManager {
      return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
   }

   override fun onDestroyView() {
      super.onDestroyView()
   }
}
