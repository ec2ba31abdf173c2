/*
 * Drives a live-room comment input: a keyboard panel that holds an emoji face panel, title-card,
 * chat-background and hotword modules around one BackEditText, shown inside a
 * LiveRoomKeyBroadDialog. Many public entry points first call initKeyBroadPanel, which inflates
 * and wires the panel once and sets the view fields the rest of the code reads. Typed text passes
 * a LengthFilter whose limit changes with the mode: 20 with barrage, 140 for plain comments, 8 for
 * stickers and 25 for notices. A send goes through onSendClick or onHotwordSend, in primary mode
 * through a noble-invisible dialog, and then to sendMessage or sendComment, which post a Message
 * (what 101, 110 or 111) to the host's callbackHandler. A WeakHandler runs the send-button
 * countdown (what 1) and delayed sends (what 201), and keyboard height changes resize a grey
 * background mask and are forwarded to the LiveRoomKeyBroadCallBack and to callbackHandler as 104
 * or 105.
 */
package com.bralefen.views.emojiedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.bean.AuchorBean;
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.detail.equipment.MyEquipmentDataBean;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.facehelper.EmojiOnSendListener;
import com.bralefen.face.faceview.FaceView;
import com.bralefen.face.model.EmojiModel;
import com.bralefen.keybroad.KeyBroadBindDataBean;
import com.bralefen.keybroad.KeyBroadModuleSuitBean;
import com.bralefen.keybroad.keybroaddriver.KeyBroadListener;
import com.bralefen.keybroad.keybroadlayout.KeyBroadLayout;
import com.bralefen.keybroad.keybroadlayout.KeyBroadMatchingSupporterLayout;
import com.bralefen.keybroad.view.BackEditText;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.emojiedit.hotword.Hotword;
import com.bralefen.views.emojiedit.hotword.HotwordAdapter;
import com.bralefen.views.emojiedit.hotword.HotwordList;
import com.bralefen.views.emojiedit.hotword.HotwordView;
import com.bralefen.views.emojiedit.hotword.OnHotwordListener;
import com.bralefen.views.emojiedit.hotword.RiddleInfo;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyCommentManager;
import com.bralefen.views.emojiedit.liveflyscreenview.LiveFlyScreenViewNew;
import com.bralefen.views.emojiedit.livetitlecardview.LiveTitleCardView;
import com.bralefen.views.gradual.DSTINDecoration;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EditInputView extends RelativeLayout
		implements View.OnClickListener, WeakHandler.IHandler, OnHotwordListener {
	/**
	 * 220dp converted to pixels once, in the static block, with the application context; it is the
	 * starting height of the background mask before any keyboard height is known.
	 */
	public static final int defaultPanelHeight;
	private BackEditText editInput;
    private KeyBroadLayout keyBroadContainer;
	private FaceView faceView;
	private Button emojiSwitchButton;
	private Button sendButton;
	private View blankView;
	private ImageView barrageSwitch;
	private LinearLayout toolbarLayout;
	private RelativeLayout upperPanel;
    private RelativeLayout bottomPanel;
    private LiveFlyScreenViewNew flyScreenView;
    private LiveTitleCardView titleCardView;
    private LiveTitleCardView chatBgCardView;
    private ImageView titleCardIcon;
    private TextView closeNoticeText;
    private TextView chatBgEntrance;
    private TextView titleCardText;
	private View noticeView;
	/**
	 * Chooses what sendMessage posts (101, 110 or 111) and which empty-text toast onSendClick
	 * shows; hideInputView clears the input for every mode except COMMENT.
	 */
	private EditMode editMode = EditMode.COMMENT;
	private ShowHideListener showHideListener;
	private View backgroundMask;
	/**
	 * Kept equal to the edit text by the TextWatcher in initKeyBroadPanel and written back into
	 * the input by the show and restore methods; clearDraft, clearInput and sendMessage reset it
	 * to empty.
	 */
	private String draft = "";
	private LiveRoomKeyBroadDialog keyBroadDialog;
	/**
	 * Guard for initKeyBroadPanel; once true, the panel's view fields are set and later calls
	 * return at once.
	 */
	private boolean panelCreated = false;
	private LiveRoomKeyBroadCallBack keyBroadCallBack;
	/**
	 * The "showing" flag passed to the last showDialog call; the face view reloads its emojis only
	 * when a new call passes a different value.
	 */
	private boolean keyBroadShowing = false;
	private boolean dialogShowing = false;
	private String authorId;
	private String liveId;
	private String sessionId;
	private String roomId;
	/**
	 * Set to false on every showDialog and changed otherwise only through setSendable; read back
	 * by isSendable.
	 */
	private boolean canSend = true;
	/**
	 * True until setPanelHeight has faded the mask in once; hideInputView sets it back so the next
	 * show fades in again.
	 */
	private boolean needFadeIn = true;
	/**
	 * Host handler that receives message codes 101, 104, 105, 110 and 111; while it is null those
	 * messages are dropped.
	 */
	private Handler callbackHandler = null;
	/**
	 * Last filter built by setInputLength, kept so onInitLayout can apply it to the edit text once
	 * the panel exists.
	 */
	private LengthFilter lengthFilter;
	/**
	 * Only showForced writes this field in the shown code, setting it to true.
	 */
	public boolean forceShow = false;
	/** Set while the view itself clicks the emoji button, so the host ignores that click. */
	public boolean ignoreEmojiClick = false;
	/** The "@name" the input was opened with; the room sends it with the comment. */
	private String atPeopleText;
	/**
	 * Routes the countdown (what 1) and delayed sends (what 201) to handleMessage;
	 * onDetachedFromWindow clears its queue.
	 */
	WeakHandler weakHandler = new WeakHandler(this);
	private ScrollController controller;
	// 1: primary mode, 2: alt mode
	private int inputMode = 1;
	/**
	 * Set while a hotword request is in flight so requestHotwords does not start a second one;
	 * both response paths reset it.
	 */
	boolean hotwordLoading = false;

	/**
	 * While true, updateSendButton leaves the send button unchanged, so countdown ticks have no
	 * visible effect.
	 */
	private boolean countdownDisabled = false;
	private ImageView switchAccountIcon;
	/**
	 * Set by setHotwordEnabled; decides whether the hotword container is shown, whether showDialog
	 * requests hotwords, and whether setHotwords accepts a list.
	 */
	private boolean hotwordVisible = false;
	/**
	 * Stored by setKeyBroadOffset and replayed to the callback by setHotwordVisibility so the host
	 * can measure again when the hotword row appears or disappears.
	 */
	private int keyBroadOffset = 0;
	private boolean keyBroadVisible = false;
	/**
	 * Prefix text from setPreText, returned by getQuestion and reset to empty by clearQuestion.
	 */
	private String preText;
    private RecyclerView hotwordList;
    private TextView moreHotwordsText;
    private HotwordAdapter hotwordAdapter;
    private RelativeLayout hotwordContainer;
    /**
     * -1 means no hotword has been sent yet; otherwise the time in milliseconds of the last
     * accepted hotword send, used for the 6 second gap.
     */
    private long lastSendTime = -1L;
    private HotwordView hotwordView;
    private TextView copywritingText;
    NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    /**
     * Kept so refreshHotwordState can pass it to bindRiddle again each time the hotword state
     * changes.
     */
    private RiddleInfo riddleInfo;

	/**
	 * COMMENT is the default; STICKER and NOTICE change the length limit, the hint and the message
	 * code sendMessage posts.
	 */
	public enum EditMode {
		COMMENT,
		STICKER,
		NOTICE
	}

	static {
		defaultPanelHeight = ImChatUitl.dip2px(BaseApplication.getContext(), 220.0F);
	}

	/**
	 * Root of the inflated panel; stays null until initKeyBroadPanel runs, and
	 * getKeyBroadSupporter returns it as is.
	 */
	private KeyBroadMatchingSupporterLayout keyBroadSupporter;
	/**
	 * Receives keyboard and module events from the supporter layout bound in initKeyBroadPanel.
	 */
	private KeyBroadListener keyBroadListener = new KeyBroadListener() {

		@Override
		public void OnSoftKeyboardStateChangedForOther(boolean isSoftKeyboardShowing,
				int withAttachViewHeight) {
			// Both the keyboard and any attached module are gone, so the dialog holding the panel
			// is dismissed, which through MyOnDismissListener also hides the input view.
			if (!isSoftKeyboardShowing && withAttachViewHeight == 0) {
				if (keyBroadDialog != null) {
					keyBroadDialog.dismiss();
				}
			}
			// The callback gets 0 when nothing is attached, otherwise the panel plus attached
			// height; for example a 300px panel and a 600px keyboard give 900.
			if (keyBroadCallBack != null) {
				keyBroadCallBack.OnSoftKeyboardStateChangedForViewMeasure(
						isSoftKeyboardShowing,(withAttachViewHeight==0?0:(getPanelHeight()+withAttachViewHeight)));
			}
			if(isSoftKeyboardShowing){
			    // The mask grows to cover the panel and keyboard; with the numbers above it
			    // becomes 900px.
			    setPanelHeight(getPanelHeight() + withAttachViewHeight);
				// Barrage comments in primary mode are limited to 20 characters, everything else
				// to 140, and the hint is rebuilt to match.
				if (!isAltMode() && isBarrageEnabled()) {
					setInputLength(20, 20);
				}
				else {
					setInputLength(140, 140);
				}
				editInput.setHint(getInputHint());
			}
			// 105 tells the host something is attached below the input and 104 that nothing is;
			// unlike the ViewMeasure variant, this one reports both cases.
			if(withAttachViewHeight>0)
			{
				if(callbackHandler != null){
					callbackHandler.sendEmptyMessage(105);
				}
			} else{
				if(callbackHandler != null){
					callbackHandler.sendEmptyMessage(104);
				}
			}
		}

		// Same dismiss and forward steps as the method above, but it leaves the length limit alone
		// and posts only 105, only while the keyboard shows.
		@Override
		public void OnSoftKeyboardStateChangedForViewMeasure(boolean isSoftKeyboardShowing,
				int withAttachViewHeight) {
			if (!isSoftKeyboardShowing && withAttachViewHeight == 0) {
				if (keyBroadDialog != null) {
					keyBroadDialog.dismiss();
				}
			}

			if (keyBroadCallBack != null) {
				keyBroadCallBack.OnSoftKeyboardStateChangedForViewMeasure(
						isSoftKeyboardShowing, (withAttachViewHeight==0?0:(getPanelHeight()+withAttachViewHeight)));
			}
			if (isSoftKeyboardShowing) {
			    setPanelHeight(getPanelHeight() + withAttachViewHeight);
				editInput.setHint(getInputHint());
				if(callbackHandler != null){
					callbackHandler.sendEmptyMessage(105);
				}
			}
		}

		@Override
		public boolean disableMeasure() {
			return false;
		}

		@Override
		public void dispatchTouchEvent() {
		}

		@Override
		public void keyBroadOnClick(View parentView, int i, int offset, boolean isBindOnClickView) {
            if (isBindOnClickView) {
                if (keyBroadCallBack != null) {
                    keyBroadCallBack.keyBroadOnClick(parentView);
                }
                return;
            }

            if (parentView != null) {
                if (parentView.getId() == R.id.bg7) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_TitleCard");
                    titleCardView.refreshData();
                } else if (parentView.getId() == R.id.yo) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SpeechBubbleEntrance");
                    chatBgCardView.refreshData();
                } else if (parentView.getId() != R.id.r0 && parentView.getId() == R.id.e_n) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingHotWord_More");
                }
            }

            // The offset is added to the current panel height; setPanelHeight ignores a result
            // that is not positive or equals the present mask height.
            setPanelHeight(getPanelHeight() + offset);

            if (keyBroadCallBack != null) {
                keyBroadCallBack.keyBroadOnClick(parentView);
            }
        }

		@Override
		public boolean keyBroadPreOnClick(View parentView, int i, int changeHeight, boolean isViewShowing) {
			return true;
		}

	};


	public void setPreText(String preText) {
		// With barrage on, the limit is the current length plus 20, so the prefix does not use up
		// the 20 characters; "abc" gives "abc " of length 4, a limit of 24, while the toast still
		// says 20.
		initKeyBroadPanel();
		if (!TextUtils.isEmpty(preText)) {
            this.preText = preText;
            editInput.setText(preText + " ");
            editInput.setSelection(editInput.length());
            if (!isAltMode() && isBarrageEnabled()) {
                setInputLength(editInput.length() + 20, 20);
            }
            else {
                setInputLength(140, 140);
            }
            editInput.setHint(getInputHint());
        }
	}

	private String getInputHint() {
		// Three cases: barrage on with free flies left shows the free count; barrage on without
		// free flies shows the fly price; otherwise a generic prompt.
		return !isAltMode() && isBarrageEnabled()
				? UserUtils.getFlyFreeNum() > 0
				? StringUtils.getString(R.string.ad4, UserUtils.getFlyFreeNum())
				: StringUtils.getString(com.qihoo.qchat.R.string.fly_screen_huajiaodou_hint,
						FlyCommentManager.getInstance().getFlyPrice())
				: StringUtils.getString(com.qihoo.qchatkit.R.string.baseui_say_what_hint);
	}

	/**
	 * Holds the view through a WeakReference so the dialog's listener does not keep it reachable;
	 * on dismiss it calls dismissInput if the view still exists.
	 */
	private static final class MyOnDismissListener implements
			DialogInterface.OnDismissListener {
		private final WeakReference<EditInputView> viewRef;

		public MyOnDismissListener(EditInputView params) {
			this.viewRef = new WeakReference<>(params);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			EditInputView view = viewRef == null ? null : viewRef.get();
			if(view != null){
				view.dismissInput();
			}
		}
	}

	/**
	 * Forwards editor actions to onEditorSend through a WeakReference and prints any exception
	 * instead of throwing it.
	 */
	private static class ImOnEditorActionListener implements TextView.OnEditorActionListener{
		public WeakReference<EditInputView> viewRef;
		public ImOnEditorActionListener(EditInputView editInputView){
			viewRef = new WeakReference<>(editInputView);
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId,
							   KeyEvent event) {
			try {
				EditInputView inputView = viewRef == null ? null : viewRef.get();
				if (inputView != null) {
					inputView.onEditorSend(view, actionId, event);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false in every case, so onEditorSend's result is not reported back to the
			// TextView.
			return false;
		}
	}

	/**
	 * maxLength is the real limit and toastLength the number shown in the warning; setPreText
	 * makes them differ by setting a larger limit but still showing 20.
	 */
	private class LengthFilter extends InputFilter.LengthFilter {
        private int maxLength;
        private int toastLength;

        public LengthFilter(int max, int tLength) {
			super(max);
            maxLength = max;
            toastLength = tLength;
		}

		@Override
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dest, int dstart, int dend) {
			int destLen = dest.length();
			int sourceLen = src.length();
			// Only non-empty input that would push the text past maxLength is handled here, and
			// destLen is the whole current text.
			if (sourceLen > 0 && (sourceLen + destLen) > maxLength) {
				String toast = StringUtils.getString(R.string.bp7, toastLength);
				ToastUtils.showToast(getContext(), toast);

				//允许输入部分
				if (maxLength > destLen) {
					int enableLen = maxLength - destLen;
					if(sourceLen > enableLen && !EmojiHelper.containsEmoji(src.toString()))
					{ return src.subSequence(0, enableLen); }
				}
				return "";
			}
			// Input within the limit still goes through the parent filter.
			return super.filter(src, start, end, dest, dstart, dend);
		}

	}

	public EditInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only the background mask is built here; the panel itself is made later by initKeyBroadPanel.
	 */
	public EditInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBackground();
	}

	/**
	 * Adds a grey, bottom-aligned mask of defaultPanelHeight that stays fully transparent until
	 * setPanelHeight fades it in.
	 */
	private void initBackground() {
		backgroundMask = new View(getContext());
		backgroundMask.setBackgroundColor(Color.parseColor("#f2f2f2"));
		RelativeLayout.LayoutParams params = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, defaultPanelHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(backgroundMask, params);
		backgroundMask.setVisibility(VISIBLE);
		// 初始状态为透明
		backgroundMask.setAlpha(0F);
	}

	/**
	 * Runs once: inflates the panel, finds and wires its views, restores the draft, builds the
	 * four keyboard modules and binds them to the edit text, and finally lets onInitLayout apply
	 * settings made before the panel existed.
	 */
	private void initKeyBroadPanel() {
		LivingLog.d("EditInputView", "initKeyBroadPanel,isCreateKeyBroadPanel:" + panelCreated);
		if (panelCreated) {
			return;
		}
		panelCreated = true;
		keyBroadSupporter = (KeyBroadMatchingSupporterLayout) LinearLayout.inflate(getContext(),
				R.layout.aai, null);
		// Starts invisible; showDialog animates it to full alpha over 500ms and hideInputView sets
		// it back to 0 at once.
		keyBroadSupporter.setAlpha(0F);
		blankView = keyBroadSupporter.findViewById(com.qihoo.qchatkit.R.id.blank);
		hotwordList = (RecyclerView) keyBroadSupporter.findViewById(R.id.d20);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		hotwordList.setLayoutManager(layoutManager);
		// Adds the item decoration after the list's first layout and then removes the listener so
		// it is not added again; API levels below 16 only have the older remove method name.
		hotwordList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DSTINDecoration decoration = new DSTINDecoration(hotwordList, false, false, false, true);
				hotwordList.addItemDecoration(decoration);
				if (Build.VERSION.SDK_INT < 16) {
					hotwordList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					hotwordList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		hotwordAdapter = new HotwordAdapter();
		hotwordAdapter.setOnHotwordListener(this);
		hotwordList.setAdapter(hotwordAdapter);
		moreHotwordsText = (TextView) keyBroadSupporter.findViewById(R.id.e_n);
		hotwordView = (HotwordView) keyBroadSupporter.findViewById(R.id.b5l);
		hotwordView.setOnHotwordListener(this);
		copywritingText = (TextView) keyBroadSupporter.findViewById(R.id.e_o);
		copywritingText.setOnClickListener(this);
		hotwordContainer = (RelativeLayout) keyBroadSupporter.findViewById(R.id.da2);
		keyBroadContainer = (KeyBroadLayout) keyBroadSupporter.findViewById(R.id.boa);
		bottomPanel = (RelativeLayout) keyBroadSupporter.findViewById(R.id.e0g);
		upperPanel = (RelativeLayout) keyBroadSupporter.findViewById(R.id.e0f);
		switchAccountIcon = (ImageView) keyBroadSupporter.findViewById(R.id.b7i);
		switchAccountIcon.setOnClickListener(this);
		flyScreenView = (LiveFlyScreenViewNew) keyBroadSupporter.findViewById(R.id.etw);
		barrageSwitch = flyScreenView.getIconView();
		flyScreenView.getRecyclerView().setVisibility(isBarrageEnabled() ? VISIBLE : GONE);
		barrageSwitch.setOnClickListener(this);
		chatBgEntrance = flyScreenView.getTitleView();
		chatBgEntrance.setOnClickListener(this);
		titleCardIcon = (ImageView) keyBroadSupporter.findViewById(R.id.bg7);
		titleCardIcon.setImageResource(R.drawable.asd);
		titleCardText = (TextView) keyBroadSupporter.findViewById(R.id.bvk);
		blankView.setOnClickListener(this);
		emojiSwitchButton = (Button) keyBroadSupporter.findViewById(R.id.r0);
		editInput = (BackEditText) keyBroadSupporter.findViewById(com.qihoo.qchatkit.R.id.edit);
		noticeView = keyBroadSupporter.findViewById(R.id.ah4);
		closeNoticeText = (TextView) keyBroadSupporter.findViewById(R.id.a7a);
		closeNoticeText.setOnClickListener(this);
		// This replaces any lengthFilter set earlier, so onInitLayout below applies this 140
		// limit.
		setInputLength(140, 140);
		if (!TextUtils.isEmpty(draft)) {
			// The draft is parsed so emoji codes show as emoji spans, and this happens before the
			// TextWatcher is attached.
			SpannableString ss = EmojiHelper.getInstance().parseEmoji(draft);
			editInput.setText(ss);
		}
		editInput.setOnEditorActionListener(new ImOnEditorActionListener(this));
		// Keeps draft equal to the edit text after each change, so it can be restored when the
		// panel shows again.
		editInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					draft = s.toString();
				} else {
					draft = "";
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
		toolbarLayout = (LinearLayout) keyBroadSupporter.findViewById(R.id.e0e);
		toolbarLayout.setOnClickListener(this);
		faceView = (FaceView) keyBroadSupporter.findViewById(R.id.aj3);
		faceView.setOnSendListener(new EmojiOnSendListener() {
			@Override
			public void addEmoji(EmojiModel model) {
				// Inserts the emoji span at the cursor, or appends it when the editable is not
				// available; a null span or empty key adds nothing.
				if (model != null && !TextUtils.isEmpty(model.key)) {
					SpannableString ss = EmojiHelper.getInstance().createEmojiSpan(model.key, model.value);
					if (ss == null) {
						return;
					}
					int selectionStart = editInput.getSelectionStart();
					Editable editable = editInput.getEditableText();
					if (editable != null) {
						editable.insert(selectionStart, ss);
					} else {
						editInput.append(ss);
					}
				}
			}

			@Override
			public void deleteEmoji(EmojiModel model) {
				// Backspace for the face panel; for "hi[smile]" with the cursor at 9, the char at
				// 8 is ']' and the last '[' before it is at 2, so 2..9 is deleted and "hi"
				// remains.
				int selectionStart = editInput.getSelectionStart();
				String content = editInput.getText().toString();
				if (selectionStart > 0) {
					int end = selectionStart - 1;
					// an emoji is written as "[name]", so delete it as a whole
					if (']' == content.charAt(end)) {
						int lastIndexOf = content.substring(0, end).lastIndexOf("[");
						// When no '[' comes before the ']', nothing is deleted and the method
						// returns.
						if (lastIndexOf >= 0 && selectionStart >= lastIndexOf) {
							editInput.getText().delete(lastIndexOf, selectionStart);
						}
						return;
					}
					// Any other char before the cursor is removed one at a time; with the cursor
					// at 0 nothing happens.
					editInput.getText().delete(end, selectionStart);
				}
			}
		});
		titleCardView = (LiveTitleCardView) keyBroadSupporter.findViewById(R.id.dz3);
		// Card changes come back through these lambdas and decide whether the title-card and
		// chat-background entries are visible.
		titleCardView.setChangeCallBack((hasTitle, item) -> onTitleCardChanged(hasTitle, item));
		titleCardView.initData(authorId, 4);
		chatBgCardView = (LiveTitleCardView) keyBroadSupporter.findViewById(R.id.a3z);
		chatBgCardView.setChangeCallBack((hasTitle, item) -> onChatBgChanged(hasTitle, item));
		chatBgCardView.initData(authorId, 6);
		// The hint depends on the selected fly, so each fly change rebuilds it.
		flyScreenView.setListener(() -> refreshHint());
		sendButton = (Button) keyBroadSupporter.findViewById(R.id.t7);
		sendButton.setOnClickListener(this);
		sendButton.setBackgroundResource(R.drawable.h6);
		sendButton.setTextColor(getContext().getResources().getColor(com.qihoo.qchat.R.color.white));
		sendButton.setText(StringUtils.getString(com.qihoo.qchatkit.R.string.send));
		sendButton.setTextSize(14.0F);
		// Each module pairs a clickable view with the child layout it opens in the keyboard area;
		// only the emoji module swaps the button background between two drawables.
		ArrayList<KeyBroadModuleSuitBean> modules = new ArrayList<>();
		KeyBroadModuleSuitBean emojiModule = new KeyBroadModuleSuitBean().setOnclickView(emojiSwitchButton)
				.setKeyBroadChildrenLayout(faceView).setChange(true).setOriginBackground(R.drawable.bu9)
				.setChangeBackground(R.drawable.bu8).setHeightType(100)
				.setmKeyBroadBindDataBean(new KeyBroadBindDataBean(DisplayUtils.dip2px(130.0F), DisplayUtils.dip2px(220.0F)));
		KeyBroadModuleSuitBean titleCardModule = new KeyBroadModuleSuitBean().setOnclickView(titleCardIcon)
				.setKeyBroadChildrenLayout(titleCardView).setHeightType(100)
				.setmKeyBroadBindDataBean(new KeyBroadBindDataBean(DisplayUtils.dip2px(220.0F), DisplayUtils.dip2px(220.0F)));
		KeyBroadModuleSuitBean chatBgModule = new KeyBroadModuleSuitBean().setOnclickView(chatBgEntrance)
				.setKeyBroadChildrenLayout(chatBgCardView).setHeightType(100)
				.setmKeyBroadBindDataBean(new KeyBroadBindDataBean(DisplayUtils.dip2px(220.0F), DisplayUtils.dip2px(220.0F)));
		KeyBroadModuleSuitBean hotwordModule = new KeyBroadModuleSuitBean().setOnclickView(moreHotwordsText)
				.setKeyBroadChildrenLayout(hotwordView).setHeightType(100)
				.setmKeyBroadBindDataBean(new KeyBroadBindDataBean(0, DisplayUtils.dip2px(317.0F)));
		modules.add(emojiModule);
		modules.add(titleCardModule);
		modules.add(chatBgModule);
		modules.add(hotwordModule);
		// From here the supporter drives keyboard switching for editInput and reports through
		// keyBroadListener.
		keyBroadSupporter.bindKeyBroad(editInput, keyBroadListener, modules);
		onInitLayout();
	}

	/**
	 * Adds the upper panel only when it is visible; for example 120 + 180 = 300, or 180 when
	 * switchToAltMode has hidden it.
	 */
	private int getPanelHeight() {
		if (upperPanel.getVisibility() == VISIBLE) {
			return upperPanel.getHeight() + bottomPanel.getHeight();
		}
		return bottomPanel.getHeight();
	}

	private void showInputDialog(boolean showing, boolean withBarrage) {
		// A normal show, not forced; "showing" comes from the caller and decides the IME option
		// and the emoji reload in showDialog.
		showDialog(showing, withBarrage, false);
	}

	/**
	 * Builds the panel, marks the dialog as showing for DialogDisturbWatcher, blocks canSend,
	 * creates the dialog on first use, syncs the barrage switch, shows the dialog, refreshes
	 * primary-mode data, then fades the panel in and notifies the listener.
	 */
	private void showDialog(boolean showing, boolean withBarrage, boolean forced) {
		LivingLog.d("EditInputView", "showDialog,isCreate:" + panelCreated);
		initKeyBroadPanel();
		dialogShowing = true;
		DialogDisturbWatcher.getInstance().setDialogShowing(0, true);
		setSendable(false);
		if (keyBroadDialog == null) {
			// The context is cast to Activity, so the view must live in an Activity context; the
			// dialog is kept and reused on later shows.
			keyBroadDialog = new LiveRoomKeyBroadDialog((Activity) getContext(), this);
			keyBroadDialog.setOnDismissListener(new MyOnDismissListener(this));
		}
		// Only primary-mode shows that ask for barrage align the switch and fly list with the
		// global fly state.
		if (withBarrage && isPrimaryMode()) {
			if (isBarrageEnabled()) {
				barrageSwitch.setSelected(true);
				flyScreenView.getRecyclerView().setVisibility(VISIBLE);
			} else {
				barrageSwitch.setSelected(false);
				flyScreenView.getRecyclerView().setVisibility(GONE);
			}
		}
		keyBroadDialog.showByState(isAltMode(), forced, !withBarrage);
		// Primary mode refreshes both cards, fly items when barrage is on, and hotwords when
		// enabled, on every show.
		if (isPrimaryMode()) {
			titleCardView.refreshData();
			chatBgCardView.refreshData();
			if (isBarrageEnabled()) {
				flyScreenView.refreshFlyBeans(roomId, liveId);
			}
			if (hotwordVisible) {
				requestHotwords(authorId, liveId);
			}
		}
		if (showing) {
			// IME_FLAG_NO_EXTRACT_UI
			editInput.setImeOptions(268435456);
		}
		if (keyBroadShowing != showing) {
			faceView.loadEmojis(false);
		}
		keyBroadShowing = showing;
		setVisibility(VISIBLE);
		getKeyBroadSupporter().animate().alpha(1.0F).setDuration(500L).start();
		if (showHideListener != null) {
			showHideListener.onShow();
		}
	}

	private void focusAndShowKeyboard(EditText text) {
		// "input_method" is the INPUT_METHOD_SERVICE name; focus is requested first so the
		// keyboard opens for this text.
		if (text != null) {
			text.requestFocus();
			((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(text, 0);
		}
	}

	/**
	 * Reached only through dismissInput, so the panel exists; undoes showDialog: clears the flags,
	 * hides the view and mask at once, reports the keyboard gone and the current text to the
	 * callback, then hides the keyboard, cancels the dialog and resets the cards.
	 */
	private void hideInputView() {
		dialogShowing = false;
		DialogDisturbWatcher.getInstance().setDialogShowing(0, false);
		setVisibility(GONE);
		needFadeIn = true;
		// Duration 0 puts the alpha back at once, so the next show starts from transparent.
		backgroundMask.animate().alpha(0.0F).setDuration(0L).start();
		getKeyBroadSupporter().animate().alpha(0.0F).setDuration(0L).start();
		if (keyBroadCallBack != null) {
			keyBroadCallBack.OnSoftKeyboardStateChangedForOther(false, 0);
		}
		if (keyBroadCallBack != null) {
			// The host gets the text before any clearing below.
			keyBroadCallBack.onInputHidden(editInput.getText().toString());
		}
		if (keyBroadSupporter != null) {
			keyBroadSupporter.hideKeyBroad(editInput, true);
		}
		if (keyBroadDialog != null && keyBroadDialog.isShowing()) {
			keyBroadDialog.cancel();
		}
		if (titleCardView != null) {
			titleCardView.reset();
		}
		if (chatBgCardView != null) {
			chatBgCardView.reset();
		}
		keyBroadContainer.reset();
		if (chatBgCardView != null) {
			chatBgCardView.reset();
		}
		// Sticker and notice text is discarded on hide, while comment text stays as the draft.
		if (editMode != EditMode.COMMENT) {
			clearInput();
		}
		if (callbackHandler != null) {
			callbackHandler.sendEmptyMessage(104);
		}
		if (showHideListener != null) {
			showHideListener.onHide();
		}
	}

	/**
	 * 0 re-enables the button with its normal text; a positive count disables it and shows the
	 * number through a format string.
	 */
	private void updateSendButton(int count) {
		if(countdownDisabled){
			return;
		}
		if (count == 0) {
			sendButton.setEnabled(true);
			sendButton.setText(StringUtils.getString(com.qihoo.qchatkit.R.string.send));
		} else {
			sendButton.setEnabled(false);
			sendButton.setText(StringUtils.getString(R.string.cgy, count));
		}
	}

	private boolean isBarrageEnabled() {
		// 201 is the state the barrage switch sets when turned on (200 when off); a fly must also
		// be selected.
		return FlyCommentManager.getFlyScreenState() == 201 &&
				FlyCommentManager.getInstance().getSelectedFly() != null;
	}

    /**
     * Refreshes the own user, then shows the title-card entry only outside a proom and only when
     * owned; an item with status 2 shows its icon and text, otherwise the default icon with no
     * text.
     */
    private void onTitleCardChanged(boolean isBought, MyEquipmentDataBean.MyEquipmentItem item) {
		LivingLog.d("EditInputView", "titleCard,hasTitle:" + isBought);
        new UserHttpManager().fetchSelfUser(null);
		if (ProomHelper.isInProom()) {
			titleCardIcon.setVisibility(GONE);
			titleCardText.setVisibility(GONE);
			return;
		}

		if (isBought) {
			titleCardIcon.setVisibility(VISIBLE);
			titleCardText.setVisibility(VISIBLE);
			if (item != null && item.status == 2) {
				GlideImageLoader.companion.getInstance().loadPlaceholderError(item.getIcon(),titleCardIcon, GlideImageLoader.ImageFitType.FitCenter,
                        R.drawable.yw, R.drawable.yw);
				if (!TextUtils.isEmpty(item.text)) {
					titleCardText.setText(item.text);
				} else {
					titleCardText.setText("");
				}

			} else {
				titleCardIcon.setImageResource(R.drawable.asd);
				titleCardText.setText("");
			}
		} else {
			titleCardIcon.setVisibility(GONE);
			titleCardText.setVisibility(GONE);
		}
	}

    /**
     * Shows the chat-background entry only outside a proom and only when owned, after refreshing
     * the own user.
     */
    private void onChatBgChanged(boolean isBought, MyEquipmentDataBean.MyEquipmentItem item) {
        LivingLog.d("EditInputView", "chatBg,hasTitle:" + isBought);
        new UserHttpManager().fetchSelfUser(null);
        if (ProomHelper.isInProom()) {
            chatBgEntrance.setVisibility(GONE);
            return;
        }
        if (isBought) {
            chatBgEntrance.setVisibility(VISIBLE);
        } else {
            chatBgEntrance.setVisibility(GONE);
        }
    }

	private void refreshHint() {
		editInput.setHint(getInputHint());
	}

	/**
	 * Applies the filter, scroll controller and hotword flag that may have been set before the
	 * panel's views existed.
	 */
	private void onInitLayout() {
		LivingLog.d("EditInputView", "onInit ,lengthFilter:" + lengthFilter);
		if (lengthFilter != null) {
			editInput.setFilters(new InputFilter[] { lengthFilter });
		}
		LivingLog.d("EditInputView", "onInit ,controller:" + controller);
		if (controller != null) {
			faceView.setScrollController(controller);
		}
		hotwordContainer.setVisibility(hotwordVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Skips the request while outside hotwords are active, while one is loading, or with no
	 * network; otherwise marks loading, clears the list's views and sends a GET with author and
	 * liveId.
	 */
	private void requestHotwords(String author, String live) {
		if (isHotWordsActive()) {
			return;
		}
		if (hotwordLoading) {
			return;
		}
		if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
			hotwordLoading = false;
			return;
		}
		ModelRequestListener<HotwordList> listener = new ModelRequestListener<HotwordList>() {
			@Override
			public void onFailure(HttpError error, int code, String msg, HotwordList data) {
				hotwordLoading = false;
				setHotwordVisibility(View.GONE);
			}

			@Override
			public void onResponse(HotwordList data) {
				hotwordLoading = false;
				// Outside hotwords may have become active while the request ran; their list is
				// then kept.
				if (isHotWordsActive()) {
					return;
				}
				if (data != null && data.getList() != null && !data.getList().isEmpty()) {
					if (hotwordAdapter != null) {
						hotwordAdapter.setData(data.getList());
					}
					if (hotwordView != null) {
						hotwordView.setHotwords(data.getList());
					}
					setHotwordVisibility(View.VISIBLE);
					return;
				}
				// An empty or missing list is handled as a failure, which resets loading and hides
				// the hotword row.
				onFailure(null, 0, "", null);
			}

			@Override
			public void onAsyncResponse(HotwordList data) {
			}
		};
		hotwordLoading = true;
		if (hotwordList != null) {
			hotwordList.removeAllViews();
		}
		HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.HOTWORD_LIST, listener);
		request.addGetParameter("author", author);
		request.addGetParameter("liveId", live);
		HttpClient.addRequest(request);
	}

	/**
	 * Sends through sendComment, so the input and draft are left as they are, then asks to
	 * re-enable the send button.
	 */
	final void sendMentionMessage(String message) {
		sendComment(message);
		setSendEnabled(true);
	}

	final void sendDirectMessage(String message) {
		sendComment(message);
		setSendEnabled(true);
	}

	/**
	 * Returns an empty string when the view has no context.
	 */
	private String getResString(int res) {
		Context context = getContext();
		return context != null ? context.getResources().getString(res) : "";
	}

	/**
	 * Switches to notice editing with a 25-char limit; the close button is enabled only when a
	 * notice text exists, and an empty text clears both the draft and the input.
	 */
	public void showNoticeMode(String text) {
		initKeyBroadPanel();
		editMode = EditMode.NOTICE;
		setInputLength(25, 25);
		if(noticeView != null ){
			noticeView.setVisibility(VISIBLE);
		}
		if(closeNoticeText != null){
			if(TextUtils.isEmpty(text)){
				closeNoticeText.setEnabled(false);
			}else{
				closeNoticeText.setEnabled(true);
			}
		}
		editInput.setHint(StringUtils.getString(R.string.d5z));
        if (TextUtils.isEmpty(text)) {
            draft = "";
            editInput.setText("");
        } else {
            setDraftText(text);
        }
	}

	public String getQuestion(){
		return preText;
	}

	public void setKeyBroadOffset(boolean keyBroadVisible, int keyBroadOffset){
		// Only stored here; setHotwordVisibility sends these values to the callback.
		this.keyBroadOffset = keyBroadOffset;
		this.keyBroadVisible = keyBroadVisible;
	}

	/**
	 * true returns to COMMENT mode with the barrage or plain limit and hint; false, as used by
	 * switchToAltMode, keeps editMode, sets 140 and hides the upper panel.
	 */
	public void setCommentMode(boolean closeNotice) {
		initKeyBroadPanel();
		if(closeNotice){
			editMode = EditMode.COMMENT;
			if (!isAltMode() && isBarrageEnabled()) {
			    setInputLength(20, 20);
                editInput.setHint(getInputHint());
			}
			else {
				setInputLength(140, 140);
				editInput.setHint(StringUtils.getString(R.string.ceu));
			}
			if(noticeView != null){
				noticeView.setVisibility(GONE);
			}
		}else{
			setInputLength(140, 140);
			// With the upper panel gone, getPanelHeight counts only the bottom panel.
			upperPanel.setVisibility(GONE);
			if(noticeView != null){
				noticeView.setVisibility(GONE);
			}
		}
	}

    public boolean hasHotwords() {
		initKeyBroadPanel();
        // True only when the container is visible and the adapter holds at least one item.
        return hotwordContainer.getVisibility() == VISIBLE
                && hotwordAdapter != null
                && hotwordAdapter.getItemCount() > 0;
    }

	public void showForced(boolean isAnchor) {
		// Forced shows always pass withBarrage true and use isAnchor as the "showing" flag.
		forceShow = true;
		showDialog(isAnchor, true, true);
	}

	public String getInputText() {
		// Empty string before the panel exists or when there is no text.
		if(editInput != null && editInput.getText() != null){
			return editInput.getText().toString();
		}
		return "";
	}

	public void restoreEmojiPanel(){
		initKeyBroadPanel();
		if(panelCreated){
			// This goes through the bound module to open the face panel; the host does not count
			// this click as the user's. The draft is then put back with the cursor at the end.
			ignoreEmojiClick = true;
			emojiSwitchButton.performClick();
			if(!TextUtils.isEmpty(draft)){
				SpannableString ss = EmojiHelper.getInstance().parseEmoji(draft);
				editInput.setText(ss);
				editInput.setSelection(editInput.length());
			}
		}
	}

    /**
     * Simulates a tap on the barrage switch so its click listener runs, then puts the draft back
     * with the cursor at the end.
     */
    public void restoreBarrageToggle(){
        initKeyBroadPanel();
        if(panelCreated){
        LivingLog.e("tgbyhndialog","mmmmmmm");
            barrageSwitch.performClick();
            if(!TextUtils.isEmpty(draft)){
                SpannableString ss = EmojiHelper.getInstance().parseEmoji(draft);
                editInput.setText(ss);
                editInput.setSelection(editInput.length());
            }
        }
    }

	public KeyBroadMatchingSupporterLayout getKeyBroadSupporter() {
		return keyBroadSupporter;
	}

	/**
	 * 贴纸模式
	 */
	public void setStickerMode() {
		// Sticker text is limited to 8 characters; the mode also makes sendMessage post 110 with
		// trimmed text.
		initKeyBroadPanel();
		editMode = EditMode.STICKER;
		if(noticeView != null){
			noticeView.setVisibility(GONE);
		}
		setInputLength(8, 8);
		if(editInput != null) {
			editInput.setHint(StringUtils.getString(R.string.ceu));
		}
	}

	public void dismissInput() {
		// Before the panel exists this does nothing, because hideInputView uses the panel's views.
		if (panelCreated) {
			hideInputView();
		}
	}

	public void showRemarkInput() {
		initKeyBroadPanel();
		if (panelCreated) {
			// With barrage on the supporter opens the keyboard; otherwise the input is focused
			// directly and the fly state is set to 200 and the switch deselected.
			if (isBarrageEnabled()) {
				keyBroadSupporter.showSoftKeyboard(editInput);
			} else {
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_Remark");
				focusAndShowKeyboard(editInput);
				FlyCommentManager.setFlyScreenState(200);
				barrageSwitch.setSelected(false);
			}
			if (!TextUtils.isEmpty(draft)){
				SpannableString ss = EmojiHelper.getInstance().parseEmoji(draft);
				editInput.setText(ss);
				editInput.setSelection(editInput.length());
			}
		}
	}

    public void showInputWithTrace(boolean isAltMode) {
        // Wraps the show in a systrace section named "EditInputShow".
        Trace.beginSection("EditInputShow");
        showInputDialog(isAltMode, true);
        Trace.endSection();
    }

	public void showInput(boolean isAltMode) {
		showInputDialog(isAltMode, true);
	}

	public void startCountdown(int time, String tips) {
		initKeyBroadPanel();
		// Alt mode has no countdown; a time of 3 shows 3, 2 and 1 a second apart and re-enables
		// the button at 0.
		if (isAltMode()) {
			return;
		}
		//time==0立刻发言，不用延时
		if(time == 0){
			setSendEnabled(true);
			return;
		}
		// A negative time is treated as 0, so the button is re-enabled at once.
		if(time <0){
			time=0;
		}
		if(time>0) {
			Message message = weakHandler.obtainMessage(1, time);
			message.sendToTarget();
		}else{
			setSendEnabled(true);
		}
	}

	public boolean isSendable() {
		return canSend;
	}

	public boolean isAltMode() {
	    return inputMode == 2;
    }

    public boolean isPrimaryMode() {
        return inputMode == 1;
    }

	public boolean isDialogShowing(){
		return dialogShowing;
	}

	public boolean onEditorSend(TextView view, int actionId, KeyEvent event) {
		// EditorInfo.IME_ACTION_SEND
		if (4 == actionId) {
			onSendClick();
			return true;
		}
		return false;
	}

    @Override
    public boolean isHotWordsActive() {
        // False while no listener is set.
        return hotWordsListener != null && hotWordsListener.isActive();
    }

	@Override
    public void onHotwordSend(@NotNull String text) {
	    if (isHotWordsActive()) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_copysendingbuttons");
        }
	    // 接口调用间隔至少6秒
        if (lastSendTime == -1 || (System.currentTimeMillis() - lastSendTime) >= 6 * 1000) {
            lastSendTime = System.currentTimeMillis();
        } else {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.bvs));
            return;
        }
        dismissInput();
        // In primary mode, confirm stops invisibility and sends after 1s, skip sends now and
        // cancel sends nothing; alt mode sends at once.
        if (isPrimaryMode()) {
            NobleInvisibleHelper.getInstance().showInvisibleDialog(getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    if (invisibleCallBack != null) {
						invisibleCallBack.onInvisibleStop();
					}
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendDirectMessage(text);
                        }
                    }, 1000);
                }

                @Override
                public void onSkip() {
                    sendDirectMessage(text);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            sendDirectMessage(text);
        }
	}

	public void refreshHotwordState() {
        // The copy button shows only while outside hotwords are active, and then the "more" entry
        // is hidden.
        final boolean active = isHotWordsActive();
        if (copywritingText != null) {
            copywritingText.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        if (moreHotwordsText != null && active) {
            moreHotwordsText.setVisibility(View.GONE);
        }
        bindRiddle(riddleInfo);
    }

	public void setHotwords(List<Hotword> hotwords) {
		// Accepts a list only while outside hotwords are active and the hotword row is enabled;
		// null is ignored.
		initKeyBroadPanel();
        if (!isHotWordsActive() || !hotwordVisible) {
            return;
        }
        if (hotwords == null) {
			return;
		}
        if (hotwordAdapter != null) {
            hotwordAdapter.setData(hotwords);
        }
        if (hotwordView != null) {
            hotwordView.setHotwords(hotwords);
        }
        setHotwordVisibility(View.VISIBLE);
    }

	public void mentionAnchor(AuchorBean auchor, String tips) {
		initKeyBroadPanel();
		if (auchor == null) {
			return;
		}
        // For example name "Lee" and tips "hi" give "@Lee hi".
        final String mention = "@" + auchor.getVerifiedName() + " " + tips;
        if (isPrimaryMode()) {
            NobleInvisibleHelper.getInstance().showInvisibleDialog(getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    if (invisibleCallBack != null) {
						invisibleCallBack.onInvisibleStop();
					}
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMentionMessage(mention);
                        }
                    }, 1000);
                }

                @Override
                public void onSkip() {
                    sendMentionMessage(mention);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            sendMentionMessage(mention);
        }
	}

	public interface ShowHideListener {

		void onHide();

		void onShow();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Each tick shows the count and queues the next one a second later, until the count
		// reaches 0.
		case 1: {
			int count = (Integer) msg.obj;
			updateSendButton(count);
			if (count > 0) {
				count--;
				weakHandler.sendMessageDelayed(weakHandler.obtainMessage(1, count), 1000);
			}
		}
			break;
		case 201: {
		    // Delayed send from onSendClick's confirm path; empty text is dropped.
		    String message = (String) msg.obj;
		    if (!TextUtils.isEmpty(message)) {
                sendMessage(message);
            }
		}
			break;
		default:
			break;
		}
	}

    private void onSendClick() {
        // A blocked account sees the block dialog and nothing is sent.
        if (CloudControlBlockManager.Companion.getInstance().isBlocked(CloudControlBlockManager.Companion.getHighRiskF())) {
            if (getContext() != null) {
                CloudControlBlockDialog dialog = new CloudControlBlockDialog(getContext());
                dialog.showForTab(CloudControlBlockManager.Companion.getHighRiskF());
            }
            return;
        }
        final String text = editInput.getText().toString();
        // Blank or whitespace-only text is not sent; the toast depends on editMode.
        if (text == null || text.trim().length() == 0) {
            if (editMode == EditMode.COMMENT) {
                ToastUtils.showToast(getContext(), getResString(R.string.b6j));
            } else if (editMode == EditMode.STICKER) {
                ToastUtils.showToast(getContext(), getResString(R.string.b6l));
            } else if (editMode == EditMode.NOTICE) {
                ToastUtils.showToast(getContext(), getResString(R.string.b6m));
            }
            return;
        }
        if (isPrimaryMode()) {
            NobleInvisibleHelper.getInstance().showInvisibleDialog(getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    if (invisibleCallBack != null) {
						invisibleCallBack.onInvisibleStop();
					}
                    // The text goes through handleMessage what 201 after 1s, so it is dropped if
                    // the view detaches first.
                    Message msg = Message.obtain();
                    msg.what = 201;
                    msg.obj = text;
                    weakHandler.sendMessageDelayed(msg, 1000);
                }

                @Override
                public void onSkip() {
                    sendMessage(text);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            sendMessage(text);
        }
    }

	/**
	 * Sends text without clearing the input or draft; arg2 is 1 here, while sendMessage leaves it
	 * at 0.
	 */
	public void sendComment(final String message) {
		initKeyBroadPanel();
		if (CloudControlBlockManager.Companion.getInstance().isBlocked(CloudControlBlockManager.Companion.getHighRiskF())) {
			if (getContext() != null) {
				CloudControlBlockDialog dialog = new CloudControlBlockDialog(getContext());
				dialog.showForTab(CloudControlBlockManager.Companion.getHighRiskF());
			}
			return;
		}
        final Message msg = new Message();
        msg.what = 101;
		msg.arg1 = 233;
        msg.arg2 = 1;
        // Barrage sends use arg1 250, log a fly send event and, in primary mode, disable the send
        // button; plain sends use 233.
        if (!isAltMode() && isBarrageEnabled()) {
            setInputLength(20, 20);
            if (isPrimaryMode()) {
                setSendEnabled(false);
            }
            EventAgentWrapper.onRecordFeipingSend(getContext(), authorId, liveId, sessionId, UserUtilsLite.getUserId(),
                    FlyCommentManager.getInstance().getSelectedFlyId());
            msg.arg1 = 250;
			if(message.length() > 40){
				msg.obj = message.substring(0, 20);
			}else {
				msg.obj = message;
			}
        } else {
            setInputLength(140, 140);
            msg.obj = message;
        }
        editInput.setHint(getInputHint());
        if(callbackHandler != null){
            callbackHandler.sendMessage(msg);
        }
	}

    /**
     * Clears draft and input first, then posts 110 for stickers, 111 with arg1 1 for notices, or
     * 101 for comments, with arg1 250 for barrage and 233 otherwise.
     */
    public void sendMessage(String message) {
        clearDraftAndInput();
        if (editMode == EditMode.STICKER) {
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage(110);
                msg.obj = message.trim();
                callbackHandler.sendMessage(msg);
            }
            return;
        }
        if (editMode == EditMode.NOTICE) {
            if (callbackHandler != null) {
                Message msg = callbackHandler.obtainMessage(111);
                msg.arg1 = 1;
                msg.obj = message.trim();
                callbackHandler.sendMessage(msg);
            }
            return;
        }
        if (!isAltMode() && isBarrageEnabled()) {
            setInputLength(20, 20);
            editInput.setHint(getInputHint());
        } else {
            if (editMode == EditMode.COMMENT) {
                setInputLength(140, 140);
            } else if (editMode == EditMode.STICKER) {
                setInputLength(8, 8);
            } else if (editMode == EditMode.NOTICE) {
                setInputLength(25, 25);
            }
        }
        // A fresh Message; arg2 stays 0.
        final Message msg = new Message();
        msg.what = 101;
        msg.arg1 = 233;
        if (!isAltMode() && isBarrageEnabled()) {
            setSendEnabled(false);
            EventAgentWrapper.onRecordFeipingSend(getContext(), authorId, liveId, sessionId, UserUtilsLite.getUserId(),
                    FlyCommentManager.getInstance().getSelectedFlyId());
            msg.arg1 = 250;
			if(message.length() > 40){
				msg.obj = message.substring(0, 20);
			}else {
				msg.obj = message;
			}
        } else {
            setInputLength(140, 140);
            editInput.setHint("说点什么吧");
            msg.obj = message;
        }
        if (callbackHandler != null) {
            callbackHandler.sendMessage(msg);
        }
    }

    private void clearDraftAndInput() {
        clearDraft();
        if (editInput.getText() != null) {
            editInput.getText().clear();
        }
    }

	public void setHotwordEnabled(boolean enable) {
		// Works before the panel exists; onInitLayout applies the stored flag later.
		hotwordVisible = enable;
		if (hotwordContainer != null) {
			hotwordContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	public void updateHint() {
		// Does nothing before the panel exists.
		if (editInput == null){
			return;
		}
		editInput.setHint(getInputHint());
	}

	public void setSendEnabled(boolean enable) {
		initKeyBroadPanel();
		// Ignored in alt mode and when the countdown preference is off for this live and author,
		// so the button keeps its state.
		if (isAltMode()) {
			return;
		}
        if (!PreferenceManager.isCountdownEnabled(liveId, authorId)) {
            return;
        }
		sendButton.setEnabled(enable);
	}

	public void setPanelHeight(int height) {
		// Example: going from 300 to 900 resizes the mask and, if needFadeIn is set, fades it in
		// over 500ms and clears the flag; a second call with 900 returns at once.
		RelativeLayout.LayoutParams params = (LayoutParams) backgroundMask.getLayoutParams();
		if (height <= 0 || params.height == height) {
			return;
		}
		params.height = height;
		backgroundMask.setLayoutParams(params);
		if (!needFadeIn) {
			return;
		} else {
			needFadeIn = false;
		}
		// 渐显属性动画
		backgroundMask.animate().alpha(1F).setDuration(500L).start();
	}

	public void setDraftText(String text) {
		// Empty text is ignored, so this cannot clear the input or draft.
		if (!TextUtils.isEmpty(text)) {
			draft = text;
			if (editInput != null) {
				SpannableString ss = EmojiHelper.getInstance().parseEmoji(text);
				editInput.setText(ss);
				editInput.setSelection(editInput.length());
			}
		}
	}

	public void setSendable(boolean canSend) {
		this.canSend = canSend;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.qihoo.qchatkit.R.id.blank:
			dismissInput();
			break;
		case R.id.t7:
			onSendClick();
			break;
		case R.id.a7a: {
			if (callbackHandler != null) {
				// arg1 2 closes the notice, where sendMessage uses arg1 1 to set one.
				Message msg = callbackHandler.obtainMessage(111);
				msg.arg1 = 2;
				callbackHandler.sendMessage(msg);
			}
		}
			break;
		case R.id.b7i: {
			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchAccount");
			dismissInput();
			if (keyBroadCallBack != null) {
				keyBroadCallBack.onSwitchAccount();
			}
		}
			break;
		case R.id.b7w:
			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingBarrage_Switch");
			// Turning off sets state 200, limit 140 and clears the selected fly; turning on sets
			// 201, limit 20 and reloads flies for the room.
			if (barrageSwitch.isSelected()) {
				FlyCommentManager.setFlyScreenState(200);
				barrageSwitch.setSelected(false);
				setInputLength(140, 140);
				editInput.setHint(StringUtils.getString(R.string.cet));
				flyScreenView.getRecyclerView().setVisibility(GONE);
				flyScreenView.clearSelectedFly();
			} else {
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_Barrage");
				FlyCommentManager.setFlyScreenState(201);
				barrageSwitch.setSelected(true);
				flyScreenView.getRecyclerView().setVisibility(VISIBLE);
				setInputLength(20, 20);
				editInput.setHint(getInputHint());
				flyScreenView.refreshFlyBeans(roomId, liveId);
			}
			break;
		default:
			break;
		}
		// The copy button is checked after the switch, outside it.
		if (view.getId() == R.id.e_o) {
			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_setcopywriting");
			if (hotWordsListener != null) {
				hotWordsListener.onCopyClick();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The face view's thread is stopped, and the handler is cleared so countdown ticks and
		// delayed sends do not fire after detach.
		if (faceView != null) {
			faceView.stopThread();
		}
		super.onDetachedFromWindow();
		if (weakHandler != null) {
			weakHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setHotwordVisibility(int visibility) {
		// refreshHotwordState runs after the list and "more" entry are set, so with outside
		// hotwords active the entry ends up hidden; the stored keyboard offset is then replayed to
		// both callback methods.
		initKeyBroadPanel();
		if (hotwordList != null) {
			hotwordList.setVisibility(visibility);
		}
		if (moreHotwordsText != null) {
			moreHotwordsText.setVisibility(visibility);
		}
		refreshHotwordState();
		if (hotwordContainer != null) {
			hotwordContainer.setVisibility(visibility);
		}
		if (keyBroadCallBack != null) {
			keyBroadCallBack.OnSoftKeyboardStateChangedForViewMeasure(keyBroadVisible, keyBroadOffset);
		}
		if (keyBroadCallBack != null) {
			keyBroadCallBack.OnSoftKeyboardStateChangedForOther(keyBroadVisible, keyBroadOffset);
		}
	}

	/**
	 * The cards read authorId when initKeyBroadPanel runs, so it must be set before the panel is
	 * first built.
	 */
	public void setLiveInfo(String authorId, String liveId, String sessionId, String roomId) {
		this.authorId = authorId;
		this.liveId = liveId;
		this.sessionId = sessionId;
		this.roomId = roomId;
	}

	public void setInputLength(int maxLength, int toastLength) {
		LivingLog.d("EditInputView", "setInputLength,editInput is null:" + (editInput == null));
		// The filter is stored even without an edit text and replaces every filter on it with this
		// single LengthFilter.
		LengthFilter filter = lengthFilter = new LengthFilter(maxLength, toastLength);
		if (editInput != null) {
			editInput.setFilters(new InputFilter[] { filter });
		}
	}

	public void setKeyBroadCallBack(LiveRoomKeyBroadCallBack keyBroadCallBack) {
		this.keyBroadCallBack = keyBroadCallBack;
	}

	public void switchToAltMode() {
		// Mode 2 turns off barrage limits, countdown and invisible dialogs; setCommentMode(false)
		// sets 140 and hides the upper panel.
		inputMode = 2;
		setCommentMode(false);
	}

	public boolean handleBack() {
		// Consumes back only while the view is shown.
		if (isShown()) {
			dismissInput();
			return true;
		}
		return false;
	}

	public void init() {
		initKeyBroadPanel();
	}

	public void switchToPrimaryMode() {
		// Only the mode changes here; isPrimaryMode checks read it.
		inputMode = 1;
	}

	public void clearQuestion() {
		preText = "";
	}

	public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack invisibleCallBack) {
		this.invisibleCallBack = invisibleCallBack;
	}

	public void clearDraft() {
		draft = "";
	}

	public void setHandlerAndDraft(Handler handler, String text) {
		// A null handler keeps the handler already set.
		if (handler != null) {
			callbackHandler = handler;
		}
		setDraftText(text);
	}

	public void setScrollController(ScrollController controller) {
		// Stored so onInitLayout can apply it if the face view is not built yet.
		this.controller = controller;
		if (faceView != null) {
			faceView.setScrollController(controller);
		}
	}

	public void clearInput() {
		draft = "";
		if (editInput != null && editInput.getText() != null) {
			editInput.getText().clear();
		}
	}

	public void setShowHideListener(ShowHideListener showHideListener) {
		this.showHideListener = showHideListener;
	}

	public void bindRiddle(RiddleInfo info) {
	}

	public void setRiddle(RiddleInfo info) {
		riddleInfo = info;
		bindRiddle(info);
	}

	/** Makes the input panel, so the view is ready before it first shows. */
	public void requestInputFocus() {
		initKeyBroadPanel();
		// Only focuses the input; it does not open the keyboard.
		editInput.requestFocus();
	}

	/** The input opened to mention someone: the "@name" is its text and goes with the comment. */
	public void setAtPeopleText(String text) {
		atPeopleText = text;
		// setDraftText ignores empty text, so an empty mention leaves the current input as it is.
		setDraftText(text);
	}

	public String getAtPeopleText() {
		return atPeopleText;
	}

	public void clearAtPeople() {
		atPeopleText = null;
	}

	/** In landscape the keyboard opens without its full-screen text box. */
	public void setLandscape(boolean landscape) {
		if (editInput != null) {
			// OR sets the no-extract flag and AND with its complement clears it, keeping the other
			// IME options; before the panel exists this does nothing.
			editInput.setImeOptions(landscape ? (editInput.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI)
					: (editInput.getImeOptions() & ~EditorInfo.IME_FLAG_NO_EXTRACT_UI));
		}
	}

	/** A room without barrage (the party room) hides the fly list and its switch. */
	public void setFlyEnabled(boolean enabled) {
		initKeyBroadPanel();
		// Hides the whole fly view, including the barrage switch icon taken from it.
		flyScreenView.setVisibility(enabled ? VISIBLE : GONE);
	}

    public void updateBarrage(int flyCommentId) {
        initKeyBroadPanel();
        if (barrageSwitch != null) {
            // An off switch is turned on as the click handler does, but without its events or fly
            // refresh, and then the fly is selected; an on switch only changes the selected fly.
            if (!barrageSwitch.isSelected()) {
                FlyCommentManager.setFlyScreenState(201);
                barrageSwitch.setSelected(true);
                flyScreenView.getRecyclerView().setVisibility(View.VISIBLE);
                setInputLength(20, 20);
                editInput.setHint(getInputHint());
                flyScreenView.selectFlyId(roomId, liveId, flyCommentId);
            } else {
                flyScreenView.selectFlyId(roomId, liveId, flyCommentId);
            }
        }
    }

	/**
	 * Lets the host supply outside hotwords: isActive blocks fetched hotwords and shows the copy
	 * button, onCopyClick handles that button.
	 */
	public interface HotWordsListener {
        boolean isActive();
		void onCopyClick();
        void onMoreClick();
	}

	/**
	 * While null, isHotWordsActive returns false and copy clicks do nothing.
	 */
	private HotWordsListener hotWordsListener;

    public void setHotWordsListener(HotWordsListener hotWordsListener) {
        this.hotWordsListener = hotWordsListener;
    }
}
