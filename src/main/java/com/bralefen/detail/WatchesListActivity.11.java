package com.bralefen.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.chat.ChatCountDownChat;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.countdown.CountdownManager;
import com.bralefen.countdown.info.TimerInfo;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.game.GameManager;
import com.bralefen.detail.refactor.livefeature.actionbar.PlayBottomActionManager;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapper;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchTiming;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.secretlive.SecretLiveView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.live.LiveLoadingView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.qihoo.videocloud.QHVCPreSchedule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

/**
 * 根据直播列表来播放直播
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback,
		JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener,
		LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener,
		GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper,
		IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener
{
	private String pushFrom;
	private String slideAction;
	private PlayView playView;
	private VerticalViewPager viewPager;
	private WatchesPagerManager pagerManager;
	private WatchesListLoadMore loadMore;
	private int currentIndex;// 当前正在看的feed位置
	private int pageIndex;
	public String tag;
	public int tagPosition;
	public String reportLiveId;
	public SecretLiveView secretLiveView;
	public String reportPosition;
	public String reportUid;
	public String reportTime;
	private String from;
	private String settings;
	public String reportSign;
	public boolean receiveInvite;
	private ActivityRotateHelper rotateHelper;
	private String extraInfo;
	private String extraParam;
	private boolean isAudioLive;
	private RelativeLayout rootLayout;
	private EditInputView inputView;
	LiveFeed liveFeed;
	String liveId;
	private String sn;
	private String background;
	private String audioLiveExtra;
	private String relayChannel;
	private String audioLiveInfo;
	private String usign;
	public String chatBeanJson;
	private DispatchChannelInfo dispatchChannelInfo;
	private boolean extraFlag;
	private String action;
	private String itemName;
	private List<TimeSensitiveData> timeSensitiveList;
	private String moreSourceName;
	Logger logger = new Logger(getClass().getSimpleName());
	private int feedsCategory = 0;
	public volatile boolean isActive = false;

	private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
	private AuchorBean anchorBean = new AuchorBean();
	private boolean isFirstLoad = false;
	private int watchConfigValue = 0;
	private DebugLookView debugLookView = null;
	public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
	private boolean isPrivacy = false;
	private boolean isActivityVisible = false;
	private boolean isFromDeepLink = false;
	private H264Widget h264Widget = null;
	private boolean isAutoPlay = false;// 是否滑动推荐
	/**
	 * Writes copy the backing array, so iterating the feeds never throws
	 * ConcurrentModificationException while another thread inserts.
	 */
	private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<LiveFeed>();
	private PopupWindow popupWindow = null;
	private int jumpMain = 0;
	private String transType = "";
	private String subTag = "";
	private String chatBubble = "";
	private String toastText = "";
	private AtomicBoolean feedsLoading = new AtomicBoolean(false);
	AtomicBoolean isAllChangeDone = new AtomicBoolean(false);
	AtomicBoolean isRefreshing = new AtomicBoolean(false);

	// 加载界面隐藏后，切到主线程处理
	private LiveLoadingView.OnHideListener loadingHideListener = new LiveLoadingView.OnHideListener()
	{
		// Kept as one field so every hide posts the same Runnable instance.
		private Runnable hideRunnable = () -> onHiddenOnMainThread();

		private void onHiddenOnMainThread()
		{
			WatchesListActivity.this.onLoadingHidden();
		}

		@Override
		public void onHide()
		{
			// handler runs on the main looper, so onLoadingHidden always executes on the UI thread
			// whichever thread calls onHide.
			WatchesListActivity.this.handler.post(hideRunnable);
		}
	};

	private void startChatCountdown(ChatCountDownChat chatCountDown)
	{
		ArrayList<TimerInfo> timerList = chatCountDown.getTimerList();
		if (timerList.size() > 0)
		{
			TimerInfo timerInfo = timerList.get(0);
			// Only the first timer in the list is looked at. It starts only with a positive
			// countdown and a non-empty id that has no timer registered yet, so a second start for
			// the same id is ignored.
			if (timerInfo.countdowntime > 0L && !TextUtils.isEmpty(timerInfo.id) && CountdownManager.getSharedInstance().getTimerMap().get(timerInfo.id) == null)
			{
				if (playView != null)
				{
					playView.updateH5Status(timerInfo.id, timerInfo.totalTime);
				}
				// elapsedRealtime is monotonic, so the recorded start does not shift if the user
				// changes the wall clock.
				timerInfo.onceStartTime = SystemClock.elapsedRealtime();
				CountdownManager.getSharedInstance().getTimerMap().put(timerInfo.id, timerInfo);
				// 倒计时结束时发出的消息
				Message msg = handler.obtainMessage(6789, timerInfo.id);
				handler.sendMessageDelayed(msg, timerInfo.countdowntime);
			}
		}
	}

	/**
	 * 判断当前直播间的主播是否是APP使用者自己
	 */
	private boolean isCurrentUserAuthor()
	{
		boolean isSelf = false;
		if (liveFeed != null && liveFeed.author != null && liveFeed.author.getUid() != null)
			isSelf = UserUtilsLite.getUserId().equals(liveFeed.author.getUid());
		return isSelf;
	}

	private void sendComment(String liveId, String hostUid, String content, int commentType, boolean needToast, String songId, boolean secondSubtype, int hotword)
	{
		HashMap<String, String> map = new HashMap<>();
		EquipmentsBean equipments = UserUtils.getEquipments();
		// Voice rooms check the chatbg_voice bubble, other rooms chatbg. ifwear is "true" only
		// when that bubble has a non-empty id, and only then is speechbubbleid sent.
		if (ProomStateGetter.getInstance().isInProom())
		{
			map.put("scene", "voice");
			if (equipments != null)
			{
				ActivityBean activity = equipments.activity;
				if (activity != null)
				{
					ActivityItemBean chatbgVoice = activity.chatbg_voice;
					if (chatbgVoice != null && !TextUtils.isEmpty(chatbgVoice.id))
					{
						map.put("ifwear", "true");
						map.put("speechbubbleid", equipments.activity.chatbg_voice.id);
					} else
					{
						map.put("ifwear", "false");
					}
				} else
				{
					map.put("ifwear", "false");
				}
			} else
			{
				map.put("ifwear", "false");
			}
		} else
		{
			map.put("scene", "living");
			if (equipments != null)
			{
				ActivityBean activity = equipments.activity;
				if (activity != null)
				{
					ActivityItemBean chatbg = activity.chatbg;
					if (chatbg != null && !TextUtils.isEmpty(chatbg.id))
					{
						map.put("ifwear", "true");
						map.put("speechbubbleid", equipments.activity.chatbg.id);
					} else
					{
						map.put("ifwear", "false");
					}
				} else
				{
					map.put("ifwear", "false");
				}
			} else
			{
				map.put("ifwear", "false");
			}
		}
		// Only hotword 0 messages are forwarded to the game manager.
		if (hotword == 0)
		{
			GameManager.Companion.getInstance().onPublicMessage(content);
		}
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_ChatMessage", map);
		// Subtype "2" only for type 250 with secondSubtype set, otherwise "1"; it is posted only
		// for type 250.
		String subtype = commentType == 250 && secondSubtype ? "2" : "1";
		CommentTaskModelRequestListener listener = new CommentTaskModelRequestListener(needToast, content, commentType, subtype);
		HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.SEND_COMMENT, listener);
		request.addPostParameter("liveid", liveId);
		request.addPostParameter("content", content);
		request.addPostParameter("hostuid", hostUid);
		request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
		request.addPostParameter("level", String.valueOf(UserUtilsLite.getLevel()));
		if (!TextUtils.isEmpty(songId))
		{
			request.addPostParameter("songid", songId);
		}
		String eventContent;
		// 250 为飞屏评论
		if (commentType == 250)
		{
			request.addPostParameter("gift_platform", "3");
			// The user's selected fly is used only when a songId is present and a selection
			// exists; otherwise the manager defaults are sent.
			if (!TextUtils.isEmpty(songId) && FlyCommentManager.getInstance().getSelectedFly() != null)
			{
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().level));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getSelectedFly().flyid));
				eventContent = String.valueOf(FlyCommentManager.getInstance().getSelectedFly().type);
			} else
			{
				request.addPostParameter("gift_level", String.valueOf(FlyCommentManager.getInstance().getDefaultLevel()));
				request.addPostParameter("gift", String.valueOf(FlyCommentManager.getInstance().getDefaultFlyId()));
				eventContent = String.valueOf(FlyCommentManager.getInstance().getDefaultType());
			}
			request.addPostParameter("subtype", subtype);
		} else
		{
			eventContent = "\u516c\u5c4f\u53d1\u8a00";
		}
		request.addPostParameter("hotword", String.valueOf(hotword));
		EditInputView input = this.inputView;
		// At-people text is sent as ext {"atPeople":{"text":...}} and then cleared so the next
		// comment does not repeat it. If building the JSON throws, the text stays.
		if (input != null && !TextUtils.isEmpty(input.getAtPeopleText()))
		{
			try
			{
				JSONObject object = new JSONObject();
				object.put("text", this.inputView.getAtPeopleText());
				JSONObject ext = new JSONObject();
				ext.put("atPeople", object);
				request.addPostParameter("ext", ext.toString());
				this.inputView.clearAtPeople();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		HttpClient.addRequest(request);
		playView.onCommentSent(true);
		WatchEventHelper eventHelper;
		LiveRoomCommonEventData data;
		// The finder report is sent only when an event helper yields common event data.
		if (watchWrapper != null && (eventHelper = watchWrapper.eventHelper) != null)
		{
			data = eventHelper.getCommonEventData(liveFeed);
		} else
		{
			data = null;
		}
		if (data != null)
		{
			FinderEventsManager.reportChatMessage(data, eventContent, getPageSource());
		}
	}

	/**
	 * 预调度，降低首次播放流的延时
	 */
	private void preSchedule(String sn, String roomId, String hostname, String token)
	{
		// The test environment uses the test schedule URL. Either way an empty URL falls back to
		// the overload without one.
		if (HttpConstant.isTestEnv)
		{
			if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrlTest))
			{
				QHVCPreSchedule.schedulePreDoscheduling(VideoRenderSurfaceViewPlugin.scheduleUrlTest, 0, sn, roomId, hostname, token);
			} else
			{
				QHVCPreSchedule.schedulePreDoscheduling(0, sn, roomId, hostname, token);
			}
		} else
		{
			if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl))
			{
				QHVCPreSchedule.schedulePreDoscheduling(VideoRenderSurfaceViewPlugin.scheduleUrl, 0, sn, roomId, hostname, token);
			} else
			{
				QHVCPreSchedule.schedulePreDoscheduling(0, sn, roomId, hostname, token);
			}
		}
	}

	private void applyDispatchChannelInfo(DispatchChannelInfo info, PlayView view)
	{
		if (view == null)
		{
			return;
		}
		view.setDispatchChannelInfo(info);
	}

	private void updateLinkWatch()
	{
		// The link state is refreshed only when linking is not blocked.
		if (!isLinkBlocked())
		{
			LinkWatchWrapper wrapper = getLinkWatchWrapper();
			if (wrapper != null)
			{
				wrapper.updateLinkState(true);
			}
		}
	}

	private void updateAudioLiveView()
	{
		if (playView == null)
		{
			return;
		}
		AuchorBean author = null;
		BaseFocusFeed feed = liveFeed;
		if (feed != null && feed.author != null)
		{
			author = feed.author;
		}
		playView.updateAudioLive(isAudioLive, audioLiveInfo, audioLiveExtra, author);
		// Runs only when playView exists, right after the view has been updated.
		AudioLiveStateGetter.getInstance().setAudioLive(isAudioLive);
	}

	// 距上次展示超过一天才再次延时展示
	private void scheduleSyncCompatDialog()
	{
		// 86400000 ms is 24 h. With a stored 0 (never shown) the check passes at once. Otherwise,
		// last shown at T means it is scheduled only after T + 86400000, and then shown 60000 ms
		// (60 s) later.
		long nextShowTime = PreferenceManagerLite.getLong("SyncCompatDialog", 0L) + 86400000L;
		if (System.currentTimeMillis() > nextShowTime)
		{
			handler.postDelayed(syncCompatDialogRunnable, 60000L);
		}
	}

	private void syncWatchWrapperState()
	{
		watchWrapper.getData().setActive(isActive);
		watchWrapper.getData().setUid(getUid());
	}

	private void handleExit()
	{
		// Either ask through the exit dialog or finish directly.
		if (shouldShowExitDialog(true))
		{
			showExitDialog(true);
		} else
		{
			getFragmentActivity();
			finish();
		}
	}

	private Unit onChannelDataResult(Either either)
	{
		// Failure and success are routed to separate callbacks.
		either.either((Function1<Failure, Object>) failure -> onChannelLoadFailure(failure), (Function1<List, Object>) list -> onChannelLoadSuccess(list));
		return null;
	}

	private void updatePlayViewLayout(boolean state, int size)
	{
		if (playView != null)
		{
			// Orientation value 1 is Configuration.ORIENTATION_PORTRAIT.
			playView.updateScreenLayout(state, size, getResources().getConfiguration().orientation == 1);
			playView.refreshViews();
		}
	}

	/**
	 * A dialog may show only while the activity is not finishing, the secret view is absent or
	 * hidden, and playView has no dialog open.
	 */
	private boolean canShowDialog()
	{
		if (!isFinishing())
		{
			RelativeLayout layout = secretLiveView;
			if (layout == null || !layout.isShown())
			{
				if (playView == null || !playView.isDialogShowing())
				{
					return true;
				}
			}
		}
		return false;
	}

	private void insertFeed(int position, LiveFeed feed)
	{
		if (feed == null)
		{
			return;
		}
		// Any position outside 0..size-1, including -1, appends. E.g. with 3 feeds, position 1
		// inserts before the current second feed, and position 3 appends.
		if (position != -1 && position >= 0 && position < feedList.size())
			feedList.add(position, feed);
		else
			feedList.add(feed);
		// Time-sensitive data is updated for every feed added, inserted or appended.
		updateTimeSensitiveData(feed);
	}

	private void appendFeed(LiveFeed appendLiveFeed)
	{
		insertFeed(-1, appendLiveFeed);
	}

	/**
	 * Returns false after finishing when the feed or its relateid is missing, or when a private
	 * room is opened without login. Exceptions later on are only printed, and the method still
	 * returns true.
	 */
	private boolean getIntentData(Intent intent)
	{
		try
		{
			if (intent.hasExtra("pushFrom"))
			{
				pushFrom = intent.getStringExtra("pushFrom");
			}
			if (intent.hasExtra("slideAction"))
			{
				slideAction = intent.getStringExtra("slideAction");
			}
			LiveFeed feed = (LiveFeed) intent.getParcelableExtra("focusinfo");
			if (feed == null || TextUtils.isEmpty(feed.relateid))
			{
				try
				{
					if (feed != null)
					{
						LogManager.getInstance().i("WatchesActivity", JSONUtils.toJson(feed));
					} else
					{
						LogManager.getInstance().i("WatchesActivity", "getIntentData liveFeed == null");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				finish();
				return false;
			}
			String cornerId = feed.corner_id;
			WatchesFeedsModel feedsModel = WatchesFeedsModel.INSTANCE;
			feedsModel.reset(feedsCategory);
			feedsModel.setTjdot(feed != null && !TextUtils.isEmpty(feed.tjdot) ? feed.tjdot : "");
			// Auto play (slide recommend) is turned on by a distributed-user feed or by a
			// startLive push with the immerse slide action.
			if (feed.isDistributeUser == 1)
			{
				isAutoPlay = true;
			}
			if (!TextUtils.isEmpty(pushFrom) && pushFrom.equals("startLive") && !TextUtils.isEmpty(slideAction) && slideAction.equals("immerse"))
			{
				isAutoPlay = true;
			}
			liveId = feed.relateid;
			background = intent.getStringExtra("background");
			AuchorBean author = anchorBean = feed.author;
			ActiveDialogPopManager.INSTANCE.onEnterLiveRoom(liveId, author.getUid(), isProomMode(), isAudioMode());
			sn = feed.getSn();
			tag = intent.getStringExtra("tag");
			if ("focus".equals(tag))
			{
				feedsCategory = 7;
			}
			int position = tagPosition = intent.getIntExtra("tagposition", 0);
			if (watchWrapper != null)
			{
				watchWrapper.eventHelper.setTagPosition(position);
			}
			currentIndex = intent.getIntExtra("position", 0);
			Relay relay = feed.relay;
			if (relay != null)
			{
				relayChannel = relay.channel;
				this.usign = relay.getUsign();
			}
			isPrivacy = feed.isPrivacy();
			from = intent.getStringExtra("from");
			settings = intent.getStringExtra("settings");
			if (BaseDeepLinkManager.isDeepLinkFrom(from))
			{
				isFromDeepLink = true;
			} else
			{
				isFromDeepLink = false;
			}
			this.jumpMain = intent.getIntExtra("jumpmain", 0);
			transType = intent.getStringExtra("trans_type");
			chatBeanJson = intent.getStringExtra("strChatBean");
			subTag = intent.getStringExtra("subtag");
			if (isPrivacy)
			{
				if (!UserUtilsLite.isLogin())
				{
					jumpToLogin();
					finish();
					return false;
				}
				// A private room clears the tag, so the list branch below is skipped and only this
				// feed is shown at index 0.
				tag = "";
			}
			if (watchWrapper != null)
			{
				WatchEventHelper eventHelper = watchWrapper.eventHelper;
				if (eventHelper != null)
				{
					eventHelper.setTag(tag);
				}
			}
			chatBubble = intent.getStringExtra("chatBubble");
			action = intent.getStringExtra("action");
			itemName = intent.getStringExtra("itemName");
			toastText = intent.getStringExtra("toast");
			this.dispatchChannelInfo = (DispatchChannelInfo) intent.getParcelableExtra("key_is_dispatch_channel");
			if (watchWrapper != null)
			{
				WatchEventHelper eventHelper = watchWrapper.eventHelper;
				if (eventHelper != null)
				{
					eventHelper.setFirstSource(feed.firstSource);
					this.watchWrapper.eventHelper.setSecondSource(feed.secondSource);
					this.watchWrapper.eventHelper.setRankNum(feed.rankNum);
				}
			}
			if (isAutoPlay)
			{
				// Auto play uses a fixed label. Otherwise thirdSource is prefixed to the suffix,
				// or the suffix stands alone when thirdSource is null.
				moreSourceName = "\u6ed1\u52a8\u63a8\u8350";
			} else
			{
				moreSourceName = feed.thirdSource != null ? feed.thirdSource + "\u66f4\u591a" : "\u66f4\u591a";
			}
			liveFeed = feed;
			applyLiveFeed(feed);
			// The list comes from the pager manager for the tag, except for the nearby_xiehou
			// subtag. An empty or null list falls back to this single feed at index 0.
			if (!TextUtils.isEmpty(tag) && !TextUtils.equals("nearby_xiehou", subTag))
			{
				List<LiveFeed> list = (pagerManager = WatchesPagerManager.getInstance()).getFeeds(tag);
				if (list != null && list.size() != 0)
				{
					feedsModel.addFeeds(feedsCategory, list, Boolean.TRUE);
					if (dispatchChannelInfo != null)
					{
						dispatchChannelInfo.updateLiveList(list);
					}
				} else
				{
					feedsModel.addFeed(feedsCategory, feed, Boolean.TRUE);
					currentIndex = 0;
				}
				loadMore = createLoadMore(tag, isAutoPlay, 0);
			} else
			{
				feedsModel.addFeed(feedsCategory, feed, Boolean.TRUE);
				currentIndex = 0;
			}
			WatchesListLoadMore more = loadMore;
			// Only these two load-more types hand their offset to the model.
			if (more instanceof FocusLoadMore || more instanceof FocusRoomLoadMore)
			{
				feedsModel.setLoadMoreOffset(more.getOffset());
			}
			checkLoadMore();
			feedsModel.setTjdot(feed != null && !TextUtils.isEmpty(feed.tjdot) ? feed.tjdot : "");
			watchConfigValue = PreferenceManagerLite.getWatchConfigValue();
			timeSensitiveList = loadTimeSensitiveData();
			// The entered feed is appended at the end of the local feed list.
			appendFeed(liveFeed);
			this.rootLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bso);
			(viewPager = new VerticalViewPager(this)).setAdapter(pagerAdapter);
			// Vertical swiping is locked while the screen is landscape.
			viewPager.setScrollLocked(rotateHelper != null ? rotateHelper.isLandscape() : false);
			// Index 1 puts the pager above the layout's first child and below any later children.
			this.rootLayout.addView(viewPager, 1);
			// Clamp to the last valid feed index; e.g. a requested position 5 with 3 feeds becomes
			// 2.
			if (currentIndex >= feedsModel.getFeedCount(feedsCategory))
			{
				currentIndex = feedsModel.getFeedCount(feedsCategory) - 1;
			}
			// The pager item is one ahead of the feed index, so feed 0 shows as item 1. With a
			// single feed the item and pageIndex keep their defaults.
			if (feedsModel.getFeedCount(feedsCategory) > 1)
			{
				int item = pageIndex = currentIndex + 1;
				viewPager.setCurrentItem(item);
			}
			viewPager.setOnPageChangeListener(pageChangeListener);
			// Report fields are filled only for a tagged list entered at a tagPosition above zero.
			if (tagPosition > 0 && !TextUtils.isEmpty(tag))
			{
				reportTime = String.valueOf(System.currentTimeMillis());
				// A missing user id is reported as "0", so the signature below always covers three
				// parts.
				if (TextUtils.isEmpty(reportUid = UserUtilsLite.getUserId()))
				{
					reportUid = "0";
				}
				// Report position is 1-based: currentIndex 0 is reported as "1".
				reportPosition = String.valueOf(currentIndex + 1);
				reportLiveId = liveId;
				// The hash covers time, live id and uid concatenated in that order; changing the
				// order changes the signature.
				reportSign = SecurityUtils.md5(reportTime + liveId + reportUid);
			}
			if (watchWrapper != null)
			{
				WatchEventHelper eventHelper = watchWrapper.eventHelper;
				if (eventHelper != null)
				{
					eventHelper.setPosition(currentIndex);
					this.watchWrapper.eventHelper.setDisplayPosition(currentIndex + 1);
				}
			}
			Bundle bundleExtra = intent.getBundleExtra("key_extra");
			if (bundleExtra != null)
			{
				receiveInvite = bundleExtra.getBoolean("key_reveive_invite", false);
			}
			if ("invite".equals(from))
			{
				liveFeed.setFromInvite(true);
				liveFeed.setInviteType(1);
				LivingLog.debug("AutoInvite", "WatchListActivity.getIntentData,feed from invite");
			}
			if (isFromSquareChannel())
			{
				// 去掉 from 的前缀，取频道名
				String channelName = from.substring(12);
				liveFeed.fromWhere = "squarechannel_" + channelName;
			}
			WatchTiming.onEnter();
			if (isAutoPlay)
			{
				// Slide recommendations are loaded only in auto-play mode.
				loadSlideRecommend();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		LivingLog.debug("WatchesActivity", "getIntentData,intentInfo:" + getIntentInfo());
		return true;
	}

	private void onMoreRedPointChanged(int type, int unreadNum)
	{
		LivingLog.debug("liuyun", "WatchesListActivity mMoreRedPointListener type: " + type + " , unReadNum: " + unreadNum);
		if (playView != null)
		{
			PlayBottomActionManager bottomActionManager = playView.bottomActionManager;
			if (bottomActionManager != null)
			{
				// Each type updates its own counter on the bottom action bar; other types are
				// ignored, as is everything when playView or its action manager is null.
				if (type == 200101)
				{
					bottomActionManager.updateMessageUnread(unreadNum);
				} else if (type == 200103)
				{
					bottomActionManager.updateTaskUnread(unreadNum);
				} else if (type == 200100)
				{
					bottomActionManager.updateNoticeUnread(unreadNum);
				}
			}
		}
	}

}
