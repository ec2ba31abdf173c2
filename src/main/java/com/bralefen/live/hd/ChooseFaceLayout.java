/*
 * Builds a horizontally scrolling row of text items: a "无" entry with a null id, then one entry
 * per subfolder of faceeff in sorted order. The row is rebuilt from disk each time the window
 * becomes visible and after every tap, so the highlight always follows selectedId. A tap stores
 * the id, rebuilds the row, then posts to the handler from setHandler. Without a handler, for
 * example after release(), a tap only moves the highlight.
 */
package com.bralefen.live.hd;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.live.bean.ItemData;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;

import java.io.File;
import java.util.Arrays;

/**
 * The anchor's FaceU effect panel: "none" and each effect on the device (the folders under
 * faceeff/, downloaded by the effect list), in one row. A pick is sent to the live screen's
 * handler: 9812 with the effect's ItemData puts it on the anchor's face, 9813 takes it off. The
 * row is read again each time the panel shows.
 */
public class ChooseFaceLayout extends LinearLayout {

    private static final int MESSAGE_APPLY_EFFECT = 9812;
    private static final int MESSAGE_CLEAR_EFFECT = 9813;

    /**
     * Holds the item views; loadItems discards and recreates all of them.
     */
    private final LinearLayout row;
    private Handler handler;
    private PlayGameCallBack playGameCallBack;
    /**
     * Null means the "无" entry is highlighted, which is also the state before any pick.
     */
    private String selectedId;

    public ChooseFaceLayout(Context context) {
        this(context, null);
    }

    public ChooseFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scroll.addView(row);
        // The scroll view gets full width and a fixed 96dp height; the row inside it grows
        // sideways with the number of folders.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(96)));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayGameCallBack(PlayGameCallBack playGameCallBack) {
        this.playGameCallBack = playGameCallBack;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only becoming visible reloads the row. setVisibility(VISIBLE) undoes an earlier hide(),
        // so the panel reappears with its window.
        if (visibility == VISIBLE) {
            setVisibility(VISIBLE);
            loadItems();
        }
    }

    private void loadItems() {
        // Clearing first keeps repeated reloads from appending duplicate items.
        row.removeAllViews();
        row.addView(createItem("无", null));
        String dir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "faceeff" + File.separator;
        File[] folders = new File(dir).listFiles();
        // File.listFiles returns null when the directory is missing or unreadable; the row then
        // holds only "无".
        if (folders == null) {
            return;
        }
        // File sorts by path name, so folder "a" comes before folder "b".
        Arrays.sort(folders);
        for (File folder : folders) {
            // Plain files are skipped; only folders become items.
            if (folder.isDirectory()) {
                // The folder name serves as both the label and the id sent on a pick.
                row.addView(createItem(folder.getName(), folder.getName()));
            }
        }
    }

    private View createItem(String name, final String id) {
        TextView item = new TextView(getContext());
        int pad = DisplayUtils.dip2px(12);
        item.setPadding(pad, pad, pad, pad);
        item.setGravity(Gravity.CENTER);
        item.setText(name);
        // A null id matches only when nothing is selected. For example, after picking "x", "无" is
        // white and "x" is yellow.
        boolean selected = id == null ? selectedId == null : id.equals(selectedId);
        item.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(id);
            }
        });
        return item;
    }

    private void select(String id) {
        selectedId = id;
        // The highlight is rebuilt before the handler check, so it moves even when nothing can be
        // sent.
        loadItems();
        if (handler == null) {
            return;
        }
        if (id == null) {
            handler.sendEmptyMessage(MESSAGE_CLEAR_EFFECT);
            return;
        }
        ItemData item = new ItemData();
        item.id = id;
        item.setSelected(true);
        // The message targets the handler, with what = 9812 and obj = the ItemData; picking folder
        // "x" sends an item whose id is "x".
        handler.sendMessage(Message.obtain(handler, MESSAGE_APPLY_EFFECT, item));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void release() {
        handler = null;
        playGameCallBack = null;
    }
}
