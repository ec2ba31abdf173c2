/*
 * Shows a full-screen page with three tabs, an optional banner card and, when the launch intent
 * asks for it, a knight status popup. onCreate reads the launch extras, registers with the event
 * bus, builds the pager and tabs in initView, and then requests the banner and, if requested, the
 * status. The pager listener keeps selectedTabIndex in step with the visible page, records
 * tracking events and restyles the selected tab's text. ChangeTabBean events move the pager from
 * outside. The parsed status stays in statusInfo so onConfirm can decide whether to open the
 * status web page.
 */
package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.engine.glide.GlideImageLoader;
import com.engine.utils.JSONUtils;
import com.google.android.material.tabs.TabLayout;
import com.bralefen.base.BaseFragment;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.knightgroup.InjectHelper;
import com.bralefen.knightgroup.KnightGroupStatistics;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.adapter.KnightGroupFragmentAdapter;
import com.bralefen.knightgroup.bean.KnightBannerBean;
import com.bralefen.knightgroup.bean.KnightStatusInfoBean;
import com.bralefen.knightgroup.bean.event.ChangeTabBean;
import com.bralefen.knightgroup.fragment.GroupHallFragment;
import com.bralefen.knightgroup.fragment.GroupPrivilegeFragment;
import com.bralefen.knightgroup.view.KnightRequestResultDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class KnightGroupListActivity extends KnightGroupBaseActivity implements KnightRequestResultDialog.KnightReqResultListener {

    private ViewPager viewPager;
    private List<BaseFragment> fragments;
	private TabLayout tabLayout;
	/**
	 * Last pager scroll state seen, where 0 is idle and 2 is settling in ViewPager terms;
	 * onPageScrollStateChanged compares it with the new state to detect the moment a fling comes
	 * to rest.
	 */
	private int scrollState = 0;
	/**
	 * Index into both fragments and the tab strip's children. It is set from the intent, from the
	 * pager listener and from ChangeTabBean.
	 */
	private int selectedTabIndex = 0;
	/**
	 * The tab text currently styled as selected, kept so its background and bold face can be reset
	 * when another tab is chosen.
	 */
	TextView selectedTabText;
	/**
	 * Stays false if there is no intent, but an intent without the extra yields true.
	 */
	private boolean showDialog = false;

	private KnightRequestResultDialog resultDialog;
	private KnightStatusInfoBean statusInfo;
	private String toastContent;

	private View bannerContainer;
	private ImageView bannerImage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_knight_group_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no intent, the defaults hold: no status request, tab 0 and no toast.
		Intent intent = getIntent();
		if (intent != null) {
		    showDialog = intent.getBooleanExtra("showDialog", true);
		    selectedTabIndex = intent.getIntExtra("selectTabIndex", 0);
		    toastContent = intent.getStringExtra("presetToastContent");
		    
		    if (!TextUtils.isEmpty(toastContent)) {
		        ToastUtils.showToast(this, toastContent);
            }
		}
		super.onCreate(savedInstanceState);

		// The registration check is matched by the one in onDestroy, so the subscribers below
		// receive events only while the activity lives.
		if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
			EventBusManager.getInstance().getBus().register(this);
		}
		// initView must come first, because the banner and status callbacks use bannerContainer,
		// bannerImage and resultDialog, which it assigns.
		initView();
		loadBanner();
		if (showDialog) {
			loadKnightStatus();
		}
	}
	
	
	/**
	 * The request reads errno and data from the raw JSON. A missing data key makes getString
	 * throw, and the catch swallows it. Empty data returns early. statusInfo is stored even when
	 * errno is not 0, but the popup appears only for errno 0. Request failures are ignored.
	 */
	private void loadKnightStatus() {
		NetManagerUtils.getKnightStatus(new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject json) {
				if (json != null && json.length() != 0) {
					try {
						int errno = json.optInt("errno");
						String strData = json.getString("data");
						if (TextUtils.isEmpty(strData)) {
							return;
						}
						statusInfo = JSONUtils.fromJson(KnightStatusInfoBean.class, strData);
						
						if (statusInfo != null && errno == 0) {
							showStatusPopup(statusInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
			}
		});
	}
	
	/**
	 * List order fixes the tab positions: 0 is the hall, then the two pages from the app interface
	 * at 1 and 2. trackTab, ChangeTabBean.tab and the intent index all refer to these positions.
	 */
	private List<BaseFragment> createFragments() {
		List<BaseFragment> fragments = new ArrayList<>();
		fragments.add(GroupHallFragment.newInstance());
		fragments.add(InjectHelper.INSTANCE.getAppInterface().getApplyFragment());
		fragments.add(InjectHelper.INSTANCE.getAppInterface().getRecruitFragment());
		return fragments;
	}
	
	/**
	 * The dialog appears only when getPopup() is 0 and the status is not 0. Status 1 sets only a
	 * confirm label, and status 2 sets confirm and cancel labels. Any other non-zero status shows
	 * the remark with whatever labels the dialog already has. After showing, the status is
	 * reported back with a null listener, so its outcome is not observed.
	 */
	private void showStatusPopup(KnightStatusInfoBean info) {
		if (info.getPopup() == 0) {
			resultDialog.setTitleText(info.getRemark());
			switch (info.getStatus()) {
				case 1:
					resultDialog.setConfirmText(getResources().getString(R.string.knight_result_confirm));
					break;
				case 2:
					resultDialog.setConfirmText(getResources().getString(R.string.knight_result_go));
					resultDialog.setCancelText(getResources().getString(R.string.knight_result_cancel));
					break;
			}
			if (info.getStatus() != 0) {
				resultDialog.setListener(this);
				resultDialog.show();
				submitKnightStatus(info.getStatus());
			}
		}
	}
	
	private void submitKnightStatus(int status) {
		NetManagerUtils.reportKnightStatus(status, null);
	}

	@Override
	public void onConfirm() {
		// Only status 2, the case labelled with a go button, leads anywhere: confirming opens the
		// status web page, while confirming status 1 does nothing here.
		if (statusInfo != null && statusInfo.getStatus() == 2) {
			JumpUtils.H5Inner.create(H5UrlConstants.KNIGHT_STATUS_URL).start(this);
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss(@Nullable Object params) {

	}

	private void initView() {
		bannerContainer = findViewById(R.id.banner_layout);
        bannerImage = findViewById(R.id.banner_image);
		fragments = createFragments();
		viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new KnightGroupFragmentAdapter(fragments, getSupportFragmentManager()));
        // A limit of 3 exceeds what three pages need, so no page is ever destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The initial page is set before the change listener is attached, so onPageSelected does
        // not fire for it; trackTab is therefore called by hand.
        viewPager.setCurrentItem(selectedTabIndex, false);
        trackTab(selectedTabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
				selectedTabIndex = i;
				trackTab(selectedTabIndex);
				LivingLog.debug("knight_group", "---addOnPageChangeListener---i=" + i);
                if(selectedTabText != null) {
                    selectedTabText.setBackground(null);
                    selectedTabText.setTypeface(Typeface.DEFAULT);
                }
                updateTabTextView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // This fires on the transition from settling (2) to idle (0), after a swipe or an
                // animated setCurrentItem finishes. A drag released without settling does not
                // trigger it.
                if(state == 0 && 2 == scrollState) {
                    if(fragments.get(selectedTabIndex) instanceof GroupPrivilegeFragment) {
                        GroupPrivilegeFragment fragment = (GroupPrivilegeFragment)fragments.get(selectedTabIndex);
                        fragment.onPageSettled(true);
                    }
                }
                scrollState = state;
            }
        });
        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per adapter page, so the tab views exist before
        // updateTabTextView looks them up.
        tabLayout.setupWithViewPager(viewPager);
        updateTabTextView();

		resultDialog = new KnightRequestResultDialog(this);
    }

    /**
     * Page 1 records no event.
     */
    private void trackTab(int selectedTabIndex) {
	    switch (selectedTabIndex) {
			case 0: {
				KnightGroupStatistics.INSTANCE.trackEvent("knightage_Knights_Hall");
			}
			break;
			case 2: {
				KnightGroupStatistics.INSTANCE.trackEvent("knightage_First_Step");
			}
			break;
		}
    }

	public static void launch(Context context) {
		launchWithDialogFlag(context, true);
	}

	public static void launchWithDialogFlag(Context context, boolean showDialog) {
		launchWithTab(context, showDialog, 0, null);
	}
	
	/**
	 * An invalid context makes this return without starting anything. A null toastContent produces
	 * no toast, because onCreate checks it with TextUtils.isEmpty.
	 */
	public static void launchWithTab(Context context, boolean showDialog, int selectedTabIndex, String toastContent) {
		if (Utils.isInvalidContext(context)) {
			return;
		}
		Intent intent = new Intent(context, KnightGroupListActivity.class);
		intent.putExtra("showDialog", showDialog);
		intent.putExtra("selectTabIndex", selectedTabIndex);
		intent.putExtra("presetToastContent", toastContent);
		// A link opens the hall from the application's context, which starts a task of its own.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Subscribe( threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JoinSuccessGotoBelongActivity event){
		// The belongs page is started before this page closes.
		KnightGroupBelongsActivity.launch(this);
		closePage();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeTabBean event) {
        // Equal indices are skipped. setCurrentItem here scrolls smoothly and fires
        // onPageSelected, which repeats the tracking and restyling for the new page.
        if (viewPager != null && selectedTabIndex != event.tab) {
            selectedTabIndex = event.tab;
            viewPager.setCurrentItem(selectedTabIndex);
        }
	}

	public static void launchWithToast(Context context, boolean flag, String toast) {
		launchWithTab(context, flag, 0, toast);
	}

	public void loadBanner() {
		NetManagerUtils.getKnightBanner(new ModelRequestListener<KnightBannerBean>() {
			@Override
			public void onResponse(KnightBannerBean bean) {
				// Only the first card is used. When no cards arrive, the container keeps whatever
				// visibility the layout gives it.
				if (bean != null && bean.cards != null && bean.cards.size() > 0) {
					bannerContainer.setVisibility(View.VISIBLE);
					GlideImageLoader.Companion.getInstance().loadDefault(bean.cards.get(0).image, bannerImage);
					bannerContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The target is read from the response object when the banner is
							// clicked.
							JumpUtils.H5Inner.create(bean.cards.get(0).target).start(KnightGroupListActivity.this);
						}
					});
				}
			}

			@Override
			public void onAsyncResponse(KnightBannerBean response) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, KnightBannerBean errData) {

			}
		});
	}

	/**
	 * Walks the TabLayout's view tree: child 0 is taken as the strip, its child at
	 * selectedTabIndex as the tab, and that tab's second child as a TextView. A failed cast or a
	 * missing child is caught and logged, leaving the tab unstyled and selectedTabText unchanged.
	 */
	private void updateTabTextView() {
        try{
            LinearLayout totalLayout = (LinearLayout)tabLayout.getChildAt(0);
            LinearLayout tabLayout = (LinearLayout)totalLayout.getChildAt(selectedTabIndex);
            TextView textView = (TextView)tabLayout.getChildAt(1);
            selectedTabText = textView;
            textView.setBackgroundResource(R.drawable.bg_selected_tab);
            selectedTabText.setTypeface(Typeface.DEFAULT_BOLD);
            // Sets 18dp of horizontal padding, converted to pixels, so the selected background
            // extends past the text.
            selectedTabText.setPadding(DisplayUtils.dip2px(18f),0,DisplayUtils.dip2px(18f),0);
        }catch(Exception exception) {
            LivingLog.error("knight_group", "---setTabTextView---e=" + exception.getMessage());
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBusManager.getInstance().getBus().isRegistered(this)) {
			EventBusManager.getInstance().getBus().unregister(this);
		}
	}
}
