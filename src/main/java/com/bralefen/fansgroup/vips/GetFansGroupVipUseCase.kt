/*
 * Fetches a fan group's VIP slots through the injected service and turns them into exactly nine
 * display items. Raw slots are ordered by position, each becomes a filled member, an editable
 * empty slot or a locked slot, and the list is then padded or cut to nine.
 */
package com.bralefen.fansgroup.vips

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class GetFansGroupVipUseCase(
    private val service: GetService<GetFansGroupVipParams, FansGroupVipListEntity>
) : UseCase<List<AbstractVipMember>, GetFansGroupVipParams>() {
    override fun execute(
        params: GetFansGroupVipParams,
        onResult: (Either<Failure, List<AbstractVipMember>>) -> Unit
    ) {
        service.run(params, onResult) { vipEntity ->
            vipEntity.clubVipMember.sortedBy {
                it.position
            }.map {
                when {
                    //有人
                    null != it.userInfo -> FansGroupVipMember(
                        it.name,
                        it.userInfo.avatarM,
                        it.userInfo.uid,
                        it.userInfo
                    )
                    //可编辑的空位
                    it.editable -> NoMemberPlaceHolder(it.name)
                    //锁定的空位
                    else -> LockedMemberPlaceHolder(it.name)
                }
            }.let { members ->
                // 不足9个时用锁定占位补齐，否则只取前9个
                if (0 <= members.size && 9 > members.size) {
                    val placeHolders = ArrayList<AbstractVipMember>(9 - members.size)
                    for (index: Int in 0 until (9 - members.size)) {
                        placeHolders.add(
                            LockedMemberPlaceHolder("")
                        )
                    }
                    members.plus(placeHolders)
                } else {
                    members.take(9)
                }
            }
        }
    }
}
