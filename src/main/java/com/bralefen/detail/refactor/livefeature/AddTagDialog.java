/*
 * Loads the anchor's tag list from the server when the dialog is shown, and saves the chosen tags
 * when the right-hand button is tapped. Both requests go through request(), which shows the shared
 * loading view and hides any earlier error message. A Listener whose save flag is false fills the
 * tag container. One whose flag is true closes the dialog on success or shows a toast on failure.
 * However the dialog closes, a non-null DialogShowListener hears onVisibilityChanged(false).
 */
package com.bralefen.detail.refactor.livefeature;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.tagging.views.UnsetTagContainerLayout;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the viewer of a room to tag its anchor: the anchor's tag list is shown (the tags this viewer gave selected,
 * then the others), at most five are picked, and saving posts them for the anchor with the room's id.
 */
public class AddTagDialog extends Dialog implements View.OnClickListener {

    private final String uid;
    private final String relateId;
    private final DialogShowListener listener;
    private final TopBarView topBar;
    private final UnsetTagContainerLayout tagContainer;
    private final View loadingView;
    private final TextView messageView;

    /**
     * The listener may be null. It is told only about the dialog closing, never about it opening.
     */
    public AddTagDialog(Activity activity, String uid, String relateId, DialogShowListener listener) {
        super(activity);
        this.uid = uid;
        this.relateId = relateId;
        this.listener = listener;
        setContentView(R.layout.activity_set_makings_tags);
        topBar = findViewById(R.id.set_tags_top_bar);
        topBar.titleView.setText(StringUtils.getString(R.string.add_anchor_tags));
        topBar.leftButton.setOnClickListener(this);
        topBar.rightButton.setText(StringUtils.getString(R.string.save));
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setOnClickListener(this);
        tagContainer = findViewById(R.id.set_tags_container);
        tagContainer.setTagLimits(6, 1);
        tagContainer.setMaxSelectCount(5);
        loadingView = findViewById(R.id.set_tags_loading);
        messageView = findViewById(R.id.set_tags_message);
        // Runs for the back button, for a successful save and for any other dismissal.
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.onVisibilityChanged(false);
            }
        });
    }

    @Override
    public void show() {
        // The dialog is shown before the request starts, so the loading view is visible. Every
        // call fetches the list again with a fresh Listener.
        super.show();
        HttpRequest request = new JsonRequest(HttpConstant.Tags.TAG_LIST_URL, new Listener(false));
        request.addGetParameter("uid", uid);
        request(request);
    }

    @Override
    public void onClick(View v) {
        if (v == topBar.leftButton) {
            dismiss();
        } else if (v == topBar.rightButton) {
            // Labels are the texts of the selected tags, in the order getSelectedTags returns
            // them. With nothing selected, Gson posts "[]".
            ArrayList<String> labels = new ArrayList<>();
            for (Tag tag : tagContainer.getSelectedTags()) {
                labels.add(tag.text);
            }
            // 1 = POST
            HttpRequest request = new JsonRequest(1, HttpConstant.Tags.SAVE_LABELS_URL, new Listener(true));
            request.addPostParameter("uid", uid);
            request.addPostParameter("labels", new Gson().toJson(labels));
            request.addPostParameter("relateid", relateId);
            request.addPostParameter("from", "live");
            request(request);
        }
    }

    private void request(HttpRequest request) {
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        // Retry is turned off for both the load and the save, so a failure reaches onFailure at
        // once.
        request.setRetry(false);
        HttpClient.send(request);
    }

    private class Listener implements JsonRequestListener {
        /**
         * Chooses the path: true for the save response, false for loading the list.
         */
        private final boolean save;

        Listener(boolean save) {
            this.save = save;
        }

        @Override
        public void onResponse(JSONObject json) {
            loadingView.setVisibility(View.GONE);
            // A successful save closes the dialog, which also fires the dismiss listener. The
            // response body is not read.
            if (save) {
                dismiss();
                return;
            }
            // Each step tolerates a missing part, so a response without data or usertag produces
            // an empty list that clears the container.
            JSONObject data = json == null ? null : json.optJSONObject("data");
            JSONObject usertag = data == null ? null : data.optJSONObject("usertag");
            List<Tag> tags = new ArrayList<>();
            List<String> checked = new ArrayList<>();
            JSONArray checkedArray = usertag == null ? null : usertag.optJSONArray("checked");
            // Checked tags come first and take their position as id, so ids run 0, 1, 2 across
            // both loops. The fourth argument is true only for these tags. For example, checked
            // ["a","b"] and others ["b","c",""] give a(0), b(1), c(2): the repeated "b" and the
            // empty text are skipped.
            for (int i = 0; checkedArray != null && i < checkedArray.length(); i++) {
                checked.add(checkedArray.optString(i));
                tags.add(new Tag(tags.size(), checkedArray.optString(i), false, true));
            }
            JSONArray others = usertag == null ? null : usertag.optJSONArray("others");
            for (int i = 0; others != null && i < others.length(); i++) {
                String text = others.optString(i);
                if (!TextUtils.isEmpty(text) && !checked.contains(text)) {
                    tags.add(new Tag(tags.size(), text, false, false));
                }
            }
            tagContainer.setTags(tags);
        }

        @Override
        public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
            loadingView.setVisibility(View.GONE);
            // An empty or null server message falls back to the network_disabled string.
            String text = TextUtils.isEmpty(msg) ? StringUtils.getString(R.string.network_disabled) : msg;
            // A failed save keeps the dialog open with its selection and shows a toast. A failed
            // load shows the text inside the dialog instead.
            if (save) {
                ToastUtils.showToast(getContext(), text);
            } else {
                messageView.setText(text);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
