/*
 * Shows a two-item menu for one feed. The first item runs the action from setShareAction. The
 * second item deletes the feed on the server when setData marked it as the user's own; otherwise
 * it opens the report page for its relateid in an in-app H5 page. setData must come before show,
 * because the labels, the report link and the delete request all read its values. A delete reports
 * its start, success or failure to the delete listener, if one is set.
 */
package com.bralefen.main.feed;

import android.app.AlertDialog;
import android.content.Context;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.main.home.view.VideoDeletePopupMenu;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.JumpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a feed in the lists: share it; delete it when it is the user's own, else
 * report it.
 */
public class FeedMorePopupMenu {

    private static final String DELETE_URL = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Feed/delete";

    private VideoDeletePopupMenu.DeleteVideoListener deleteListener;
    private Runnable shareAction;
    private String relateId;
    private BaseFeed feed;
    private boolean mine;
    private int type;

    public void setDeleteListener(VideoDeletePopupMenu.DeleteVideoListener listener) {
        this.deleteListener = listener;
    }

    public void setShareAction(Runnable action) {
        this.shareAction = action;
    }

    public void setData(String relateId, BaseFeed feed, boolean mine, int type) {
        this.relateId = relateId;
        this.feed = feed;
        this.mine = mine;
        this.type = type;
    }

    public void show(Context context) {
        if (context == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        items.add("分享");
        // The second item's label and its action both depend on mine, so the dialog and the click
        // handler stay in step.
        items.add(mine ? "删除" : "举报");
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    // which is the index of the tapped item: 0 is share, and 1 is delete or report
                    // depending on mine.
                    if (which == 0) {
                        if (shareAction != null) {
                            shareAction.run();
                        }
                    } else if (mine) {
                        delete();
                    } else {
                        JumpUtils.H5Inner.create(HttpConstant.REPORT_URL + "?relateid=" + relateId).start();
                    }
                })
                .show();
    }

    private void delete() {
        // The feed is captured when the delete starts, so onDeleteSuccess reports that feed even
        // if setData is called again before the answer arrives.
        final BaseFeed deleting = feed;
        if (deleteListener != null) {
            deleteListener.onDeleteStart();
        }
        JsonRequest request = new JsonRequest(1, DELETE_URL, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (deleteListener != null) {
                    deleteListener.onDeleteSuccess(deleting);
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, JSONObject jsonObject) {
                if (deleteListener != null) {
                    deleteListener.onDeleteFailed(errno, msg);
                }
            }
        });
        // Both parameters come from the last setData call; a relateid that was never set is sent
        // as null.
        request.addPostParameter("relateid", relateId);
        request.addPostParameter("type", String.valueOf(type));
        HttpClient.addRequest(request);
    }
}
