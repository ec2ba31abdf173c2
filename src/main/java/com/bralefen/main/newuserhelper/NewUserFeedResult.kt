package com.bralefen.main.newuserhelper

import com.bralefen.bean.ListWrapper
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.NewUserLiveData

/**
 *    desc   : 返回结果
 */
data class NewUserFeedResult(val more: Boolean,
                             val offset: String?,
                             val newUserData: NewUserLiveData,
                             val data: List<BaseFeed>
) : ListWrapper<BaseFeed>(more, offset, data)
