/*
 * Shows the live channels as a grid of name cells in a dialog and reports a new choice only after
 * it is confirmed. The large layout is a full-height panel on the right, 224dp wide with two
 * columns; the other is a full-width bottom sheet with four columns and a grid height fitted to
 * the rows. Each onStart binds the cached info from LiveChannelManager or loads it, preselecting
 * the cell whose cname equals currentChannel. A tap records pendingChannel, moves the highlight
 * and updates the invite text. Confirm passes pendingChannel to the listener when it differs from
 * currentChannel, then dismisses.
 */
package com.bralefen.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseChannelDialog extends Dialog implements View.OnClickListener {

    private GridView gridView;
    private ChooseAdapter adapter;
    /**
     * Adapter position drawn as highlighted, where -1 highlights nothing; it is set by binding and
     * by cell taps.
     */
    private int selectedIndex = -1;
    private TextView inviteText;
    private TextView inviteLinkText;
    private Button confirmButton;
    private boolean isLargeLayout = false;
    private ChooseChannelListener channelListener = null;
    /**
     * Channel already confirmed. It starts as the constructor's channel and changes only when
     * confirm finds a different pendingChannel.
     */
    private String currentChannel;
    /**
     * Channel tapped but not yet confirmed; it is cleared on each bind.
     */
    private String pendingChannel;
    LiveChannelInfo channelInfo;
    /**
     * Item whose cname matched currentChannel at the last bind, replayed through the click
     * listener to set the invite text.
     */
    private LiveChannelItem selectedItem;
    private ViewLoading loadingView;
    private ViewError errorView;


    @Override
    protected void onStart() {
        // Window size and gravity are set before super.onStart so they apply when the window
        // appears.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isLargeLayout) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = DisplayUtils.dpToPx(224.0f);
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.RIGHT);
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        super.onStart();
        // Runs on every start, so reopening the dialog rebinds and drops an unconfirmed tap.
        if (channelInfo != null) {
            bindChannels();
        } else {
            showLoading();
            loadChannels();
        }
    }

    @Override
    public void show() {
        super.show();
        // Disturb state 12 is set while the dialog shows; both cancel and dismiss clear it.
        DialogDisturbWatcher.getInstance().setDisturbState(12, true);
    }

    @Override
    public void cancel() {
        super.cancel();
        DialogDisturbWatcher.getInstance().setDisturbState(12, false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogDisturbWatcher.getInstance().setDisturbState(12, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a55:
                // Invite link: opens inviteScheme in an in-app web page when it is set.
                if (!TextUtils.isEmpty(channelInfo.inviteScheme)) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(channelInfo.inviteScheme);
                    inner.setFlag(false);
                    inner.launch(getContext());
                }
                break;
            case R.id.a51:
                // Confirm: the listener hears only a non-empty pendingChannel that differs from
                // currentChannel, which then becomes current. The dialog dismisses in every case.
                if (channelListener != null && !TextUtils.isEmpty(pendingChannel)) {
                    if (!pendingChannel.equals(currentChannel)) {
                        currentChannel = pendingChannel;
                        channelListener.onChannelChanged(currentChannel);
                    }
                }

                dismiss();
                break;
            default:
                break;
        }
    }

    public ChooseChannelDialog(@NonNull Context context, String channel,
                               @StyleRes int theme, boolean isLargeLayout,  ChooseChannelListener listener) {
        super(context,theme);
        this.isLargeLayout = isLargeLayout;
        channelListener = listener;
        // The layout must be set before initViews looks up its views, so both layouts need the ids
        // that initViews finds.
        if (isLargeLayout) {
            setContentView(R.layout.n5);
        } else {
            setContentView(R.layout.n4);
        }
        currentChannel = channel;
        initViews(context);
    }

    private void initViews(Context context) {
        // Reads the cache here; onStart then decides between binding it and requesting it.
        channelInfo = LiveChannelManager.getInstance().getChannelInfo();
        loadingView = (ViewLoading) findViewById(com.qihoo.qchatkit.R.id.loading_view);
        errorView = (ViewError) findViewById(com.qihoo.qchatkit.R.id.error_view);
        errorView.errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadChannels();
            }
        });
        gridView = (GridView) findViewById(R.id.a52);
        // Two columns fit the narrow side panel and four the bottom sheet; adjustGridHeight counts
        // rows at four per row.
        if (isLargeLayout) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }
        inviteText = (TextView) findViewById(R.id.a54);
        inviteLinkText = (TextView) findViewById(R.id.a55);
        confirmButton = (Button) findViewById(R.id.a51);
        adapter = new ChooseAdapter();
        adapter.setClickListener(itemClickListener);
        gridView.setAdapter(adapter);
        confirmButton.setOnClickListener(this);
        inviteLinkText.setOnClickListener(this);
        setCancelable(true);
        // Both the back key and a tap outside close the dialog, and cancel clears the disturb
        // state too.
        setCanceledOnTouchOutside(true);
    }

    /**
     * On success, replaces channelInfo with the response's liveTagInfo and binds it; on failure,
     * shows the error view, whose button calls this again.
     */
    private void loadChannels() {
        LiveChannelManager.getInstance().requestChannelInfo(new LiveChannelManager.ResetCallback() {
            @Override
            public void onError2() {
                showError();
            }

            @Override
            public void onSuccess2(LiveDataInfo data) {
                channelInfo = data.liveTagInfo;
                bindChannels();
            }
        });
    }

    private void bindChannels() {
        if (channelInfo == null || channelInfo.list == null) {
            showError();
        } else {
            showContent();
            // The last item whose cname equals currentChannel wins. If none matches, selectedIndex
            // and selectedItem keep their earlier values, which are -1 and null on the first bind.
            for (int i = 0; i < channelInfo.list.size(); i++) {
                LiveChannelItem item = channelInfo.list.get(i);
                if (item != null && TextUtils.equals(currentChannel, item.cname)) {
                    selectedIndex = i;
                    selectedItem = item;
                }
            }
            adapter.setItems(channelInfo.list);
            // The side panel is already full height, so only the bottom sheet has its grid height
            // fitted.
            if (!isLargeLayout) {
                adjustGridHeight();
            }
            // Replays the click handler for the preselected item so the text area matches it. A
            // null item leaves that area as it was. pendingChannel is cleared here, so confirming
            // without a tap changes nothing.
            pendingChannel = null;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(selectedItem);
            }
        }
    }

    private void adjustGridHeight() {
        // The cast expects the grid's layout params to be FrameLayout params in the bottom-sheet
        // layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridView.getLayoutParams();
        if (params != null && adapter != null) {
            // Rows are the item count divided by four and rounded up, capped at six and raised to
            // at least two, at 50dp each. For example, 9 items give 3 rows and 150dp, 3 items give
            // 1 row raised to 2 and 100dp, and 30 items give 8 rows capped at 6 and 300dp.
            int count = adapter.getCount() / 4 + (adapter.getCount() % 4 > 0 ? 1 : 0);
            if (count > 6) {
                count = 6;
            }
            if (count <= 2) {
                params.height = DisplayUtils.dpToPx(50) * 2;
            } else {
                params.height = DisplayUtils.dpToPx(50) * count;
            }

            gridView.setLayoutParams(params);
        }
    }


    /**
     * Each of these three helpers shows one of the loading, error and grid views and hides the
     * other two.
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }


    public interface ChooseChannelListener {
        void onChannelChanged(String channel);
    }

    /**
     * Sets the text under the grid for a picked item. When talentVerified is false and the item
     * has an invite, that invite shows with the link. Otherwise the link is hidden and the
     * channel-wide toptext shows, or the text hides if toptext is empty.
     */
    private OnChannelItemClickListener itemClickListener = new OnChannelItemClickListener() {

        @Override
        public void onItemClick(LiveChannelItem item) {
            if (item == null) {
                return;
            }
            String invite = item.invite;
            if (!channelInfo.talentVerified && !TextUtils.isEmpty(invite)) {
                inviteText.setText(invite);
                inviteLinkText.setVisibility(View.VISIBLE);
                inviteText.setVisibility(View.VISIBLE);
                inviteLinkText.setOnClickListener(ChooseChannelDialog.this);
            } else {
                inviteLinkText.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(channelInfo.toptext)){
                    inviteText.setText(channelInfo.toptext);
                    inviteText.setVisibility(View.VISIBLE);
                }else{
                    inviteText.setVisibility(View.GONE);
                }
                // Dropping the handler keeps the link inert until an item with an invite attaches
                // it again.
                inviteLinkText.setOnClickListener(null);
            }

        }
    };

    public interface OnChannelItemClickListener {
        void onItemClick(LiveChannelItem item);
    }


    /**
     * Caches a cell's title view in the cell's tag so that recycled cells skip findViewById.
     */
    public static class Holder {
        public TextView titleView;
    }

    /**
     * Keeps its own copy of the channel list and draws each entry as a fixed-size cell. Taps are
     * handled on each cell's title view rather than by the grid.
     */
    private class ChooseAdapter extends BaseAdapter {
        public ArrayList<LiveChannelItem> items = new ArrayList<LiveChannelItem>();
        private OnChannelItemClickListener clickListener;

        @Override
        public LiveChannelItem getItem(int i) {
            return items.get(i);
        }

        /**
         * A null list is ignored and the old items stay shown; otherwise the items are replaced
         * and the grid is redrawn.
         */
        public void setItems(List<LiveChannelItem> values) {
            if (values != null) {
                items.clear();
                items.addAll(values);
                notifyDataSetChanged();
            }
        }

        public void setClickListener(OnChannelItemClickListener listener) {
            clickListener = listener;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final Holder holder;
            if (view == null) {
                holder = new Holder();
                // Inflated without a parent, so the cell gets explicit AbsListView layout params
                // of 80 by 30 dp, the type that GridView children use.
                view = LinearLayout.inflate(getContext(), R.layout.kk, null);
                holder.titleView = (TextView) view.findViewById(R.id.azw);
                view.setLayoutParams(new AbsListView.LayoutParams(DisplayUtils.dpToPx(80), DisplayUtils.dpToPx(30)));
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            LiveChannelItem item = getItem(position);
            // The position is stored on the title view under R.id.azw and read back on tap, with a
            // bounds check against the current items.
            holder.titleView.setTag(R.id.azw, position);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (v.getTag(R.id.azw) != null && v.getTag(R.id.azw) instanceof Integer) {
                            int pos = (Integer) v.getTag(R.id.azw);
                            if (items != null && items.size() > pos) {
                                LiveChannelItem item = items.get(pos);
                                if (item != null) {
                                    // The highlight moves and the invite text updates at once, but
                                    // currentChannel changes only on confirm.
                                    pendingChannel = item.cname;
                                    selectedIndex = position;
                                    adapter.notifyDataSetChanged();
                                    if (clickListener != null) {
                                        clickListener.onItemClick(item);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (item != null) {
                holder.titleView.setText(item.cname);
                // Selected cells get the lh background with black text and others lg with white.
                // Every branch sets both, because otherwise a recycled cell keeps its previous
                // look.
                if (position == selectedIndex) {
                    holder.titleView.setBackgroundResource(R.drawable.lh);
                    holder.titleView.setTextColor(Color.BLACK);
                } else {
                    holder.titleView.setTextColor(Color.WHITE);
                    holder.titleView.setBackgroundResource(R.drawable.lg);
                }
            } else {
                // A null item is drawn as a blank, unselected cell.
                holder.titleView.setText("");
                holder.titleView.setTextColor(Color.WHITE);
                holder.titleView.setBackgroundResource(R.drawable.lg);
            }
            return view;
        }

    }
}
