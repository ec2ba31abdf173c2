/*
 * Converts between the use case and the service. Params become request params, and a
 * GroupArriveEntity becomes a Result: items whose id is already shown are skipped, and each
 * remaining item is built into a display row.
 */
package com.bralefen.knightgroup.fragment.record.arrive

fun GetGroupArriveRecordUseCase.Params.toServiceParams() =
    GetGroupArriveServiceParams(offset, limit)

private fun buildGroupArrive(item: GroupArriveEntity.GroupArriveItem): SealedGroupArrive.GroupArrive {

    // When the sponsor took part, the first user is the sponsor and is shown apart from the others
    val hasMaster = item.sponsorIn && item.userinfoList?.firstOrNull()?.avatar != null

    // hasMaster is true only when the list is non-empty, so subList(1, size) is valid here; it
    // drops the sponsor so they are not shown twice.
    val userinfoList = (if (hasMaster) item.userinfoList.run { subList(1, size) }
    else item.userinfoList)

    return SealedGroupArrive.GroupArrive(
        item.id,
        item.authorAvatar ?: "",
        if (hasMaster) item.userinfoList.first().avatar else null,
        userinfoList.map { it.avatar },
        item.befallSuccess,
        item.addtime,
        GetGroupArriveRecordUseCase.roomTypeNames[item.roomType] ?: "主播"
    )
}

fun GroupArriveEntity.entityToResult(current: List<SealedGroupArrive>): GetGroupArriveRecordUseCase.Result {
    val currentIds = current.map { it.getId() }.toSet()
    val groupArriveList = list.asSequence()
        .filter { it.id !in currentIds }
        .map { buildGroupArrive(it) }
        .toList()
    return GetGroupArriveRecordUseCase.Result(
        groupArriveList,
        offset,
        more
    )
}
