/*
 * Shows a list of AuchorBean users, each row with avatar, name, description and a button that
 * blocks or unblocks the user through BlackManager. Tapping the avatar opens PersonalActivity for
 * that uid. Rows are recycled through a Holder kept in each view's tag.
 */
package com.bralefen.blacklist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.TextViewWithFont;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class ListAdapterBlackList extends BaseAdapter {
	private Activity activity = null;
	private List<AuchorBean> items = null;
	private LayoutInflater inflater = null;
	
	/**
	 * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public ListAdapterBlackList(Activity a, List<AuchorBean> b)
	{
		activity = a;
		items = b;
		inflater = LayoutInflater.from(a);
	}
	
	@Override
	public AuchorBean getItem(int arg0) {
		return items.get(arg0);
	}

	/**
	 * The position doubles as the row id.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = convertView;
		Holder holder = null;
		// A row is inflated and its Holder stored as the tag only when no view is recycled. A
		// recycled view already carries its Holder, so the findViewById lookups run once per row
		// view.
		if(convertView== null)
		{
			view = inflater.inflate(R.layout.item_black_list, null);
			holder = new Holder(view);
			view.setTag(holder);
		}else
		{
			holder = (Holder)convertView.getTag();
		}
		final AuchorBean bean = getItem(position);
		holder.avatarView.showWithFallback(null, bean.avatar, bean.getVerifiedType(),
				bean.getGradeCode());
		holder.nameView.setText(bean.getVerifiedName());
		holder.descView.setText(bean.getVerifiedDes());
		// A new listener is set on every bind; otherwise a recycled button would act on the bean
		// of its previous position.
		holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The choice reads bean.blocked at click time. Neither call here changes that
            	// field, so the label changes only once something else updates it and the row is
            	// bound again.
            	if(bean.blocked){
            		BlackManager.getInstance().unblock(bean.uid);
            	} else {
            		BlackManager.getInstance().block(bean.uid);
            	}
            }
        });
		if(bean.blocked){
			holder.followButton.setText(StringUtils.getString(R.string.blacklist_unblock));
		}else {
			holder.followButton.setText(StringUtils.getString(com.qihoo.qchatkit.R.string.blacklist_black));
		}
		holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Passes the bean's uid with an empty string and 0 as the remaining arguments.
            	PersonalActivity.launch(activity, bean.uid, "", 0);
            }
        });
		return view;
	}
	
	/**
	 * Caches the row's child views. The lookups take ids from two R classes, and all of them must
	 * exist in item_black_list.
	 */
	private static class Holder {
		GoldBorderRoundedView avatarView;
        TextViewWithFont nameView;
        TextViewWithFont descView;
        TextViewWithFont followButton;
        public Holder(View holder) {
        	LinearLayout personInfoLayout= (LinearLayout)holder.findViewById(R.id.person_info_layout);
            avatarView = (GoldBorderRoundedView)holder.findViewById(R.id.avatar_view);
            nameView = (TextViewWithFont)holder.findViewById(com.qihoo.qchatkit.R.id.tv_name);
            descView = (TextViewWithFont)holder.findViewById(R.id.tv_desc);
            followButton = (TextViewWithFont)holder.findViewById(R.id.btn_black);
        }

    }
}
