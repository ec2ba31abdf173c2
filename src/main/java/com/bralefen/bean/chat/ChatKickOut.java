/*
 * Represents a kick-out chat message naming the removed user and the operator. parse reads both
 * from the JSON, keeps the text and adds the removed user's SpanBean to the head span wrapper,
 * while the IJoinQuit getters expose base-class state.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatKickOut extends BaseChatText implements IJoinQuit {
    public AuchorBean mOperator;// 操作者信息

    public ChatKickOut() {
    }

    @Override
    public com.bralefen.bean.AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public String getRelateid() {
        return mRelateId;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Uses the larger of the author's watches and memberCount, or memberCount alone when there is
     * no author; e.g. author watches 0 and memberCount 40 give 40.
     */
    @Override
    public int getWatches() {
        return mAuthorBean != null ? Math.max(mAuthorBean.watches, memberCount) : memberCount;
    }

    /**
     * Succeeds only when both the removed user and the operator parse to non-null. The span is
     * added whenever the author exists, even if parse then returns false because the operator is
     * missing.
     */
    @Override
    protected boolean parse(JSONObject jsonObj) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(jsonObj);
            JSONObject operatorJson = jsonObj.optJSONObject("operator");
            text = jsonObj.optString("text");
            if (operatorJson != null) {
                mOperator = ChatJsonUtils.parseAuthor(operatorJson);
            }
            if (mAuthorBean != null) {
                if (mBaseSpannableImp == null){
                    mBaseSpannableImp = SpanArrayWrapperBuilder.createAuthorWrapper();
                }
                SpanBean spanBean = new SpanBean();
                spanBean.setData(66, mAuthorBean);
                spanBean.setData(67, mAuthorBean.spanKnight);

                this.mBaseSpannableImp.addSpanBean(spanBean);
            }

            if (mAuthorBean != null && mOperator != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
