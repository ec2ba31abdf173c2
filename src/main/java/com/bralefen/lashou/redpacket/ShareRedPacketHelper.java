/*
 * Binds one popularity red packet entry view. The constructor looks up four child views, tags the
 * item view with this helper, and forwards throttled clicks to `onRenqiClick` on whichever
 * listener is stored at click time. `injectState` fills the status text, the avatar or status icon
 * and the queue count from an `Icon_list`, then stores the host flag and the listener.
 * `updateStatusText` and `updateInfo` later refresh only the status text. `updateStatusText` reads
 * `redPacketInfo`, so `injectState` or `updateInfo` must have stored a non-null info before it is
 * called.
 */
package com.bralefen.lashou.redpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.engine.glide.GlideImageLoader;
import com.engine.glide.transformations.BorderTransform;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketHelper;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.resources.utils.Resource;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.RxUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.Icon_list;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareRedPacketHelper {

    private ImageView avatarView;
    private TextView queueText;
    private TextView redPacketText;
    private ImageView statusIcon;

    private ActivitySubscriptViewPager.onRedPacketClickListener redPacketClickListener;

    private RenqiRedPacketInfo redPacketInfo;

    private boolean isHost;

    private AtomicBoolean isBinding = new AtomicBoolean(false);

    public ShareRedPacketHelper(final View itemView) {

        avatarView = itemView.findViewById(R.id.dir);
        queueText = itemView.findViewById(R.id.dke);
        redPacketText = itemView.findViewById(R.id.dkf);
        statusIcon = itemView.findViewById(R.id.cla);

        itemView.setTag(this);

        // Only the first click in each 400 ms window gets through. The listener is read when the
        // click arrives, so one set later by `injectState` still takes effect, and clicks before
        // then do nothing.
        RxUtils.clicks(itemView).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The click is forwarded only while the view's context is not reported invalid by
                // `Utils.isActivityInvalid`.
                if (itemView != null && !Utils.isActivityInvalid(itemView.getContext())) {
                    if (redPacketClickListener == null) {
                        return;
                    }
                    redPacketClickListener.onRenqiClick();
                }
            }
        });
    }

    public void injectState(Icon_list iconList, ActivitySubscriptViewPager.onRedPacketClickListener listener) {
        // An early return here leaves the views, the host flag and any earlier listener untouched.
        if (iconList == null || iconList.renqiRedPacketInfo == null) {
            return;
        }
        redPacketInfo = iconList.renqiRedPacketInfo;
        this.isHost = iconList.isHost;
        LivingLog.debug("janedoe", "redpacket----injectState--  status:" + redPacketInfo.status + ",queueNum:" + redPacketInfo.queueNum);
        redPacketText.setText(RedPacketHelper.getStatusText(redPacketInfo, isHost));
        if (avatarView != null) {
            int status = redPacketInfo.status;
            // Status 2 or 20 shows the status icon in place of the avatar. Any other status shows
            // the avatar only when sender info exists; otherwise both views keep their previous
            // visibility.
            if (status == 2 || status == 20) {
                statusIcon.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
            }else {
                if(redPacketInfo.senderUserInfo != null){
                    statusIcon.setVisibility(View.GONE);
                    avatarView.setVisibility(View.VISIBLE);
                    // The avatar is cropped to fill, cut to a circle and ringed with a 2 dp
                    // border, with `head_default` passed along as the drawable resource.
                    MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(),
                            new CircleCrop(),new BorderTransform(Resource.INSTANCE.dp2px(2),0xffffdf97,200,200,true));
                    GlideImageLoader.Companion.getInstance().loadWithTransformationInt(redPacketInfo.senderUserInfo.avatar, avatarView, multiTransformation, com.bralefen.byteeffect.R.drawable.head_default);
                }
            }
        }
        // For example, queueNum 3 shows "待开红包: 3", while 0 or a negative count clears the text.
        if (redPacketInfo.queueNum > 0) {
            queueText.setText("待开红包: " + redPacketInfo.queueNum);
        }else {
            queueText.setText("");
        }
        // The listener is stored last, so a null or info-less `Icon_list` never replaces it.
        redPacketClickListener = listener;
    }
    public void updateStatusText(String status) {

        // The given text replaces the status text only while status is 1. For other statuses the
        // text from `getStatusText` stays.
        if(redPacketInfo.status == 1){

            if (redPacketText != null) {
                redPacketText.setText(status);
            }
        }
    }
    public void updateInfo(RenqiRedPacketInfo renqiRedPacketInfo) {
        if (renqiRedPacketInfo == null ) {
            return;
        }
        // The host flag from the last `injectState` is reused. The avatar, status icon and queue
        // text are not refreshed here.
        this.redPacketInfo = renqiRedPacketInfo;
        if (redPacketText != null) {
            redPacketText.setText(RedPacketHelper.getStatusText(renqiRedPacketInfo,isHost));
        }
    }

}
