/*
 * Bottom-sheet dialog shown when leaving a live room, offering a two-column grid of recommended
 * rooms fetched by the data loader. Its arguments carry the live id, room id and anchor uid, which
 * are read in onCreate and used for analytics and for the request. Both the sheet height and the
 * peek height are set to 75% of the screen. One button closes only the sheet; the other leaves
 * through the exit listener, or finishes the activity when none is set. Picking a recommendation
 * closes the sheet and logs the switch, and cancelling the dialog logs a blank click.
 */
package com.bralefen.detail.exitrecommend;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.List;

public class ExitRecommendFragment extends BottomSheetDialogFragment implements View.OnClickListener {
	/**
	 * Pixel spacings for the item decoration: the outer grid edges, the gap toward the middle, the
	 * normal bottom gap, and a larger bottom gap for one item near the end.
	 */
	private final int edgePadding = DisplayUtils.dip2px(16.0F);

	private final int innerPadding = DisplayUtils.dip2px(4.0F);

	private final int rowSpacing = DisplayUtils.dip2px(5.0F);

	private final int lastRowSpacing = DisplayUtils.dip2px(35.0F);

	private String liveId;

	private String proomId;

	private String anchorUid;

	private RecyclerListViewWrapper<List<LiveFeed>, List<LiveFeed>> recyclerView;

	private ExitRecommendAdapter adapter;

	private int peekHeight;

	Listener exitListener;

	/**
	 * Uses the exit listener when one is set; only without a listener is the host activity
	 * finished.
	 */
	private void exit() {
		if (exitListener != null) {
			exitListener.onExit();
		} else {
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public static ExitRecommendFragment newInstance(String str1, String str2, String str3) {
		Bundle bundle = new Bundle();
		bundle.putString("key_live_id", str1);
		bundle.putString("key_proom_id", str2);
		bundle.putString("key_live_anchor_uid", str3);
		ExitRecommendFragment exitRecommendFragment = new ExitRecommendFragment();
		exitRecommendFragment.setArguments(bundle);
		return exitRecommendFragment;
	}

	private void trackButtonClick(String str) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", UserUtilsLite.getUserId());
		hashMap.put("room_id", this.proomId);
		hashMap.put("host_id", this.anchorUid);
		hashMap.put("button_type", str);
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "host_recommend_click", hashMap);
	}

