/*
 * Holds one joined club as a JoinedItem for the list.
 */
package com.bralefen.bossclub.joined

import com.bralefen.bossclub.joined.usercase.MemberLevelData
import com.bralefen.bossclub.main.GroupChat
import com.bralefen.bossclub.main.entity.page.BossClubLevelData

data class JoinedBossClub(
    val avatar: String?,                  //头像
    val roomId: String,             //房间号
    val joinday: Long,
    val room_name: String,         //房间默认名
    val myClubRank: Long,         //我在俱乐部的排名
    val expireDate: Int,
    val groupChat: GroupChat,     //群聊
    val status: Int,   // 2 表示通过
    val roomStatus: Int, // 直播状态
    val labelData: MemberLevelData?, // 等级标签信息
    val liveId: String,
    val clubLevelData: BossClubLevelData,
    val gName: String
) : JoinedItem() {
    /**
     * Reads groupChat.exists on first access and keeps that value afterwards.
     */
    val canShowChat by lazy { groupChat.exists }    //进群按钮是否显示
    /**
     * Computed once at construction, so a club counts as active only when status is 2.
     */
    val isActive = this.status == 2
}
