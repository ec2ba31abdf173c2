/*
 * Panel of four discrete seek bars (slim face, beauty, eye, smooth) inflated from a layout. On
 * construction, each bar gets one color and this class as its listener, and then its position is
 * restored from a stored 0 to 1 float scaled to 0 to 100. While a bar moves, its value is turned
 * back into 0 to 1 and posted to messageHandler under a code chosen per bar. When a drag ends, the
 * raw integer progress is posted under a separate code. Nothing is sent while messageHandler is
 * null.
 */
package com.bralefen.live.hd;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.baseui.R;
import com.bralefen.fair.fairseekbar.DiscreteSeekBar;
import com.bralefen.manager.PreferenceManagerLite;

public class BeautyLayout extends RelativeLayout implements DiscreteSeekBar.OnProgressChangeListener {
    /**
     * This class never assigns this handler, so other code must set it before any message goes
     * out; every send below checks it for null first.
     */
    Handler messageHandler;
    Context context;
    protected DiscreteSeekBar slimFaceSeekBar,beautySeekBar,eyeSeekBar,smoothSeekBar;

    public BeautyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }
    public BeautyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    /**
     * Runs from both constructors, so a subclass override of getLayoutId is called before that
     * subclass's own fields are initialized.
     */
    protected void initViews(){
        inflate(context, getLayoutId(), this);
        smoothSeekBar = (DiscreteSeekBar)findViewById(R.id.G3);
        beautySeekBar = (DiscreteSeekBar)findViewById(R.id.E3);
        slimFaceSeekBar = (DiscreteSeekBar)findViewById(R.id.D3);
        eyeSeekBar = (DiscreteSeekBar)findViewById(R.id.F3);

        // All four bars use the same color for the thumb and both track colors, and each one
        // reports its changes to this class.
        smoothSeekBar.setThumbColor(0xfffa3a70);
        smoothSeekBar.setTrackColors(0xfffa3a70, 0xfffa3a70);
        smoothSeekBar.setOnProgressChangeListener(this);

        beautySeekBar.setThumbColor(0xfffa3a70);
        beautySeekBar.setTrackColors(0xfffa3a70, 0xfffa3a70);
        beautySeekBar.setOnProgressChangeListener(this);

        slimFaceSeekBar.setThumbColor(0xfffa3a70);
        slimFaceSeekBar.setTrackColors(0xfffa3a70, 0xfffa3a70);
        slimFaceSeekBar.setOnProgressChangeListener(this);

        eyeSeekBar.setThumbColor(0xfffa3a70);
        eyeSeekBar.setTrackColors(0xfffa3a70, 0xfffa3a70);
        eyeSeekBar.setOnProgressChangeListener(this);

        smoothSeekBar.applyStyle();
        beautySeekBar.applyStyle();
        slimFaceSeekBar.applyStyle();
        eyeSeekBar.applyStyle();

        // Stored values are fractions: 0.35 becomes progress 35, and the int cast truncates, so
        // 0.357 also gives 35. If setProgress notifies its listener, onProgressChanged does
        // nothing here, because messageHandler is still null during construction.
        slimFaceSeekBar.setProgress((int) (PreferenceManagerLite.getFloat("save_shoulian_key", 0)* 100));
        eyeSeekBar.setProgress((int)(PreferenceManagerLite.getFloat("save_dayan_key", 0)* 100));
        beautySeekBar.setProgress((int)(PreferenceManagerLite.getFloat("save_beauty_key", 0)* 100));
        smoothSeekBar.setProgress((int)(PreferenceManagerLite.getFloat("save_nenfu_key", 0)* 100));
    }

    protected int getLayoutId(){
        return R.layout.w;
    }

    // 进度换算为0~1后，按拖动的seekbar发送对应的消息
    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
        // Maps the bar to a message code (559 slim face, 556 beauty, 555 smooth, 557 eye) and
        // sends value / 100f, so 40 becomes 0.4f. A bar that matches none of the four sends
        // nothing.
        if(messageHandler != null) {
            if (discreteSeekBar.equals(slimFaceSeekBar)) {
                if (messageHandler != null) {
                    Float realProgress = value / 100f;
                    messageHandler.sendMessage(messageHandler.obtainMessage(559, realProgress));
                }
            } else if (discreteSeekBar.equals(beautySeekBar)) {
                Float realProgress = value / 100f;
                messageHandler.sendMessage(messageHandler.obtainMessage(556, realProgress));
            } else if (discreteSeekBar.equals(smoothSeekBar)) {
                Float realProgress = value / 100f;
                messageHandler.sendMessage(messageHandler.obtainMessage(555, realProgress));
            } else if (discreteSeekBar.equals(eyeSeekBar)) {
                if(messageHandler != null) {
                    Float realProgress = value / 100f;
                    messageHandler.sendMessage(messageHandler.obtainMessage(557, realProgress));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        if (messageHandler != null) {
            // Unlike onProgressChanged, the progress sent here is not divided by 100: a bar at 40
            // sends 40 under code 9816, not 0.4.
            messageHandler.sendMessage(messageHandler.obtainMessage(9816,discreteSeekBar.getProgress()));
        }
    }
}
