/*
 * Builds the rows for a list of phone number beans, each showing an index initial, a name and
 * codes. Row views are reused: each one carries a view holder under its default tag and its own
 * click listener under the R.id.R2 tag. Tapping a row's name reports the bean at that row's
 * current position to the callback. setData replaces all rows but ignores null or empty input, so
 * the old rows stay on screen in that case.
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
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;

import java.util.ArrayList;

public class PhoneNumberAdapter extends BaseAdapter {

    private ArrayList<PhoneNumberBean> items;
    private Context context ;
    /**
     * holder and clickListener are scratch fields that every getView call overwrites; their values
     * matter only within one call.
     */
    private PhoneHolder holder;
    private PhoneListAdapterOnclickListener clickListener;
    private OnClickCallbackListener callback;

    /**
     * The list starts empty, so getCount returns 0 until setData receives a non-empty list.
     */
    public PhoneNumberAdapter(Context context,OnClickCallbackListener callback){
        this.items = new ArrayList<>();
        this.callback=null;
        this.context = context;
        this.callback = callback;
    }

    public void setData(ArrayList<PhoneNumberBean> data){
        if (data == null){
            return;
        }
        // An empty list is ignored instead of clearing the rows, which differs from the search
        // adapter's setData.
        if (data.size() == 0){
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
        // Returns the position itself, not the bean, so callers must look up the data by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets a fresh holder and listener, and a recycled row gets its own back from
        // the tags, so each row view keeps exactly one listener.
        if (convertView == null) {
            holder = new PhoneHolder();
            convertView = LinearLayout.inflate(context,
                    R.layout.x0, null);
            holder.initialView = (TextView) convertView.findViewById(R.id.P2);
            holder.nameView = (TextView) convertView.findViewById(R.id.R2);
            clickListener = new PhoneListAdapterOnclickListener();
            holder.codesView = (TextView)convertView.findViewById(R.id.Q2);
            convertView.setTag(holder);
            // 点击监听器随复用的 item 一起保存
            convertView.setTag(R.id.R2, clickListener);
        } else {
            holder = (PhoneHolder) convertView.getTag();
            clickListener = (PhoneListAdapterOnclickListener) convertView.getTag(R.id.R2);
        }
        // The position is updated on each bind, so a recycled row reports the bean it now shows,
        // not the one it was created for.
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
        // A star initial is shown as text from a string resource instead of the raw symbol.
        if ("☆".equals(data.initial)){
            holder.initialView.setText(StringUtilsLite.getString(R.string.o0));
        }else {
            holder.initialView.setText(data.initial);
        }
        holder.nameView.setText(data.zh);
        holder.codesView.setText(data.codes);
        return convertView;
    }

    public class PhoneListAdapterOnclickListener implements android.view.View.OnClickListener {
        private int position = 0;
        public void setPosition(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Only clicks on the name view are acted on; the listener is attached only there.
            if (view.getId() == R.id.R2) {
                if (callback!=null){
                    LivingLog.d("qqqqqq","position=="+position);
                    callback.onPhoneNumberClick(items.get(position),position);
                }
            }
        }
    }


    public static class PhoneHolder {
        public TextView initialView;
        public TextView nameView;
        public TextView codesView;
    }

}
