/*
 * Presents three payment options as a single-choice group keyed by the codes 76, 75 and -1, and
 * reports both the choice and whether the chosen option is enabled. Each child ChargeTypeView gets
 * its code and one shared check listener when the view is built. A tap on an unchecked child goes
 * through setSelectedType, which checks only that child, then through dispatchEnabledState, and
 * then reaches the outer ChargeTypeListener. Each enable setter updates one child and then sends
 * the enabled state of whichever option is selected.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bralefen.XpackConfig;
import com.bralefen.cloudcontrol.ControlManager;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;

public class ChargeTypeContainer extends LinearLayout {
	private ChargeTypeView alipayView, wxpayView,aliHuabeiView;
	private ChargeTypeListener listener;
	
	// 76: alipay, 75: wxpay, -1: alipay huabei
	private int selectedType = 76;

	public ChargeTypeContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChargeTypeContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.jp, this);
		alipayView = (ChargeTypeView) findViewById(R.id.xv);
		alipayView.setType(76);
		wxpayView = (ChargeTypeView) findViewById(R.id.y4);
		wxpayView.setType(75);
		aliHuabeiView = (ChargeTypeView) findViewById(R.id.xw);
		aliHuabeiView.setType(-1);
		// The hidden huabei option keeps its listener and can still be chosen through
		// setSelectedType(-1).
		if (XpackConfig.isEnabled()){
			aliHuabeiView.setVisibility(GONE);
		}
		// checkListener is non-null here because field initializers run right after the super
		// constructor returns, before initView.
		alipayView.setCheckListener(checkListener);
		wxpayView.setCheckListener(checkListener);
		aliHuabeiView.setCheckListener(checkListener);
		// No listener can be registered yet, so this initial selection is never reported.
		setSelectedType(selectedType);
		//更新配置
		HashMap<String,ControlManager.PaymentConfig> payMap = ControlManager.getPaymentConfigs();
		// With no cloud configs, updatePayment is never called, so no subtitles, tips or links are
		// set and the layout defaults stay.
		if (payMap!=null){
			ControlManager.PaymentConfig alipayConfig = payMap.get("alipay");
			alipayView.updatePayment(76,alipayConfig);
			ControlManager.PaymentConfig wxpayConfig = payMap.get("wxpay");
			wxpayView.updatePayment(75,wxpayConfig);
			ControlManager.PaymentConfig huabeiConfig = payMap.get("alihuabeipay");
			aliHuabeiView.updatePayment(-1,huabeiConfig);
		}
	}

	/**
	 * ChargeTypeView only calls this for a child that is not already checked, so tapping the
	 * current choice sends nothing.
	 */
	private ChargeTypeView.ChargeTypeOnCheckListener checkListener = new ChargeTypeView.ChargeTypeOnCheckListener() {
		@Override
		public void onCheck(View v, int type) {
			setSelectedType(type);
			dispatchEnabledState();
			if (listener != null) {
				listener.onTypeSelected(type);
			}

		}
	};

	/**
	 * Only the selected option's enabled flag is reported, and an unknown selectedType reports
	 * false; with 75 selected and wxpayView disabled, false is sent even if alipay is enabled.
	 */
	private void dispatchEnabledState() {
		boolean enabled = false;
		if (selectedType == 76) {
			enabled = alipayView.isEnabled();
		} else if (selectedType == 75) {
			enabled = wxpayView.isEnabled();
		}else if (selectedType == -1) {
			enabled = aliHuabeiView.isEnabled();
		}
		if (listener != null) {
			listener.onEnabledChanged(enabled);
		}
	}

	/**
	 * Any code other than 75, 76 or -1 is stored but changes no child's check mark.
	 */
	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
		if (selectedType == 75) {
			wxpayView.setChecked(true);
			alipayView.setChecked(false);
			aliHuabeiView.setChecked(false);
		} else if (selectedType == 76) {
			wxpayView.setChecked(false);
			alipayView.setChecked(true);
			aliHuabeiView.setChecked(false);
		}else if (selectedType == -1) {
			wxpayView.setChecked(false);
			alipayView.setChecked(false);
			aliHuabeiView.setChecked(true);
		}
	}

	public void setAliHuabeiEnabled(boolean enabled){
		aliHuabeiView.setEnabled(enabled);
		dispatchEnabledState();
	}

	public void setAlipayEnabled(boolean enabled) {
		alipayView.setEnabled(enabled);
		dispatchEnabledState();
	}

	/**
	 * Registering sends nothing; the listener first hears of the state on the next selection or
	 * enable change.
	 */
	public void setListener(ChargeTypeListener listener) {
		this.listener = listener;
	}

	public void setWxpayEnabled(boolean enabled) {
		wxpayView.setEnabled(enabled);
		dispatchEnabledState();
	}

	public interface ChargeTypeListener {
		void onTypeSelected(int type);
		void onEnabledChanged(boolean enabled);
	}
}
