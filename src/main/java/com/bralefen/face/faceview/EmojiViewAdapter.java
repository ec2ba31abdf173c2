/*
 * Supplies the cells of one emoji grid page, one per EmojiModel, in two layouts chosen by the
 * model's viewType: square cells sized from EmojiHelper.emojiSize for type 0, and wider cells
 * sized from the bigEmoji dimensions for type 1. getView inflates and sizes a cell only when no
 * recycled view is given, and keeps its children in an EmojiViewHolder stored as the view's tag.
 * It then binds the image: the delete icon from its resource, or a bitmap from EmojiCache keyed by
 * the model text, with the model's resource as fallback. Type 1 cells also compare unlockLevel
 * with the user's level to show a lock icon and dim the image.
 */
package com.bralefen.face.faceview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralefen.baseui.R;
import com.bralefen.face.facehelper.EmojiCache;
import com.bralefen.face.facehelper.EmojiHelper;
import com.bralefen.face.model.EmojiModel;
import com.bralefen.user.UserUtilsLite;

import java.util.List;

public class EmojiViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EmojiModel> models;
	/**
	 * Category type given by the caller; FaceView reads it on page change to find the category's
	 * attribute model.
	 */
	public int type;
	/**
	 * Size of the list when the adapter was built; getCount returns this number, not the list's
	 * current size.
	 */
	public int count = 0;

	private EmojiViewHolder viewHolder = null;
	private Context context;
	
	public EmojiViewAdapter(Context context, List<EmojiModel> models,int type) {
		this.inflater = LayoutInflater.from(context);
		this.models = models;
		this.type = type;
		// Throws on a null list, so callers must pass a list even for an empty page.
		this.count = models.size();
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return models.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A position at or past the list end falls back to view type 0 instead of throwing.
	 */
	@Override
	public synchronized int getItemViewType(int position) {
		int type = 0;
		if(models.size()>position){
			type = models.get(position).viewType;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		// Two recycled-view pools, one for each viewType value (0 and 1) that getView lays out.
		return 2;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EmojiModel model = models.get(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			// The cast of the image's layout params assumes its parent in emoji_view_item is a
			// RelativeLayout.
			if(type == 0){
				viewHolder = new EmojiViewHolder();
				convertView = inflater.inflate(R.layout.emoji_view_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.item_image);
				viewHolder.frame = convertView.findViewById(R.id.item_frame);
				viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.item_lock_icon);
				RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
				pm.height = pm.width = EmojiHelper.emojiSize;
				viewHolder.image.setLayoutParams(pm);

				RelativeLayout.LayoutParams fpm = (RelativeLayout.LayoutParams) viewHolder.frame.getLayoutParams();
				fpm.height = fpm.width = EmojiHelper.emojiFrameSize;
				viewHolder.frame.setLayoutParams(fpm);

				convertView.setTag(viewHolder);
			}else if(type == 1){
				viewHolder = new EmojiViewHolder();
				convertView = inflater.inflate(R.layout.emoji_view_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.item_image);
				viewHolder.frame = convertView.findViewById(R.id.item_frame);
				viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.item_lock_icon);
				RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
				pm.width = EmojiHelper.bigEmojiWidth;
				pm.height = EmojiHelper.bigEmojiHeight;
				viewHolder.image.setLayoutParams(pm);

				RelativeLayout.LayoutParams fpm = (RelativeLayout.LayoutParams) viewHolder.frame.getLayoutParams();
				fpm.width = EmojiHelper.bigEmojiFrameWidth;
				fpm.height = EmojiHelper.bigEmojiFrameHeight;
				viewHolder.frame.setLayoutParams(fpm);

				convertView.setTag(viewHolder);
			}
		}else{
			// The list view reuses a view only for a row of the same view type, so sizes set when
			// the cell was created still fit.
			viewHolder = (EmojiViewHolder) convertView.getTag();
		}
		if(type == 0){
			// A recycled type 0 view may come from an earlier binding, so the lock is hidden again
			// here.
			viewHolder.lockIcon.setVisibility(View.GONE);
			if(model.resId == R.drawable.ic_del_emoji){
				viewHolder.image.setImageResource(model.resId);
			}else{
				if(TextUtils.isEmpty(model.text)){
					viewHolder.image.setImageDrawable(null);
				}else{
					viewHolder.image.setTag(model);
					// The cached bitmap wins over the resource; when the cache has nothing for
					// this text, resId is shown.
					if (EmojiCache.getBitmap(model.text) != null) {
						viewHolder.image.setImageBitmap(EmojiCache.getBitmap(model.text));
					}else{
						viewHolder.image.setImageResource(model.resId);
					}
				}
			}
		}else if(type == 1){
			// Resets alpha because a recycled cell may still carry 0.4 from a locked emoji.
			viewHolder.image.setAlpha(1f);
			// 用户等级不足时显示锁定图标并半透明显示
			if(model.unlockLevel > UserUtilsLite.getUserLevel()){
				viewHolder.lockIcon.setVisibility(View.VISIBLE);
				if(model.resId == R.drawable.ic_del_emoji){
					viewHolder.image.setImageResource(model.resId);
				}else{
					if(TextUtils.isEmpty(model.text)){
						viewHolder.image.setImageDrawable(null);
					}else{
						viewHolder.image.setTag(model);
						if (EmojiCache.getBitmap(model.text) != null) {
							viewHolder.image.setImageBitmap(EmojiCache.getBitmap(model.text));
						}else{
							viewHolder.image.setImageResource(model.resId);
						}
						viewHolder.image.setAlpha(0.4f);
					}
				}
			}else{
				viewHolder.lockIcon.setVisibility(View.GONE);
				if(model.resId == R.drawable.ic_del_emoji){
					viewHolder.image.setImageResource(model.resId);
				}else{
					if(TextUtils.isEmpty(model.text)){
						viewHolder.image.setImageDrawable(null);
					}else{
						viewHolder.image.setTag(model);
						if (EmojiCache.getBitmap(model.text) != null) {
							viewHolder.image.setImageBitmap(EmojiCache.getBitmap(model.text));
						}else{
							viewHolder.image.setImageResource(model.resId);
						}
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds a cell's child views so rebinding needs no findViewById lookups.
	 */
	public static class EmojiViewHolder {
		public ImageView image;
		public ImageView lockIcon;
		public View frame;
	}
}
