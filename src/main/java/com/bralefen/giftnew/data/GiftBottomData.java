/*
 * Holds the bottom send area's state as public fields and works out how many times the current
 * gift can be sent. getMaxCanSendRepeatNum takes the price from giftBurstsBean1, the balance of
 * the chosen currency from MyWalletCache, and the receiver count from getRepeatNum. getRepeatNum
 * relies on canSend2 and getSelectedNum, which read the multi-PK or proom selection. clearState
 * empties the burst record but keeps the same bean.
 */
package com.bralefen.giftnew.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.pk.PkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.virtualimage.info.VirtualCurrentBean;
import com.bralefen.wallet.MyWalletCache;

import java.util.List;

/**
 * 礼物面板底部区域信息
 *
 */
public class GiftBottomData extends BaseGiftData {

    //当前礼物
    public GiftModel bottomGiftModel;
    public String virtualCurrentType;
    public VirtualCurrentBean virtualCurrentBean;
    public String sendTag;
    public boolean isRepeat;
    public boolean isMessage;
    public AuchorBean authorBean;
    public AuchorBean receiveBean;
    public BaseFocusFeed baseFocusFeed;
    public int sendType;
    public String burstKey;

    public boolean isAddOrgin;

    public List<GiftCustomRepeatBean> customRepeatList;

    public boolean isConditionGift;
    public long currentSendTime;
    //新连礼开关
    public boolean newContinuousGiftSwitch = PreferenceManagerLite.getInt("new_consecutive_normal_switch", 1) == 1;
    public boolean isContinuousGift = false;
    public int continuousSendNum = 0;
    public float discount = 0.0F;
    public boolean isBatchSendGift = false;

    public int currentSelectedAuthorNum = 0;
    public boolean isMultiPKSelected = false;
    public String token;
    public boolean isBatchSendToMultiPK = false;
    public LiveRoomCommonEventData commonEventData;
    public MultipkGiftAuthorSelectData multipkGiftAuthorSelectData;

    public boolean isBatchSend;

    public GiftExtraTitleBean extraTitleBean;

    public String  extraTitle;

    public PkGiftAuthorSelectData pkGiftAuthorSelectData = new PkGiftAuthorSelectData();

    public ProomGiftAuthorSelectData proomGiftAuthorSelectData;

    public boolean isPkMode = false;

    public GiftBurstsBean giftBurstsBean1 = new GiftBurstsBean();

    public String getAuthorUid() {
        return this.receiveBean != null ? this.receiveBean.getUid() : "";
    }

    public long getMaxCanSendRepeatNum(int selectCurrent) {
        try {
            // A count of 0, which getRepeatNum can return when nothing matching is selected, is
            // raised to 1 so the divisions below use at least one receiver.
            int repeatNum = getRepeatNum();
            if (repeatNum <= 0) {
                repeatNum = 1;
            }
            long giftPrice = 0;
            if (giftBurstsBean1 != null && giftBurstsBean1.giftBean != null) {
                giftPrice = giftBurstsBean1.giftBean.getRealAmount();
            }
            LivingLog.debug("giftdev","giftsend----perGiftPrice:"+giftPrice);
            long balance = MyWalletCache.getBalance();
            // Currency 804 reads the silver balance and 909 the funny balance; any other value
            // uses the main balance.
            if(selectCurrent == 804) {
                balance = MyWalletCache.getSilverBalance();
            }else if(selectCurrent == 909) {
                balance = MyWalletCache.getFunnyBalance();
            }

            if(giftBurstsBean1 != null && giftBurstsBean1.giftBean != null && giftBurstsBean1.giftBean.isFunnyRepeatGift()) {
                LivingLog.debug("giftdev","giftsend----funny perGiftPrice:"+giftPrice+",repeatCount:"+giftBurstsBean1.repeatCount);

                // For funny repeat gifts the first round costs the real amount per receiver and
                // later rounds cost the funny price. For example, balance 1000, price 100, two
                // receivers and a funny price of 50 leave 800, and 800/(50*2)=8, so 9 is returned.
                // If even the first round can't be paid, the result is 0.
                long leftWallet = balance - giftPrice * repeatNum;
                if(leftWallet < 0) {
                    return 0;
                }
                long num = leftWallet/(giftBurstsBean1.giftBean.getFunnyPrice(2) * (long) repeatNum);
                return  num > 0 ? num+1 : 1;
            }
            // For example, balance 1000, price 100 and two receivers give 5. A price of 0 makes
            // this long division throw ArithmeticException, which the catch turns into 0.
            return balance / (giftPrice * repeatNum);
        } catch (Exception e) {
            LivingLog.error("giftdev", "giftsend getMaxCanSendRepeatNum----" + e.getMessage());
            return 0;
        }
    }

    public int getRepeatNum() {
        // Receivers are counted only while several are picked; otherwise the gift goes out once.
        if (canSend2()) {
            return getSelectedNum();
        }
        return 1;
    }

    public boolean isPKOfficialSend() {
        return (GiftBaseCache.isPk(giftType)) && pkGiftAuthorSelectData != null && pkGiftAuthorSelectData.pkInfoBean != null &&
                pkGiftAuthorSelectData.pkInfoBean.isOfficial();
    }

    public boolean canSend2() {
        // In PK mode only the multi-PK selection counts, whatever the gift type; otherwise a proom
        // gift type with selection data decides.
        if (isPkMode) {
            return multipkGiftAuthorSelectData != null && multipkGiftAuthorSelectData.isMultiSelected();
        } else if (GiftBaseCache.isProom(giftType) && proomGiftAuthorSelectData != null) {
            return proomGiftAuthorSelectData.isMultiSelected();
        }
        return false;
    }

    private int getSelectedNum() {
        // Unlike canSend2, this also needs a PK gift type, so PK mode with another type falls to
        // the proom check or returns 0.
        if (GiftBaseCache.isPk(giftType) && isPkMode) {
            if (multipkGiftAuthorSelectData != null) {
                return multipkGiftAuthorSelectData.getSelectedCount();
            }
        }else if (GiftBaseCache.isProom(giftType) && proomGiftAuthorSelectData != null) {
            return proomGiftAuthorSelectData.getSelectedCount();
        }
        return 0;
    }

    public void clearState() {
        // Resets the burst record's gift, time, ids and count but keeps the bean itself, so code
        // holding giftBurstsBean1 still sees the same object.
        if (this.giftBurstsBean1 != null) {
            this.giftBurstsBean1.giftBean = null;
            this.giftBurstsBean1.lastSendTime = 0;
            this.giftBurstsBean1.giftid = "";
            this.giftBurstsBean1.repeatCount = 0;
            this.giftBurstsBean1.repeatId = "";
        }
    }
}
