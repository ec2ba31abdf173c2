/*
 * Shows a centered prompt that offers to keep streaming or to change the cover, above a tip line
 * whose trailing link text is drawn bold and white. The host calls setTexts and setChangeListener
 * before show, because show builds the styled text from the current fields. Each button tells the
 * listener, dismisses, then logs a statistics event. Tapping the tip line opens highGradeUrl in an
 * in-app web page when one is set, then logs and dismisses.
 */
package com.bralefen.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;
import com.kailintv.xiaotuailiao.R;

public class ChangeLiveFaceDialog extends Dialog implements View.OnClickListener{
    private TextView topText;
    private Button continueButton;
    private Button uploadCoverButton;
    /**
     * Default tip used until setTexts replaces it; show appends highGradeText to it.
     */
    private String tipText = "好的封面更容易吸引观众哦，把你最美的照片换上来吧～";
    private String highGradeText = "优质封面标准>>";
    /**
     * Target of a tap on the tip line; while it is null or empty, that tap only logs and
     * dismisses.
     */
    private String highGradeUrl ;
    public ChangeListener changeListener = null;

    public interface ChangeListener{
        void onContinueLive();
        void onUploadCover();
    }

    public ChangeLiveFaceDialog(@NonNull Context context) {
        super(context, R.style.xj);
        this.setContentView(R.layout.ji);
        // Stretches the window to the screen width and lets its height follow the content.
        // setContentView must run first so initViews can find the views.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews(){
        topText  = (TextView)findViewById(R.id.c7y);
        continueButton = (Button)findViewById(R.id.x1);
        uploadCoverButton = (Button)findViewById(R.id.x2);
        topText.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        uploadCoverButton.setOnClickListener(this);
        // The back key dismisses the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Takes effect at the next show. The topText parameter shadows the field, so it sets the tip
     * string, not the view; null arguments are stored as given.
     */
    public void setTexts(String topText, String highGradeText,String url){
         this.tipText = topText;
         this.highGradeText = highGradeText;
         this.highGradeUrl = url;
    }

    public void setChangeListener(ChangeListener listener){
        changeListener = listener;
    }


    @Override
    public void onClick(View view) {
         // The listener is called before dismiss, so it runs while the dialog is still showing;
         // with no listener the tap goes straight to dismiss and logging.
         switch (view.getId()){
             case R.id.x1:
                 if(changeListener!=null){
                     changeListener.onContinueLive();
                 }
                 dismiss();
                 EventAgentWrapper.onEvent(getContext(),"live_preparation_popupwindow_continue_live");
                 break;
             case R.id.x2:
                 if(changeListener!=null){
                     changeListener.onUploadCover();
                 }
                 dismiss();
                 EventAgentWrapper.onEvent(getContext(),"live_preparation_popupwindow__upload_cover");
                 break;
             case R.id.c7y:
                 if(!TextUtils.isEmpty(highGradeUrl)){
                     JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(highGradeUrl);
                     inner.setFlag(false);
                     inner.launch(getContext());
                 }
                 EventAgentWrapper.onEvent(getContext(),"live_preparation_popupwindow_highgrade_cover");
                 dismiss();
                 break;
         }
    }

    @Override
    public void show() {
        // Rebuilds the text on every show, after super.show. The spans cover the last
        // highGradeLength characters: a 10-character tip plus a 3-character highGradeText gives 13
        // characters, and characters 10 to 13 become bold and white. With no highGradeText the
        // span is empty at the end.
        super.show();
        String text = tipText;
        if(!TextUtils.isEmpty(highGradeText)){
            text = tipText + highGradeText;
        }
        int length = 0;
        if(!TextUtils.isEmpty(text)){
            length = text.length();
        }
        int highGradeLength = 0;
        if(!TextUtils.isEmpty(highGradeText)){
            highGradeLength = highGradeText.length();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new StyleSpan(Typeface.BOLD), length - highGradeLength, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.WHITE), length - highGradeLength, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if(topText!=null){
            topText.setText(style);
        }

    }
}
