/*
 * Shows a dialog with cancel and report actions for one comment, building it on the first show()
 * and reusing it after. Callers set the comment and related ids, then call show(). A report tap
 * sends a logged-out user to login, or else opens an in-app web page whose query carries both ids.
 * Either way the dialog is dismissed.
 */
package com.bralefen.video.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;

public class CommentReportPopupMenu implements View.OnClickListener{
	private View contentView;
	private Context context;
	private String commentId;
	private String relateId;
	private Dialog dialog;
	private View reportView;

	private void initView(Context context) {
		// The layout is inflated with no parent, so its size comes from setContentView: full
		// width, wrap-content height.
		contentView = LayoutInflater.from(context).inflate(R.layout.t4, null);
		dialog = new Dialog(context, com.qihoo.qchatkit.R.style.UserMiniDialog);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);

		contentView.findViewById(com.qihoo.qchatkit.R.id.cancel_tv).setOnClickListener(this);

		reportView = contentView.findViewById(com.qihoo.qchatkit.R.id.feed_action_report);
		reportView.setOnClickListener(this);
    }

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setRelateId(String relateId) {
		this.relateId = relateId;
	}

	public void show(Context context) {
    	// The dialog is built only once, so later calls with another context reuse views inflated
    	// from the first.
    	if (dialog == null) {
    		initView(context);
    	}
    	// onClick casts this to Activity to open login, so show() must be given an Activity.
    	this.context = context;
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        // The y offset is the portrait screen height, and the width is the portrait screen width,
        // both from DisplayUtils.
        lp.y = DisplayUtils.getPortraitHeight();

        lp.width = DisplayUtils.getPortraitWidth();
        mWindow.setAttributes(lp);
        dialog.show();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.qihoo.qchatkit.R.id.cancel_tv) {
			dialog.dismiss();
		} else if (id == com.qihoo.qchatkit.R.id.feed_action_report) {
			if (!UserUtilsLite.isLogin()) {
				ActivityJumpUtils.jumpLoginActivity((Activity) context);
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
			Map<String, String> params = new HashMap<>();
			// Both ids go in as set; nothing here checks them for null, so setters should run
			// before a report tap.
			params.put("relateid", relateId);
			params.put("comment_id", commentId);
			JumpUtils.H5Inner.create(JumpUtils.H5Inner.appendQueryParams(HttpConstant.COMMENT_REPORT_URL, params)).start();
			dialog.dismiss();
		}

	}

}
