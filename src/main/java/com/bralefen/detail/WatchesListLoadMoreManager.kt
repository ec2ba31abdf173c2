/*
 * Keeps a process-wide registry of load-more parameters keyed by string tag, and turns a parameter
 * object into the loader that matches it. Callers store params with putParams, read them back by
 * tag with getParams, and hand them to createLoadMore. createLoadMore picks the loader class from
 * the params' runtime type and copies the given paging state onto the new loader. removeParams
 * drops an entry once its tag is done.
 */
package com.bralefen.detail

import com.bralefen.utils.LivingLog

object WatchesListLoadMoreManager {

    /**
     * A plain HashMap with no locking done here. A second put under the same tag replaces the
     * first.
     */
    private val paramsMap = HashMap<String, WatchesListLoadMoreParams>()

    fun removeParams(tag: String?) {
        paramsMap.remove(tag)
    }

    /**
     * cursor, lastId and nextId default to null, which replaces the loader's own empty-string
     * defaults for cursor and lastId. position defaults to 0.
     */
    fun createLoadMore(params: WatchesListLoadMoreParams?,
                       cursor: String? = null,
                       lastId: String? = null,
                       nextId: String? = null,
                       position: Int = 0): WatchesListLoadMore? {
        LivingLog.debug("WatchesListLoadMoreManager", "getLoadMore $params")
        // No else branch is needed because the params type is sealed and null has its own branch.
        // A new subclass needs a branch here or this stops compiling.
        return when (params) {
            null -> null
            is WatchesHotParams -> {
                // Every branch copies the same four paging values, so any new paging field must be
                // set in each branch.
                HotLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            // 变化来源 频道
            is WatchesChannelParams -> {
                ChannelLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            // 变化来源 pk对战房间
            is WatchesPkParams -> {
                PkLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is GuessLikeParams -> {
                GuessLikeLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is NewUserParams -> {
                NewUserLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is FollowGuessLikeParams -> {
                FollowGuessLikeLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is LiveWindowParams -> {
                LiveWindowLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is WatchesDistributeParams -> {
                HotDistributeUserMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is FocusParams -> {
                FocusLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
            is FocusRoomParams -> {
                FocusRoomLoadMore(params).also {
                    it.cursor = cursor
                    it.lastId = lastId
                    it.nextId = nextId
                    it.position = position
                }
            }
        }
    }

    /**
     * Returns null for an unknown tag or a null tag, since putParams never stores a null key.
     */
    fun getParams(tag: String?): WatchesListLoadMoreParams? = paramsMap[tag]

    fun putParams(tag: String, params: WatchesListLoadMoreParams) {
        this.paramsMap[tag] = params
    }
}
