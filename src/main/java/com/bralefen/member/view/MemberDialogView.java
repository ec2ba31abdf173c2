/*
 * Card view that inflates its own layout, fills it from a PushMemberBean, and can be rescaled in
 * one step. bind shows a picture and two texts, and the jump button opens the bean's jump_url as
 * an in-app page. scaleViews multiplies the children's current margins, sizes and text sizes by
 * one factor after the card's parent has fixed its box.
 */
package com.bralefen.member.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.push.bean.PushMemberBean;
import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

public class MemberDialogView extends RelativeLayout{
    private ImageView iconView = null;
    private TextView titleView = null;
    private TextView contentView = null;
    private TextView jumpButton = null;
    private TextView nextUpView = null;

    private PushMemberBean memberBean = null;

    /**
     * XML constructor; it delegates with a zero default style so initView runs once.
     */
    public MemberDialogView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MemberDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.aat,this);

        iconView = (ImageView) this.findViewById(R.id.chw);
        titleView = (TextView) this.findViewById(R.id.chv);
        contentView = (TextView) this.findViewById(R.id.ci0);
        jumpButton = (TextView) this.findViewById(R.id.rx);
        nextUpView = (TextView) this.findViewById(R.id.cht);
        // Reads memberBean at click time, so a later bind changes the target; clicks before bind,
        // or with an empty jump_url, do nothing.
        jumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberBean != null && !TextUtils.isEmpty(memberBean.jump_url)){
                    JumpUtils.H5Inner.create(memberBean.jump_url).start(v.getContext());
                }
            }
        });
    }


    /**
     * 绑定数据展示
     */
    public void bind(PushMemberBean bean){
        this.memberBean = bean;
        if (memberBean != null){
            // member_pic is preferred; member_icon is used only when member_pic is null or empty.
            String url = memberBean.member_pic;
            if (TextUtils.isEmpty(url)){
                url = memberBean.member_icon;
            }
            GlideImageLoader.companion.getInstance().loadPlain(url,iconView);
            // Only the icon, content and next-up text come from the bean; titleView keeps what its
            // layout gives it.
            contentView.setText(memberBean.member_text);
            nextUpView.setText(memberBean.next_up_content);
        }
    }

    /**
     * 进行页面布局展示的缩放
     */
    public void scaleViews(float scaleValue){
        // Each value is multiplied from its current state, so repeated calls compound: a topMargin
        // of 40 becomes 20 at 0.5, and 10 after a second call at 0.5. The int cast drops
        // fractions.
        if (iconView != null){
            LayoutParams iconLayoutParams = (LayoutParams) iconView.getLayoutParams();
            iconLayoutParams.topMargin = (int)(iconLayoutParams.topMargin*scaleValue);
            iconLayoutParams.width = (int)(iconLayoutParams.width * scaleValue);
            iconLayoutParams.height = (int)(iconLayoutParams.height * scaleValue);
            iconView.setLayoutParams(iconLayoutParams);
        }

        if (titleView != null){
            // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to avoid a
            // second density conversion.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleView.getTextSize()*scaleValue);
        }
        if (contentView != null){
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentView.getTextSize()*scaleValue);
        }
        if (jumpButton != null){
            jumpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,jumpButton.getTextSize()*scaleValue);
            LayoutParams layoutParams = (LayoutParams)jumpButton.getLayoutParams();
            layoutParams.topMargin = (int)(layoutParams.topMargin*scaleValue);
            layoutParams.width = (int)(layoutParams.width*scaleValue);
            layoutParams.height = (int)(layoutParams.height*scaleValue);
            jumpButton.setLayoutParams(layoutParams);
        }
        if (nextUpView != null){
            nextUpView.setTextSize(TypedValue.COMPLEX_UNIT_PX,nextUpView.getTextSize() * scaleValue);
            // Only this view's margin and text are scaled; its width and height stay as laid out.
            LayoutParams layoutParams = (LayoutParams)nextUpView.getLayoutParams();
            layoutParams.topMargin = (int)(layoutParams.topMargin * scaleValue);
            nextUpView.setLayoutParams(layoutParams);
        }
    }
}
