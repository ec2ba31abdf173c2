/*
 * Lists received greetings from the push store, leaving out any whose expiry has passed. onStart
 * reloads them each time the screen starts, so greetings that expired while it was away disappear,
 * and an empty-state text shows when none remain. The adapter reads the activity's greetings list
 * directly. A row tap starts a chat with the sender's uid and name.
 */
package com.bralefen.sayhello.receive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.push.bean.PushSayHelloBean;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The greetings others sent to the user (kept as they came in by push), the newest first; one past
 * its expiry no longer shows. A tap opens the chat with the one who said hello.
 */
public class SayHelloListActivity extends BaseFragmentActivity {

    /**
     * Cleared and refilled by load; the adapter reads it directly, so notifyDataSetChanged must
     * follow each refill.
     */
    private final List<PushSayHelloBean> greetings = new ArrayList<>();
    private GreetingAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_say_hello_list);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_say_hello);
        adapter = new GreetingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openChat(adapter.getItem(position)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start rather than once in onCreate, so expiry is judged against the
        // time the screen comes back.
        load();
    }

    private void load() {
        greetings.clear();
        // Now is taken in seconds, the unit of mTime and expire.
        greetings.addAll(unexpired(PushDataManager.getInstance().queryMessages(PushSayHelloBean.class, true),
                System.currentTimeMillis() / 1000));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(greetings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The greetings still within their time (expire seconds from when they came; 0: no end). */
    static List<PushSayHelloBean> unexpired(List<PushSayHelloBean> list, long nowSeconds) {
        List<PushSayHelloBean> out = new ArrayList<>();
        if (list != null) {
            for (PushSayHelloBean bean : list) {
                // For mTime 1000 and expire 600, the greeting shows while now is below 1600 and is
                // dropped from 1600 on; a null list gives an empty result.
                if (bean.expire <= 0 || bean.mTime + bean.expire > nowSeconds) {
                    out.add(bean);
                }
            }
        }
        return out;
    }

    private void openChat(PushSayHelloBean greeting) {
        // A greeting without a sender opens nothing.
        if (TextUtils.isEmpty(greeting.sendUserId)) {
            return;
        }
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putExtra("receiverUid", greeting.sendUserId);
        intent.putExtra("receiverName", greeting.mTitle);
        intent.putExtra("showType", 3);
        startActivity(intent);
    }

    private class GreetingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return greetings.size();
        }

        @Override
        public PushSayHelloBean getItem(int position) {
            return greetings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows carry no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; every field below is set each time, so
            // nothing of its former greeting remains.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_message_center, parent, false);
            PushSayHelloBean item = getItem(position);
            ImageView picture = row.findViewById(R.id.message_center_picture);
            // Without a picture URL the default head image is set, so a recycled row never keeps
            // another greeting's picture.
            if (TextUtils.isEmpty(item.mRightPic)) {
                picture.setImageResource(R.drawable.head_default);
            } else {
                GlideImageLoader.Companion.getInstance().loadImage(item.mRightPic, picture);
            }
            ((TextView) row.findViewById(R.id.message_center_title)).setText(item.mTitle);
            ((TextView) row.findViewById(R.id.message_center_text)).setText(item.mText);
            ((TextView) row.findViewById(R.id.message_center_time)).setText(item.mTime <= 0 ? ""
                    : DateUtils.getRelativeTimeSpanString(item.mTime * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            // No row here shows an unread mark.
            row.findViewById(R.id.message_center_unread).setVisibility(View.GONE);
            return row;
        }
    }
}
