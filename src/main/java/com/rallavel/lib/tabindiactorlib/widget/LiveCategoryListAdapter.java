/*
 * Adapts TitleCategoryBean lists for a grid of four per row. addItems pads each batch with blank
 * beans so its count is a multiple of 4. Blank beans render as empty, disabled cells, while named
 * beans go to the subclass through bindCategory together with selectedIndex. isEnabled disables
 * blank cells and the cell at selectedIndex.
 */
package com.rallavel.lib.tabindiactorlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.lib.tabindiactorlib.R;
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveCategoryListAdapter extends ListBaseAdapter<TitleCategoryBean, LiveCategoryListAdapter.LiveCategoryHolder> {
    /**
     * -1 matches no position, so no cell is disabled as the selected one.
     */
    private int selectedIndex = -1;
    private Context context2;

    public LiveCategoryListAdapter(Context context) {
        super(context);
        context2 = context;
    }

    public class LiveCategoryHolder {
        public View itemView;
        public ImageView iconView;
        public TextView nameView;
    }

    /**
     * 添加数据时，补齐最后一行
     *
     * @param list
     */
    @Override
    public void addItems(List<TitleCategoryBean> list) {
        List<TitleCategoryBean> ncList = new ArrayList<TitleCategoryBean>();
        ncList.addAll(list);
        // Example: 10 beans give mod 2, so 2 blanks are added for a total of 12. Padding happens
        // per call, so blanks from an earlier call stay where they are.
        int mod = ncList.size() % 4;
        if (mod != 0) {
            // 补齐空行
            int c = 4 - mod;
            for (int i = 0; i < c; i++) {
                ncList.add(new TitleCategoryBean());
            }
        }
        super.addItems(ncList);
    }


    @Override
    protected View createView(ViewGroup parent) {
        return this.inflater.inflate(R.layout.live_category_item, null);
    }

    @Override
    protected LiveCategoryHolder createHolder(View v) {
        LiveCategoryHolder holder = new LiveCategoryHolder();
        holder.itemView = v;
        holder.iconView = (ImageView) v.findViewById(R.id.category_icon);
        holder.nameView = (TextView) v.findViewById(R.id.category_name);
        return holder;
    }

    /**
     * clearItems does not notify, but addItems does, so a single refresh follows.
     */
    public void replaceItems(List<TitleCategoryBean> list) {
        super.clearItems();
        addItems(list);
    }

    @Override
    protected void bindView(int position, TitleCategoryBean item, LiveCategoryHolder holder) {
        // 空布局时，不设定
        if (TextUtils.isEmpty(item.name)) {
            // Resets all three views, because a recycled view may still show an earlier category.
            holder.nameView.setText("");
            holder.itemView.setBackgroundResource(R.drawable.category_empty_background);
            holder.iconView.setImageDrawable(null);
            return;
        }
        holder.nameView.setText(item.name);
        // A named cell keeps whatever background its recycled view had unless bindCategory sets
        // one.
        this.bindCategory(selectedIndex, position, item, holder);
    }

    @Override
    public boolean isEnabled(int position) {
        // 空布局时，不可点击
        TitleCategoryBean bean = this.getItem(position);
        // Uses the same empty-name test as bindView, so padded blank cells cannot be clicked.
        if (TextUtils.isEmpty(bean.name)) {
            return false;
        }

        if (selectedIndex == position) {
            return false;
        }

        return true;
    }

    public abstract void bindCategory(int selectedIndex, int position, TitleCategoryBean item, LiveCategoryHolder holder);
}
