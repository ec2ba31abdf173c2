/*
 * Shows a full-screen list of world red packets through WorldRedPacketFlyAdapter with a count
 * label. Tapping a row logs the click, records a statistics event, sets the show-from source to
 * "banner_bottom", opens that packet's live room by feedid and hostuid, and then closes.
 * setPackets works before or after onCreate: the count is kept in a field, applied by initViews
 * when positive, or written directly once countView exists.
 */
package com.bralefen.redpacket.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

/**
 * 世界红包列表弹窗
 */
public class WorldRedPacketFlyDialog extends Dialog {
    private WorldRedPacketFlyAdapter adapter;
    private TextView countView;
    private int count;

    public WorldRedPacketFlyDialog(Context context) {
        super(context, R.style.us);
        adapter = new WorldRedPacketFlyAdapter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arx);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        // This view closes the dialog without opening anything.
        findViewById(R.id.a7m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorldRedPacketFlyDialog.this.dismiss();
            }
        });
        final ListView flyListView = (ListView) findViewById(R.id.f45);
        flyListView.setAdapter(adapter);
        flyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LivingLog.log("dev-packet", "click fly item:" + position);
                // The list has no header views, so the click position indexes the adapter
                // directly.
                WorldRedPacketItemBean item = (WorldRedPacketItemBean) adapter.getItem(position);
                if (item != null) {
                    EventAgentWrapper.yearbag_list_click(WorldRedPacketFlyDialog.this.getContext());
                    FinderEventsManager.setShowFrom("banner_bottom");
                    ActivityJumpCenter.jumpToLive(WorldRedPacketFlyDialog.this.getContext(),
                            item.feedid, item.hostuid);
                }
                // The dialog closes after any tap, even when the item was null and no jump
                // happened.
                WorldRedPacketFlyDialog.this.dismiss();
            }
        });
        countView = (TextView) findViewById(R.id.f46);
        // At creation the label is set only for a positive count; setPackets later sets it for any
        // count.
        if (count > 0) {
            countView.setText(StringUtils.getString(R.string.cc0, count));
        }
    }

    public void setPackets(List<WorldRedPacketItemBean> items) {
        if (items != null) {
            count = items.size();
        }

        // Items go to the adapter even when null, in which case its list is cleared.
        if (adapter != null) {
            adapter.setItems(items);
        }

        if (countView != null) {
            countView.setText(StringUtils.getString(R.string.cc0, count));
        }
    }
}
