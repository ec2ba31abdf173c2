/*
 * Lays out share targets as pages of a pager, each page a grid of at most ten items fed by its own
 * ShareGridAdapter. setShareTypes splits the list into pages and builds one adapter per page. The
 * listener is kept in a field and handed to each adapter at build time, and setListener pushes a
 * new listener into the adapters the pager already holds. Because of that, setListener and
 * setShareTypes may be called in either order.
 */
package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralefen.baseui.R;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.BrowserViewsPager;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout implements View.OnClickListener {

	protected ShareViewListener listener;
	private BrowserViewsPager pager;

	public ShareView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	protected void initLayout(Context context) {
		View layout = LinearLayout.inflate(context, R.layout.I0, this);
		pager = (BrowserViewsPager) layout.findViewById(R.id.o5);
		pager.setIndicatorVisible(false);
		updateListeners();
	}
	
	/**
	 * Walks the pager's current pages and gives each ShareGridAdapter the current listener, which
	 * may be null. Pages whose grid holds another adapter type, or none, are skipped. On an empty
	 * pager nothing happens, which is the case when initLayout calls this before any types are
	 * set.
	 */
	protected void updateListeners(){
		List<View> viewList = pager.getViews();
		if(viewList != null && viewList.size() > 0){
			for(int i =0;i<viewList.size();i++){
				View view = viewList.get(i);
				GridView grideView = (GridView) view.findViewById(R.id.W0);
				if(grideView.getAdapter() != null && grideView.getAdapter() instanceof ShareGridAdapter){
					ShareGridAdapter adapter = (ShareGridAdapter) grideView.getAdapter();
					adapter.setListener(listener);
				}
			}
		}
	}
	
	/**
	 * A null or empty list leaves the pager as it was. The list is copied first, so later changes
	 * to the caller's list do not shift pages that are already built.
	 */
	public void setShareTypes(List<ShareViewType> types) {
		if(types != null && types.size() > 0){
			List<View> viewList = new ArrayList<View>();
			List<ShareViewType> tempTyps = new ArrayList<ShareViewType>();
			tempTyps.addAll(types);
			// ten items per page
			int scrCount = 0;
			// Page count is the ceiling of size / 10: 20 items give 2 pages, 23 items give 3.
			if(tempTyps.size()%10 == 0){
				scrCount = tempTyps.size()/10;
			}else{
				scrCount = tempTyps.size()/10 + 1;
			}
			for(int i =0;i<scrCount;i++){
				List<ShareViewType> temp = new ArrayList<ShareViewType>();
				// The end index is clamped to the list size, so the last page takes the remainder;
				// with 23 items, page 2 covers indexes 20 to 22.
				int endItemIndex = (i+1)*10;
				if(endItemIndex >= tempTyps.size()){
					endItemIndex = tempTyps.size();
				}
				for(int j =i*10;j<endItemIndex;j++){
					temp.add(tempTyps.get(j));
				}
				View view = LinearLayout.inflate(getContext(), R.layout.J0, null);
				GridView grideView = (GridView) view.findViewById(R.id.W0);
				// A single page has no top padding and its grid is centered in the page. With more
				// pages, each grid is pinned to the top under 5dp of padding, so grids of
				// different heights line up across pages. Either rule applies only when the grid
				// already has layout params.
				if(scrCount == 1){
					view.setPadding(view.getPaddingLeft(), DisplayUtils.dip2px(0.0f), view.getPaddingRight(), view.getPaddingBottom());
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grideView.getLayoutParams();
					if(params != null){
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						grideView.setLayoutParams(params);
					}	
				}else{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grideView.getLayoutParams();
					if(params != null){
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						grideView.setLayoutParams(params);
					}	
					view.setPadding(view.getPaddingLeft(), DisplayUtils.dip2px(5.0f), view.getPaddingRight(), view.getPaddingBottom());

				}
				
				// Each page gets its own adapter holding only that page's slice, so a later
				// setListener has to reach every page through updateListeners.
				ShareGridAdapter adapter = new ShareGridAdapter(getContext());
				adapter.setListener(listener);
				adapter.addItems(temp);
				grideView.setAdapter(adapter);
				viewList.add(view);
			}
			pager.setViews(viewList);
		}
	}
	
	public void setListener(ShareViewListener listener) {
		this.listener = listener;
		updateListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
