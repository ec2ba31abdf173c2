package com.bralefen.redpacket.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.GlobalFunctionsLite;
import com.qihoo.qchatkit.R;

public class WorldRedPacketCodeDialog extends Dialog implements View.OnClickListener {
	public TextView codeView;
	private Context context;
	private String code;
	public View contentView;
	private Runnable autoCloseRunnable;

	/**
	 * Content is built in the constructor so setCode can fill codeView before show.
	 */
	public WorldRedPacketCodeDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
		initContent();
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// Every show schedules an automatic close after 60 s. It is posted on contentView so it
		// runs on the UI thread. The isShowing check skips it if the dialog was already closed.
		// A close still pending from an earlier show is removed first.
		if (contentView != null) {
			contentView.removeCallbacks(autoCloseRunnable);
			autoCloseRunnable = new Runnable() {
	            @Override
	            public void run() {
	                try{
	                    if (isShowing()) {
	                        dismiss();
	                    }
	                }catch (Exception e){
	                    e.printStackTrace();
	                }
	            }
	        };
			contentView.postDelayed(autoCloseRunnable, 60*1000);
		}
	}

	//初始化 View
	public void initContent() {
		setContentView(com.kailintv.xiaotuailiao.R.layout.arw);
		bindViews();
	}

	//绑定控件
	public void bindViews() {
		contentView = findViewById(com.kailintv.xiaotuailiao.R.id.br0);
		codeView = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.e6d);
		codeView.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface());
		findViewById(com.bralefen.byteeffect.R.id.tv_sure).setOnClickListener(this);
	}

	/**
	 * codeView exists after construction, so the text is applied immediately.
	 */
	public void setCode(String codeStr) {
		this.code = codeStr;
		if (codeView != null) {
			codeView.setText(code);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.bralefen.byteeffect.R.id.tv_sure) {
			this.dismiss();
		}
	}
}
