/*
 * Loads the room's viewers each time the view is created, lets the subclass pick and order its
 * tab's rows, then filters them by the keyword into the adapter. load() writes the shown list and
 * the cap, and showItems() reads them, so the keyword can change without a new request. A scroll
 * asked for before the rows arrive is kept and run right after the reply's showItems().
 */
package com.bralefen.live.audience.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.live.audience.adapter.Audience;
import com.bralefen.live.audience.adapter.AudienceItem;
import com.bralefen.live.audience.adapter.FooterTip;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.engine.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the live's audience list: the room's viewers (USER.AUDIENCES) that the tab shows, in
 * its order, a tap opening the viewer's card. When the server caps the list, a footer says so. A
 * keyword narrows the tab to the viewers it names.
 */
public abstract class AudienceListFragment extends Fragment {

    /**
     * Must be set before onCreateView, because the adapter is built with whatever listener is held
     * at that moment.
     */
    private LiveAudienceAdapter.OnAudienceClickListener clickListener;
    private LiveAudienceAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * -1 means no scroll is waiting; otherwise this and pendingOffset are applied once rows
     * arrive.
     */
    private int pendingPosition = -1;
    private int pendingOffset;
    private String keyword;
    /**
     * The subclass's selection from the last reply, before the keyword filter.
     */
    private List<AuchorBean> shown = new ArrayList<>();
    /**
     * The server's list_cap; it is 0 when absent, which turns the footer off.
     */
    private int cap;

    /** The key of the live id in the tab's arguments. */
    protected abstract String liveIdKey();

    /** Which of the room's viewers the tab lists, in the tab's order. */
    protected abstract List<AuchorBean> select(List<AuchorBean> audiences);

    public void setOnAudienceClickListener(LiveAudienceAdapter.OnAudienceClickListener listener) {
        this.clickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        layoutManager = new LinearLayoutManager(inflater.getContext());
        list.setLayoutManager(layoutManager);
        adapter = new LiveAudienceAdapter(clickListener);
        list.setAdapter(adapter);
        load();
        return list;
    }

    /** Shows only the viewers whose uid or nickname holds the keyword; an empty one shows all. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Before the view exists only the keyword is kept, and the first reply applies it.
        if (adapter != null) {
            showItems();
        }
    }

    private void showItems() {
        List<AudienceItem> items = new ArrayList<>();
        for (AuchorBean bean : shown) {
            // The uid must match in full, while the nickname need only contain the keyword. With
            // keyword 12, uid 12 is shown, and so is a nickname like ab12c; uid 123 is shown only
            // if its nickname holds 12.
            if (TextUtils.isEmpty(keyword) || TextUtils.equals(bean.uid, keyword)
                    || (bean.nickname != null && bean.nickname.contains(keyword))) {
                items.add(new Audience(bean));
            }
        }
        // The footer notes that the list is capped. With cap 50 and 50 viewers kept it adds
        // FooterTip(50). It is left off while a keyword filters, and an empty tab never reaches a
        // positive cap.
        if (cap > 0 && shown.size() >= cap && TextUtils.isEmpty(keyword)) {
            items.add(new FooterTip(cap));
        }
        adapter.setItems(items);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Before the view is made, or while the list is empty, the scroll is kept for load() to
        // apply.
        if (layoutManager == null || adapter.getItemCount() == 0) {
            pendingPosition = position;
            pendingOffset = offset;
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private void load() {
        Bundle args = getArguments();
        String liveId = args == null ? null : args.getString(liveIdKey());
        JsonRequest request = new JsonRequest(HttpConstant.USER.AUDIENCES, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                // The reply may come after the view or the fragment is gone; in that case it is
                // dropped.
                if (adapter == null || !isAdded()) {
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("audiences");
                List<AuchorBean> audiences = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects, or do not parse, are skipped.
                    AuchorBean bean = item == null ? null : JSONUtils.fromJson(AuchorBean.class, item.toString());
                    if (bean != null) {
                        audiences.add(bean);
                    }
                }
                shown = select(audiences);
                cap = data == null ? 0 : data.optInt("list_cap");
                showItems();
                // The waiting scroll runs after the rows are set, so it lands on the new rows, and
                // it runs once.
                if (pendingPosition >= 0) {
                    layoutManager.scrollToPositionWithOffset(pendingPosition, pendingOffset);
                    pendingPosition = -1;
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            }
        });
        // Without a live id in the arguments, the request still goes out with an empty rid.
        request.addGetParameter("rid", liveId == null ? "" : liveId);
        request.addGetParameter("userid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    static Bundle arguments(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }
}
