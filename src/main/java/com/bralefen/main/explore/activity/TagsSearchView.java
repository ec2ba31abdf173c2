/*
 * Renders every item of a TagsBannerFeed as a chip in a FlowLayout, optionally with a leading hot
 * icon, and reports taps by item index. It also subscribes to the FlowLayout's line-count callback
 * and relays each count to its Listener, so a host can react to how many rows the tags wrap into.
 * setFeed clears and rebuilds all chips on each call. Each click handler reads the current
 * tagItems list when the tap happens.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.view.FlowLayout;

import java.util.List;

/**
 * Acts as the FlowLayout's line-count callback: initViews registers this view, and onLineNum
 * forwards the count.
 */
public class TagsSearchView extends LinearLayout implements FlowLayout.OnLineNumCallBack {
	public interface Listener {
		void onTagSelected(int tag_no, TagBannerItem selected);

		void onLineNumChanged(int lineNum);
	}

	private Context context;
	private View rootView;

	/**
	 * Replaced on each setFeed call. Click handlers index into this field, not into the list they
	 * were created from.
	 */
	List<TagBannerItem> tagItems;
	private FlowLayout flowLayout;

	private Listener listener;

	public TagsSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		rootView = LayoutInflater.from(context).inflate(R.layout.O0, this, true);

		initViews();
	}

	private void initViews() {
		flowLayout =  rootView.findViewById(R.id.e4);
		// Registered once at construction, so line counts are reported even before any listener is
		// set. While the listener is null, onLineNum drops them.
		flowLayout.setOnLineNumCallBack(this);
	}

	@Override
	public void onLineNum(int lineNum) {
		if (listener != null) {
			listener.onLineNumChanged(lineNum);
		}
	}

	public void setListener(Listener l) {
		this.listener = l;
	}

	public void setMaxLines(int lines) {
		if (this.flowLayout != null) {
			this.flowLayout.setMaxLines(lines);
		}
	}

	/**
	 * Builds a chip like the history chips but with no em limit, so width is bounded only by the
	 * layout. For hot items, the icon's bounds are set to 12x14dp by hand because
	 * setCompoundDrawables draws nothing for a drawable whose bounds were never set.
	 */
	private TextView createTagView(String tagText, boolean isHot) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(28f));
		params.rightMargin = DisplayUtils.dip2px(8f);
		params.bottomMargin = DisplayUtils.dip2px(8f);
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER_VERTICAL);
		v.setBackgroundResource(R.drawable.W);
		if (isHot) {
			Drawable drawable = getResources().getDrawable(R.drawable.U2);
			drawable.setBounds(0, 0, DisplayUtils.dip2px(12f), DisplayUtils.dip2px(14f));
			v.setCompoundDrawables(drawable, null, null, null);
			v.setCompoundDrawablePadding(DisplayUtils.dip2px(8f));
		}
		v.setSingleLine(true);
		v.setEllipsize(TextUtils.TruncateAt.END);
		v.setPadding(DisplayUtils.dip2px(14.0f), 0, DisplayUtils.dip2px(14.0f), 0);
		v.setTextColor(getResources().getColor(R.color.c));
		v.setText(tagText);

		v.setLayoutParams(params);

		return v;
	}

	public void setFeed(TagsBannerFeed feed) {
		// A null feed leaves the existing chips untouched. A non-null feed always clears them
		// first.
		if (feed == null) {
			return;
		}
		if (flowLayout != null) {
			flowLayout.removeAllViews();
		}
		tagItems = feed.tags;
		int size = tagItems.size();
		for (int i = 0; i < size; i++) {
			TextView view = createTagView(tagItems.get(i).name, tagItems.get(i).isHot);
			flowLayout.addView(view);

			// The loop index is copied into a final local so each anonymous listener reports its
			// own chip's position.
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTagSelected(index, tagItems.get(index));
					}
				}
			});
		}
	}
}
