/*
 * Fetches the users occupying guard spots for an author and reshapes the reply into one flat
 * display list. execute checks both ids and then calls VirtualGuardNet.requestOccupiedUsers. In
 * onAsyncResponse it turns each server expiry into a local elapsedRealtime deadline, then rebuilds
 * item.list from currentAuthor and otherAuthor, adding header and placeholder rows. The companion
 * type codes mark each row's kind, and results reach the caller through onResult as Either.Left or
 * Either.Right.
 */
package com.bralefen.guard.dialog.net

import android.os.SystemClock
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.guard.model.OccupiedUserBean
import com.bralefen.guard.model.OccupiedUserList
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequestListener

/**
 * Both ids are fixed at construction; the params argument of execute is never read.
 */
class OccupiedUseCase(private val authorId: String?, private val queryId: String?) : UseCase<OccupiedUserList, Any?>() {

    override fun execute(params: Any?, onResult: (Either<Failure, OccupiedUserList>) -> Unit) {
        // With either id missing, no request is made and a failure is reported.
        if (authorId.isNullOrEmpty() || queryId.isNullOrEmpty()) {
            onResult.invoke(Either.Left(Failure.ServerError()))
            return
        }

        VirtualGuardNet.requestOccupiedUsers(authorId, queryId, object : ModelRequestListener<OccupiedUserList> {
            override fun onAsyncResponse(item: OccupiedUserList?) {
                // A null body is reported as the same ServerError used for missing ids.
                if (item == null) {
                    onResult.invoke(Either.Left(Failure.ServerError()))
                    return
                }

                // 通过 返回的服务器时间 和当前的 elapsedRealtime 设置一个参考坐标系统
                val currentList = item.currentAuthor
                if (currentList != null) {
                    for (bean in currentList) {
                        bean.type = typeOccupied
                        // expireTime minus the server time is seconds left by the server's clock,
                        // times 1000 gives milliseconds, added to device uptime; e.g. expireTime
                        // 1000 and time 940 give a deadline 60000 ms from now, which wall-clock
                        // changes do not shift.
                        bean.localExpireTime = (bean.expireTime - item.time) * 1000 + SystemClock.elapsedRealtime()
                    }
                }

                val otherList = item.otherAuthor
                if (otherList != null) {
                    for (bean in otherList) {
                        bean.type = typeOccupied
                        bean.localExpireTime = (bean.expireTime - item.time) * 1000 + SystemClock.elapsedRealtime()
                    }
                }

                // Clearing first keeps rows from any earlier fill out, so the list always starts
                // with a single typeNone header.
                item.list.clear()
                val currentArena = OccupiedUserBean(typeNone)
                currentArena.nickname = "当前直播间远征"
                item.list.add(currentArena)

                val current = item.currentAuthor
                val other = item.otherAuthor

                // E.g. both empty gives header plus typeBothEmpty; no current and two others gives
                // header, typeCurrentEmpty, second header and two others, five rows; no others
                // adds no second header.
                if (current.isNullOrEmpty() && other.isNullOrEmpty()) {
                    val noBody = OccupiedUserBean(typeBothEmpty)
                    noBody.nickname = "暂无当前直播间远征"
                    item.list.add(noBody)
                } else {
                    if (current.isNullOrEmpty()) {
                        val empty = OccupiedUserBean(typeCurrentEmpty)
                        empty.nickname = "暂无当前直播间远征"
                        item.list.add(empty)
                    } else {
                        item.list.addAll(current)
                    }

                    if (!other.isNullOrEmpty()) {
                        val otherArena = OccupiedUserBean(typeNone)
                        otherArena.nickname = "其他直播间远征"
                        item.list.add(otherArena)
                        item.list.addAll(other)
                    }
                }

                onResult.invoke(Either.Right(item))
                this@OccupiedUseCase.releaseTask(null)
            }

            override fun onFailure(request: HttpError?, error: Int, message: String?, item: OccupiedUserList?) {
                onResult.invoke(Either.Left(ErrorFailure(error, message)))
                this@OccupiedUseCase.releaseTask(null)
            }

            override fun onResponse(item: OccupiedUserList?) {
            }
        })
    }

    fun releaseTask(task: HttpTask?) {
    }

    companion object {
        /**
         * Row kinds written into OccupiedUserBean.type: header, real occupant, and the two
         * placeholder kinds.
         */
        val typeNone = 0
        val typeOccupied = 1
        val typeCurrentEmpty = 2
        val typeBothEmpty = 3
    }
}
