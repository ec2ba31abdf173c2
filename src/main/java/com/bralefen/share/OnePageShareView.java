/*
 * Vertical layout that holds a title and a grid of share targets, backed by a ShareGridAdapter.
 * The grid, adapter and title view are created in the constructor, so the setters that follow push
 * their values straight into them while also keeping the values in fields.
 */
package com.bralefen.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.share.bean.ShareViewType;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class OnePageShareView extends LinearLayout {
    private GridView gridView;
    private ShareGridAdapter gridAdapter;
    private TextView titleView;
    private String title;

    private List<ShareViewType> shareViewTypes;
    private ShareViewListener shareViewListener;

    public OnePageShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnePageShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = inflate(context, R.layout.ai4, this);
        gridView = view.findViewById(R.id.dk1);
        gridAdapter = new ShareGridAdapter(context);

        if (shareViewTypes != null) {
            gridAdapter.addItems(shareViewTypes);
        }

        if (shareViewListener != null) {
            gridAdapter.setListener(shareViewListener);
        }
        gridView.setAdapter(gridAdapter);

        titleView = view.findViewById(R.id.ckz);
        // Giving the title a listener makes it clickable, so taps on it are consumed here and do
        // not reach the parent.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only a non-empty title replaces the text that comes from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Applies one checked state to every grid item through the adapter.
     */
    public void setCheckable(boolean checkable) {
        if (gridAdapter != null) {
            gridAdapter.setAllChecked(checkable);
        }
    }

    public void setShareViewTypes(List<ShareViewType> shareViewTypes) {
        this.shareViewTypes = shareViewTypes;
        if (gridAdapter != null) {
            gridAdapter.addItems(shareViewTypes);
        }
    }

    public void setShareViewListener(ShareViewListener shareViewListener) {
        this.shareViewListener = shareViewListener;
        if (gridAdapter != null) {
            gridAdapter.setListener(shareViewListener);
        }
    }

    public void setTitle(String title) {
        this.title = title;

        // An empty or null title is still stored, but the text already on screen stays as it is.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
