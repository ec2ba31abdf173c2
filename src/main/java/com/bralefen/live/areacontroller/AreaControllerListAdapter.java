/*
 * Binds a list of AuchorBean users to rows showing avatar, name, description, level and an action
 * button. Tapping the action opens a confirmation dialog and, on OK, hands the row's uid to the
 * CancelAreaControllerListener. The adapter keeps the caller's list object itself, so the owner
 * edits that list and then calls notifyDataSetChanged. Rows are recycled through a Holder kept in
 * each view's tag, and getLayoutId and createHolder are protected hooks for subclasses.
 */
package com.bralefen.live.areacontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.UserLevelView;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class AreaControllerListAdapter extends BaseAdapter {
	private List<AuchorBean> users = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private CancelAreaControllerListener cancelListener = null;

	public AreaControllerListAdapter(Context context, List<AuchorBean> users) {
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	protected Holder createHolder(View convertView) {
		return new Holder(convertView);
	}

	@Override
	public AuchorBean getItem(int position) {
		return users.get(position);
	}

	public void setCancelListener(CancelAreaControllerListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A new row is inflated and its Holder cached in the tag, and recycled rows reuse that
		// Holder. So the layout from getLayoutId must contain every id the Holder looks up.
		if (convertView == null) {
			convertView = inflater.inflate(getLayoutId(), null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		 // Final so the click listener below captures this row's user. The listener is replaced on
		 // each bind, so a recycled row never cancels the user it showed before.
		 final AuchorBean user = getItem(position);
		holder.avatarView.showWithFallback(null,
				user.avatar,
				user.getVerifiedType(), user.getGradeCode()
		);
		holder.updateMaxWidth();
		holder.nameView.setText(user.getVerifiedName());
		String desc = user.getVerifiedDes();
		// An empty or null description hides the line, so it takes no space.
		holder.descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
		holder.descView.setText(desc);
		holder.levelView.setLevel(user.getShowLevel(),user.isOfficial(), user.isVIPClub(), user.isMysteryOnline());
		holder.actionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialogNew cdn = new CustomDialogNew(context);
				cdn.setMessage(StringUtils.getString(R.string.area_controller_cancel_confirm, user.getVerifiedName()));
				cdn.setDismissListener(new CustomDialogNew.DismissListener() {

					@Override
					public void onClickCancel() {
					}

					@Override
					public void onCLickOk() {
						// With no listener set, confirming does nothing.
						if(cancelListener != null){
							cancelListener.cancelUser(user.uid);
						}
					}

					@Override
					public void Trigger(Object obj) {
					}
				});
				cdn.show();
			}
		});
		return convertView;
	}

	protected int getLayoutId() {
		return R.layout.item_area_controller;
	}

	public
	class Holder {
		ViewGroup levelContainer;
		GoldBorderRoundedView avatarView;
		TextViewWithFont nameView;
		UserLevelView levelView;
		TextViewWithFont descView;
		TextViewWithFont actionView;

		/**
		 * Looks up the child views once per inflated row and restyles the action button with its
		 * background, a wrap-content height and pink text.
		 */
		public Holder(View convertView) {
			LinearLayout llContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_container);
			levelContainer = (ViewGroup) convertView
					.findViewById(R.id.level_container);
			avatarView = (GoldBorderRoundedView) convertView
					.findViewById(R.id.avatar_view);
			nameView = (TextViewWithFont) convertView
					.findViewById(com.qihoo.qchatkit.R.id.tv_name);
			descView = (TextViewWithFont) convertView
					.findViewById(R.id.tv_desc);
			actionView = (TextViewWithFont) convertView
					.findViewById(R.id.tv_action);
			levelView = (UserLevelView) convertView
					.findViewById(com.qihoo.qchatkit.R.id.user_level_view);
			actionView.setBackgroundResource(R.drawable.bg_area_controller_action);
			ViewGroup.LayoutParams params = actionView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			actionView.setLayoutParams(params);
			actionView.setTextColor(BaseApplication.getContext()
					.getResources().getColor(com.qihoo.qchatkit.R.color.text_pink_bingbing));
		}

		Runnable maxWidthUpdater = new Runnable() {

			@Override
			public void run() {
				LivingLog.log("LiveAudienceAdapter", "创建ViewHolder:layout_name宽度:"+ levelContainer.getWidth());
				// The name may use the container width minus the live_sidebar_levelwidth and
				// live_sidebar_level_leftmargin dimensions; for example, a 300 px container with
				// 60 px and 8 px leaves 232 px.
				int maxWidth = levelContainer.getWidth() - levelContainer.getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.live_sidebar_levelwidth) - levelContainer.getResources().getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.live_sidebar_level_leftmargin);
				nameView.setMaxWidth(maxWidth);
			}
		};

		protected void updateMaxWidth() {
			// Posted so the width is read later on the UI thread instead of during binding, when a
			// newly inflated container may still report width 0.
			levelContainer.post(maxWidthUpdater);
		}
	}

	public interface CancelAreaControllerListener{
		void cancelUser(String uid);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