	private void trackShow() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", UserUtilsLite.getUserId());
		hashMap.put("room_id", this.proomId);
		hashMap.put("host_id", this.anchorUid);
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "host_recommend_show", hashMap);
	}

	/**
	 * Removes the fragment with a transaction that allows state loss, so it can still run after
	 * the activity has saved its state.
	 */
	private void dismissFragment() {
		FragmentActivity fragmentActivity = getActivity();
		if (fragmentActivity != null) {
			fragmentActivity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	/**
	 * The sheet's behavior lives on the parent view's CoordinatorLayout params. If any step in
	 * that chain does not match, the peek height stays unchanged.
	 */
	private void applyPeekHeight(View view) {
		ViewParent viewParent = view.getParent();
		if (viewParent instanceof View) {
			ViewGroup.LayoutParams layoutParams = ((View)viewParent).getLayoutParams();
			if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
				CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams)layoutParams).getBehavior();
				if (behavior instanceof BottomSheetBehavior)
					((BottomSheetBehavior)behavior).setPeekHeight(this.peekHeight);
			}
		}
	}

	public void setExitListener(Listener listener) {
		this.exitListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		View view = getView();
		if (view != null)
			applyPeekHeight(view);
		// Cancelling the dialog, for example by tapping outside it, is logged as a "blank" button
		// click.
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface param1DialogInterface) {
				ExitRecommendFragment.this.trackButtonClick("blank");
			}
		});
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// R.id.k2 closes only the sheet and logs "continue". R.id.alb exits and logs "exit". Any
		// other id does nothing.
		if (i != R.id.k2) {
			if (i == R.id.alb) {
				exit();
				trackButtonClick("exit");
			}
		} else {
			dismissFragment();
			trackButtonClick("continue");
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.liveId = bundle.getString("key_live_id");
			this.proomId = bundle.getString("key_proom_id");
			this.anchorUid = bundle.getString("key_live_anchor_uid");
		}
		// Set here before onCreateView reads it. For example, a screen 1920 px tall gives 1440.
		this.peekHeight = (int)(DisplayUtils.getScreenHeight() * 0.75F);
		trackShow();
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.tq, paramViewGroup, false);
		if (getContext() != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				// If inflation produced no layout params, the width is MATCH_PARENT (-1).
				layoutParams = new ViewGroup.LayoutParams(-1, this.peekHeight);
			} else {
				layoutParams.height = this.peekHeight;
			}
			view.setLayoutParams(layoutParams);
		}
		return view;
	}

	@Override
	public int getTheme() {
		return R.style.vl;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only while the adapter is empty, so returning to the sheet keeps any items
		// already loaded.
		if (this.adapter != null && this.adapter.getDataCount() == 0)
			this.recyclerView.startRefresh(false, false);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		this.recyclerView = (RecyclerListViewWrapper)view.findViewById(R.id.d38);
		this.recyclerView.getSwipeLayout().setBackgroundColor(-1);
		GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
		// The recycler wrapper also serves as the adapter's loading listener.
		this.adapter = new ExitRecommendAdapter(this.recyclerView, getContext(), new ExitRecommendAdapter.OnEnterNewLive() {
			@Override
			public void onEnterLive(String roomId) {
				ExitRecommendFragment.this.dismissFragment();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("enter_liveid", roomId);
				map.put("quit_liveid", ExitRecommendFragment.this.liveId);
				map.put("userid", UserUtilsLite.getUserId());
				map.put("prid", ExitRecommendFragment.this.proomId);
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "public_room_recommend", map);
				ExitRecommendFragment.this.trackButtonClick("feed");
			}
		});
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int param1Int) {
				// Items of type Integer.MAX_VALUE span both columns, and every other type takes
				// one.
				return (ExitRecommendFragment.this.adapter.getItemViewType(param1Int) == Integer.MAX_VALUE) ? 2 : 1;
			}
		});
		ExitRecommendDataLoader dataLoader = new ExitRecommendDataLoader(this.liveId);
		this.recyclerView.setUpList(manager, this.adapter, dataLoader, new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect param1Rect, View param1View, RecyclerView param1RecyclerView, RecyclerView.State param1State) {
				super.getItemOffsets(param1Rect, param1View, param1RecyclerView, param1State);
				ViewGroup.LayoutParams layoutParams = param1View.getLayoutParams();
				if (layoutParams instanceof GridLayoutManager.LayoutParams) {
					boolean bool;
					int i;
					GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layoutParams;
					int j = params.getSpanSize();
					// Full-width rows get no offsets at all.
					if (j == 2) {
						return;
					}
					// k is the last adapter position. With 9 items k is 8, so position 7 gets
					// lastRowSpacing (35dp) and every other item gets 5dp.
					int k = param1RecyclerView.getAdapter().getItemCount() - 1;
					// the item before the last one gets the larger bottom gap
					if (param1RecyclerView.getChildAdapterPosition(param1View) == k - 1) {
						bool = true;
					} else {
						bool = false;
					}
					if (bool) {
						i = ExitRecommendFragment.this.lastRowSpacing;
					} else {
						i = ExitRecommendFragment.this.rowSpacing;
					}
					// Here k is reused for the span index. The left column gets 16dp outside and
					// 4dp toward the middle, and the right column is the mirror image, so there is
					// 8dp between cells.
					if (j == 1) {
						k = params.getSpanIndex();
						if (k == 0) {
							param1Rect.set(ExitRecommendFragment.this.edgePadding, 0, ExitRecommendFragment.this.innerPadding, i);
						} else if (k == 1) {
							param1Rect.set(ExitRecommendFragment.this.innerPadding, 0, ExitRecommendFragment.this.edgePadding, i);
						}
					}
				}
			}

			@Override
			public void onDraw(Canvas param1Canvas, RecyclerView param1RecyclerView, RecyclerView.State param1State) {
				super.onDraw(param1Canvas, param1RecyclerView, param1State);
			}
		});
		view.findViewById(R.id.k2).setOnClickListener(this);
		view.findViewById(R.id.alb).setOnClickListener(this);
		// Builds other than the default app replace the sheet title with a fixed text.
		if (!UserUtilsLite.isDefaultApp()) {
			((TextView)view.findViewById(androidx.media.R.id.title)).setText("精彩直播");
		}
	}

	public static interface Listener {
		void onExit();
	}
}
