/*
 * Base for text chat messages: the final parseExtends reads the fields these messages share from
 * the message JSON, then hands the same object to the subclass parse and returns its result.
 * Parcelling appends the related id and author after the base fields; the spannable display
 * fields, colour list, click position and boss-club flag are not parcelled.
 */
package com.bralefen.bean.chat;

import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.livespan.lib.wrapper.BaseSpannableImp;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseChatText extends BaseChat {

    private static final String TAG = "BaseChatText";
    public AuchorBean mAuthorBean;
    public BaseSpannableImp mBaseSpannableImp;
    public BaseSpannableImp mBaseSpannableImpGift;
    public BaseSpannableImp mBaseSpannableImpTail;
    public SpannableStringBuilder mChatText;//聊天显示文字
    public SpannableStringBuilder mChatName;//聊天显示用户名
    public SpannableStringBuilder mChatNomalText;
    public SpannableStringBuilder mLargeChatText;
    public int clickPosition = 0;
    public boolean isBossClub = false;
    public List<ChatAtPeople> specifyColour;
    public String mRelateId;

    /**
     * Reads the two extra values in the order writeToParcel writes them; an exception is logged
     * and leaves them unset rather than failing construction.
     */
    protected BaseChatText(Parcel in) {
        super(in);
        try {
            mRelateId = in.readString();
            mAuthorBean = in.readParcelable(AuchorBean.class.getClassLoader());
        } catch (Exception e) {
            Log.e(TAG, "BaseChatText ", e);
        }
    }

    public BaseChatText() {

    }

    protected abstract boolean parse(JSONObject json);

    @Override
    public final boolean parseExtends(int type, JSONObject json) {
        // optString gives an empty string when liveid is missing, so the fallback takes roomId,
        // which must already be set; for example no liveid and roomId r1 gives r1.
        mRelateId = json.optString("liveid");

        if (TextUtils.isEmpty(mRelateId)) {
            mRelateId = roomId;
        }
        // specifyColour and isBossClub change only when their keys are present (and ext is an
        // object); otherwise they keep their earlier values.
        if (json.has("specifyColour")) {
            specifyColour = JSONUtils.fromJsonArray(ChatAtPeople[].class, json.optString("specifyColour"));
        }
        if(json.has("ext")) {
            JSONObject extObj = json.optJSONObject("ext");
            if (extObj != null) {
                isBossClub = extObj.optBoolean("is_boss_club");
            }
        }
        return parse(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        try {
            dest.writeString(mRelateId);
            dest.writeParcelable(mAuthorBean, flags);
        } catch (Exception e) {
            Log.e(TAG, "writeToParcel ", e);
        }
    }
}
