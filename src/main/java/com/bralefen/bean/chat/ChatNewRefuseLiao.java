package com.bralefen.bean.chat;

import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;

import org.json.JSONObject;

/**
 * A new user's greeting that the viewer may answer (type 315): the line ends with a reply button
 * carrying the greeting's ticket; once answered (removeButton) the line is drawn plain.
 */
public class ChatNewRefuseLiao extends BaseChatText {
    public String ticket;
    /** the button was used, so the line no longer draws it */
    public boolean isClick;

    public ChatNewRefuseLiao() {
    }

    /** Puts the reply button, with this line's ticket, at the end of the line. */
    public void setButton() {
        isClick = false;
        mBaseSpannableImpTail = SpanArrayWrapperBuilder.createTailWrapper(false);
        SpanBean spanBean = new SpanBean();
        spanBean.setData(71, ticket);
        mBaseSpannableImpTail.addSpanBean(spanBean);
    }

    public void removeButton() {
        isClick = true;
        mBaseSpannableImpTail = null;
    }

    @Override
    protected boolean parse(JSONObject json) {
        text = json.optString("content");
        ticket = json.optString("ticket");
        setButton();
        return true;
    }
}
