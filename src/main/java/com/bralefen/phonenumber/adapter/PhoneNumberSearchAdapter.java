/*
 * Builds the rows for search results with the same binding as the list adapter, but uses its own
 * row layout and shows the initial text unchanged. Unlike the list adapter, setData accepts an
 * empty list and so clears the rows, and clear() empties them on demand; only null input is
 * ignored. Tapping a name reports the bean at that row's current position to the callback.
 */
package com.bralefen.phonenumber.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.phonenumber.OnClickCallbackListener;
import com.bralefen.phonenumber.model.PhoneNumberBean;

import java.util.ArrayList;

public class PhoneNumberSearchAdapter extends BaseAdapter {

    private ArrayList<PhoneNumberBean> items;
    private Context context ;
    /**
     * Reuses the list adapter's holder type, because search rows have the same three text views.
     */
    private PhoneNumberAdapter.PhoneHolder holder;
    private PhoneNumberSearchAdapterOnclickListener clickListener;
    private OnClickCallbackListener callback;

    public PhoneNumberSearchAdapter(Context context, OnClickCallbackListener callback){
        this.items = new ArrayList<>();
        this.callback=null;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Empties the results and refreshes the list right away.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }
    /**
     * An empty list clears the rows; a null list leaves the current rows unchanged.
     */
    public void setData(ArrayList<PhoneNumberBean> data){
        if (data == null){
            return;
        }
        if (items == null){
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean, just as the list adapter does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder and listener are created once per row view and recovered from its tags when
        // the row is reused.
        if (convertView == null) {
            holder = new PhoneNumberAdapter.PhoneHolder();
            convertView = LinearLayout.inflate(context,
                    R.layout.B0, null);
            holder.initialView = (TextView) convertView.findViewById(R.id.P2);
            holder.nameView = (TextView) convertView.findViewById(R.id.R2);
            clickListener = new PhoneNumberSearchAdapterOnclickListener();
            holder.codesView = (TextView)convertView.findViewById(R.id.Q2);
            convertView.setTag(holder);
            // 点击监听器随复用的 item 一起保存
            convertView.setTag(R.id.R2, clickListener);
        } else {
            holder = (PhoneNumberAdapter.PhoneHolder) convertView.getTag();
            clickListener = (PhoneNumberSearchAdapterOnclickListener) convertView.getTag(R.id.R2);
        }
        // Rebinding the position keeps the click tied to the bean this row now shows.
        if (clickListener != null) {
            clickListener.setPosition(position);
            holder.nameView.setOnClickListener(clickListener);
        }

        PhoneNumberBean data = items.get(position);
        if (data.isShowPY) {
            holder.initialView.setVisibility(View.VISIBLE);
        } else {
            holder.initialView.setVisibility(View.GONE);
        }
        // The star initial is shown as it is here, without the string resource the list adapter
        // uses.
        holder.initialView.setText(data.initial);
        holder.nameView.setText(data.zh);
        holder.codesView.setText(data.codes);
        return convertView;
    }

    public class PhoneNumberSearchAdapterOnclickListener implements android.view.View.OnClickListener {
        private int position = 0;
        public void setPosition(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // The listener is set only on the name view, so only name taps reach the callback.
            if (view.getId() == R.id.R2) {
                if (callback!=null){
                    callback.onPhoneNumberClick(items.get(position),position);
                }
            }
        }
    }

}
