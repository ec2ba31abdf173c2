/*
 * A dialog-styled screen that shows a GroupOtherFragment for the group id passed in the start
 * intent. It can be started from any Context. On recreation it relies on the fragment manager to
 * restore the existing fragment instead of adding a new one.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.fragment.GroupOtherFragment;
import com.bralefen.utils.Utils;

public class KnightGroupOtherDialogActivity extends KnightGroupBaseDialogActivity
{
	private int groupId;

	public static void start(Context context, int groupId) {
		if (Utils.isContextInvalid(context)) {
			return;
		}
		Intent intent = new Intent(context, KnightGroupOtherDialogActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
		// is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_knight_group_other_dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when the extra is absent.
			groupId = intent.getIntExtra("groupId", 0);
		}

		// A non-null savedInstanceState means the fragment manager will restore the earlier
		// fragment, so adding one here would show two.
		if (savedInstanceState != null) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		GroupOtherFragment fragment = GroupOtherFragment.newInstance(groupId);
		transaction.add(R.id.fragment_container, fragment);
		transaction.commitAllowingStateLoss();
	}
}
