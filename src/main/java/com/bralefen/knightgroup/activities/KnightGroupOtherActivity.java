/*
 * Hosts a GroupOtherFragment for the group id passed in the start intent. onCreate reuses a
 * fragment already in the container after recreation and adds a new one only when the container is
 * empty. onDestroy then removes the held fragment.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.base.BaseFragment;
import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.fragment.GroupOtherFragment;
import com.bralefen.utils.Utils;

public class KnightGroupOtherActivity extends KnightGroupBaseActivity
{
    private int groupId;
	/**
	 * Holds either the restored fragment or the newly added one, and onDestroy removes whichever
	 * it holds.
	 */
	BaseFragment fragment;

    public static void start(Context context, int groupId) {
        if (Utils.isContextInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, KnightGroupOtherActivity.class);
		intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_knight_group_other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			groupId = intent.getIntExtra("groupId", 0);
		}

		FragmentManager manager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment into the
		// container, so looking it up here avoids adding a second copy.
		fragment = (BaseFragment) manager.findFragmentById(R.id.fragment_container);
		if (fragment == null) {
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = GroupOtherFragment.newInstance(groupId);
		transaction.add(R.id.fragment_container, fragment);
		// commitAllowingStateLoss does not throw if the activity's state has already been saved.
		transaction.commitAllowingStateLoss();
		}
    }

	@Override
	protected void onDestroy() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment is removed before super.onDestroy runs.
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
		super.onDestroy();
	}
}
