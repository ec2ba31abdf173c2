/*
 * Cards travel in the intent: start packs the bean and the optional share info, and onCreate reads
 * them back before any view is built. A single tap hands one entry to showSendDialog, and the send
 * button hands it the list's current selection. The multi button keeps selectMode, the adapter's
 * mode and the send button's visibility in step. Any chat click from the dialog ends the activity.
 */
package com.bralefen.newimchat.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.imchat.ui.onclicklistener.ChatClickListerner;
import com.bralefen.share.ShareInfo;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

/**
 * Picks whom a card is shared to: a tap on a recent chat, a group or a followed user opens the
 * send dialog for it; in multiple choice, the picked ones are sent together. The screen closes
 * once the card is sent.
 */
public class ShareContactActivity extends Activity {
    /**
     * Both start and onCreate use these keys, so renaming one without the other leaves the bean
     * null and the screen closes at once.
     */
    private static final String KEY_BEAN = "share_car_bean";
    private static final String KEY_SHARE_INFO = "share_info";

    private ShareSendCarBean bean;
    private ShareInfo shareInfo;
    private ShareContactListView listView;
    private TextView multiView;
    private View sendView;
    private boolean selectMode = false;

    /** shareInfo may be null (a card that reports no share statistic). */
    public static void start(Activity activity, ShareSendCarBean bean, ShareInfo shareInfo) {
        Intent intent = new Intent(activity, ShareContactActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        intent.putExtra(KEY_SHARE_INFO, shareInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = getIntent().getParcelableExtra(KEY_BEAN);
        shareInfo = getIntent().getParcelableExtra(KEY_SHARE_INFO);
        // Without a bean there is no card to send, so the screen closes before any layout is set.
        if (bean == null) {
            finish();
            return;
        }
        setContentView(R.layout.im_share_contact_activity);
        findViewById(R.id.im_share_contact_back).setOnClickListener(v -> finish());
        final View emptyView = findViewById(R.id.im_share_contact_empty);
        multiView = findViewById(R.id.im_share_contact_multi);
        sendView = findViewById(R.id.im_share_contact_send);
        listView = findViewById(R.id.im_share_contact_list);
        // In select mode the tap opens no dialog and the listener answers true; otherwise the
        // tapped entry alone is wrapped in a one-item list for the dialog.
        listView.getContactAdapter().setOnItemClickListener((inSelectMode, position, entry) -> {
            if (inSelectMode) {
                return true;
            }
            ArrayList<ContactsEntry> one = new ArrayList<>();
            one.add(entry);
            showSendDialog(one);
            return false;
        });
        multiView.setOnClickListener(v -> {
            selectMode = !selectMode;
            listView.getContactAdapter().setSelectMode(selectMode);
            multiView.setText(selectMode ? R.string.im_share_contact_single : R.string.im_share_contact_multi);
            sendView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        });
        sendView.setOnClickListener(v -> {
            // getSelectedEntries drops rows without a group or user id, repeated keys and
            // selections from another select version, so it can be empty even after rows were
            // ticked.
            ArrayList<ContactsEntry> picked = listView.getSelectedEntries();
            if (picked.isEmpty()) {
                ToastUtils.showToast(this, getString(R.string.im_share_contact_none));
                return;
            }
            showSendDialog(picked);
        });
        // The empty view is decided only once the contacts have loaded, from whether the adapter
        // holds any rows.
        listView.load(() -> emptyView.setVisibility(listView.getContactAdapter().isEmpty() ? View.VISIBLE : View.GONE));
    }

    private void showSendDialog(ArrayList<ContactsEntry> entries) {
        // A tap that lands while the activity is finishing opens no dialog over the closing
        // window.
        if (isFinishing()) {
            return;
        }
        ShareSendCarDialog dialog = new ShareSendCarDialog(this, bean, entries, shareInfo);
        dialog.setChatClickListener(new ChatClickListerner() {
            @Override
            public void onChatClick(int viewFlag) {
                // Every chat click closes this screen, whatever viewFlag holds.
                finish();
            }
        });
        dialog.show();
    }
}
