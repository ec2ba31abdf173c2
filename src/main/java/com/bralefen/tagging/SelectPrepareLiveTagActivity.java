/*
 * Lets the user pick up to two topic tags from a server-supplied list and returns the choice to
 * the calling screen. onCreate reads the incoming "topicTags" into firstTag and secondTag, builds
 * the views, then loadTags fetches the list and rebuilds tagList, preselecting entries that match
 * the incoming tags and appending the incoming custom (edit) tags plus one final extra entry. Each
 * Tag event received on the main thread reruns updateSaveButton, which copies the container's
 * selection into topicTags and labelNames and enables Save only when the selected texts differ
 * from the incoming pair. Save runs submitEditedTags, which posts the custom tags to the server
 * before returning the result whenever there are any.
 */
package com.bralefen.tagging;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.tagging.views.UnsetTagContainerLayout;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.qihoo.qchat.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPrepareLiveTagActivity extends BaseFragmentActivity implements View.OnClickListener{

    private UnsetTagContainerLayout  tagContainer;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private TopBarView topBar;
    private View footerView;

    private CustomDialogNew confirmDialog;
    /**
     * Set before each request and cleared in its callbacks; loadTags and submitEditedTags both
     * return early while it is true, so a repeated tap cannot start an overlapping request.
     */
    private boolean requesting;
    /**
     * Texts of the selected tags in selection order, first seeded by loadTags from the preselected
     * entries and then rebuilt by updateSaveButton; returned as the "labels" extra.
     */
    private ArrayList<String> labelNames = new ArrayList<>();
    /**
     * Texts of the selected tags whose edit flag is set, rebuilt on every save and sent as the
     * only payload of the save request.
     */
    private ArrayList<String> editedLabels = new ArrayList<>();
    /**
     * Reset to empty on every selection change and returned as the "livelabel" extra.
     */
    private String liveLabel = "";
    private List<Tag> tagList = new ArrayList<>();

    /**
     * Starts as the caller's list from the intent and is replaced by the container's selection on
     * every change; read by submitEditedTags and returned as the "topicTags" extra.
     */
    private ArrayList<Tag> topicTags = new ArrayList<>();

    /**
     * Texts of the first two incoming tags, the baseline that updateSaveButton compares against;
     * they stay empty when fewer tags were passed in.
     */
    private String firstTagText = "";
    private String secondTagText = "";

    /**
     * The incoming tags themselves, which loadTags uses to preselect matching server tags or to
     * re-add custom ones that the server list does not contain.
     */
    private Tag firstTag = null;
    private Tag secondTag = null;

    private void updateTagList() {
        tagContainer.setTags(tagList);
    }

    /**
     * Collects the custom tags from the current selection. For example, a selection of "Music"
     * (edit false) and "Mine" (edit true) gives editedLabels ["Mine"], which is posted; a
     * selection without custom tags skips the network entirely.
     */
    private void submitEditedTags() {
        editedLabels.clear();
        for (Tag tag : topicTags) {
            if (tag.edit) {
                editedLabels.add(tag.text);
            }
        }
        // With no custom tags there is nothing for the server to store, so the result goes
        // straight back to the caller.
        if (editedLabels.isEmpty()) {
            finishWithResult();
            return;
        }
        if (requesting) {
            return;
        }
        showLoadingIndicator();
        requesting = true;
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject json) {
                LivingLog.debug("devuser", "onResponse");
                // Once the activity is finishing, the response is dropped so no views or toasts
                // are touched.
                if (isFinishing()) {
                    return;
                }
                requesting = false;
                hideLoadingView();
                // Joins data.labels with "、" and strips the trailing separator: ["a","b"] gives
                // "a、b、" and then "a、b". An empty join finishes with the result, while a non-empty
                // one only shows a formatted toast and leaves the screen open.
                StringBuffer sb = new StringBuffer();
                if (json.has("data")){
                    JSONObject jsonObject = json.optJSONObject("data");
                    if(jsonObject != null && jsonObject.has("labels")){
                        JSONArray labels = jsonObject.optJSONArray("labels");
                        if(labels != null && labels.length() > 0){
                            for(int i = 0 ;i < labels.length();i++){
                                sb.append(labels.optString(i));
                                sb.append("、");
                            }
                        }
                    }
                }
                String result = sb.toString();
                if(!TextUtils.isEmpty(result)){
                    if(result.lastIndexOf("、") != -1){
                        result = result.substring(0, result.lastIndexOf("、"));
                    }
                }
                if (TextUtils.isEmpty(result)) {
                    finishWithResult();
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), StringUtils
                            .getString(com.kailintv.xiaotuailiao.R.string.cpa, result));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg,
                                  JSONObject response) {
                LivingLog.debug("devuser", "onFailure");
                if (isFinishing()) {
                    return;
                }
                requesting = false;
                hideLoadingView();
                // The server's own message is preferred; the generic network string is shown only
                // when msg is empty.
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.showToast(BaseApplication.getContext(), msg);
                }else{
                    ToastUtils.showToastRes(BaseApplication.getContext(),R.string.network_disabled);
                }
            }
        };
        // 1 = POST
        HttpRequest request = new JsonRequest(1,
                HttpConstant.Tags.SAVE_LABELS_URL, listener);
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string, e.g. ["Mine"], which is sent as the single
        // "labels" post field.
        String editedLabelStr = gson.toJson(editedLabels);
        request.addPostParameter("labels", editedLabelStr);
        request.setRetry(false);
        HttpClient.send(request);
    }

    /**
     * The dialog is built once and reused until dismissed; its content is set only at creation,
     * while the button texts are set on every call.
     */
    private void showExitConfirmDialog() {
        if (isFinishing()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new CustomDialogNew(this);
            confirmDialog.setContent(StringUtils
                    .getString(com.kailintv.xiaotuailiao.R.string.ue));
        }
        confirmDialog.setOkText(StringUtils.getString(com.qihoo.qchatkit.R.string.comfirm));
        confirmDialog.setCancelText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cqi));
        confirmDialog.show();
        // Dismissal clears the field so the next call builds a fresh dialog; OK closes the screen
        // without setting a result, and cancel just keeps the user here.
        confirmDialog
                .setDismissListener(new CustomDialogNew.DismissListener() {

                    @Override
                    public void Trigger(Object obj) {
                        confirmDialog = null;
                    }

                    @Override
                    public void onCLickOk() {
                        finish();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
    }


    /**
     * Like showLoadingView and showErrorView, hides the other two state views, hides Save and
     * shows the footer; showContentView undoes the Save and footer parts.
     */
    private void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        topBar.rightButton.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        topBar.rightButton.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the loading view without hiding the others, so the tag list stays on screen while
     * a save is in flight.
     */
    private void showLoadingIndicator() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Enables Save only when the selection differs from the incoming pair in either order. With
     * incoming "A","B", a selection "B","A" matches the second branch and disables Save; a
     * selection of just "A" leaves labelName2 empty, matches neither branch and enables it.
     */
    private void updateSaveButton() {
        boolean canSave = true;
        liveLabel = "";
        labelNames.clear();
        // Rebinds topicTags to the container's list, so a later save and the returned result use
        // the current selection rather than the incoming one.
        topicTags = tagContainer.getSelectedTags();
        String labelName1 = "";
        String labelName2 = "";

        for (int i = 0 ; i < topicTags.size();i++) {
            Tag t = topicTags.get(i);
            labelNames.add(t.text);
            if (i == 0) {
                labelName1 = t.text;
            } else if (i == 1) {
                labelName2 = t.text;
            }
        }

        if (TextUtils.equals(firstTagText,labelName1) && TextUtils.equals(secondTagText,labelName2)) {
            canSave = false;
        } else if (TextUtils.equals(firstTagText,labelName2) && TextUtils.equals(secondTagText,labelName1)) {
            canSave = false;
        }

        topBar.rightButton.setEnabled(canSave);
    }


    /**
     * Must run after setContentView, since every view comes from that layout; Save starts disabled
     * until the selection changes.
     */
    private void initView() {
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        errorView = findViewById(com.qihoo.qchatkit.R.id.error_view);
        findViewById(com.qihoo.qchatkit.R.id.refresh_btn).setOnClickListener(this);
        emptyView = findViewById(com.qihoo.qchatkit.R.id.empty_view);
        topBar = findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView
                .setText(StringUtils
                        .getString(com.kailintv.xiaotuailiao.R.string.cou));
        topBar.leftButton.setOnClickListener(this);
        topBar.rightButton.setText(StringUtils.getString(com.qihoo.qchatkit.R.string.save));
        topBar.rightButton.setOnClickListener(this);
        topBar.rightButton.setEnabled(false);
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setTextColor(getResources().getColorStateList(com.kailintv.xiaotuailiao.R.color.a_9));
        footerView = findViewById(com.kailintv.xiaotuailiao.R.id.a_l);
        tagContainer = findViewById(com.kailintv.xiaotuailiao.R.id.e26);
        tagContainer.setTagLimits(6, 1);
        // Caps selection at two, matching the two slots that updateSaveButton and onCreate handle.
        tagContainer.setMaxSelectCount(2);

    }


    private void showErrorView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        topBar.rightButton.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns RESULT_OK with the selection under "livelabel", "topicTags" and "labels", then
     * closes the screen.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("livelabel", liveLabel);
        intent.putParcelableArrayListExtra("topicTags", topicTags);
        intent.putStringArrayListExtra("labels", labelNames);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Builds tagList from data.feedtag.others. With firstTag "Music" (edit false), secondTag
     * "Mine" (edit true) and others ["News","Music"], the result is News(0, not marked), Music(1,
     * marked), Mine(2, custom, marked), then the extra entry at index 3; labelNames becomes
     * ["Music","Mine"].
     */
    private void loadTags() {
        if (requesting) {
            return;
        }
        showLoadingView();
        requesting = true;
        // Both lists are cleared so that a reload from the refresh button does not duplicate
        // entries.
        labelNames.clear();
        tagList.clear();
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onResponse(JSONObject json) {
                if (isFinishing()) {
                    return;
                }
                requesting = false;
                if(json.has("data")){
                    JSONObject jsonObject = json.optJSONObject("data");
                    if(jsonObject != null && jsonObject.optJSONObject("usertag") != null){
                        JSONObject usertag = jsonObject.optJSONObject("usertag");
                        JSONArray others = usertag.optJSONArray("others");
                        if(others != null && others.length() > 0){
                            for(int i = 0 ; i < others.length();i++){
                                String tagString = String.valueOf(others.opt(i));
                            }
                        }
                    }
                    // The custom tags and the extra entry are added only inside this branch, so a
                    // missing or empty feedtag.others array leaves tagList empty.
                    if(jsonObject != null && jsonObject.optJSONObject("feedtag") != null){
                        JSONObject feedTag = jsonObject.optJSONObject("feedtag");
                        JSONArray checked = feedTag.optJSONArray("checked");
                        JSONArray others = feedTag.optJSONArray("others");
                        if(others != null && others.length() > 0){
                            for(int i = 0 ; i < others.length();i++){
                                String tagString = String.valueOf(others.opt(i));
                                if(firstTag != null && !firstTag.edit && TextUtils.equals(firstTag.text,tagString)){
                                    Tag tag = new Tag(i, tagString, false, true);
                                    tagList.add(tag);
                                    labelNames.add(tagString);
                                } else if (secondTag != null && !secondTag.edit && TextUtils.equals(secondTag.text,tagString)){
                                    Tag tag = new Tag(i, tagString, false, true);
                                    tagList.add(tag);
                                    labelNames.add(tagString);
                                } else {
                                    Tag tag = new Tag(i, tagString, false, false);
                                    tagList.add(tag);
                                }
                            }

                            // Continues the indices after the server entries so that each appended
                            // tag gets the next position.
                            int size = tagList.size();
                            if (firstTag != null && firstTag.edit && !TextUtils.isEmpty(firstTag.text)) {
                                Tag tag = new Tag(size, firstTag.text, true, true);
                                tagList.add(tag);
                                labelNames.add(firstTag.text);
                                size = size + 1;
                            }
                            if (secondTag != null && secondTag.edit && !TextUtils.isEmpty(secondTag.text)) {
                                Tag tag = new Tag(size, secondTag.text, true, true);
                                tagList.add(tag);
                                labelNames.add(secondTag.text);
                                size = size + 1;
                            }
                            Tag tag = new Tag(size, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cp6), true, false, true);
                            tagList.add(tag);
                        }
                    }
                }
                // An empty list, including one caused by a missing data object, shows the empty
                // view instead of the container.
                if(tagList.size() == 0){
                    showEmptyView();
                } else {
                    showContentView();
                    updateTagList();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg,
                                  JSONObject response) {
                requesting = false;
                if (isFinishing()) {
                    return;
                }
                // The error view holds the refresh button, whose click calls loadTags again.
                showErrorView();
            }
        };
        HttpRequest request = new JsonRequest(HttpConstant.Tags.TAG_LIST_URL,
                listener);
        request.setRetry(false);
        HttpClient.send(request);
    }

    /**
     * Shows the Save button and hides the footer, reversing what the loading, empty and error
     * views set.
     */
    public void showContentView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        topBar.rightButton.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
    }


    /**
     * Asks for confirmation only when Save is both enabled and visible, which means the user has
     * an unsaved selection change on the content view.
     */
    @Override
    public void onBackPressed() {
        if (topBar.rightButton.isEnabled() && topBar.rightButton.isShown()) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The back arrow goes through onBackPressed so that it gets the same unsaved-change check as
     * the system back key.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.qihoo.qchatkit.R.id.refresh_btn) {
            showLoadingView();
            loadTags();
        } else if (id == com.qihoo.qchatkit.R.id.top_bar_left_btn) {
            onBackPressed();
        } else if (id == com.qihoo.qchatkit.R.id.top_bar_right_btn) {
            submitEditedTags();
        }
    }
    /**
     * The order matters: the intent tags must be read before loadTags, which compares against
     * them, and setContentView and initView must run before loadTags, which switches views. Any
     * exception while reading the extras is swallowed, leaving the empty defaults in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ArrayList<Tag> tags = getIntent().getParcelableArrayListExtra("topicTags");
            topicTags = tags;
            if (tags != null && tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    if (i == 0) {
                        firstTag = tags.get(i);
                        firstTagText = firstTag.text;
                    } else if (i == 1) {
                        secondTag = tags.get(i);
                        secondTagText = secondTag.text;
                    }
                }
            }
        } catch (Exception e) {

        }

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        setContentView(com.kailintv.xiaotuailiao.R.layout.eu);
        initView();
        loadTags();
        DisplayUtils.setupActivity(this);
        DialogDisturbWatcher.getInstance().updateState(10, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
    }

    /**
     * The event payload is ignored; the Save state is always recomputed from the container's
     * current selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Tag tag) {
        updateSaveButton();
    }
    /**
     * Turns the watcher's state off while the screen is paused; onResume and onCreate turn it back
     * on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DialogDisturbWatcher.getInstance().updateState(10, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogDisturbWatcher.getInstance().updateState(10, true);
    }

}
