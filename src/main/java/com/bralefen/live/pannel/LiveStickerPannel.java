/*
 * A bottom dialog, half the screen tall, built in code. A row of three tabs sits above a frame
 * holding two pages, the sticker grid and the program list, and only one page shows at a time. The
 * sticker list is fetched each time the view is created, and each entry becomes a cell of a
 * four-column grid. A sticker tap reports the click, starts the download and dismisses at once;
 * the result reaches onSelect, or a toast, later. The listener and live id arrive only through the
 * two-argument constructor.
 */
package com.bralefen.live.pannel;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.live.bean.StickerItem;
import com.bralefen.live.pannel.program.ProgramData;
import com.bralefen.live.pannel.program.ProgramItem;
import com.bralefen.live.pannel.program.ProgramListPanelView;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.engine.glide.GlideImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anchor's sticker panel at the bottom of the live: the server's stickers (a tap fetches the
 * sticker's image, then it is put on the picture), a button to put a picture of the anchor's own,
 * and the anchor's performance programs (opened on the program form when the arguments carry one
 * to edit, "edit_program"). What the anchor does goes to the live screen's StickerListener.
 */
public class LiveStickerPannel extends DialogFragment {

    public static final String STICKER_LIST = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Sticker/list";

    /**
     * May be null, so every use checks it first.
     */
    private StickerListener listener;
    private String liveId;
    private GridLayout stickerGrid;
    private ScrollView stickerPage;
    private ProgramListPanelView programPage;

    /**
     * Kept for the fragment framework's re-creation. A panel made this way has no listener, so
     * taps report nothing, and its request sends an empty liveid.
     */
    public LiveStickerPannel() {
    }

    public LiveStickerPannel(StickerListener listener, String liveId) {
        this.listener = listener;
        this.liveId = liveId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it is here and not in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, com.qihoo.qchatkit.R.style.UserMiniDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog's window exists only by onStart. It takes the full width and half the
            // height: on a screen 1920 px tall, 960 px.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight() / 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // An ARGB colour: black with alpha 0xE6, about 90% opaque.
        root.setBackgroundColor(0xE6000000);

        LinearLayout tabs = new LinearLayout(inflater.getContext());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        final TextView stickerTab = tab(tabs, "贴纸");
        final TextView programTab = tab(tabs, "节目");
        TextView pictureTab = tab(tabs, "添加图片");
        root.addView(tabs);

        FrameLayout pages = new FrameLayout(inflater.getContext());
        // Height 0 with weight 1 gives the pages all the height left under the tab row.
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        stickerPage = new ScrollView(inflater.getContext());
        stickerGrid = new GridLayout(inflater.getContext());
        stickerGrid.setColumnCount(4);
        stickerPage.addView(stickerGrid);
        pages.addView(stickerPage);
        programPage = new ProgramListPanelView(inflater.getContext());
        programPage.setLiveId(liveId);
        // Both pages are stacked in the FrameLayout; showPage makes one visible and the other
        // GONE.
        pages.addView(programPage);

        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(false);
            }
        });
        programTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(true);
            }
        });
        pictureTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddPicture();
                }
                // Allowing state loss keeps the dismiss from throwing if the activity has already
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        // An "edit_program" argument opens the panel on the program page with that item in the
        // form; otherwise the sticker page shows.
        ProgramItem editItem = getArguments() == null ? null : (ProgramItem) getArguments().getParcelable("edit_program");
        if (editItem != null) {
            showPage(true);
            programPage.editProgram(editItem);
        } else {
            showPage(false);
        }
        // Runs on every view creation, so a re-created view fetches the list again.
        loadStickers();
        return root;
    }

    private TextView tab(LinearLayout tabs, String text) {
        TextView tab = new TextView(tabs.getContext());
        tab.setText(text);
        tab.setTextColor(Color.WHITE);
        tab.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dip2px(12);
        tab.setPadding(pad, pad, pad, pad);
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }

    /** A new program list of the anchor; shown when the panel is up. */
    public void refreshData(ProgramData data) {
        // programPage is null until onCreateView runs, and isAdded drops data that arrives while
        // the panel is not attached.
        if (programPage != null && isAdded() && data != null) {
            programPage.showPrograms(data.getList());
        }
    }

    /**
     * Needs both pages, so it can run only after onCreateView has made them.
     */
    private void showPage(boolean programs) {
        stickerPage.setVisibility(programs ? View.GONE : View.VISIBLE);
        programPage.setVisibility(programs ? View.VISIBLE : View.GONE);
    }

    private void loadStickers() {
        JsonRequest request = new JsonRequest(STICKER_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray("list");
                // The reply can arrive after the panel has closed; isAdded then stops the grid
                // being touched. A missing list leaves the old cells, while an empty list clears
                // them.
                if (stickerGrid == null || list == null || !isAdded()) {
                    return;
                }
                // Clearing first makes a repeated load replace the cells instead of adding to
                // them.
                stickerGrid.removeAllViews();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    // optString gives "" for a missing key, so a partial entry still yields a
                    // cell.
                    StickerItem item = new StickerItem(false);
                    item.texiao_id = obj.optString("texiao_id");
                    item.texiao_url = obj.optString("texiao_url");
                    item.texiao_img_normal = obj.optString("texiao_img_normal");
                    item.texiao_text = obj.optString("texiao_text");
                    item.supportWebp = obj.optBoolean("supportWebp");
                    stickerGrid.addView(createStickerView(item));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                // A failure shows a toast only if the panel is still attached and has a non-empty
                // message.
                if (isAdded() && msg != null && !msg.isEmpty()) {
                    ToastUtils.showToast(getContext(), msg);
                }
            }
        });
        request.addGetParameter("liveid", liveId == null ? "" : liveId);
        HttpClient.addRequest(request);
    }

    private View createStickerView(final StickerItem item) {
        ImageView view = new ImageView(getContext());
        int size = DisplayUtils.getScreenWidth() / 4;
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
        int pad = DisplayUtils.dip2px(8);
        view.setPadding(pad, pad, pad, pad);
        GlideImageLoader.getInstance().load(item.texiao_img_normal, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onClick is reported at once, before the download; onSelect follows only on
                    // success.
                    listener.onClick(item);
                }
                final android.content.Context appContext = v.getContext().getApplicationContext();
                StickerDownloadManager.getInstance().download(item, new StickerDownloadManager.StickerDownloadListener() {
                    @Override
                    public void onSuccess(StickerItem sticker) {
                        if (listener != null) {
                            listener.onSelect(sticker);
                        }
                    }

                    @Override
                    public void onFailure(int errno) {
                        ToastUtils.showToast(appContext, "贴纸下载失败");
                    }
                });
                // Dismisses without waiting; the download callbacks still reach the listener
                // through this instance's field.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
