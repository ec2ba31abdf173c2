/*
 * Drives the world red packet entry view. The constructor finds a container and two text views,
 * reads the skin config map from preferences once, tags the item view with this helper, and
 * forwards throttled clicks to `onWorldClick` on the stored listener. `bindData` fills both texts
 * and stores the listener. `applySkin` picks the container background from the packet's skin id.
 * Because the map is read only at construction, later preference changes are not seen by an
 * existing helper.
 */
package com.bralefen.lashou.redpacket;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.wallet.WorldRedPacketExtBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigInfo;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.RxUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.Icon_list;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 世界红包入口
 */
public class WorldRedPacketHelper {

    private RelativeLayout container;

    private TextView titleText;
    private TextView timeText;

    private Map<String, String> skinConfigMap;

    private ActivitySubscriptViewPager.onRedPacketClickListener redPacketClickListener;

    public WorldRedPacketHelper(final View itemView) {
        container = itemView.findViewById(R.id.df);
        titleText = itemView.findViewById(R.id.f3j);
        timeText = itemView.findViewById(R.id.f3k);

        // The JSON string from preferences becomes a map keyed by skin id as text, with each value
        // holding that skin's config JSON.
        skinConfigMap = JSONUtils.toStringMap(PreferenceManagerLite.getWorldRedpacketSkinConfig());
        itemView.setTag(this);

        // Only the first click in each 200 ms window is forwarded, and only once a listener has
        // been stored through `bindData`.
        RxUtils.clicks(itemView).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (itemView != null && !Utils.isActivityInvalid(itemView.getContext())) {
                    if (redPacketClickListener == null) {
                        return;
                    }
                    redPacketClickListener.onWorldClick();
                }
            }
        });
    }

    public void applySkin(WorldRedPacketItemBean snatchBean){

        if (container == null) {
            return;
        }

        if (snatchBean == null || snatchBean.ext == null) {
            return;
        }
        String skinJson;

        // For example, skinId 5 with a key "5" in the map goes on to load that skin. A skinId of
        // 0, or an id missing from the map, falls to the default `bsb` background. When the key
        // exists but later steps fail, the method returns and the current background is kept.
        if (snatchBean.ext.skinId > 0 && skinConfigMap != null && skinConfigMap.size() != 0 && skinConfigMap.containsKey(String.valueOf(snatchBean.ext.skinId))) {

            skinJson = skinConfigMap.get(String.valueOf(snatchBean.ext.skinId));

            if (TextUtils.isEmpty(skinJson)) {
                return;
            }

            try {
                // A parse error or any other exception in this block is caught below. Its stack
                // trace is printed and the background is left unchanged.
                WorldRedPacketSkinConfigInfo skinBean = JSONUtils.fromJson(WorldRedPacketSkinConfigInfo.class, skinJson);

                if (skinBean == null || TextUtils.isEmpty(skinBean.name)) {
                    return;
                }

                // The flag background is looked up as the file `world_redpacket_flag_bg.png`
                // inside the resources of the skin named in the config.
                String filePath = WorldRedPacketSkinConfigManager.getInstance().getResFilePath(skinBean.name, "world_redpacket_flag_bg.png");

                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                File flagPng = new File(filePath);
                if (!flagPng.exists()) {
                    return;
                }
                // `createFromPath` yields null when the file can't be decoded, and in that case
                // the old background stays.
                Drawable drawable = Drawable.createFromPath(flagPng.getAbsolutePath());
                if (drawable != null) {
                    container.setBackground(drawable);
                    container.invalidate();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            container.setBackgroundResource(R.drawable.bsb);
        }

    }

    public void setTitleText(String titleText) {
        this.titleText.setText(titleText);
    }

    public void setTimeText(String timeText) {
        this.timeText.setText(timeText);
    }

    /**
     * Requires a non-null `list`, since both texts are read from it directly.
     */
    public void bindData(Icon_list list, ActivitySubscriptViewPager.onRedPacketClickListener listener){
        this.redPacketClickListener = listener;
        titleText.setText(list.worldRedPacketText);
        timeText.setText(list.worldRedPacketTimeText);
    }
}
