/*
 * Top bar for a profile screen, with back button, avatar, name, edit button and right icon, whose
 * look follows a scroll value from 0 to 1. setScrollAlpha and setEditable store state and then
 * call refreshState, which sets the overlay alpha and picks icons, preferring any non-zero
 * override over the defaults. setLeftIconRes and setEditable(false) install overrides, and
 * setEditable(true) clears the right one. Clicks finish the host activity or, when editable, open
 * the profile editor and flag PersonalActivity as editing.
 */
package com.bralefen.profile.ta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bralefen.bean.AuchorBean;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class PersonalTopBarView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    public ImageView leftButton;
    private GoldBorderRoundedView avatarView;
    private TextView nameView;
    private ImageView editButton;
    public ImageView rightIcon;


    /**
     * Scroll progress, expected in 0..1: values below 0.3 hide alphaView, and values at or above 1
     * are clamped to full opacity.
     */
    private float scrollAlpha = 0;
    private boolean editable;
    private View alphaView;

    /**
     * Zero means no override, and refreshState then falls back to the default resources.
     */
    private int leftResOverride = 0;
    private int rightResOverride = 0;
    private int leftDefaultRes;
    private int rightDefaultRes;

    public PersonalTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets isEditingProfile on the host PersonalActivity before launching ModifyUserActivity, then
     * logs the edit_my_profile event.
     */
    private void startEditProfile() {
        Context context = getContext();
        if (context != null) {
            if (context instanceof PersonalActivity) {
                ((PersonalActivity) context).isEditingProfile = true;
            }
            context.startActivity(new Intent(context, ModifyUserActivity.class));
            EventAgentWrapper.onEvent(context, "edit_my_profile");
        }
    }

    private void initView(Context context) {
        // In layout-editor previews nothing is inflated, so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.acl, this);
        leftButton = findViewById(com.qihoo.qchatkit.R.id.top_bar_left_btn);
        leftButton.setOnClickListener(this);
        avatarView = findViewById(R.id.e0u);
        nameView = findViewById(R.id.e12);
        editButton = findViewById(R.id.e1x);
        rightIcon = findViewById(R.id.e21);
        alphaView = findViewById(R.id.cpg);
        editButton.setOnClickListener(this);

        leftDefaultRes = R.drawable.a2q;
        rightDefaultRes = R.drawable.cbl;
        leftButton.setImageResource(leftDefaultRes);

        setBackgroundColor(Color.WHITE);
        // scrollAlpha is 0 here, so the white background starts fully transparent; later scroll
        // values change only alphaView, never this background.
        getBackground().setAlpha((int) (scrollAlpha * 255));
    }

    /**
     * Both alpha branches pick the same icons, and only the overlay alpha differs. For example,
     * 0.2 gives an overlay of 0, 0.6 gives 0.6, and 1.5 gives 1.
     */
    private void refreshState() {
        if (scrollAlpha < 0.3) {
            alphaView.setAlpha(0f);
            leftDefaultRes = R.drawable.a2q;
            if (editable) {
                rightDefaultRes = R.drawable.cbl;
            } else {
                rightDefaultRes = R.drawable.a2r;
            }
        } else {
            if (scrollAlpha < 1.0) {
                alphaView.setAlpha(scrollAlpha);
            } else {
                alphaView.setAlpha(1f);
            }
            leftDefaultRes = R.drawable.a2q;
            if (editable) {
                rightDefaultRes = R.drawable.cbl;
            } else {
                rightDefaultRes = R.drawable.a2r;
            }
        }
        //设置状态
        if (null != leftButton) {
            if (leftResOverride == 0) {
                leftButton.setImageResource(leftDefaultRes);
            } else {
                leftButton.setImageResource(leftResOverride);
            }
        }
        if (null != rightIcon) {
            if (rightResOverride == 0) {
                rightIcon.setImageResource(rightDefaultRes);
            } else {
                rightIcon.setImageResource(rightResOverride);
            }
        }
    }

    /**
     * Sets the icon now and records it as an override, so later refreshState calls keep it instead
     * of the default.
     */
    public void setLeftIconRes(@DrawableRes int res) {
        leftButton.setImageResource(res);
        this.leftResOverride = res;
    }

    /**
     * Hiding also zeroes alphaView, but refreshState sets that alpha again on the next scroll or
     * setEditable call; INVISIBLE keeps the icon's space in the layout.
     */
    public void setRightIconHidden(boolean isHide) {
        if (isHide) {
            alphaView.setAlpha(0);
            if (null != rightIcon) {
                rightIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (null != rightIcon) {
                rightIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Editable shows the edit button and the default right icon, while not editable hides the edit
     * button.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (null != editButton) {
            if (editable) {
                editButton.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.cbl);
                rightResOverride = 0;
            } else {
                editButton.setVisibility(View.GONE);
                rightIcon.setImageResource(R.drawable.c3c);
                // refreshState keeps showing this override until setEditable(true) clears it.
                rightResOverride = R.drawable.c3c;
            }
        }
        refreshState();
    }

    public void setScrollAlpha(float alpha) {
        this.scrollAlpha = alpha;
        refreshState();
    }

    public void bindAuthor(AuchorBean authorBean) {
        if (authorBean != null) {
            nameView.setText(authorBean.getVerifiedName());
            avatarView.setAuthor(authorBean,null,0,null);
        }
    }

    /**
     * The back button finishes the host only when the context is an Activity, and the edit button
     * acts only while editable is true.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.qihoo.qchatkit.R.id.top_bar_left_btn) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (id == R.id.e1x) {
            if (editable) {
                startEditProfile();
            }
        }
    }

}
