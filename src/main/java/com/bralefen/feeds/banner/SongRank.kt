package com.bralefen.feeds.banner

//点歌台歌曲信息 bean
data class SongRank(
    val relateid: String, val uid: String,
    val song: String,
    val nickname: String,
    val avatar: String
)
