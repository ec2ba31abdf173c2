/*
 * Loads the tag list for uid, shows it in an UnsetTagContainerLayout with the user's current tags
 * selected, and posts the selection back when saved. loadTags fetches the list. showTags fills the
 * container and records the starting selection in checked. The event-bus handler compares each new
 * selection against checked to enable or disable the save button. saveTags sends the labels,
 * updates the local copy for the signed-in user, broadcasts ChangeMakingsTag and closes. The
 * requesting flag is shared by both requests, so a save and a load never run at once.
 */
package com.bralefen.tagging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.tagging.bean.ChangeMakingsTag;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.tagging.views.UnsetTagContainerLayout;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the personal tags ("makings") of a user: the tags of the tag list (data.usertag) are shown,
 * the user's own ones selected; saving posts the selection and hands it to the open cards and the
 * profile through ChangeMakingsTag. relateid and from name where the editor was opened.
 */
public class SetMakingsTagsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passed to the container in onCreate: a sixth selection is refused there with a toast, and a
     * typed tag joins unselected once five are chosen.
     */
    private static final int MAX_SELECT = 5;

    /**
     * The user whose tags are edited. onCreate falls back to the signed-in user when the extra is
     * null or empty, and both requests send it.
     */
    private String uid;
    private String relateId;
    private String from;
    private TopBarView topBar;
    private UnsetTagContainerLayout tagContainer;
    private View loadingView;
    private TextView messageView;
    private final List<Tag> tagList = new ArrayList<>();
    /**
     * The selection as loaded, in list order; the save button stays disabled while the current
     * selection equals it.
     */
    private final ArrayList<String> checked = new ArrayList<>();
    /**
     * Set before either request is sent and cleared first in every callback, ahead of the
     * isFinishing check, so taps on save or retry during a request are ignored.
     */
    private boolean requesting;

    public static void start(Context context, String uid) {
        start(context, uid, null, null);
    }

    public static void start(Context context, String uid, String relateId, String from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SetMakingsTagsActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("relateid", relateId);
        intent.putExtra("from", from);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_makings_tags);
        uid = getIntent().getStringExtra("uid");
        relateId = getIntent().getStringExtra("relateid");
        from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(uid)) {
            uid = UserUtilsLite.getUserId();
        }
        topBar = findViewById(R.id.set_tags_top_bar);
        topBar.titleView.setText(StringUtils.getString(R.string.user_modify_tags));
        topBar.leftButton.setOnClickListener(this);
        topBar.rightButton.setText(StringUtils.getString(R.string.save));
        topBar.rightButton.setVisibility(View.VISIBLE);
        // Stays disabled until a Tag event shows a selection that differs from the loaded one.
        topBar.rightButton.setEnabled(false);
        topBar.rightButton.setOnClickListener(this);
        tagContainer = findViewById(R.id.set_tags_container);
        // Typed tags must be 1 to 6 characters long after trimming.
        tagContainer.setTagLimits(6, 1);
        tagContainer.setMaxSelectCount(MAX_SELECT);
        loadingView = findViewById(R.id.set_tags_loading);
        messageView = findViewById(R.id.set_tags_message);
        messageView.setOnClickListener(this);
        // Registered before loadTags so no Tag event from the container is missed; onDestroy
        // unregisters.
        EventBusManager.getInstance().getBus().register(this);
        loadTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().getBus().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == topBar.leftButton) {
            finish();
        } else if (v == topBar.rightButton) {
            saveTags();
        } else if (v == messageView) {
            // The message view shows the load error, and tapping it retries; loadTags itself
            // ignores the tap while a request is running.
            loadTags();
        }
    }

    /** A tag was selected, unselected or typed in: saving is open once the selection differs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Tag tag) {
        // getSelectedTags walks the list in order and showTags puts the checked tags first, so an
        // untouched selection equals checked exactly. Example: with checked [a, b], deselecting b
        // gives [a] and enables save; selecting b again gives [a, b] and disables it. Any Tag
        // posted on the bus triggers this recomputation.
        topBar.rightButton.setEnabled(!selectedTexts().equals(checked));
    }

    private ArrayList<String> selectedTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (Tag tag : tagContainer.getSelectedTags()) {
            texts.add(tag.text);
        }
        return texts;
    }

    private void loadTags() {
        if (requesting) {
            return;
        }
        requesting = true;
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        // Success and failure both hide the loading view. A missing data or usertag object still
        // reaches showTags as null, which then lists only the signed-in user's saved tags, if any,
        // plus the add entry.
        HttpRequest request = new JsonRequest(HttpConstant.Tags.TAG_LIST_URL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                requesting = false;
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONObject usertag = data == null ? null : data.optJSONObject("usertag");
                showTags(usertag);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                requesting = false;
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // An empty server message falls back to the generic network text.
                messageView.setText(TextUtils.isEmpty(msg) ? StringUtils.getString(R.string.network_disabled) : msg);
                messageView.setVisibility(View.VISIBLE);
            }
        });
        request.addGetParameter("uid", uid);
        request.setRetry(false);
        HttpClient.send(request);
    }

    /**
     * The user's tags (usertag.checked, or the saved ones of the signed-in user) come first,
     * selected; the other tags (usertag.others) follow; the last entry lets the user type one.
     */
    private void showTags(JSONObject usertag) {
        checked.clear();
        // The server's checked list wins. The locally saved list is used only when the server
        // sends none and the edited user is the signed-in one.
        JSONArray checkedArray = usertag == null ? null : usertag.optJSONArray("checked");
        if (checkedArray != null) {
            for (int i = 0; i < checkedArray.length(); i++) {
                checked.add(checkedArray.optString(i));
            }
        } else if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            checked.addAll(UserUtils.getMakingsTagList());
        }
        tagList.clear();
        // Positions follow the list index, so the checked tags occupy positions 0 to
        // checked.size() - 1, all selected.
        for (String text : checked) {
            tagList.add(new Tag(tagList.size(), text, false, true));
        }
        JSONArray others = usertag == null ? null : usertag.optJSONArray("others");
        if (others != null) {
            for (int i = 0; i < others.length(); i++) {
                String text = others.optString(i);
                // Blank entries and texts already in checked are skipped, so each checked text
                // appears once, ahead of the others.
                if (!TextUtils.isEmpty(text) && !checked.contains(text)) {
                    tagList.add(new Tag(tagList.size(), text, false, false));
                }
            }
        }
        // The add entry goes last; the container inserts typed tags just before it.
        tagList.add(new Tag(tagList.size(), StringUtils.getString(R.string.cp6), true, false, true));
        tagContainer.setTags(tagList);
        // setTags rebuilds the views without posting Tag events, so the button is reset here after
        // a reload.
        topBar.rightButton.setEnabled(false);
    }

    private void saveTags() {
        if (requesting) {
            return;
        }
        // Captured once before sending, so the stored list, the ChangeMakingsTag event and the
        // request all carry the same selection even if the user changes it while saving.
        final ArrayList<String> labels = selectedTexts();
        requesting = true;
        loadingView.setVisibility(View.VISIBLE);
        // 1 = POST
        HttpRequest request = new JsonRequest(1, HttpConstant.Tags.SAVE_LABELS_URL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                requesting = false;
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Only the signed-in user's locally saved tags are updated; editing another uid
                // leaves them alone.
                if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                    UserUtils.setMakingsTagList(labels);
                }
                EventBusManager.getInstance().getBus().post(new ChangeMakingsTag(labels));
                finish();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                requesting = false;
                if (isFinishing()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // On failure the activity stays open with the selection intact, so the user can
                // save again.
                ToastUtils.showToast(SetMakingsTagsActivity.this,
                        TextUtils.isEmpty(msg) ? StringUtils.getString(R.string.network_disabled) : msg);
            }
        });
        request.addPostParameter("uid", uid);
        // labels goes as one JSON array string, e.g. ["a","b"]; an empty selection sends [].
        request.addPostParameter("labels", new Gson().toJson(labels));
        // relateid and from are sent only when the opener passed non-empty values.
        if (!TextUtils.isEmpty(relateId)) {
            request.addPostParameter("relateid", relateId);
        }
        if (!TextUtils.isEmpty(from)) {
            request.addPostParameter("from", from);
        }
        request.setRetry(false);
        HttpClient.send(request);
    }
}
