package com.bralefen.main.startup

/**
 * 地址的映射表
 */
val activityMap = mapOf<String, String>(
    "bralefen://bralefen.com/goto/channelPage" to "com.bralefen.main.exploretag.ChannelPageActivity",
    "bralefen://bralefen.com/goto/hotfeeds" to "com.bralefen.main.hotfeedslist.HotFeedsActivity",
    "bralefen://bralefen.com/goto/video" to "com.bralefen.video.VideoDetailActivity",
    "bralefen://bralefen.com/goto/videoloop" to "com.bralefen.video.VideoDetailActivity",
    "bralefen://bralefen.com/goto/videolist" to "com.bralefen.main.exploretag.video.feed.VideoFeedActivity",
    "bralefen://bralefen.com/goto/welcomeVideo" to "com.bralefen.welcome.video.WelcomeVideoActivity",
    "bralefen://bralefen.com/goto/half_inner" to "com.bralefen.lashou.view.ActivitySubscriptH5Inner",
    "bralefen://bralefen.com/goto/inner" to "com.bralefen.dispatch.ActivityH5Inner",
    "bralefen://bralefen.com/goto/center_inner" to "com.bralefen.main.activedialog.ActiveDialogActivity",
    "bralefen://bralefen.com/goto/live" to "com.bralefen.detail.WatchesListActivity",
    "bralefen://bralefen.com/goto/liveloop" to "com.bralefen.detail.WatchesListActivity",
    "bralefen://bralefen.com/goto/embroideredBall" to "com.bralefen.embroidered.EmbroideredBallActivity",
    "bralefen://bralefen.com/goto/profile" to "com.bralefen.profile.ta.PersonalActivity",
    "bralefen://bralefen.com/goto/topic" to "com.bralefen.topic.ui.TopicListCategoryActivity",
    "bralefen://bralefen.com/goto/login" to "com.bralefen.user.LoginAndRegisterActivity",
    "bralefen://bralefen.com/goto/xiehou" to "com.bralefen.xiehou.XiehouActivity",
    "bralefen://bralefen.com/goto/feeds" to "com.bralefen.topic.twocoloum.TwoColumnFeedActivity"
)
