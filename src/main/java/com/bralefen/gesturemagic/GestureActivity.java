/*
 * Builds a screen that stacks two gesture panels top to bottom. Both panels get the same gesture
 * info from the shared manager, and they differ only in the boolean passed to setData (false for
 * the first, true for the second). Tapping an item in either panel shows a toast with the item's
 * id and the local path the manager has recorded for it so far.
 */
package com.bralefen.gesturemagic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralefen.env.AppEnvLite;
import com.bralefen.gesturemagic.info.FenleiArr;
import com.bralefen.gesturemagic.manager.GestureManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.utils.ToastUtils;

/**
 * 手势魔法Demo
 *
 */
public class GestureActivity extends Activity {

	LinearLayout container = null;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The container fills the window and lays out its children vertically, so the first panel
		// added sits above the second.
		container = new LinearLayout(this);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		GestureLayout layout =new GestureLayout(this);
		// getInfo loads the config on first use and may return null when no config is stored.
		layout.setData(GestureManager.getInstance().getInfo(),false);
		layout.setOnItemClickListener(new GestureLayout.onItemClikListener() {
			@Override
			public void onItemClick(int pos, FenleiArr fenleiArr) {
				// Both panels use the same toast text. It shows whatever local path has been set
				// on the item, which is set only once its resource is found unpacked or finishes
				// downloading.
				ToastUtils.show(AppEnvLite.getContext(),"显示控件："+fenleiArr.getId()+",本地路径："+fenleiArr.getLocalPath());
			}

			// Toggle events are ignored here, in both panels.
			@Override
			public void onToggle(boolean loop) {

			}
		});
		container.addView(layout);
		GestureLayout layout2 =new GestureLayout(this);
		layout2.setData(GestureManager.getInstance().getInfo(),true);
		layout2.setOnItemClickListener(new GestureLayout.onItemClikListener() {
			@Override
			public void onItemClick(int pos, FenleiArr fenleiArr) {
				ToastUtils.show(AppEnvLite.getContext(),"显示控件："+fenleiArr.getId()+",本地路径："+fenleiArr.getLocalPath());
			}

			@Override
			public void onToggle(boolean loop) {

			}
		});
		container.addView(layout2);
		// Set as the content view only after both panels are added, so they appear in this order.
		setContentView(container);
	}

	/**
	 * These lifecycle overrides only forward to the superclass.
	 */
	@Override
	public void onRestart() {

		super.onRestart();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}
}
