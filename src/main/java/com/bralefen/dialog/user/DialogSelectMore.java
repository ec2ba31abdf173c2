package com.bralefen.dialog.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.dialog.BottomShowDialog;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.kailintv.xiaotuailiao.R;

/**
 * The "more" menu of another user's mini card: block or unblock, mute or unmute, kick, report and,
 * in a party room, invite to the mic and the room report. Each item hands its tap to the
 * DialogClickListener; the menu stays open until the listener closes it. Bind the items after
 * show(), when the views exist.
 */
public class DialogSelectMore extends BottomShowDialog {

    public interface DialogClickListener {
        void proomInviteTvClick();

        void blackTvClick();

        void silenceTvClick();

        void reportTvClick();

        void kickTvClick();

        void proomReportTvClick();
    }

    private DialogClickListener clickListener;
    private TextView proomInviteText;
    private TextView silenceText;
    private TextView kickText;
    private TextView blackText;
    private TextView reportText;
    private TextView proomReportText;

    public DialogSelectMore(Activity activity) {
        super(activity);
    }

    public void setClickListener(DialogClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_dialog_select_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proomInviteText = findViewById(R.id.tv_more_proom_invite);
        silenceText = findViewById(R.id.tv_more_silence);
        kickText = findViewById(R.id.tv_more_kick);
        blackText = findViewById(R.id.tv_more_black);
        reportText = findViewById(R.id.tv_more_report);
        proomReportText = findViewById(R.id.tv_more_proom_report);
        for (View v : new View[]{proomInviteText, silenceText, kickText, blackText, reportText, proomReportText,
                findViewById(R.id.tv_more_cancel)}) {
            v.setOnClickListener(this);
        }
    }

    /**
     * The menu of a normal room. canManage (the viewer may manage the target: the host, or a room
     * controller or fans VIP over a plain viewer) adds mute and kick. Following and notice have no
     * item here.
     */
    public void bindItems(boolean canManage, boolean blacked, boolean silenced, boolean isFollowing, boolean isNoticed) {
        if (blackText == null) {
            return;
        }
        bindCommon(blacked, silenced);
        proomInviteText.setVisibility(View.GONE);
        proomReportText.setVisibility(View.GONE);
        reportText.setVisibility(View.VISIBLE);
        silenceText.setVisibility(canManage ? View.VISIBLE : View.GONE);
        kickText.setVisibility(canManage ? View.VISIBLE : View.GONE);
    }

    /** The menu of a party room: the items follow the viewer's room permission. */
    public void bindProomItems(boolean blacked, boolean silenced, boolean isFollowing, boolean isNoticed, PRoomPermission permission) {
        if (blackText == null) {
            return;
        }
        bindCommon(blacked, silenced);
        reportText.setVisibility(View.GONE);
        proomReportText.setVisibility(View.VISIBLE);
        proomInviteText.setVisibility(PRoomPermission.hasLinkInvite(permission) ? View.VISIBLE : View.GONE);
        silenceText.setVisibility(PRoomPermission.hasSilence(permission) || PRoomPermission.hasSuperSilence(permission) ? View.VISIBLE : View.GONE);
        kickText.setVisibility(PRoomPermission.hasKick(permission) || PRoomPermission.hasSuperKick(permission) ? View.VISIBLE : View.GONE);
    }

    private void bindCommon(boolean blacked, boolean silenced) {
        blackText.setVisibility(View.VISIBLE);
        blackText.setText(blacked ? R.string.blacklist_unblock : R.string.blacklist_black);
        silenceText.setText(silenced ? R.string.ui_more_unsilence : R.string.ui_more_silence);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_more_cancel) {
            dismiss();
            return;
        }
        if (clickListener == null) {
            return;
        }
        if (id == R.id.tv_more_proom_invite) {
            clickListener.proomInviteTvClick();
        } else if (id == R.id.tv_more_black) {
            clickListener.blackTvClick();
        } else if (id == R.id.tv_more_silence) {
            clickListener.silenceTvClick();
        } else if (id == R.id.tv_more_kick) {
            clickListener.kickTvClick();
        } else if (id == R.id.tv_more_report) {
            clickListener.reportTvClick();
        } else if (id == R.id.tv_more_proom_report) {
            clickListener.proomReportTvClick();
        }
    }
}
