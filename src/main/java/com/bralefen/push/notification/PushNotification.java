/*
 * Turns incoming push message beans into system notifications and queued in-app pop-up banners.
 * dispatchPush is the entry point: it drops some types based on login state, screen visibility or
 * the silence flag. A cloud-controlled switch then picks either sendLivingNotification, a standard
 * notification with an optional rounded right-side picture, or sendNotificationWithAvatar, a
 * custom RemoteViews layout with an optional avatar. Both senders get their tap target from
 * buildIntent and post nothing when it returns null; any image is loaded through Glide, and
 * posting resumes on the UI thread. Every notification shares one channel, gets sound and lights
 * from applyAlerts, and uses bean.mnID as both its notification id and its PendingIntent request
 * code, so a later message with the same mnID replaces the earlier one.
 */
package com.bralefen.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.live.LiveFragment;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.main.message.chatlist.ChatSessionListActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.push.PushShareAwardsDialogBean;
import com.bralefen.push.PushStatistic;
import com.bralefen.push.PushWeakUpBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushPlayWithOrderNotice;
import com.bralefen.push.bean.PushPopWindowBean;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushNotification {
	private static final String TAG = "PushNotification";

	/**
	 * Used for resources, PendingIntents and registering the receiver; it is held for the whole
	 * life of this instance.
	 */
	private Context context;
	public NotificationManager notificationManager = null;
	/**
	 * Action matched by NoticeBroadcastReceiver; it is registered in registerStopLiveReceiver, so
	 * only broadcasts carrying exactly this action cancel a notification.
	 */
	private String stopLiveBeginAction = "action_stop_live_begin_notify";
	NoticeBroadcastReceiver noticeReceiver = new NoticeBroadcastReceiver();


	static {
		// Runs once, when the class is first loaded, and needs BaseApplication's context to exist
		// by then.
		final Bitmap unused = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.ic_push_large_icon);
	}

	/**
	 * Registers the stop receiver on every construction, so each instance listens for the stop
	 * broadcast on its own.
	 */
	public PushNotification(Context context) {
		this.context = context;
		notificationManager = Utils.getNotificationManager();
		registerStopLiveReceiver();
	}

	/**
	 * Manufacturer and brand must both match the same literal, ignoring case; the result picks the
	 * alternate layout in sendRemoteViewNotification.
	 */
	private boolean isXiaomiDevice() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && "xiaomi".equalsIgnoreCase(Build.BRAND);
	}

	/**
	 * Maps mType to a tap target and returns null for a null bean, an unlisted type, the user's
	 * own live stream, or a 304 that does not qualify; callers treat null as "post nothing".
	 * Example: type 2 from another user with an empty tjdot gives an ActivityJumpCenter intent
	 * with tjdot "push1" and both tabs set to "push".
	 */
	public static Intent buildIntent(Context context, BasePushMessage bean) {
		Intent intent = null;
		if (bean != null) {
			switch (bean.mType) {
			case 2:
			case 6:
				// Types 2 and 6 must arrive as PushLiveBean; otherwise this cast throws
				// ClassCastException.
				PushLiveBean b = (PushLiveBean) bean;
				// A push about the current user's own live stream yields no intent, so no
				// notification is posted for it.
				if (TextUtils.equals(UserUtilsLite.getUserId(), b.mUserid)) {
					return null;
				}
				intent = new Intent(context, ActivityJumpCenter.class);
				intent.putExtra("from", "push_startlive");
				intent.putExtra("playtid", b.mLiveid);
				// An empty or null tjdot falls back to the fixed value "push1".
				if (TextUtils.isEmpty(b.tjdot)) {
					intent.putExtra("tjdot", "push1");
				} else {
					intent.putExtra("tjdot", b.tjdot);
				}
				if (!TextUtils.isEmpty(b.livetype)) {
					intent.putExtra("livetype", b.livetype);
				}
				if (!TextUtils.isEmpty(b.pushFrom)) {
					intent.putExtra("pushFrom", b.pushFrom);
				}
				if (!TextUtils.isEmpty(b.slideAction)) {
					intent.putExtra("slideAction", b.slideAction);
				}
				intent.putExtra("userid", b.mUserid);
				intent.putExtra("live_message_live_id", b.mTid);
				intent.putExtra("firstTab", "push");
				intent.putExtra("secondTab", "push");
				break;
			//私信，小纸条
			case 1:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 28:
			case 118:
			case 233:
			case 252:
				// This report happens when the intent is built, which is during posting, not when
				// the user taps the notification.
				FinderEventsManager.reportPrivateLetterClick("push");
				intent = new Intent(context, ChatSessionListActivity.class);
				break;
			case 39:
			case 44:
				//聊天
				intent = new Intent(context, ImChatActivity.class);
				intent.putExtra("showType", 3);
				intent.putExtra("receiverUid", bean.sendUserId);
				// The extra flag is added only when the bean is a PushMessageBean whose sxType is
				// 10.
				if (bean instanceof PushMessageBean && ((PushMessageBean) bean).sxType == 10) {
					intent.putExtra("isPengpengNotice", true);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 83:
			case 85:
				// Types 83 and 85 must arrive as PushWeakUpBean for this cast to succeed.
				PushWeakUpBean weakUpBean = (PushWeakUpBean) bean;
				if (weakUpBean == null) {
					return null;
				}
				// With no scheme the intent views a fixed deep link; with a scheme, building the
				// intent is left to ActivityH5Inner.buildIntent.
				if (TextUtils.isEmpty(weakUpBean.scheme)) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("pushapp://pushapp.example/goto/pushmain?selectSquareTab=true"));
					break;
				}
				intent = ActivityH5Inner.buildIntent(context, weakUpBean.scheme, false);
				break;
			// Uses the same target as the private-letter group; dispatchPush has already filtered
			// this type by login and screen state.
			case -9999:
				FinderEventsManager.reportPrivateLetterClick("push");
				intent = new Intent(context, ChatSessionListActivity.class);
				break;
			// An intent is produced only for a PushPlayWithOrderNotice while the app is in the
			// background; in the foreground, or for another bean class, intent stays null and the
			// notification is skipped.
			case 304:
				if (bean instanceof PushPlayWithOrderNotice) {
					PushPlayWithOrderNotice b2 = (PushPlayWithOrderNotice) bean;
					//约玩订单消息点击，App在后台时打开App，默认进入广场Tab页面
					if (BaseApplication.getInstance().isBackground()) {
						try {
							PackageManager packageManager = context.getPackageManager();
							// The package launch intent may be null or its lookup may throw;
							// either way the fixed deep link below is used instead.
							intent = packageManager.getLaunchIntentForPackage(AppEnvLite.getPackageName());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (intent == null) {
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("pushapp://pushapp.example/goto/pushmain?selectSquareTab=true"));
						}
						break;
					}
				}
				break;
		}

			// Every non-null intent gets NEW_TASK, which is needed because it is started from a
			// notification rather than an activity, plus the type, trace and batch extras. castid
			// and content are copied only when both are non-empty.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("notification_type", bean.mType);
				intent.putExtra("notification_traceid", bean.mTraceid);
				intent.putExtra("notification_batch", bean.batchid);
				if (!TextUtils.isEmpty(bean.pushCastid) && !TextUtils.isEmpty(bean.pushContent)) {
					intent.putExtra("castid", bean.pushCastid);					  
					intent.putExtra("content", bean.pushContent);
				}
				return intent;
			}
		}
		return intent;
	}

	/**
	 * mTime is in seconds, so it is multiplied by 1000 before formatting in the default time zone.
	 * A message from today gives its "HH:mm" time, and one from any other day gives its
	 * "yyyy-MM-dd" date.
	 */
	private String formatTime(long time) {
		Date now = new Date(System.currentTimeMillis()); // 当前时间
		Date msgDate = new Date(time * 1000L); // 消息时间

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = dateFormat.format(now);
		String msgDateStr = dateFormat.format(msgDate);
		String msgTimeStr = new SimpleDateFormat("HH:mm").format(msgDate);
		if (msgDateStr.equals(currentDate))
			return msgTimeStr;
		else
			return msgDateStr;
	}

	/**
	 * Only PushLiveBean (mAvatar) and PushWeakUpBean (logo) supply a URL; any other bean gives an
	 * empty string, which sends the custom layout down its no-image path.
	 */
	private String getAvatarUrl(BasePushMessage bean) {
		String url = "";
		if (bean instanceof PushLiveBean) {
			PushLiveBean b = (PushLiveBean) bean;
			url = b.mAvatar;
			LivingLog.i(TAG, "PushLiveBean----" + url);
		}
		if (bean instanceof PushWeakUpBean) {
			PushWeakUpBean b = (PushWeakUpBean) bean;
			url = b.logo;
			LivingLog.w("push_avatar", "PushWeakUpBean.logo:" + url);
		}
		return url;
	}


	private void showNotification(BasePushMessage bean, Intent i, String title) {
		postNotification(bean, i, title, null);
	}

	/**
	 * The bitmap becomes the large icon, and null means the bundled default icon. The Notification
	 * is built first, and the alert fields and flags are then changed directly on the built object
	 * before notify.
	 */
	final void postNotification(BasePushMessage bean, Intent i, String title, Bitmap bitmap) {
		NotificationChannel channel = createChannel(notificationManager, "huajiaolive", "huajiaolive");
		NotificationCompat.Builder builder = createBuilder(context, channel);
		builder.setOngoing(false);
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setColor(Color.parseColor("#EAA935"));
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_large_icon);
		}
		builder.setSmallIcon(R.drawable.ic_push_small_icon).setLargeIcon(bitmap);
		builder.setContentTitle(title);

		builder.setContentText(bean.mText);

		// Converts the seconds in mTime to the milliseconds setWhen expects.
		builder.setWhen(bean.mTime * 1000L);
		Notification notification = builder.build();

		// applyAlerts may add sound and LED settings to the built notification; its true result,
		// which means screen on and app in the foreground, is passed to onNotificationShown.
		boolean hasAlert = applyAlerts(bean, notification);
		if (hasAlert) {
			onNotificationShown(bean);
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// UPDATE_CURRENT with request code mnID means a newer message with the same mnID
		// overwrites the extras of an earlier pending intent; FLAG_IMMUTABLE is added only on
		// Android M and above.
		notification.contentIntent = PendingIntent.getActivity(context, bean.mnID, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(bean.mnID, notification);
		PushStatistic.reportShow(bean, context);
		EventAgentWrapper.onDisplayNotification(context, bean.mType, bean.mTraceid, bean.batchid);
	}

	/**
	 * 加载右侧图片后发送通知
	 *
	 * @param bean
	 */
	private void sendLivingNotification(final BasePushMessage bean) {
		// Child mode suppresses posting before any check, report or image load.
		if (PreferenceManagerLite.isChildModeEnabled()) {
			LivingLog.w("PushInitManager", "child mode, sendLivingNotificationB, don't send Notification");
			return;
		}
		if (bean != null) {
			// When PushInitManager says the message's push channel is available, every type except
			// 304 returns here without posting.
			if (PushInitManager.getInstance().isPushAvailable(bean.push_channel)) {
				if (bean.mType != 304) {
					LivingLog.d("PushInitManager", "isSystemPush is true, don't send Notification");
					return;
				}
			}
		}
		if (!isNotificationEnabled(bean)) {
			LivingLog.d("pushpush", "sendLivingNotificationNew notification switch is off");
			return;
		}
		// The intent is built before receipt is reported, so a message with no target is neither
		// posted nor reported as received.
		final Intent i = buildIntent(context, bean);
		if (i == null) {
			LivingLog.d("pushpush", "sendLivingNotificationNew intent is null");
			return;
		}
		EventAgentWrapper.onClientPushReceived(AppEnvLite.getContext(),
				"bralefen_channel",
				String.valueOf(bean.mType),
				bean.mTraceid,
				bean.pushCastid, bean.pushContent);
		FinderEventsManager.reportPushReceived("bralefen_channel", String.valueOf(bean.mType)
				, bean.mTraceid, bean.pushCastid, bean.pushContent);
		// For PushWeakUpBean and PushLiveBean a non-empty headline replaces mTitle; other beans
		// use mTitle as is.
		final String title;
		formatTime(bean.mTime);
		if (bean instanceof PushWeakUpBean) {
			PushWeakUpBean b = (PushWeakUpBean) bean;
			String headLine = bean.mTitle;
			if (!TextUtils.isEmpty(b.headline)) {
				headLine = b.headline;
			}
			title = headLine;
		} else if (bean instanceof PushLiveBean) {
			PushLiveBean b = (PushLiveBean) bean;
			String headLine = bean.mTitle;
			if (!TextUtils.isEmpty(b.headline)) {
				headLine = b.headline;
			}

			title = headLine;
		} else {
			title = bean.mTitle;
		}

		// Without a right picture the notification is posted at once with the default large icon.
		if (TextUtils.isEmpty(bean.mRightPic)) {
			showNotification(bean, i, title);
			return;
		}
		//图片处理失败时使用的默认图
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_right_pic_default);
		CustomTarget<Bitmap> loadTarget = new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				if (resource == null) {
					return;
				}
				// Posting moves to the UI thread. The loaded bitmap gets 6 dp rounded corners, and
				// any exception, null result or recycled bitmap falls back to the default picture.
				JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
					@Override
					public void onComplete(Object result) {
						if (resource != null && !resource.isRecycled()) {
							try {
								final Bitmap bitmap = BitmapUtils.getRoundedCornerBitmap(resource, DisplayUtils.dip2px(6.0F));
								if (bitmap != null && !bitmap.isRecycled()) {
									postNotification(bean, i, title, bitmap);
								} else {
									postNotification(bean, i, title, bmp);
								}
							} catch (Exception e) {
								postNotification(bean, i, title, bmp);
							}
						} else {
							postNotification(bean, i, title, bmp);
						}
					}
				});
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {

			}
		};

		// Returns right away; the notification is posted later from onResourceReady.
		GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(bean.mRightPic, context, loadTarget);
	}

	/**
	 * 加载头像后发送自定义布局通知
	 */
	private void sendNotificationWithAvatar(final BasePushMessage bean, String avatar) {
		// Unlike sendLivingNotification, this path returns whenever the push channel is available,
		// including for type 304, and does not report receipt.
		if (PreferenceManagerLite.isChildModeEnabled()) {
			LivingLog.w("PushInitManager", "child mode, sendLivingNotificationNew, don't send Notification");
			return;
		}
		if (bean != null) {
			if (PushInitManager.getInstance().isPushAvailable(bean.push_channel)) {
				LivingLog.d("PushInitManager", "isSystemPush is true, don't send Notification");
				return;
			}
		}
		if (!isNotificationEnabled(bean)) {
			LivingLog.d("pushpush", "sendLivingNotificationNew notification switch is off");
			return;
		}
		final Intent i = buildIntent(context, bean);
		if (i == null) {
			LivingLog.d("pushpush", "sendLivingNotificationNew intent is null");
			return;
		}
		// An empty avatar URL skips loading, and the layout is posted with its image view hidden.
		if (!TextUtils.isEmpty(avatar)) {
			LivingLog.i("pushpush", "加载头像----" + avatar);
			CustomTarget<Bitmap> loadTarget = new CustomTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
					if (resource == null) {
						return;
					}
					JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
						@Override
						public void onComplete(Object result) {
							if (resource != null && !resource.isRecycled()) {
								try {
									// The bitmap made from the loaded resource is handed to the
									// layout; if it is unusable or this step throws, the layout is
									// posted without an image.
									final Bitmap bitmap = Bitmap.createBitmap(resource);
									if (bitmap != null && !bitmap.isRecycled()) {
										sendRemoteViewNotification(i, bean, bitmap);
									} else {
										sendRemoteViewNotification(i, bean, null);
									}
								} catch (Exception e) {
									sendRemoteViewNotification(i, bean, null);
								}
							} else {
								sendRemoteViewNotification(i, bean, null);
							}
						}
					});
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {

				}
			};

			GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(avatar, context, loadTarget);
		} else {
			sendRemoteViewNotification(i, bean, null);
		}
	}

	/**
	 * 使用自定义布局发送通知
	 */
	final void sendRemoteViewNotification(final Intent i, final BasePushMessage bean, final Bitmap bitmap) {
		if (PreferenceManagerLite.isChildModeEnabled()) {
			LivingLog.w("PushInitManager", "child mode, sendNotification, don't send Notification");
			return;
		}
		final String timeStr;
		{
			// 处理时间格式,先只处理简单格式
			timeStr = formatTime(bean.mTime);
		}
		final RemoteViews rv;
		// A device whose manufacturer and brand both match gets the alternate layout; every other
		// device uses the standard one.
		if (isXiaomiDevice()) {
			rv = new RemoteViews(BaseApplication.getContext().getPackageName(), R.layout.notification_push_xiaomi);
		} else {
			rv = new RemoteViews(BaseApplication.getContext().getPackageName(), R.layout.notification_push);
		}

		final String title;
		if (bean instanceof PushWeakUpBean) {
			PushWeakUpBean b = (PushWeakUpBean) bean;
			String headLine = bean.mTitle;
			if (!TextUtils.isEmpty(b.headline)) {
				headLine = b.headline;
			}
			title = headLine;
		} else if (bean instanceof PushLiveBean) {
			PushLiveBean b = (PushLiveBean) bean;
			String headLine = bean.mTitle;
			if (!TextUtils.isEmpty(b.headline)) {
				headLine = b.headline;
			}
			title = headLine;
		} else {
			title = bean.mTitle;
		}

		rv.setTextViewText(R.id.push_title, title);

		rv.setTextViewText(R.id.push_content, bean.mText);

		rv.setTextViewText(R.id.push_time, timeStr);

		//logo

		rv.setImageViewResource(R.id.push_logo, R.drawable.ic_push_large_icon);

		// White text on dark notification backgrounds and black otherwise, applied alike to title,
		// content and time.
		rv.setTextColor(R.id.push_title, NotificationUtil.isDarkNotification(context) ? Color.WHITE : Color.BLACK);
		rv.setTextColor(R.id.push_content, NotificationUtil.isDarkNotification(context) ? Color.WHITE : Color.BLACK);
		rv.setTextColor(R.id.push_time, NotificationUtil.isDarkNotification(context) ? Color.WHITE : Color.BLACK);

		// The content text size is fixed at 13sp only on API 16 and above.
		if (Build.VERSION.SDK_INT >= 16) {
			rv.setTextViewTextSize(R.id.push_content, TypedValue.COMPLEX_UNIT_SP, 13.0F);
		}
		if (bitmap != null) {
			rv.setImageViewBitmap(R.id.push_image, bitmap);
		} else {
			// With no bitmap the image view is set to GONE, so the layout shows no empty image
			// slot.
			rv.setInt(R.id.push_image, "setVisibility", View.GONE);
		}
		// No setWhen or accent colour here; the time comes from timeStr inside the layout.
		NotificationCompat.Builder builder = createBuilder(context, createChannel(notificationManager, "huajiaolive", "huajiaolive"));
		builder.setOngoing(false);
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setSmallIcon(R.drawable.ic_push_small_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_large_icon));
		builder.setContent(rv);
		Notification notification1 = builder.build();

		boolean hasAlert = applyAlerts(bean, notification1);
		if (hasAlert) {
			onNotificationShown(bean);
		}

		notification1.flags |= Notification.FLAG_AUTO_CANCEL;
		notification1.contentIntent = PendingIntent.getActivity(context, bean.mnID, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(bean.mnID, notification1);
		PushStatistic.reportShow(bean, context);
		EventAgentWrapper.onDisplayNotification(context, bean.mType, bean.mTraceid, bean.batchid);
	}

	/**
	 * Only a null bean or type 0 is rejected; every other type counts as enabled.
	 */
	private boolean isNotificationEnabled(BasePushMessage bean) {
		if (bean == null || bean.mType == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Takes the mnID that the notification was posted under.
	 */
	public void cancelNotification(int id) {
		notificationManager.cancel(id);
	}

	// 根据通知渠道创建 builder
	public NotificationCompat.Builder createBuilder(Context context, NotificationChannel channel) {
		//  获取通知的 builder，用于构造 notification
		NotificationCompat.Builder builder = null;
		// Below Android O, or without a channel, the builder gets an empty channel id, which the
		// platform ignores before O.
		if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 在 Android O 及以上使用渠道 id 构造
			builder = new NotificationCompat.Builder(context, channel.getId());
		} else {
			// 其余情况使用空的渠道 id 构造
			builder = new NotificationCompat.Builder(context, "");
		}
		return builder;
	}

	/**
	 * Returns true only when the screen is on and the app is in the foreground, and then adds no
	 * sound. Screen off: types 2, 6 and 274 also get a green LED blinking one second on and one
	 * second off. Otherwise sound is added only when the user's sound setting is on, and the
	 * method returns false.
	 */
	public boolean applyAlerts(BasePushMessage message, Notification notify) {
		if (message == null || message.mType == 0) {
			return false;
		}

		boolean isScreenLighted = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		boolean notifyEnabled = UserUtils.isSettingSound();
		if (!isScreenLighted) {
			// 灭屏时，这几类通知会闪灯
			if (message.mType == 2 || message.mType == 6 || message.mType == 274) {
				// argb
				notify.ledARGB = Color.GREEN;
				notify.ledOnMS = 1000;
				notify.ledOffMS = 1000;
				notify.flags |= Notification.FLAG_SHOW_LIGHTS;
				if (notifyEnabled) {
					notify.defaults |= Notification.DEFAULT_SOUND;
				}
				return false;
			}
			if (notifyEnabled) {
				// 灭屏时，开关开启则普通通知使用默认声音
				notify.defaults |= Notification.DEFAULT_SOUND;
			}
			return false;
		} else {
			// 亮屏且app在前台时返回true
			if (isAppForeground(context)) {
				return true;
			}
			// 亮屏且app在后台时，开关开启则使用默认声音
			if (notifyEnabled) {
				notify.defaults |= Notification.DEFAULT_SOUND;
			}
			return false;
		}
	}

	/**
	 * On API 26 and above it creates, or re-registers, the channel with default importance;
	 * re-creating an existing id does not reset settings the user changed. Below 26 it returns
	 * null, which createBuilder handles.
	 */
	public NotificationChannel createChannel(NotificationManager notificationManager, String channelId, String channelName) {
		NotificationChannel notificationChannel = null;
		if (Build.VERSION.SDK_INT >= 26) {
			notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		return notificationChannel;
	}

	/**
	 * Foreground here simply means BaseApplication does not report the app as being in the
	 * background.
	 */
	public boolean isAppForeground(Context context) {
		return !BaseApplication.getInstance().isBackground();
	}

	// 注册广播接收器
	public void registerStopLiveReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(stopLiveBeginAction);
		// RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app.
		context.registerReceiver(noticeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Order matters: type -9999 is dropped when logged out or while either tracked screen is
	 * showing, type 118 is always dropped, and silent 26/28 messages skip the notification. After
	 * that the banner queue is checked on its own, so one message can produce both a notification
	 * and a banner.
	 */
	public void dispatchPush(BasePushMessage bean) {
		if (bean != null && (bean.mType == -9999)) {
			if (!UserUtilsLite.isLogin() || WatchesListActivity.isActivityVisible || HardLiveActivity.isLiveActive) {
				return;
			}
		}

		if (bean != null && bean.mType == 118) {
			return;
		}

		// A null bean still reaches a sender, which stops at isNotificationEnabled unless child
		// mode returns first.
		if (!(bean != null && bean.silence && (bean.mType == 26 || bean.mType == 28))) {
			if (BlackWhiteList.isLivingNotificationEnabled()) {
				sendLivingNotification(bean);
			} else {
				sendNotificationWithAvatar(bean, getAvatarUrl(bean));
			}
		} else {
			LivingLog.i("PushMessageTag", " xxxxxxxxxx 拦截 xxxxxxxxx   收到消息是" + bean.mType + "的消息通知 silence为true 不发通知");
		}
		LogManager.getInstance().i("push_startlive", "PushNotification" + "--" + "UserUtils.getLivePush()==" + UserUtilsLite.getLivePush() + "用户是否正在直播===" + LiveFragment.getTopEnabled());
		// Banners are queued only when the user's live-push setting is on. Each branch needs both
		// the bean class and the exact type to match: 2 for live, 201 for share awards, 274 for
		// pop-window beans.
		if (UserUtilsLite.getLivePush()) {
			if (bean instanceof PushLiveBean) {
				if (bean.mType == 2) {   //假如是直播


					// A live banner is queued only when the top-banner setting is on, the live
					// page's top banner is not enabled, the liveid is non-empty and a pop-window
					// bean is attached. Its authorId is filled from mUserid.
					if (UserUtils.isTopBannerSilence()) {
						if (!LiveFragment.getTopEnabled()) {
							PushLiveBean b = (PushLiveBean) bean;
							String liveid = b.mLiveid;
							LivingLog.i(TAG, "直播推送PushLiveBean----liveid===" + liveid);
							if (!TextUtils.isEmpty(liveid)) {//liveid不为空时加入提醒队列
								LogManager.getInstance().i("push_startlive", "PushNotification" + "--" + "进入提醒队列，等候显示");
								PushPopWindowBean pushPopWindowBean = b.pushPopWindowBean;
								if (pushPopWindowBean != null) {
									pushPopWindowBean.authorId = b.mUserid;
									SnackBarHelper.getInstance().addPopWindowMessage(pushPopWindowBean);
								}
							}
						}

					}

				}
			} else if (bean instanceof PushShareAwardsDialogBean) {
				PushShareAwardsDialogBean dialogBean = (PushShareAwardsDialogBean) bean;

				if (bean.mType == 201) {
					if (UserUtils.isTopBannerSilence()) {
						PushPopWindowBean pushPopWindowBean = dialogBean.pushPopWindowBean;
						if (pushPopWindowBean != null) {
							SnackBarHelper.getInstance().addPopWindowMessage(pushPopWindowBean);
						}
					}
				}

			} else if (bean instanceof PushPopWindowBean) {
				if (bean.mType == 274) {
					LogManager.getInstance().i("push_startlive", "PushNotification" + "--" + "进入提醒队列，等候显示");
					SnackBarHelper.getInstance().addPopWindowMessage((PushPopWindowBean) bean);
				}
			}
		}

	}


	/**
	 * Called from both posting paths only when applyAlerts returned true.
	 */
	public void onNotificationShown(BasePushMessage bean) {
		if (bean == null) {
			return;
		}
		if (bean.mType == 0) {
		}
	}

	// 停止开播提醒的广播接收器
	class NoticeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LivingLog.d("notice_receiver", "NoticeBroadcastReceiver onReceive action:" + intent.getAction());
			if (intent != null) {
				try {
					if (stopLiveBeginAction.equals(intent.getAction())) {
						// A missing notify_id defaults to Integer.MIN_VALUE before the cancel. The
						// uid's reminder is then set to "N" through UserHttpManager, and any
						// Throwable from either step is swallowed.
						int notify_id = intent.getIntExtra("notify_id", Integer.MIN_VALUE);
						String uid = intent.getStringExtra("uid");
						LivingLog.d("notice_receiver", "NoticeBroadcastReceiver onReceive notify_id:" + notify_id + ", uid:" + uid);
						notificationManager.cancel(notify_id);
						UserHttpManager.getInstance().setNoticeRemind(uid, "N", null);
					}
				} catch (Throwable e) {
				}
			}
		}
	}
}
