/*
 * Grid adapter for share targets. It keeps ShareViewType items in a list, binds each one into an
 * inflated share_grid_item view, and turns a click into a ShareViewListener call chosen by the
 * item's nameResId code. BaseGridAdapter reads the column count, row height, spacing and zero
 * paddings to lay out the grid. setAllChecked and addItems change the items and then call
 * notifyDataSetChanged.
 */
package com.bralefen.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.baseui.R;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.listview.grid.BaseGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseGridAdapter {
	LayoutInflater inflater = null;
	private Context context;
	private List<ShareViewType> items;
	/**
	 * setColumnCount replaces this default of 5, and getColumnCount reports it to BaseGridAdapter.
	 */
	private int columnCount = 5;//默认列数
	/**
	 * Zero or negative defers to BaseGridAdapter's own row height.
	 */
	private int rowHeight = 0; //默认不设置,一般情况一行平均占有空间
	private ShareViewListener listener;

	public ShareGridAdapter(Context ct) {
		super(ct);
		context = ct;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<ShareViewType>();
	}

	public void setColumnCount(int count) {
		columnCount = count;
	}

	public void setRowHeight(int height) {
		rowHeight = height;
	}

	/**
	 * Updates every item's enabled flag, which the next bind applies to the icon's enabled state.
	 */
	public void setAllChecked(boolean enabled) {
		if (items != null) {
			for (ShareViewType item : items) {
				item.setEnabled(enabled);
			}
			notifyDataSetChanged();
		}
	}

	public void setListener(ShareViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends without removing duplicates. A null argument makes ArrayList.addAll throw.
	 */
	public void addItems(List<ShareViewType> items) {
		if (this.items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getItemView(int pos, View convertView, ViewGroup parent) {
		// A recycled view reuses the Holder stored in its tag, so lookups run only on first
		// inflation.
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_grid_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ShareViewType item = getShareItem(pos);
		holder.imageView.setImageResource(item.iconResId);
		holder.imageView.setEnabled(item.enabled);
		holder.textView.setText(item.label);
		// Set on every bind, so a recycled view acts for its current item. Codes without a case,
		// such as 8, 10, 11, 13, do nothing on click, as does any click when no listener is set.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					switch (item.nameResId) {
						case 0:
							listener.onShareWeixin();
							break;
						case 1:
							listener.onShareWeixinCircle();
							break;
						case 2:
							listener.onShareWeibo();
							break;
						case 3:
							listener.onShareQQ();
							break;
						case 4:
							listener.onShareQZone();
							break;
						case 5:
							listener.onShareToHJ();
							break;
						case 6:
							listener.onShareCommand();
							break;
						case 7:
							listener.onCopyLink();
							break;
						case 9:
							listener.onShareSms();
							break;
						case 12:
							listener.onDownload();
							break;
						case 14:
							listener.onShareBralefenIm();
							break;
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Throws IndexOutOfBoundsException when pos is outside 0 to getItemCount() - 1.
	 */
	public ShareViewType getShareItem(int pos) {
		return items.get(pos);
	}


	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getTopPadding() {
		return 0;
	}

	@Override
	public int getRightPadding() {
		return 0;
	}

	@Override
	public int getLeftPadding() {
		return 0;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public int getItemSpacing() {
		// Fixed at 15dp converted to pixels, for example 45px at density 3.
		return DisplayUtils.dpToPx(15f);
	}

	@Override
	public int getRowHeight() {
		if (rowHeight > 0) {
			return rowHeight;
		} else {
			return super.getRowHeight();
		}
	}

}
