/*
 * An amount field for a top-up. Typed whole amounts are turned into coins at a fixed rate of 10
 * per unit, shown beside the field, and compared with the three stored payment limits to choose a
 * hint. The TextWatcher is the only place where amount and coins change, so setAmount and
 * setInputFocused act through setText and reach the ValueChangeListener that way. A tap on the
 * field focuses it, marks the frame selected and opens the keyboard, and the Enter key hides the
 * keyboard.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.StringUtils;
import com.qihoo.qchat.R;

import java.math.BigDecimal;

public class ChargeView extends RelativeLayout {

	public EditText amountInput;
	private TextView coinsText;
	private TextView hintText;
	private float rate = 10;
	private int amount;
	private long coins;
	private ValueChangeListener listener;

	public View frame;

	private View disabledMask;

	public ChargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChargeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View parentView = RelativeLayout.inflate(context, com.kailintv.xiaotuailiao.R.layout.jt, this);
		frame = parentView.findViewById(com.kailintv.xiaotuailiao.R.id.e1k);
		frame.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.bo);
		amountInput = (EditText) parentView.findViewById(com.kailintv.xiaotuailiao.R.id.xs);
		SpannableString ss = new SpannableString("请输入充值金额");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountInput.setHint(new SpannedString(ss));
		amountInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.requestFocus();
				view.requestFocusFromTouch();
				amountInput.setCursorVisible(true);
				if (listener != null) {
					listener.onFocus();
				}
				frame.setSelected(true);
				toggleKeyboard(true);
			}
		});
		amountInput.setCursorVisible(false);
		coinsText = (TextView) parentView.findViewById(com.kailintv.xiaotuailiao.R.id.y5);
		hintText = (TextView) parentView.findViewById(com.kailintv.xiaotuailiao.R.id.xt);
		// Seven characters at most, so a digit-only string stays within int range (at most
		// 9999999).
		amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
		amountInput.addTextChangedListener(textWatcher);
		amountInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true for both the down and the up event of Enter, so neither reaches
				// other handlers.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					toggleKeyboard(false);
					return true;
				}
				return false;
			}
		});

		disabledMask = findViewById(com.kailintv.xiaotuailiao.R.id.aej);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String amountStr = s.toString();
			try {
				if (!TextUtils.isEmpty(amountStr)) {
					amount = Integer.parseInt(amountStr);
					// Going through Double.toString keeps the product exact before it is
					// truncated: amount 5 gives 5.0 times 10.0, so coins is 50.
					BigDecimal b1 = new BigDecimal(Double.toString(amount));
					BigDecimal b2 = new BigDecimal(Double.toString(rate));
					coins = b1.multiply(b2).longValue();
					coinsText.setText(StringUtils.getString(R.string.payment_recharge_huajiaodou, coins));
					int wxAmount = PreferenceManager.getWxpayLimit();
					int alipuAmount = PreferenceManager.getAlipayLimit();
					int huabeiAmount = PreferenceManager.getHuabeiLimit();
					int max;
					int min;
					// Example with wx 500, alipay 2000 and huabei 1000: max is 2000 and min is
					// 500, and since huabei is not above max it becomes 2000. An amount of 300
					// hides the hint, 800 shows byx because alipay's limit is higher, and 3000
					// shows bzu.
					if (wxAmount > alipuAmount) {
						max = wxAmount;
						min = alipuAmount;
					} else {
						min = wxAmount;
						max = alipuAmount;
					}
					if (huabeiAmount > max) {
						min = alipuAmount;
					} else {
						huabeiAmount = max;
					}
					if (amount <= min) {
						hintText.setVisibility(View.GONE);
					} else if (amount <= huabeiAmount) {
						hintText.setVisibility(View.VISIBLE);
						if (alipuAmount > wxAmount) {
							hintText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.byx));
						} else {
							hintText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.byy));
						}
					} else {
						hintText.setVisibility(View.VISIBLE);
						hintText.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bzu));
					}
					if (listener != null) {
						// onFocus fires on each non-empty change, including changes made by
						// setAmount.
						listener.onFocus();
						listener.onValueChanged(amount);
					}
				} else {
					// Clearing the field resets amount and coins to 0 and still notifies, but
					// without onFocus.
					hintText.setVisibility(View.GONE);
					amount = 0;
					coins = 0;
					coinsText.setText(StringUtils.getString(R.string.payment_recharge_huajiaodou, 0));
					if (listener != null) {
						listener.onValueChanged(amount);
					}
				}
			} catch (Exception e) {
				// Text that Integer.parseInt rejects lands here and leaves amount, coins and the
				// hint as they were after the last parsed input.
				e.printStackTrace();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Returns the last parsed whole amount widened to float, which is 0 after the field is
	 * cleared.
	 */
	public float getAmount() {
		return amount;
	}

	/**
	 * setText runs the watcher, so the listener gets onFocus twice and then onValueChanged with
	 * the new amount.
	 */
	public void setAmount(int amount) {
		amountInput.setCursorVisible(true);
		if (listener != null) {
			listener.onFocus();
		}
		amountInput.setText(String.valueOf(amount));
		frame.setSelected(true);
		toggleKeyboard(false);
	}

	public void setListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Passing false also clears the text, which through the watcher resets amount to 0 and reports
	 * 0.
	 */
	public void setInputFocused(boolean enabled) {
		if (amountInput != null) {
			amountInput.setCursorVisible(enabled);
		}
		frame.setSelected(enabled);
		if (!enabled) {
			amountInput.setText("");
		}
	}

	/**
	 * toggleSoftInput flips the keyboard rather than forcing it open, so calling with true while
	 * it is already open may close it.
	 */
	public void toggleKeyboard(boolean isShown){
		if(isShown){
			((InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
					0, InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			((InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					amountInput.getWindowToken(), 0);
		}
	}

	/**
	 * Disabling shows the mask and also disables the input, so no typing reaches the watcher.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (disabledMask != null) {
			disabledMask.setVisibility(enabled ? GONE : VISIBLE);
		}
		amountInput.setEnabled(enabled);
	}

	public interface ValueChangeListener {
		void onValueChanged(float value);

		void onFocus();
	}
}
