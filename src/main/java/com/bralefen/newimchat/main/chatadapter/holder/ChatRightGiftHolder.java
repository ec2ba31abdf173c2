/*
 * Binds one right-side chat row for a sent gift. The constructor inflates the layout and caches
 * the time, avatar, status and gift views along with the base width. bind runs bindGift for
 * viewType 6 only. bindGift loads the gift icon and builds the title and experience text in one of
 * two ways, depending on whether relativeInfo is present. It then sets the fixed width, the time
 * header and the avatar, and hides the progress bar and warning icon on each bind. setListeners
 * still wires the warning icon with the click handler alongside the gift area.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

/**
 * Row for a sent gift on the right side. bind only fills it for messageType 6.
 */
public class ChatRightGiftHolder extends ChatRightHolder {

    private int bubbleWidth = 0;

    private RelativeLayout giftLayout;
    private TextView detailText;
    private TextView titleText;
    private ImageView giftImage;
    private ProgressBar progressBar;
    private ImageView statusIcon; // 感叹号图标


    public ChatRightGiftHolder(Context pContext, int pViewType, int pHolderType) {
        super(pContext, pViewType, pHolderType);
        bubbleWidth = bubbleMaxWidth;
        itemView = LinearLayout.inflate(pContext, R.layout.rp, null);
        timeLayout = (LinearLayout)itemView.findViewById(R.id.a1s);
        LinearLayout bubbleView = (LinearLayout) itemView.findViewById(R.id.a1n);
        timeView = (TextView)itemView.findViewById(R.id.a1q);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a1m);
        progressBar = (ProgressBar) itemView.findViewById(R.id.a1o);
        statusIcon = (ImageView) itemView.findViewById(R.id.a1l);

        giftImage = (ImageView) itemView.findViewById(R.id.a1k);
        titleText = (TextView) itemView.findViewById(R.id.a1r);
        detailText = (TextView) itemView.findViewById(R.id.a1p);
        giftLayout=(RelativeLayout)itemView.findViewById(R.id.a1j);

