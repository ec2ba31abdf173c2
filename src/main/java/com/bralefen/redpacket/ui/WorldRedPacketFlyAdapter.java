/*
 * Backs the world red packet list with a sorted copy of the given packets and draws each row with
 * the sender avatar, name, send time and amount. setItems replaces the contents, sorts them and
 * notifies the list, and getView reuses rows through a ViewHolder stored in the row's tag.
 */
package com.bralefen.redpacket.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorldRedPacketFlyAdapter extends BaseAdapter {

	private Context context;
	private List<WorldRedPacketItemBean> items = new ArrayList<WorldRedPacketItemBean>();
	private LayoutInflater inflater;
	/**
	 * Larger amount first; for equal amounts the earlier addtime comes first; a null on either
	 * side compares equal. Example: 50000 sorts before 30000, and two 30000 items with addtime 100
	 * and 200 keep 100 first.
	 */
	private Comparator<WorldRedPacketItemBean> comparator = new Comparator<WorldRedPacketItemBean>() {

		@Override
		public int compare(WorldRedPacketItemBean lhs, WorldRedPacketItemBean rhs) {
			if (lhs != null && rhs != null) {
				if (lhs.amount < rhs.amount) {
					return 1;
				} else if (lhs.amount > rhs.amount) {
					return -1;
				} else if (lhs.addtime < rhs.addtime) {
					return -1;
				} else if (lhs.addtime > rhs.addtime) {
					return 1;
				}
				return 0;
			}
			return 0;
		}
	};

	public WorldRedPacketFlyAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list is always cleared first, so null or empty input leaves the adapter empty.
	 */
	public void setItems(List<WorldRedPacketItemBean> items) {
		this.items.clear();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			Collections.sort(this.items, comparator);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no meaning here.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ary, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.f47);
			holder.nameView = (TextView) convertView.findViewById(R.id.f48);
			holder.timeView = (TextView) convertView.findViewById(R.id.f49);
			holder.amountView = (TextView) convertView.findViewById(R.id.f4_);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WorldRedPacketItemBean item = items.get(position);
		// A null item leaves the row's views as they were.
		if (item != null) {
			if (item.senderinfo != null) {
				GlideImageLoader.Companion.getInstance().loadSimple(item.senderinfo.avatar, holder.avatarView);
				holder.nameView.setText(item.senderinfo.getVerifiedName());
			}

			// addtime is in seconds and is multiplied by 1000 to get milliseconds for formatting.
			holder.timeView.setText(TimeUtils.formatTime(item.addtime * 1000L));
			// The amount is divided by 10000, formatted, then placed inside the row text; the span
			// colors chars 2 to 2 + tmp.length in red, assuming the amount starts at index 2.
			// Example: a 4-char tmp colors chars 2 to 6.
			String tmp = StringUtils.getString(R.string.cq1, item.amount / 10000L);
			String tip = StringUtils.getString(R.string.ccv, tmp);

			SpannableString ss = new SpannableString(tip);
			ss.setSpan(new ForegroundColorSpan(0xffd74e42), 2, 2 + tmp.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.amountView.setText(ss);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public TextView timeView;
		public TextView amountView;
	}
}
