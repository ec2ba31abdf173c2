/*
 * Builds and binds one cell of an equipment list. create picks a layout by equipment type. bind
 * fills in the name, the description (title type only), the worn badge, the selection highlight
 * and the icon, then wires the click. The cell keeps no selection of its own: it reads the
 * selected position from the listener's getPosition and reports clicks through onItemClick and
 * onDataChanged.
 */
package com.bralefen.detail.equipment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.main.feed.FeedViewHolder;
import com.kailintv.xiaotuailiao.R;

/**
 *我的-装备仓库 列表项ViewHolder
 */
public class MyEquipmentHolder extends FeedViewHolder {
    /**
     * Used to read and report the selection for the right tab and to decide whether the
     * description is shown.
     */
    private int equipmentType;

    private View itemLayout;

    private ImageView iconView;

    private ImageView wornIcon;

    private TextView nameView;

    private TextView descView;

    public MyEquipmentHolder(View itemView, ViewGroup.LayoutParams layoutParams, Context context,
                          int type) {
        super(itemView);
        equipmentType = type;
        itemView.setLayoutParams(layoutParams);
        itemLayout = itemView.findViewById(R.id.epr);
        iconView = (ImageView)itemView.findViewById(R.id.dep);
        wornIcon = (ImageView)itemView.findViewById(R.id.bms);
        nameView = (TextView)itemView.findViewById(com.qihoo.qchatkit.R.id.tv_name);
        descView = (TextView)itemView.findViewById(R.id.dw5);
    }

    public static MyEquipmentHolder create(ViewGroup parent, ViewGroup.LayoutParams layoutParams,
                                             int type) {
        // Types 4, 5, 6 and 7 each get their own layout; every other type, including 1, 2 and 8,
        // uses R.layout.a_r.
        int resId = R.layout.a_r;

        if (type == 4) {
            resId = R.layout.a_v;
        } else if (type == 5) {
            resId = R.layout.a_u;
        } else if (type == 6) {
            resId = R.layout.a_s;
        } else if (type == 7) {
            resId = R.layout.a_t;
        }

        // The view is inflated without a parent, so its layout params come only from the ones the
        // constructor sets.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, null);
        return new MyEquipmentHolder(view, layoutParams, parent.getContext(), type);
    }

    public void bind(final MyEquipmentDataBean.MyEquipmentItem item, final int position, final MyEquipmentAdapter.OnItemClickListener listener) {
        if (item == null) {
            return;
        }

        int currentPos = -1;

        if (listener != null) {
            currentPos = listener.getPosition(equipmentType);
        }

        // 描述文字
        if (!TextUtils.isEmpty(item.text) && equipmentType == 4) {
            descView.setText(item.text);
        } else {
            descView.setText("");
        }

        // 装备名字
        nameView.setText(item.name);

        // 佩戴中图标
        wornIcon.setVisibility(item.status == 2 ? View.VISIBLE : View.GONE);

        boolean selected = false;
        // 如果用户没有选择任何一个装备，则默认选中第一个
        if (currentPos == -1 && position == 0) {
            // Binding position 0 with nothing selected reports a click from inside bind. In the
            // fragment this stores position 0, so later binds get 0 from getPosition and do not
            // repeat the call. Without a listener nothing is selected.
            if (listener != null) {
                listener.onItemClick(equipmentType, item, position);
                selected = true;
            }
        } else if (position == currentPos) {
            selected =  true;
        }

        itemLayout.setBackgroundResource(selected ? com.qihoo.qchat.R.drawable.shape_rect_ffffff35_round6_border : com.qihoo.qchat.R.drawable.shape_rect_ffffff35_round6);

        // A selected item shows its iconEffect image when it has one; otherwise getIcon() is
        // loaded.
        if (selected && !TextUtils.isEmpty(item.iconEffect)) {
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(item.iconEffect, iconView, GlideImageLoader.ImageFitType.FitCenter, -1, -1);
        } else {
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(item.getIcon(), iconView, GlideImageLoader.ImageFitType.FitCenter, -1, -1);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the selection when clicked, since it may have changed after this cell
                // was bound.
                int currentPos = -1;

                if (listener != null) {
                    currentPos = listener.getPosition(equipmentType);
                }

                // Clicking the item that is already selected does nothing.
                if (currentPos == position) {
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(equipmentType, item, position);
                    listener.onDataChanged();
                }
            }
        });
    }
}
