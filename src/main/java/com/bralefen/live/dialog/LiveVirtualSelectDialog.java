package com.bralefen.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.virtuallive.view.VirtualLiveSelectView;

/**
 * The virtual live picker of the anchor (on the prepare screen, in the live, in a multi PK), at the
 * bottom of the screen: the live types and AR roles of a {@link VirtualLiveSelectView}, filled each
 * time the dialog shows; the picks go to the screen's listener. The screen names where it is shown
 * from and which of the picker's options it offers; an AR stage (arStage) is the live already
 * running in AR.
 */
public class LiveVirtualSelectDialog extends Dialog {

    private final VirtualLiveSelectView selectView;
    private final boolean arStage;
    private String from = "";
    private boolean showVideo = true;
    private boolean showAudio = true;
    private boolean showAr = true;
    private boolean showVirtualImage;

    public LiveVirtualSelectDialog(Activity activity) {
        this(activity, false);
    }

    public LiveVirtualSelectDialog(Activity activity, boolean arStage) {
        super(activity, com.qihoo.qchatkit.R.style.UserMiniDialog);
        this.arStage = arStage;
        selectView = new VirtualLiveSelectView(activity);
        selectView.setBackgroundColor(0xCC000000);
        setContentView(selectView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setSelectListener(VirtualLiveSelectView.VirtualSelectListener listener) {
        selectView.setSelectListener(listener);
    }

    /** Where the picker is shown from ("prepare", "live", "watch"). */
    public void setFrom(String from) {
        this.from = from == null ? "" : from;
    }

    /** The options the screen offers: the video and audio types, the AR roles, the virtual image. */
    public void setupOptions(boolean showVideo, boolean showAudio, boolean showAr, boolean showVirtualImage) {
        this.showVideo = showVideo;
        this.showAudio = showAudio;
        this.showAr = showAr;
        this.showVirtualImage = showVirtualImage;
    }

    /** The AR roles and the virtual image shown or not; the video and audio types stay as set. */
    public void setOptions(boolean showAr, boolean showVirtualImage) {
        setupOptions(showVideo, showAudio, showAr, showVirtualImage);
    }

    /** Marks the role the anchor wears now as picked. */
    public void setSelectedRole(VirtualLiveSelectInfo role) {
        if (role != null) {
            VirtualLiveManager.setSelectInfo(role);
        }
    }

    @Override
    public void show() {
        selectView.onShow();
        super.show();
    }

    @Override
    public void dismiss() {
        selectView.onHide();
        super.dismiss();
    }
}
