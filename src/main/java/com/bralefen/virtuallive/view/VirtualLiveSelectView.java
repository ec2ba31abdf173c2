package com.bralefen.virtuallive.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The virtual-live picker: the live types (video, audio) and the AR roles on offer, in one row,
 * with a close button. Picking an entry selects it; an AR role becomes the virtual live's choice
 * and the picked role, and the listener hears of the role, of virtual live being on or off, and of
 * the live type.
 */
public class VirtualLiveSelectView extends LinearLayout {

    public interface VirtualSelectListener {
        /** An AR role was picked (index: its place in the row). */
        void onRoleSelect(VirtualLiveSelectInfo info, int index);

        /** Virtual live was turned on (an AR role) or off (a plain type). */
        void onStateChanged(boolean enabled);

        /** The live type of the picked entry (its type: 0 video, 1 audio, 2 ar). */
        void onLiveTypeSelect(VirtualLiveSelectInfo info, int index);

        void onCloseClick();
    }

    private final LinearLayout row;
    private final List<VirtualLiveSelectInfo> items = new ArrayList<>();
    private VirtualSelectListener listener;

    public VirtualLiveSelectView(Context context) {
        this(context, null);
    }

    public VirtualLiveSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.END);
        int pad = DisplayUtils.dip2px(8);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectListener(VirtualSelectListener listener) {
        this.listener = listener;
    }

    /** Fills the row from what is on offer now; the user's own image once his hall data is known (asked for here when not). */
    public void onShow() {
        if (VirtualHallDataManager.getInstance().getCachedInfo() == null) {
            VirtualHallDataManager.getInstance().loadData(new VirtualHallDataManager.IVirtualHallDataListener() {
                @Override
                public void onSuccess(VirtualHallImageInfo info) {
                    post(() -> {
                        if (!items.isEmpty() && VirtualHallDataManager.getInstance().getCachedInfo() != null) {
                            onShow();
                        }
                    });
                }

                @Override
                public void onFailed(int errno, String errmsg) {
                }
            });
        }
        items.clear();
        VirtualLiveSelectInfo picked = VirtualLiveManager.getSelectInfo();
        VirtualLiveSelectInfo video = new VirtualLiveSelectInfo();
        video.type = VirtualLiveSelectInfo.TYPE_VIDEO;
        video.name = "视频直播";
        items.add(video);
        VirtualLiveSelectInfo audio = new VirtualLiveSelectInfo();
        audio.id = 1;
        audio.type = VirtualLiveSelectInfo.TYPE_AUDIO;
        audio.name = "语音直播";
        items.add(audio);
        items.addAll(VirtualLiveManager.getMyArList());
        items.addAll(VirtualLiveManager.getPublicArList());
        for (VirtualLiveSelectInfo info : items) {
            info.selected = picked != null && info.type == VirtualLiveSelectInfo.TYPE_AR
                    && info.type == picked.type && info.roleId == picked.roleId;
        }
        render();
    }

    /** Empties the row; it is filled again when shown. */
    public void onHide() {
        items.clear();
        row.removeAllViews();
    }

    private void render() {
        row.removeAllViews();
        int pad = DisplayUtils.dip2px(12);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final VirtualLiveSelectInfo info = items.get(i);
            TextView item = new TextView(getContext());
            item.setText(info.name);
            item.setPadding(pad, pad, pad, pad);
            item.setTextColor(info.selected ? Color.YELLOW : Color.WHITE);
            item.setBackgroundColor(info.selected ? 0x99FF2398 : 0x66000000);
            item.setOnClickListener((View v) -> pick(info, index));
            row.addView(item);
        }
    }

    private void pick(VirtualLiveSelectInfo info, int index) {
        for (VirtualLiveSelectInfo other : items) {
            other.selected = other == info;
        }
        render();
        boolean ar = info.type == VirtualLiveSelectInfo.TYPE_AR;
        if (ar) {
            VirtualLiveManager.setSelectInfo(info);
            VirtualLiveRoleManager.setSelectedRoleId(info.roleId);
        }
        if (listener == null) {
            return;
        }
        if (ar) {
            listener.onRoleSelect(info, index);
        }
        listener.onStateChanged(ar);
        listener.onLiveTypeSelect(info, index);
    }
}
