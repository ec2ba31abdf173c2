package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.live.LiveMoreMenu;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The landscape live's "more" menu: the same tools as the portrait menu, in a dark panel at the
 * screen's right edge instead of a sheet from the bottom. While the anchor is forbidden to speak,
 * the speech setting (field control) is left out of it.
 */
public class LiveMoreSidebar extends LiveMoreMenu {

    private final boolean forbiddenSpeech;

    public LiveMoreSidebar(Activity activity, LiveMoreClickListener listener, boolean forbiddenSpeech) {
        super(activity, listener);
        this.forbiddenSpeech = forbiddenSpeech;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setWidth(DisplayUtils.dip2px(320f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        hideSpeechSetting();
    }

    @Override
    public void updateToolStates(boolean showClear, boolean clearEnabled, boolean speakSetEnabled, boolean recordEnabled, boolean showShield, boolean showShieldBadge, boolean showRecorder, boolean recorderEnabled, boolean isSpeechRoom) {
        super.updateToolStates(showClear, clearEnabled, speakSetEnabled, recordEnabled, showShield, showShieldBadge, showRecorder, recorderEnabled, isSpeechRoom);
        hideSpeechSetting();
    }

    private void hideSpeechSetting() {
        View speakTool = findView(R.id.live_more_field_control);
        if (forbiddenSpeech && speakTool != null) {
            speakTool.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.color_black_alpha_80;
    }

    @Override
    protected int getAnimationStyle() {
        return 0;
    }

    @Override
    public void showMenu() {
        showSidebar(DisplayUtils.getScreenWidth(getActivity()));
    }
}
