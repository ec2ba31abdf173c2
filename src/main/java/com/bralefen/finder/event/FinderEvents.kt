/*
 * Holds the string keys that name tracking events, gathered in one singleton object so callers use
 * a property instead of retyping the literal. Each property is a read-only String set up when the
 * object is first accessed. None is declared const, so none can be used where Kotlin needs a
 * compile-time constant, such as an annotation argument. The annotations differ from property to
 * property and decide only how Java code reaches each value, while Kotlin callers read every one
 * as FinderEvents.name.
 */
package com.bralefen.finder.event

/**
 * finder 埋点事件
 */
object FinderEvents {
    @JvmStatic val homeIconClick = "home_icon_click"
    @JvmField val homeRoomLocationOneClick = "home_room_locationone_click"
    @JvmStatic val moreButtonClick = "more__button__click"
    @JvmStatic val endingPageShow = "ending_page_show"
    @JvmStatic val authorLinkInfo = "author_link_info"
    @JvmStatic val authorStreamInfo = "author_stream_info"
    @JvmStatic val authorityPush = "authority_push"
    @JvmStatic val sequenceManagementClick = "sequence_management_click"
    @JvmStatic val authorityFocus = "authority_foucs"
    @JvmStatic val jpushContent = "jpush_content"
    @JvmStatic val endWheatConnection = "end_wheat_connection"
    @JvmStatic val broadcastTogglePageExposure = "broadcast_toggle_room_page_exposure"
    @JvmStatic val broadcastLaunchPageExposure = "broadcast_launch_page_exposure"
    @JvmStatic val broadcastRandomRoomNameClick = "broadcast_random_room_name_click"
    @JvmStatic val broadcastUploadRoomBackgroundClick = "broadcast_upload_room_background_click"
    @JvmStatic val broadcastUploadRoomBackgroundResult = "broadcast_upload_room_background_result"
    /**
     * With no JVM annotation, Java has no static access here and must go through
     * FinderEvents.INSTANCE.getBroadcastToggleRoomSuccess().
     */
    val broadcastToggleRoomSuccess = "broadcast_toggle_room_success"
    @JvmStatic val broadcastPushClick = "broadcast_push_click"

    //直播间内个人表白文案: dream_ocean_private_letter
    @JvmStatic val dreamOceanPrivateLetter = "dream_ocean_private_letter"

    @JvmStatic val flirtExposure = "flirt_exposure"

    @JvmField val eventEntryClick = "evententry_click"
    @JvmField val myHjAccountExposure = "my_hjaccount_exposure"
    @JvmField val topUpPageHalfScreenExposure = "topuppage_halfscreen_exposure"

    @JvmStatic val livingActivityEntranceClick = "live_activity_entrance_click"
    @JvmStatic val specialChrSuccess = "special_chr_success"
    @JvmStatic val giftTabShow = "gift_tab_show"


    //在房间内点击私聊消息卡片
    @JvmStatic val clickMessageCard = "click_message_card"

    @JvmStatic val clickLinkInChangeName = "click_link_in_change_name"

    //修改昵称成功
    @JvmStatic val changeNicknameSuccess = "chang_nickname_success"

    //修改昵称页面曝光
    @JvmStatic val changeNamePageShow = "change_name_page_show"

    @JvmStatic val hbFollowClick = "hb_follow_click"

    @JvmStatic val hbFollowExposure = "hb_follow_exposure"

    @JvmStatic val hbAvailableExposure = "hb_available_exposure"

    @JvmStatic val hbAvailableClick = "hb_available_click"

    @JvmStatic val registerLoginClick =  "register_login_click"

    @JvmStatic val visitorMyPage = "visitor_mypage"

    @JvmStatic val minePageExposure = "mine_page_exposure"

    @JvmStatic val publicRoomMore = "public_room_more"

    @JvmStatic val publicRoomMusic = "public_room_music"

    @JvmStatic val roomCloseClick = "room_close_click"

    @JvmStatic val stopEndingLivingDialog = "stop_ending_living_dialog"

    @JvmStatic val livingEndingClickChangeCoin = "living_ending_click_change_coin"

    @JvmStatic val switchSound = "switch_sound"

    @JvmStatic val relationshipClick = "relationship__click"

    @JvmStatic val loginStatusAudit = "loginstatus_audit"

    /**
     * Like broadcastToggleRoomSuccess, this property has no JVM annotation, so Java reaches it
     * only through INSTANCE.
     */
    val personalRoomSet = "personal_room_set"

    /**
     * Values keep their mixed case, as in "Beauty_status" and "PK_userstart_watch"; String
     * equality is case-sensitive, so a lowercase literal written elsewhere would not match these
     * keys.
     */
    @JvmStatic val beautyStatus = "Beauty_status"

    @JvmStatic val homeTopNavigationClick = "home_top_navigation_click"

    @JvmStatic val bannerClick = "banner_click"