        timeViewId = R.id.a1q;
        timeLayoutId = R.id.a1s;
    }

    private void bindGift(MessageChatEntry pMessageChatEntry) {
        // With a null giftBean, the icon, title and detail keep what a previous bind set; the
        // width, time header, status widgets and avatar are still updated.
        if(pMessageChatEntry.giftBean!=null){
            // The icon is center-cropped, with the giftbox drawable shown both as the placeholder
            // and on error.
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(pMessageChatEntry.giftBean.icon, giftImage,
                    GlideImageLoader.ImageFitType.CenterCrop,com.qihoo.qchat.R.drawable.giftbox,com.qihoo.qchat.R.drawable.giftbox);

            // Without relativeInfo the count is always one. The detail prefers property.descexp,
            // then the entry's giftExp, both formatted into aw5, else the aw4 default, and the
            // detail is always visible in this branch.
            if (pMessageChatEntry.giftBean.relativeInfo == null) {
                if (!TextUtils.isEmpty(pMessageChatEntry.giftBean.giftname)) {
                    titleText.setText("送出1个" + pMessageChatEntry.giftBean.giftname);
                } else {
                    titleText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_send_bralefen_gift));
                }
                if (pMessageChatEntry.giftBean.property != null && !TextUtils.isEmpty(pMessageChatEntry.giftBean.property.descexp)) {
                    detailText.setText(StringUtilsLite.getString(R.string.aw5, pMessageChatEntry.giftBean.property.descexp));
                } else if (!TextUtils.isEmpty(pMessageChatEntry.giftExp)) {
                    detailText.setText(StringUtilsLite.getString(R.string.aw5, pMessageChatEntry.giftExp));
                } else {
                    detailText.setText(StringUtilsLite.getString(R.string.aw4));
                }
                detailText.setVisibility(View.VISIBLE);
            } else {
                int showNum = 1;
                boolean isNum = false;
                //活动礼物
                if (pMessageChatEntry.giftBean.isImActivityGift()) {
                    int repeatNum = pMessageChatEntry.giftBean.repeatNum;
                    if (repeatNum > 0) {
                        showNum = repeatNum;
                    } else {
                        isNum = false;
                    }
                } else {
                    isNum = true;
                    if (pMessageChatEntry.giftBean.relativeInfo != null && pMessageChatEntry.giftBean.relativeInfo.customRepeat != null && pMessageChatEntry.giftBean.relativeInfo.customRepeat.number > 0) {
                        showNum = (int) pMessageChatEntry.giftBean.relativeInfo.customRepeat.number;
                    } else if (pMessageChatEntry.giftBean.property == null) {
                        showNum = 0;
                    }
                }
                if (!TextUtils.isEmpty(pMessageChatEntry.giftBean.giftname)) {
                    titleText.setText("送出" + showNum + "个" + pMessageChatEntry.giftBean.giftname);
                } else {
                    titleText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_send_bralefen_gift));
                }
                // Experience comes from relativeInfo.property.descexp when it is non-empty,
                // otherwise from giftBean.property.descexp; with neither, aw4 is shown. A count of
                // 0 gives 经验值+0 for any parsed number.
                if (pMessageChatEntry.giftBean.relativeInfo != null && pMessageChatEntry.giftBean.relativeInfo.property != null && !TextUtils.isEmpty(pMessageChatEntry.giftBean.relativeInfo.property.descexp)) {
                    try {
                        // Experience is the parsed descexp multiplied by the count. For example,
                        // "10" with 3 gifts gives "经验值+30". A non-numeric or null descexp throws,
                        // the throw is caught, and detailText shows the default string.
                        detailText.setText("经验值+" + Integer.parseInt(pMessageChatEntry.giftBean.relativeInfo.property.descexp) * showNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                        detailText.setText(StringUtilsLite.getString(R.string.aw4));
                    }
                } else if (pMessageChatEntry.giftBean.property != null) {
                    // This path does not check descexp for emptiness, so an empty or null value
                    // makes parseInt throw, and the catch shows aw4.
                    try {
                        detailText.setText("经验值+" + Integer.parseInt(pMessageChatEntry.giftBean.property.descexp) * showNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                        detailText.setText(StringUtilsLite.getString(R.string.aw4));
                    }
                } else {
                    detailText.setText(StringUtilsLite.getString(R.string.aw4));
                }
                // INVISIBLE keeps the detail line's space in the layout, unlike GONE.
                detailText.setVisibility(isNum ? View.VISIBLE : View.INVISIBLE);
            }

        }
        // The cast assumes giftLayout's parent is a LinearLayout; the width is reset to
        // bubbleWidth on each bind.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) giftLayout.getLayoutParams();
        lp.width = bubbleWidth;
        giftLayout.setLayoutParams(lp);
        if (pMessageChatEntry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(pMessageChatEntry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        // Send status is never shown for this row, because both widgets are hidden on every bind.
        progressBar.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        if (author != null) {
            avatarView.setAuthor(author, null, 0, null);
        }

    }

    @Override
    public View getView(int pViewType) {
        // The same row is returned for any view type.
        if (pViewType == 6) {
            return itemView;
        }
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener pOnClickListener, ChatAdapter.ChatAdapterOnLongclickListener pOnLongClickListener) {
        super.setListeners(pOnClickListener, pOnLongClickListener);
        // Handlers are attached only when both are non-null; otherwise the views keep any earlier
        // listeners. The warning icon gets the click handler even though bind keeps it hidden.
        if (pOnClickListener == null || pOnLongClickListener == null) {
        } else {
            statusIcon.setOnClickListener(pOnClickListener);
            giftLayout.setOnLongClickListener(pOnLongClickListener);
            giftLayout.setOnClickListener(pOnClickListener);
        }
    }



    @Override
    public void bind(MessageChatEntry pData, int pPosition) {
        // 数据绑定
        if (pData == null) {
            return;
        }
        // Other view types leave the row untouched, and no position tag is set.
        if (pData.viewType == 6) {
            bindGift(pData);
        }
    }

}
