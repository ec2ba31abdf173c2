package com.bralefen.imchat.redpacket;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.detail.Comment.DialogPackageInfoBean;
import com.bralefen.imchat.imchathelper.CheckRedPacketDetailListener;
import com.bralefen.imchat.imchathelper.ImRedPacketHelper;
import com.bralefen.imchat.model.ImRedPacketBean;
import com.bralefen.redpacket.request.receiver.Receiver;

import java.util.ArrayList;

/**
 * Who has taken a share of a private chat red packet, and how much. Made with the packet, it asks
 * the server for the detail (showList); made with the detail, it shows it at once (show).
 */
public class SubsisiaryRedPacketDialog extends Dialog {

    private final FragmentActivity activity;
    private final ImRedPacketBean packet;
    private final ArrayAdapter<String> adapter;

    public SubsisiaryRedPacketDialog(FragmentActivity activity, ImRedPacketBean packet, int mode, boolean isGroup) {
        this(activity, packet, null, mode, isGroup);
    }

    public SubsisiaryRedPacketDialog(FragmentActivity activity, DialogPackageInfoBean detail, int mode, boolean isGroup) {
        this(activity, null, detail, mode, isGroup);
    }

    private SubsisiaryRedPacketDialog(FragmentActivity activity, ImRedPacketBean packet, DialogPackageInfoBean detail,
                                      int mode, boolean isGroup) {
        super(activity);
        this.activity = activity;
        this.packet = packet;
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        setContentView(list);
        setCanceledOnTouchOutside(true);
        bind(detail);
    }

    /** Asks for the packet's detail and shows who took a share once it is in. */
    public void showList() {
        ImRedPacketHelper.getInstance().checkDetail(packet, new CheckRedPacketDetailListener() {
            @Override
            public void failed() {
            }

            @Override
            public void onSuccess(DialogPackageInfoBean bean) {
                if (activity.isFinishing()) {
                    return;
                }
                bind(bean);
                show();
            }
        });
    }

    private void bind(DialogPackageInfoBean detail) {
        adapter.clear();
        if (detail != null && detail.receivers != null) {
            for (Receiver r : detail.receivers) {
                adapter.add(r.nickname + "  " + r.amount);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
