/*
 * Interleaves four queues of explore items in the order of a repeating list of slot keys, then
 * groups the result into rows of three. Callers fill the queues with enqueue and then call
 * arrange, which drains the class's one shared iterator. That iterator walks the layout in a cycle
 * and keeps its position between calls. Groups that cannot be laid out are pushed back to the
 * front of their queues and the position is rewound, so the next arrange retries them at the same
 * slots.
 */
package com.bralefen.nearby.explore

import java.util.Deque
import java.util.LinkedList
import java.util.Queue

/**
 * The layout must not be empty, because hasNext takes the position modulo its size.
 */
class NearbyLiveArranger(val layout: List<String>) : Iterable<SealedNearbyExploreItem> {

    val layoutSize = layout.size

    private val adsQueue: Deque<SealedNearbyExploreItem.Ads> = LinkedList()
    private val picQueue: Deque<SealedNearbyExploreItem.Picture> = LinkedList()
    private val liveSmallQueue: Deque<SealedNearbyExploreItem.LiveSmall> = LinkedList()
    private val liveBigQueue: Deque<SealedNearbyExploreItem.LiveBig> = LinkedList()


    fun enqueue(
        ad: List<SealedNearbyExploreItem.Ads>,
        pic: List<SealedNearbyExploreItem.Picture>,
        small: List<SealedNearbyExploreItem.LiveSmall>,
        big: List<SealedNearbyExploreItem.LiveBig>
    ) {
        adsQueue.addAll(ad)
        picQueue.addAll(pic)
        liveSmallQueue.addAll(small)
        liveBigQueue.addAll(big)
    }

    /**
     * Key "1" asks for a big live, "3" for a picture and "4" for an ad. Any other key, or an
     * asked-for queue that is empty, falls back to the small live queue, which may itself be
     * empty.
     */
    private fun selectQueue(key: String): Queue<out SealedNearbyExploreItem> {
        return when {
            key == "1" && liveBigQueue.peek() != null -> liveBigQueue
            key == "3" && picQueue.peek() != null -> picQueue
            key == "4" && adsQueue.peek() != null -> adsQueue
            else -> liveSmallQueue
        }
    }

    /**
     * Example with layout ["1","2","2"], one big live and three small lives queued: iteration
     * yields big, small, small. Slot "1" then finds no big and takes the third small, and slot "2"
     * finds nothing, so iteration ends. The chunks [big,s,s] and [s] give one Row1With2, and the
     * lone small goes back to its queue while the position drops from 4 to 3.
     */
    fun arrange(): List<SealedNearbyExploreItem>  {
        return iterator().asSequence().toList().chunked(3).map {
            if (it.size == 3) {
                // Only the first big live in a chunk decides the row shape.
                when (it.indexOfFirst { item -> item is SealedNearbyExploreItem.LiveBig }) {
                    0 -> {
                        listOf(
                            SealedNearbyExploreItem.Row1With2(
                                it[0] as SealedNearbyExploreItem.LiveBig, it[1], it[2]
                            )
                        )
                    }
                    1 -> {
                        // 大播在中间无法排版, 整组退回各自队列
                        distribute(it)
                        emptyList()
                    }
                    2 -> {
                        // 前二为其他项,最后一大
                        listOf(
                            SealedNearbyExploreItem.Row2With1(it[0], it[1], it[2] as SealedNearbyExploreItem.LiveBig)
                        )
                    }
                    else -> {
                        // 没有大播, 保持原样
                        it
                    }
                }
            } else {
                // 数量不足3个, 回退
                distribute(it)
                emptyList()
            }
        }.flatten()
    }

    /**
     * 把未消费的元素归入列表
     * 目前能保证添加的对象真实来自于本实例的迭代器
     */
    private fun distribute(remned: List<SealedNearbyExploreItem>) {
        // push puts items at the queue front, so they come out first next time; walking the list
        // backwards keeps returned items of one type in their original order. Each position
        // decrement keeps the layout slot aligned for the next pass.
        for (item in remned.asReversed()) {
            when (item) {
                is SealedNearbyExploreItem.Ads -> {
                    adsQueue.push(item)
                    arrangeIterator.position--
                }
                is SealedNearbyExploreItem.LiveBig -> {
                    liveBigQueue.push(item)
                    arrangeIterator.position--
                }
                is SealedNearbyExploreItem.LiveSmall -> {
                    liveSmallQueue.push(item)
                    arrangeIterator.position--
                }
                is SealedNearbyExploreItem.Picture -> {
                    picQueue.push(item)
                    arrangeIterator.position--
                }
                else -> {}
            }
        }
    }

    fun getAds(): List<SealedNearbyExploreItem.Ads> = adsQueue.toList()

    fun getLiveBigs(): List<SealedNearbyExploreItem.LiveBig> = liveBigQueue.toList()

    fun getPictures(): List<SealedNearbyExploreItem.Picture> = picQueue.toList()

    fun getLiveSmalls(): List<SealedNearbyExploreItem.LiveSmall> = liveSmallQueue.toList()


    override fun iterator(): Iterator<SealedNearbyExploreItem> = arrangeIterator

    fun getAllItems() : List<SealedNearbyExploreItem> = getAds() + getPictures() + getLiveSmalls() + getLiveBigs()

    /**
     * There is one instance for the object's lifetime, so iterator() always returns the same
     * cursor, and its position carries over between arrange calls and any outside iteration.
     */
    private val arrangeIterator = MyIterator()

    private inner class MyIterator : Iterator<SealedNearbyExploreItem> {
        var position = 0

        lateinit var listNext: Queue<out SealedNearbyExploreItem>

        // Relies on hasNext having just run to set listNext, then removes from that queue and
        // advances to the next layout slot.
        override fun next(): SealedNearbyExploreItem {
            position++
            return listNext.remove()
        }

        override fun hasNext(): Boolean {
            val index = position % layoutSize
            // The takeIf is needed because selectQueue can return the small queue even when it is
            // empty. Iteration then stops at the first slot with nothing to fill, even if other
            // queues still hold items.
            val next = selectQueue(layout[index]).takeIf {
                it.peek() != null
            }
            return if (next != null) {
                listNext = next
                true
            } else {
                false
            }
        }
    }
}