    @JvmStatic val bannerExposure = "banner_exposure"

    @JvmStatic val schemeClick = "scheme_click"

    @JvmStatic val receivedMessageUser = "received_message_user"

    @JvmStatic val inRoomPop = "in_room_pop"

    @JvmStatic val hbWidgetExposure = "hb_widget_exposure"

    @JvmStatic val hbWidgetClick = "hb_widget_click"

    @JvmStatic val hbBannerRoomClick = "hb_banner_room_click"

    @JvmStatic val hbBannerCloseClick = "hb_banner_close_click"

    @JvmStatic val hbBannerExposure = "hb_banner_exposure"

    @JvmStatic val hbRainClick = "hb_rain_click"

    @JvmStatic val hbRainExposure = "hb_rain_exposure"

    @JvmStatic val homeBottomNavigationClick = "home_bottom_navigation_click"

    @JvmStatic val homeRoomExposure = "home_room_exposure"

    @JvmStatic val homeRoomClick = "home_room_click"

    @JvmStatic val publicRoomPopularityActivity = "public_room_popularity_activity"

    @JvmStatic val wheatSequenceManagementPage = "wheat_sequence_managementpage"

    @JvmStatic val roomRetentionPopClick = "room_retention_pop_click"

    @JvmStatic val guidanceRoomPopupExposure = "guidance_room_popup_exposure"

    @JvmStatic val guidanceRoomPopupClose = "guidance_room_popup_close"

    @JvmStatic val pkUserStartWatch = "PK_userstart_watch"

    @JvmStatic val pkUserEndWatch = "PK_userend_watch"

    @JvmStatic val talentListPromptExposure = "talent_list_prompt_exposure"

    @JvmStatic val talentListEntranceExposure = "talent_list_entrance_exposure"

    @JvmStatic val recommendFollowAllClick = "recommend_follow_all_click"

    @JvmStatic val recommendFollowReplaceClick = "recommend_follow_replace_click"

    @JvmStatic val roomChatClick =  "room_chat_click"

    @JvmStatic val roomChatSuccess = "room_chat_success"

    /**
     * The property name and its value differ here, because inRoomPopTag holds
     * "room_retention_pop_exposure". Its value pairs with roomRetentionPopClick, not with
     * inRoomPop, so searching for the name alone will not lead to the key it sends.
     */
    @JvmStatic val inRoomPopTag = "room_retention_pop_exposure"

    @JvmStatic val roomImInitiate = "room_IM_initiate"

    @JvmStatic val userNicknameEditSucc = "user_nickname_edit_succ"

    @JvmStatic val groupChatEvent = "GroupChatEvent"

    @JvmStatic val chatEvent = "ChatEvent"

    @JvmStatic val specialChrClick = "special_chr_click"

    @JvmStatic val giftWallExposure = "giftwall_exposure"

    @JvmStatic val miniCardExposure = "mini_card_exposure"

    @JvmStatic val  fixedBarrageExposure = "fixed_barrage_exposure"

    @JvmStatic val liveHdGameExternalClick = "live_hdgame_external_click"

    @JvmStatic val liveWorldAnnouncementClick = "live_World_Announcement_click"

    @JvmStatic val liveChattingZoneGame = "live_chatting_zone_game"

    @JvmStatic val liveChattingZoneClick = "live_chatting_zone_click"

    @JvmStatic val liveGiftTabShow = "live_gifttab_show"

    @JvmStatic val roomSilentSettingsClick = "room_silent_settings_click"

    @JvmStatic val roomSilentSettingsExposure = "room_silent_settings_exposure"

    @JvmStatic val roomUnmuteExposure = "room_unmute_exposure"

    @JvmStatic val roomUnmuteClick = "room_unmute_click"

    @JvmStatic val roomTopMoreClick = "room_top_more_click"

    @JvmStatic val roomTopMoreExposure = "room_top_more_exposure"

    @JvmStatic val roomSendPresentSuccess = "room_send_present_success"

    @JvmStatic val roomGiftShow = "room_gift_show"

    @JvmStatic val PKHonorBattlePrivateLetterReceive = "PKhonorbattle_private_letter_receive"

    @JvmStatic val PKHonorBattlePrivateLetterClick = "PKhonorbattle_private_letter_click"

    /**
     * homeRoomClickEvent holds the same string as homeRoomClick, so events sent through either
     * property carry an identical key and cannot be told apart by that key.
     */
    @JvmStatic val homeRoomClickEvent = "home_room_click"

    @JvmStatic val hbFromEvent = "hb_from"

    @JvmStatic val hbAnchorEvent = "hb_anchor"

    @JvmStatic val anchorChannelEvent = "anchor_channel"

    @JvmStatic val businessNameEvent = "business_name"

    @JvmStatic val senderReceiverEvent = "sender_receiver"

    @JvmStatic val typeValueEvent = "type_value"

    @JvmStatic val switchEvent = "switch"
}
