/*
 * Shows the same three-tab knight page inside a dialog-styled activity tied to a live room. liveId
 * reaches the hall page and, together with authorId, the banner's web page. Launch extras are read
 * after super.onCreate and before initView, which needs liveId to build the pages. The banner is
 * requested only in portrait, and the status popup only when the launch asked for it. A close
 * button and the join-success event both end the page.
 */
package com.bralefen.knightgroup.activities;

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

public class KnightGroupListDialogActivity extends KnightGroupBaseDialogActivity implements KnightRequestResultDialog.KnightReqResultListener {

    private ViewPager viewPager;
    private List<BaseFragment> fragments;
	private TabLayout tabLayout;
	private int selectedTabIndex = 0;
	/**
	 * Previous pager scroll state, compared in onPageScrollStateChanged to catch settling (2)
	 * turning into idle (0).
	 */
	private int scrollState = 0;
	TextView selectedTabText;
	private KnightRequestResultDialog resultDialog;
	private KnightStatusInfoBean statusInfo;
	private ImageView closeButton;
	/**
	 * Remains false when there is no intent, though a missing extra reads as true.
	 */
	private boolean showDialog = false;
	private String liveId;
	private String toastContent;
	private View bannerContainer;
	private ImageView bannerImage;
	/**
	 * Null when launched with an empty author, because the launcher omits the extra in that case.
	 */
	private String authorId;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_knight_group_list_dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields must be set before initView, because createFragments passes liveId to the
		// hall page.
		Intent intent = getIntent();
		if (intent != null) {
			liveId = intent.getStringExtra("liveId");
			authorId = intent.getStringExtra("authorId");
			selectedTabIndex = intent.getIntExtra("selectTabIndex", 0);
		    showDialog = intent.getBooleanExtra("showDialog", true);
            toastContent = intent.getStringExtra("presetToastContent");
            if (!TextUtils.isEmpty(toastContent)) {
                ToastUtils.showToast(this, toastContent);
            }
		}
		initView();
		// In landscape the banner is never requested, so the container keeps its layout
		// visibility.
		if (!DisplayUtils.isLandscape()) {
			loadBanner();
		}
		if (showDialog) {
			loadKnightStatus();
		}
	}

	/**
	 * Same parsing rules as the full-screen list. A missing data key throws and is swallowed,
	 * empty data returns early, and the popup needs errno 0. statusInfo is stored regardless of
	 * errno.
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

	private List<BaseFragment> createFragments() {
		List<BaseFragment> fragments = new ArrayList<>();
		// Only the hall page receives the live room id. The other two pages come from the app
		// interface unchanged.
		fragments.add(GroupHallFragment.newInstanceWithLiveId(liveId));
		fragments.add(InjectHelper.INSTANCE.getAppInterface().getApplyFragment());
		fragments.add(InjectHelper.INSTANCE.getAppInterface().getRecruitFragment());
		return fragments;
	}
	
	/**
	 * The popup requires getPopup() == 0 and a non-zero status. Status 1 gets a confirm label, and
	 * status 2 gets go and cancel labels. The shown status is then reported with a null listener.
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
		// Confirming only acts for status 2, by opening the status web page.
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
		bannerContainer = findViewById(R.id.dialog_banner_layout);
        bannerImage = findViewById(R.id.banner_image);
		fragments = createFragments();
		viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new KnightGroupFragmentAdapter(fragments, getSupportFragmentManager()));
        // Three pages with a limit of 3 means every page stays alive.
        viewPager.setOffscreenPageLimit(3);
        // Set before the listener is attached, so trackTab is called directly for the first page.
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
                // Only a settle-to-idle transition counts. The page then selected is told it has
                // settled if it is a GroupPrivilegeFragment.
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
        tabLayout.setupWithViewPager(viewPager);
        updateTabTextView();
        closeButton = findViewById(R.id.close_button);
        // The close button ends the page through closeDialogPage.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialogPage();

            }
        });

		// Created after the views, and before any status response can arrive, because
		// loadKnightStatus runs after initView.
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

    /**
     * The chain launch, launchWithAuthor and launchWithOptions ends with showDialog true, tab 0
     * and an empty toast. The empty toast is skipped by TextUtils.isEmpty, and the empty author is
     * left out of the intent.
     */
    public static void launch(Context context, String liveId) {


		launchWithAuthor(context, liveId,"");
	}
	public static void launchWithAuthor(Context context, String liveId,String authorId) {
		launchWithOptions(context, liveId, authorId, true, 0, "");
	}

	public static void launchWithOptions(Context context, String liveId,String authorId, boolean showDialog, int selectedTabIndex, String toastContent) {
		if (Utils.isInvalidContext(context)) {
			return;
		}

		Intent intent = new Intent(context, KnightGroupListDialogActivity.class);
		intent.putExtra("liveId", liveId);
		if(!TextUtils.isEmpty(authorId)) {
			intent.putExtra("authorId",authorId);
		}
		intent.putExtra("showDialog", showDialog);
		intent.putExtra("selectTabIndex", selectedTabIndex);
		intent.putExtra("presetToastContent", toastContent);
		// The new-task flag is added for every caller, even when the context is an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launchForLive(Context context, String liveId, boolean showDialog) {
		launchWithOptions(context, liveId,"", showDialog, 0, "");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JoinSuccessGotoBelongActivity event){
		// Join success just finishes this page; no other page is opened here.
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChangeTabBean event) {
		// A different index moves the pager with animation, and onPageSelected then retracks and
		// restyles.
		if (viewPager != null && selectedTabIndex != event.tab) {
			selectedTabIndex = event.tab;
			viewPager.setCurrentItem(selectedTabIndex);
		}
	}

	public void loadBanner() {
		NetManagerUtils.getKnightBanner(new ModelRequestListener<KnightBannerBean>() {
			@Override
			public void onResponse(KnightBannerBean bean) {
				if (bean != null && bean.cards != null && bean.cards.size() > 0) {
					bannerContainer.setVisibility(View.VISIBLE);
					GlideImageLoader.Companion.getInstance().loadDefault(bean.cards.get(0).image, bannerImage);
					bannerContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Both ids are attached to the web page; authorId may be null when
							// none was passed at launch.
							JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(bean.cards.get(0).target);
							inner.liveId(liveId);
							inner.authorId(authorId);
							inner.start(KnightGroupListDialogActivity.this);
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
	 * Takes the strip as child 0 of the TabLayout, the tab at selectedTabIndex, and that tab's
	 * second child as its TextView. Any failure along this path is caught and logged, leaving the
	 * previous styling.
	 */
	private void updateTabTextView() {
        try{
            LinearLayout totalLayout = (LinearLayout)tabLayout.getChildAt(0);
            LinearLayout tabLayout = (LinearLayout)totalLayout.getChildAt(selectedTabIndex);
            TextView textView = (TextView)tabLayout.getChildAt(1);
            selectedTabText = textView;
            textView.setBackgroundResource(R.drawable.bg_selected_tab);

            selectedTabText.setTypeface(Typeface.DEFAULT_BOLD);
            // Applies 18dp of horizontal padding, in pixels, around the selected text.
            selectedTabText.setPadding(DisplayUtils.dip2px(18f),0,DisplayUtils.dip2px(18f),0);
        }catch(Exception exception) {
            LivingLog.error("knight_group", "---setTabTextView---e=" + exception.getMessage());
        }
    }
}
