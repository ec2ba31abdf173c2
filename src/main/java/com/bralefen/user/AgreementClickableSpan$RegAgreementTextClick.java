/*
 * Link span that opens the registration agreement page in the in-app H5 view when tapped and
 * paints its text in a caller-given color. Both actions happen only while the weakly held activity
 * still exists.
 */
package com.bralefen.user;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

import java.lang.ref.WeakReference;

public class AgreementClickableSpan$RegAgreementTextClick extends ClickableSpan {
    /**
     * Held weakly so that a span kept in a TextView's text does not keep the activity alive. It is
     * only checked for presence and is never used to navigate.
     */
    private WeakReference<Activity> activityRef;

    @ColorInt
    private int color;

    public AgreementClickableSpan$RegAgreementTextClick(Activity activity, @ColorInt int i) {
        this.activityRef = new WeakReference(activity);
        this.color = i;
    }

    @Override
    public void onClick(View view) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.withUrl(H5UrlConstants.REG_AGREEMENT_URL);
            inner.setFlag(false);
            inner.start();
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            textPaint.setColor(this.color);
        }
    }
}
