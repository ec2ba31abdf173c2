/*
 * Mutable state for the gift send bar: the current gift and target, repeat and burst tracking, and
 * switches. newConsecutiveSwitch is read from preferences when the object is created.
 * getMaxCanSendRepeatNum combines the burst gift's price with the wallet balance to work out how
 * many more sends the balance covers.
 */
package com.bralefen.imgift.data;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.virtualimage.info.VirtualCurrentBean;
import com.bralefen.wallet.MyWalletCache;

import java.util.List;

public class GiftBottomData extends BaseGiftData {
    /**
     * Created along with the object, so resetBurst and getMaxCanSendRepeatNum find it non-null
     * unless a caller replaces it with null.
     */
    public GiftBurstsBean giftBursts = new GiftBurstsBean();
    public boolean pendingSend;
    public String dataTag;
    public AuchorBean anchorBean;
    public VirtualCurrentBean virtualCurrent;
    public boolean normalSwitchOff = false;
    /**
     * True when the stored preference is 1, and also when it is missing, since the default is 1.
     */
    public boolean newConsecutiveSwitch = PreferenceManagerLite.getInt("new_consecutive_normal_switch", 1) == 1;
    public int sendCount = 0;
    public boolean firstSend;
    public boolean limitReached = false;
    public boolean sentOnce = false;
    public boolean repeatLocked = false;
    public boolean repeating;
    public boolean comboActive;
    public List<GiftCustomRepeatBean> customRepeatGifts;
    public GiftModel currentGiftModel;
    public AuchorBean targetAnchor;
    public String sendRoomId;
    public BaseFocusFeed focusFeed;
    public float discount = 0;
    public int multiplier = 0;
    public String giftId;
    public int repeatCount;
    public String repeatIdText;
    public boolean sendInProgress;
    public String repeatKey;
    public long lastSendTime;

    public String getTargetUid() {
        // Returns an empty string, not null, when no target anchor is set.
        return targetAnchor != null ? targetAnchor.getUid() : "";
    }
    public int getRepeatMultiplier() {
        return 1;
    }

    /**
     * Clears the burst fields in place and keeps the same GiftBurstsBean object.
     */
    public void resetBurst() {
        if (giftBursts != null) {
            giftBursts.giftBean = null;
            giftBursts.lastSendTime = 0;
            giftBursts.giftid = "";
            giftBursts.repeatId = "";
            giftBursts.repeatCount = 0;
        }
    }

    public long getMaxCanSendRepeatNum(int walletType) {
        try {
            // Reads getRepeatMultiplier(), which returns 1 here, not the multiplier field; a value
            // of 0 or less is treated as 1.
            int multiplier = getRepeatMultiplier();
            int repeateCount = multiplier <= 0 ? 1 : multiplier;
            long giftpriceL = 0;
            if (this.giftBursts != null) {
                GiftModel giftBean = this.giftBursts.giftBean;
                if (giftBean != null) {
                    // The price stays 0 when there is no burst gift.
                    giftpriceL = this.giftBursts.giftBean.getRealAmount();
                }
            }
            LivingLog.debug("liuwei", new StringBuilder().append("giftsend----perGiftPrice:").append(giftpriceL).toString());
            long balance = MyWalletCache.getBalance();
            // 804 selects the silver balance, 909 the funny balance, and any other value the main
            // balance.
            if (walletType == 804) {
                balance = MyWalletCache.getSilverBalance();
            } else if (walletType == 909) {
                balance = MyWalletCache.getFunnyBalance();
            }
            if ((this.giftBursts != null) && (this.giftBursts.giftBean != null) && (this.giftBursts.giftBean.isFunnyRepeatGift())) {
                LivingLog.debug("liuwei", "giftsend----funny perGiftPrice:" + giftpriceL + ",repeatCount:" + this.giftBursts.repeatCount);
                // For funny repeat gifts, one send is charged at the real price and the rest at
                // getFunnyPrice(2): with balance 1000, price 100 and funny price 300, remaining is
                // 900, 900 / 300 = 3, and the method returns 4.
                long remaining = balance - repeateCount * giftpriceL;
                if (remaining >= 0L) {
                    balance = remaining / ((long) repeateCount * this.giftBursts.giftBean.getFunnyPrice(2));
                    if (balance > 0L) {
                        return balance + 1L;
                    }
                    return 1L;
                } else {
                    // If the balance cannot cover even one send at the real price, the result is
                    // 0.
                    return 0;
                }
            } else {
                // Otherwise it is plain integer division: balance 1000 and price 100 give 10; a
                // price of 0 throws ArithmeticException, which the catch turns into 0.
                balance /= giftpriceL * repeateCount;
            }
            return balance;
        } catch (Exception e){
            LivingLog.error("liuwei", "giftsend getMaxCanSendRepeatNum----" + e.getMessage());
            return 0;
        }
    }


}
