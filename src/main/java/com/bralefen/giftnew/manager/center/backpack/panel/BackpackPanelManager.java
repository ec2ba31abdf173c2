/*
 * Drives the backpack panel of the gift UI. It loads items from the wallet backpack list, then
 * from the coupon list, merges the two and binds the result into a BackpackPanelView. Anonymous
 * listeners keep the bottom bar's send button and pay-for state in step with the selected item and
 * the selected receivers. Item selection, receivers and the pay-for author all live in one shared
 * BackpackPanelData, which onSendClick reads to build a BackpackUseBean for
 * BackpackManager.useItem. Settings such as platform, landscape, live author and proom id arrive
 * as GiftEvents once setEventSubject registers this observer, and release unregisters it.
 */
package com.bralefen.giftnew.manager.center.backpack.panel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.engine.logfile.LogManager;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.BackpackManager;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.detail.gift.model.backpack.Category;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.data.BackpackPanelData;
import com.bralefen.giftnew.data.MultipkSelectAuthor;
import com.bralefen.giftnew.manager.authorlist.GiftAuthorView;
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.pk.PkGiftAuthorSelectData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.HardLiveLandActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleBean;
import com.bralefen.views.ViewPagerDotIndicator;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackpackPanelManager implements GiftEventObserver {
    private GiftEventSubject eventSubject;
    /**
     * Selection kept across the plain bind and the coupon bind. applyBackpackData stores the
     * current selection here on the non-coupon pass and restores it on the coupon pass, because
     * the first bind replaces panelData's selected item.
     */
    private BackpackItem lastSelectItem;
    private FrameLayout frameContainer;
    private BackpackPanelView panelView;
    private BackpackPanelView.BackpackShowSearchListener showSearchListener;
    private CustomDialogNew noEnoughDialog;
    private BackpackBottomView bottomView;
    /**
     * Latest bound backpack result. mergeCategoryData folds coupon results into it and does
     * nothing while it is null, so a coupon merge needs the platform response to have been stored
     * first. reset clears it.
     */
    private BackpackData backpackData;
    /**
     * Shared state for selection, receivers, platform and send context. It is created once and
     * changed in place, so the listeners and event handlers see each other's writes.
     */
    private BackpackPanelData panelData = new BackpackPanelData();
    
    /**
     * Pixel offsets read from dimension resources in the constructor. updateLayoutParams applies
     * them according to landscape and multi-member mode.
     */
    private int topMargin;
    private int bottomMargin;
    private int titleTopMargin;
    private int titleBottomMargin;
    /**
     * Two reusable layout params, both placed below the same sibling view. updateLayoutParams only
     * changes their margins before assigning one of them.
     */
    private android.widget.RelativeLayout.LayoutParams defaultLayoutParams;
    private android.widget.RelativeLayout.LayoutParams fullscreenLayoutParams;
    private ViewPagerDotIndicator dotIndicator;
    
    /**
     * Callbacks from BackpackPanelView about grid selection and paging; selectListener below is
     * the implementation this manager supplies.
     */
    public interface BackpackSelectListener {
        void onSelect(BackpackItem item);

        void onClearSelect();

        void onPageChanged(int currentPage, int pageCount);

        void onDeselect(BackpackItem item);

        void onCurrentItemClick(BackpackItem currentBackpackItem);
    }
    
    /**
     * Keeps a single selected item: each select first clears the flag on the previous item stored
     * in panelData.
     */
    private BackpackSelectListener selectListener = new BackpackSelectListener() {

        @Override
        public void onSelect(BackpackItem item) {
            BackpackItem lastItem = panelData.getSelectedItem();
            if (lastItem != null) {
                lastItem.setSelected(false);
            }

            panelData.setSelectedItem(item);
            item.setSelected(true);
            // Pay-for is offered only when panelData enables it and the item supports it. Sending
            // is allowed when panelData allows it and the item's is_deny flag is off.
            bottomView.updatePayForState(panelData.isPayForAnotherEnabled() && item.isSupportPayForAnother(), panelData.getPayForAuthor(), panelData.isSendEnabled() && !item.is_deny);

            // The receiver checks run only while the panel is shown; a hidden panel falls through
            // to the generic cooldown check below.
            if (panelView.isShown()) {
                // A denied item is still shown in the bottom bar, but send stays disabled and its
                // click_toast is shown.
                if (item.isDenyUse()) {
                    bottomView.disableSend();
                    bottomView.setItem(item);
                    ToastUtils.showToast(AppEnvLite.getContext(), item.click_toast);
                    return;
                }

                // A self-only item conflicts with any chosen receiver in proom or multipk mode, so
                // send is disabled until the receivers are cleared.
                if (item.isForMe()) {
                    if (panelData.isProom() && panelData.hasProomAuthorSelected()
                            || panelData.isMultipk() && panelData.hasMultipkAuthorSelected()) {
                        bottomView.disableSend();
                        bottomView.setItem(item);
                        ToastUtils.showToast(AppEnvLite.getContext(), "请取消选中主播，当前道具只对自己生效");
                        return;
                    }
                } else {
                    // An item for others needs at least one receiver in proom or multipk mode,
                    // except in a single-author room. Example: in proom, with no author selected
                    // and not a single-author room, send is disabled and the toast is shown.
                    if (!ProomStateGetter.isSingleAuthorRoom() && (panelData.isProom() && !panelData.hasProomAuthorSelected()
                            || panelData.isMultipk() && !panelData.hasMultipkAuthorSelected())) {
                        bottomView.disableSend();
                        bottomView.setItem(item);
                        ToastUtils.showToast(AppEnvLite.getContext(), item.click_toast);
                        return;
                    }
                }
            }

            // Reached when no receiver conflict stopped the flow. Send is then enabled unless the
            // item is cooling down against the panel's cooldown time or is an introduce-only item.
            ToastUtils.showToast(AppEnvLite.getContext(), item.click_toast);
            bottomView.setItem(item);
            if (item.isCDIngNew(panelView.getCooldownTime())) {
                bottomView.disableSend();
            } else {
                if (item.isIntroduce()) {
                    bottomView.disableSend();
                } else {
                    bottomView.enableSend();
                }
            }
        }

        @Override
        public void onClearSelect() {
            // Clears the selection flag and the shared reference, then resets the bottom bar even
            // if nothing was selected.
            BackpackItem lastItem = panelData.getSelectedItem();
            if (lastItem != null) {
                lastItem.setSelected(false);
                panelData.setSelectedItem(null);
            }
            resetBottomView();
        }

        @Override
        public void onPageChanged(int currentPage, int pageCount) {
            // The page change goes to the bottom bar only when that view exists, while the dot
            // indicator is updated either way.
            if (bottomView != null) {
                bottomView.onPageChanged();
            }
            updatePageIndicator(currentPage, pageCount);
        }

        @Override
        public void onDeselect(BackpackItem item) {
            BackpackItem lastItem = panelData.getSelectedItem();
            // Clears only when the deselected item equals the current one, so a deselect of some
            // other item leaves the selection alone. The bottom bar is reset in both cases.
            if (item != null && lastItem != null && item.equals(lastItem)) {
                lastItem.setSelected(false);
                panelData.setSelectedItem(null);
            }
            resetBottomView();
        }

        @Override
        public void onCurrentItemClick(BackpackItem currentBackpackItem) {
            BackpackItem lastItem = panelData.getSelectedItem();
            // A second click on the item that is already selected goes to the bottom bar; clicks
            // on other items are handled by onSelect instead.
            if (currentBackpackItem != null && currentBackpackItem.equals(lastItem) && bottomView != null) {
                bottomView.onSelectedItemClick();
            }
        }
    };

    private BackpackBottomView.BackpackBottomListener bottomListener = new BackpackBottomView.BackpackBottomListener() {
        @Override
        public void onDescClick(View targetView) {
            if (panelData.getSelectedItem() != null) {
                // Popup height in dp. If 341dp does not fit between the status bar and the screen
                // bottom, the height becomes the space left minus 61dp, converted back to dp.
                // Example: 600px free at density 2 is too small for 682px, so the height becomes
                // (600 - 122) / 2, about 239dp.
                int maxHeight = 280;
                if (DisplayUtils.dp2px(341.0F) > DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(targetView.getContext())) {
                    maxHeight = DisplayUtils.px2dp(DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(targetView.getContext()) - DisplayUtils.dp2px(61.0F));
                }
                JumpUtils.H5RoundDialog di = JumpUtils.H5RoundDialog.create(panelData.getSelectedItem().desc_url);
                di.setWidth(280);
                di.setHeight(maxHeight);
                di.show();
            }
        }

        @Override
        public void onPayForClick(View view) {
            // Works as a toggle. With a pay-for author set, the click clears it; without one, it
            // asks the host to show the user search, whose pick later reaches
            // updateSelectedAuthor.
            if (panelData.getPayForAuthor() != null) {
                panelData.setPayForAuthor(null);
                bottomView.setPayForAuthor(null, panelData.isSendEnabled());
            } else {
                // 显示搜索
                if (showSearchListener != null) {
                    showSearchListener.onShowSearch();
                }
            }
        }


        @Override
        public void onSendClick(View targetView) {
            final BackpackUseBean bean = new BackpackUseBean();


            // Builds the use request step by step from panelData. Any failed check shows a toast
            // and returns before BackpackManager.useItem is reached.
            bean.useFrom = panelData.getUseFrom();

            String tempOtherUserId = panelData.getPayForUid();
            // A pay-for uid equal to the logged-in user's id is rejected before the rest of the
            // request is filled in.
            if (TextUtils.equals(tempOtherUserId, UserUtilsLite.getUserId())) {
                ToastUtils.showToast(AppEnvLite.getContext(), "不能为自己代送");
                return;
            }
            bean.payforUid = tempOtherUserId;
            bean.liveid = panelData.getLiveId();
            final BackpackItem item = panelData.getSelectedItem();
            if (item != null) {
                // An item whose use_schema contains half_purchase cannot be used from the two hard
                // live activities, so the check tests the class of the view's context.
                if (targetView.getContext() != null
                        && (targetView.getContext() instanceof HardLiveActivity || targetView.getContext() instanceof HardLiveLandActivity)
                        && !TextUtils.isEmpty(item.use_schema)
                        && item.use_schema.contains("half_purchase")) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "直播时无法使用优惠券");
                    return;
                }
                // start_time is in milliseconds. A half_purchase item that starts 24 hours (86400
                // s) or more from now is not usable yet. Example: a start 25 hours ahead gives
                // 90000 s, which is blocked with click_toast or the fallback text.
                if ((item.start_time - TimeUtils.currentTimeMillis()) / 1000 >= 24 * 3600) {
                    if (!TextUtils.isEmpty(item.use_schema)
                            && item.use_schema.contains("half_purchase")) {
                        String showText = "明日可用";
                        if (!TextUtils.isEmpty(item.click_toast)) {
                            showText = item.click_toast;
                        }
                        ToastUtils.showToast(AppEnvLite.getContext(), showText);
                        return;
                    }
                }


                // The receiver fields depend on room mode, tested in this order: proom, multipk,
                // link PK, then plain live with the live author.
                boolean isSendForOther = item.isForOther();
                if (panelData.isProom()) {
                    bean.isProom = true;
                    ProomGiftAuthorSelectData proomSelect = panelData.getProomSelectData();
                    if (isSendForOther) {

                        // In a single-author room the live author receives the item without any
                        // author being picked.
                        if (ProomStateGetter.isSingleAuthorRoom()) {
                            bean.isQuanMai = false;
                            bean.userid = panelData.getAuthorUid();
                        } else if (panelData.hasProomAuthorSelected()) {
                            // 选中了主播
                            if (proomSelect.isAllSelected()) {
                                // 全麦

                                bean.isQuanMai = true;
                                // With all seats selected, userid holds the uids returned by
                                // getAllUids and isQuanMai marks the whole-mic send.
                                bean.userid = proomSelect.getAllUids();
                            } else {
                                bean.userid = proomSelect.getSelectedUid();
                            }
                        } else {
                            LogManager.getInstance().log("event", "proom send backpack for other, but receiver is null");
                            ToastUtils.showToast(AppEnvLite.getContext(), "至少选择一位主播才可以赠送哦～");
                            return;
                        }

                    } else {
                        //给自己
                        bean.userid = panelData.getAuthorUid();
                    }
                    // proomId is set for both self and other sends in proom mode.
                    bean.proomId = panelData.getProomId();
                } else if (panelData.isMultipk()) {
                    // Self-only items pass even with no selected author, but they still read the
                    // link room id, uids and author array from the multipk selection data.
                    if (panelData.hasMultipkAuthorSelected() || !isSendForOther) {
                        bean.isMultiPK = true;
                        MultipkGiftAuthorSelectData multiPkSelect = panelData.getMultipkSelectData();
                        bean.link_room_id = multiPkSelect.getLinkRoomId();
                        if (multiPkSelect.isAllSelected()) {
                            //全麦
                            bean.isQuanMai = true;
                            bean.userid = multiPkSelect.getAllUids();
                        } else {
                            bean.userid = multiPkSelect.getSelectedUid();
                        }
                        bean.author_array = multiPkSelect.getAuthorArray();
                    } else {
                        LogManager.getInstance().log("event", "multipk send backpack for other, but receiver is null");
                        ToastUtils.showToast(AppEnvLite.getContext(), "至少选择一位主播才可以赠送哦～");
                        return;
                    }

                } else if (panelData.isLinkPk()) {
                    bean.isLinkPk = true;

                    // PK信息通过link_pk_id传递
                    PkGiftAuthorSelectData pkSelect = panelData.pkSelectData;
                    bean.userid = panelData.getAuthorUid();
                    bean.link_pk_id = pkSelect.getLinkPkId();
                } else {
                    bean.isQuanMai = false;
                    bean.userid = panelData.getAuthorUid();
                }
                // Tracking, platform and reward extra are copied for every mode once a receiver
                // has been resolved.
                bean.tjdot = panelData.getTjdot();
                bean.platform = panelData.getPlatform();
                bean.rewardExtra = panelData.getRewardExtra();
                // An item with is_quit_stealth set first shows the noble invisibility dialog.
                // Confirm and skip both use the item, cancel does nothing, and only confirm also
                // sends NOTIFY_NOBLE_VISIBLE.
                if (item != null && item.is_quit_stealth == 1) {
                    NobleInvisibleHelper.getInstance().showInvisibleDialog(targetView.getContext(), new NobleInvisibleHelper.InvisibleDialogCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            BackpackManager.useItem(bean, item);
                            if (eventSubject != null) {
                                eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.NOTIFY_NOBLE_VISIBLE, "backpack_send"));
                            }
                        }

                        @Override
                        public void onSkip() {
                            BackpackManager.useItem(bean, item);
                        }
                    });
                } else {
                    BackpackManager.useItem(bean, item);
                }
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), "请选择背包物品");
            }
        }
    };

    /**
     * Receiver changes from the proom author list. The selection callbacks store the new selection
     * data in panelData, send an event and recompute whether send is allowed for the current item.
     */
    private ProomGiftAuthorListener proomListener = new ProomGiftAuthorListener() {
        @Override
        public void onShowProfile(ShowProfileBean bean) {
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_PROFILE, "backpack-proomGiftAuthorListener", bean));
            }
        }

        @Override
        public void onRoomInfoFailed(AuchorBean bean) {
        }

        @Override
        public void onSelectAuthor(AuchorBean bean, ProomGiftAuthorSelectData data) {
            panelData.setProomSelectData(data);
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.PROOM_SELECT_USER, "backpack-proomGiftAuthorListener", bean));
            }
            // Once a receiver is picked, only items for others that are not denied can be sent. A
            // self-only item gets a toast and send stays disabled.
            BackpackItem selectItem = panelData.getSelectedItem();
            if (selectItem == null) {
                bottomView.disableSend();
            } else {
                if (selectItem.isForMe()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "请取消选中主播，当前道具只对自己生效");
                    bottomView.disableSend();
                } else {
                    if (selectItem.isDenyUse()) {
                        bottomView.disableSend();
                    } else {
                        bottomView.enableSend();
                    }
                }
            }
        }

        @Override
        public void onDeselectAuthor(AuchorBean bean, ProomGiftAuthorSelectData data, boolean isClearAll) {
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.PROOM_CLEAR_SELECT, "backpack-proomGiftAuthorListener", bean));
            }
            // When the whole list is cleared, only the event is sent; panelData and the send
            // button keep their earlier state.
            if (isClearAll) {
                return;
            }
            panelData.setProomSelectData(data);
            BackpackItem selectItem = panelData.getSelectedItem();
            if (selectItem == null) {
                bottomView.disableSend();
            } else {
                // After a single deselect, only a self-only item that is not denied gets send
                // enabled. Items for others are disabled here even if other authors stay selected.
                if (selectItem.isForMe() && !selectItem.isDenyUse()) {
                    bottomView.enableSend();
                } else {
                    bottomView.disableSend();
                }
            }
        }

        @Override
        public void onFollowAuthor(AuchorBean bean) {
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.FOLLOW_AUTHOR, "backpack-proomGiftAuthorListener", bean));
            }
        }

        @Override
        public void onAllSelectChanged(AuchorBean bean, ProomGiftAuthorSelectData data) {
            panelData.setProomSelectData(data);
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.PROOM_CLEAR_SELECT, "backpack-proomGiftAuthorListener"));
            }
            BackpackItem selectItem = panelData.getSelectedItem();

            // Turning all-select on acts like a single select. Turning it off acts like a
            // deselect, so only a self-only item that is not denied stays sendable.
            if (data.isAllSelected()) {
                if (selectItem == null) {
                    bottomView.disableSend();
                } else {
                    if (selectItem.isForMe()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "请取消选中主播，当前道具只对自己生效");
                        bottomView.disableSend();
                    } else {
                        if (selectItem.isDenyUse()) {
                            bottomView.disableSend();
                        } else {
                            bottomView.enableSend();
                        }
                    }
                }
            } else {
                if (selectItem != null && selectItem.isDenyUse()) {
                    bottomView.disableSend();
                } else if (selectItem != null && selectItem.isForMe()) {
                    bottomView.enableSend();
                } else {
                    bottomView.disableSend();
                }
            }
        }
    };

    /**
     * Link PK receiver choice. The PK selection data is created on first use, so onSendClick can
     * read the link PK id from it.
     */
    private PKGiftAuthorListener pkListener = new PKGiftAuthorListener() {
        @Override
        public void onSelectPkAuthor(AuchorBean bean, LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean) {
            if (panelData.pkSelectData == null) {
                panelData.pkSelectData = new PkGiftAuthorSelectData();
            }
            panelData.pkSelectData.pkInfo = pkinfoBean;
            // The event is sent only for non-null PK info, but the send state is recomputed either
            // way. Any item that is not denied is enabled, since this path does not test isForMe.
            if (pkinfoBean != null && eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.PK_SELECT_USER, "backpack-pkGiftAuthorListener", pkinfoBean));
            }

            BackpackItem selectItem = panelData.getSelectedItem();
            if (selectItem == null) {
                bottomView.disableSend();
            } else {
                if (selectItem.isDenyUse()) {
                    bottomView.disableSend();
                } else {
                    bottomView.enableSend();
                }
            }
        }
    };

    /**
     * Same pattern as the proom listener for multipk author lists, with event types and payloads
     * of its own.
     */
    private MultipkGiftAuthorListener multipkListener = new MultipkGiftAuthorListener() {
        @Override
        public void onShowProfile(ShowProfileBean bean) {
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.SHOW_PROFILE, "back-multiGiftAuthorListener", bean));
            }
        }

        @Override
        public void onRoomInfoFailed(AuchorBean bean) {
        }

        @Override
        public void onDeselectAuthor(AuchorBean bean, MultipkGiftAuthorSelectData data) {
            panelData.setMultipkSelectData(data);
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.MULTIPK_CLEAR_SELECT_USER, "backpack-multipkGiftAuthorListener", bean));
            }
            BackpackItem selectItem = panelData.getSelectedItem();

            if (selectItem == null) {
                bottomView.disableSend();
            } else {
                if (selectItem.isForMe() && !selectItem.isDenyUse()) {
                    bottomView.enableSend();
                } else {
                    bottomView.disableSend();
                }
            }
        }

        @Override
        public void onFollowAuthor(AuchorBean bean) {
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.FOLLOW_AUTHOR, "back-multiGiftAuthorListener", bean));
            }
        }

        @Override
        public void onSelectAuthor(AuchorBean bean, MultipkGiftAuthorSelectData data) {
            //选中了主播
            panelData.setMultipkSelectData(data);
            if (eventSubject != null) {
                // The payload wraps the author with a true flag in a MultipkSelectAuthor.
                eventSubject.dispatch(GiftEvent.createWithPayload(GiftEvent.TYPE.MULTIPK_SELECT_USER,
                        "backpack-multipkGiftAuthorListener", new MultipkSelectAuthor(true, bean)));
            }

            BackpackItem selectItem = panelData.getSelectedItem();
            if (selectItem == null) {
                bottomView.disableSend();
            } else {
                if (selectItem.isForMe()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "请取消选中主播，当前道具只对自己生效");
                    bottomView.disableSend();
                } else {
                    if (selectItem.isDenyUse()) {
                        bottomView.disableSend();
                    } else if (bean != null) {
                        bottomView.enableSend();
                    }
                }
            }
        }

        @Override
        public void onAllSelectChanged(AuchorBean bean, MultipkGiftAuthorSelectData data) {
            // Unlike the proom version, no event is sent when all-select changes; the send state
            // rules are the same.
            panelData.setMultipkSelectData(data);

            BackpackItem selectItem = panelData.getSelectedItem();
            if (data.isAllSelected()) {
                if (selectItem == null) {
                    bottomView.disableSend();
                } else {
                    if (selectItem.isForMe()) {
                        ToastUtils.showToast(AppEnvLite.getContext(), "请取消选中主播，当前道具只对自己生效");
                        bottomView.disableSend();
                    } else {
                        if (selectItem.isDenyUse()) {
                            bottomView.disableSend();
                        } else {
                            bottomView.enableSend();
                        }
                    }
                }
            } else {
                if (selectItem != null && selectItem.isDenyUse()) {
                    bottomView.disableSend();
                } else if (selectItem != null && selectItem.isForMe()) {
                    bottomView.enableSend();
                } else {
                    bottomView.disableSend();
                }
            }
        }
    };
    /**
     * Author list inside the panel. The constructor marks it suspended, and bindListeners gives it
     * the three mode listeners.
     */
    private GiftAuthorView authorView;

    /**
     * Looks up child views by resource id, so the panel's layout must already be inflated.
     * Listeners are wired before the margins and the indicator are set up.
     */
    public BackpackPanelManager(BackpackPanelView panelView) {
        this.panelView = panelView;
        frameContainer = (FrameLayout) panelView.findViewById(R.id.k_);
        bottomView = (BackpackBottomView) panelView.findViewById(R.id.k9);
        authorView = (GiftAuthorView) panelView.findViewById(R.id.k8);
        authorView.setSuspended(true);
        panelView.setSelectListener(selectListener);
        bottomView.setBottomListener(bottomListener);
        bindListeners();
        
        Resources res = panelView.getResources();
        topMargin = res.getDimensionPixelOffset(R.dimen.cw);
        bottomMargin = res.getDimensionPixelOffset(R.dimen.ct);
        titleTopMargin = res.getDimensionPixelOffset(R.dimen.cv);
        titleBottomMargin = res.getDimensionPixelOffset(R.dimen.cu);
        
        defaultLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultLayoutParams.addRule(RelativeLayout.BELOW, R.id.ku);
        fullscreenLayoutParams.addRule(RelativeLayout.BELOW, R.id.ku);
        
        int indicatorRadius = res.getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.gift_indicator_radius);
        dotIndicator = (ViewPagerDotIndicator) panelView.findViewById(R.id.kb);
        // Both dot sizes come from one radius dimension: half of it and twice it. Example: a
        // radius of 8px gives 4 and 16.
        dotIndicator.setDotSize(indicatorRadius/2, indicatorRadius*2);
    }

    private void resetBottomView() {
        if (bottomView != null) {
            bottomView.reset();
        }
    }

    /**
     * Posts the signed backpack list request, with the channel in the URL and platform, use_from,
     * token and the optional extra in the body. On success the categories are processed off the
     * main thread and the result is bound on the main thread. Only then is the coupon list
     * requested, so in this chain the coupons merge into a stored backpackData.
     */
    private void requestPlatformBackpack(final int platform) {
        SecurityPostModelRequest<BackpackData> request = new SecurityPostModelRequest<>(HttpUtils.buildUrl(HttpConstant.WALLET.BACKPACK_LIST, new HashMap<String, String>() {{
            put("f", XpackConfig.getChannel());
        }}), new ModelRequestListener<BackpackData>() {

            @Override
            public void onAsyncResponse(final BackpackData data) {
                data.processCategory();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        applyBackpackData(data, platform, false);
                        // 异步请求优惠券数据
                        requestCouponBackpack(platform);
                    }
                });
            }

            // All handling is done in onAsyncResponse; this callback does nothing.
            @Override
            public void onResponse(BackpackData data) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BackpackData data) {
                // On failure the panel stops loading and is bound with no data.
                onRequestFailed(platform);
            }
        });
        request.addSecurityPostParameter("device_platform", "android");
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("use_from", panelData.getUseFrom());
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());

        String data = panelData.getRewardExtra();
        if (!TextUtils.isEmpty(data)) {
            request.addSecurityPostParameter("extra", data);
        }
        HttpClient.addRequest(request);
    }
    
    /**
     * Folds a coupon response into the stored backpack. The first coupon category replaces the
     * stored category with the same category_id, and the coupon items are added to the item map,
     * where equal keys overwrite. It returns early when nothing is stored yet, when the coupon
     * response has no categories, or when its item map is empty.
     */
    private void mergeCategoryData(BackpackData data) {
    	if (backpackData == null) {
    		return;
    	}
    	if (data.getCategory().size() <= 0) {
    		return;
    	}
		Map<String, BackpackItem> mapData = data.item_list;
		if (mapData == null || mapData.size() <= 0) {
			return;
		}
		//merge category数据
		final long coupoCategoryId = data.getCategory().get(0).category_id;
		for (int i = 0; i < backpackData.getCategory().size(); i++) {
			Category category = backpackData.getCategory().get(i);
			if (coupoCategoryId == category.category_id) {
				backpackData.getCategory().set(i, data.getCategory().get(0));
				break;
			}
		}
		//merge item_list
		backpackData.getItem_list().putAll(data.item_list);
		backpackData.processCategory();
		// Binding again with isCoupon true restores lastSelectItem as the selection.
		applyBackpackData(backpackData, 0, true);
    }

    /**
     * Marks loading as done and binds null data with no selected item.
     */
    final void onRequestFailed(int platform) {
        if (panelView != null) {
            panelView.setLoadFinished(true);
            panelView.bindData(null, null, panelData.isLandscape());
        }
    }

    /**
     * Stores the data even when the panel is gone, then binds it and restores a selection. The
     * non-coupon pass takes panelData's current item and remembers it in lastSelectItem; the
     * coupon pass reuses lastSelectItem. bindData returns the item that ends up selected, and it
     * becomes panelData's selection.
     */
    final void applyBackpackData(final BackpackData data, int platform, boolean isCoupon) {
        backpackData = data;

        if (panelView == null || panelView.isReleased()) {
            return;
        }

        panelView.setLoadFinished(true);
        BackpackItem currentItem = null;
        if (isCoupon) {
            currentItem = lastSelectItem;
            LivingLog.log("tobin", "isCoupon lastSelectItem = " + currentItem);
        } else {
            currentItem = panelData.getSelectedItem();
            if (currentItem != null) {
                lastSelectItem = currentItem;
            }
            LivingLog.log("tobin", "!isCoupon lastSelectItem = " + currentItem);
        }
        final BackpackItem item = panelView.bindData(data, currentItem, DisplayUtils.isLandscape());
        panelData.setSelectedItem(item);

        if (item != null) {
            // Scrolling and select are posted so they run after the bind has been laid out.
            // Landscape scrolls to the category index and portrait to the category start plus the
            // item's position; example: start 12 and position 3 scroll to 15.
            panelView.post(new Runnable() {
                @Override
                public void run() {
                    // 横屏模式只会使用categoryIndex
                    if (panelData.isLandscape()) {
                        panelView.scrollToPosition(item.categoryIndex);
                    } else {
                        panelView.scrollToPosition(item.categoryStartIndex + item.position);
                    }

                    if (selectListener != null) {
                        selectListener.onSelect(item);
                    }
                }
            });
        } else {
            panelView.post(new Runnable() {

                @Override
                public void run() {
                    panelView.scrollToPosition(0);
                }
            });
        }

        // With nothing selected the bottom bar shows its empty view. Otherwise its pay-for and
        // send flags are refreshed with the same rule as onSelect.
        if (bottomView != null) {
            if (item != null) {
                bottomView.updatePayForState(panelData.isPayForAnotherEnabled() && item.isSupportPayForAnother(), panelData.getPayForAuthor(), panelData.isSendEnabled() && !item.is_deny);
            } else {
                bottomView.showEmpty();
            }
            bottomView.setItem(item);
        }
    }

    /**
     * Clears only the shared references; the item's selected flag and the bottom bar are left as
     * they are.
     */
    void clearSelection() {
        panelData.setSelectedItem(null);
        panelData.setPayForAuthor(null);
    }

    public void setShowSearchListener(BackpackPanelView.BackpackShowSearchListener listener) {
        showSearchListener = listener;
    }

    void updateSelectedAuthor(AuchorBean bean) {
        // Receives the author picked from search. The bottom bar gets it together with the panel's
        // send permission.
        panelData.setPayForAuthor(bean);
        if (bottomView != null) {
            bottomView.setPayForAuthor(bean, panelData.isSendEnabled());
        }
    }

    /**
     * The dialog is built once and reused. The first call sets its texts from notesId and logs the
     * show event; later calls only show it again if it is hidden, so a different notesId on a
     * later call does not change its content.
     */
    void showNoEnoughBalanceDialog(final Context context, int notesId) {
        if (noEnoughDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            noEnoughDialog = new CustomDialogNew(context);
            noEnoughDialog.setCanceledOnTouchOutside(false);
            noEnoughDialog.setTitleText(StringUtils.getString(R.string.aiq));
            noEnoughDialog.setContentText(StringUtils.getString(notesId));
            noEnoughDialog.setConfirmText(StringUtils.getString(R.string.aje));
            noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void onCLickOk() {
                    // Confirm opens the payment screen and tells observers that the balance dialog
                    // was confirmed.
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    openPayment(context);
                    if (eventSubject != null) {
                        eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_BALANCE_ClICKOK_LANDSCAPE,
                                "GiftSendManager---showNoEnoughBalanceDialog---onCLickOk"));
                    }
                }

                @Override
                public void Trigger(Object o) {

                }
            });

            noEnoughDialog.show();

        } else {
            if (!noEnoughDialog.isShowing()) {
                noEnoughDialog.show();
            }
        }
    }

    public void refreshAuthorList() {
        if (authorView != null) {
            authorView.refresh();
        }
    }
    
    /**
     * Landscape uses no top margin, with the title bottom margin in multi-member mode and the
     * normal bottom margin otherwise. Portrait uses the title top margin in multi-member mode and
     * the normal top margin otherwise, both with the normal bottom margin.
     */
    public void updateLayoutParams() {
    	if (frameContainer == null) {
    		return;
    	}
    	
		if (panelData.isLandscape()) {
			if (panelData.isMultiMember()) {
				fullscreenLayoutParams.setMargins(0, 0, 0, titleBottomMargin);
			} else {
				fullscreenLayoutParams.setMargins(0, 0, 0, bottomMargin);
			}
    		frameContainer.setLayoutParams(fullscreenLayoutParams);
    	} else {
    		if (panelData.isMultiMember()) {
				defaultLayoutParams.setMargins(0, titleTopMargin, 0, bottomMargin);
    		} else {
				defaultLayoutParams.setMargins(0, topMargin, 0, bottomMargin);
    		}
    		frameContainer.setLayoutParams(defaultLayoutParams);
    	}
    }

    public void updateAuthorSelection(HashMap<String, Boolean> liveAuthorStealthMap) {
        if (authorView != null) {
            authorView.updateSelection(liveAuthorStealthMap);
        }
    }
    

    /**
     * The indicator is hidden in landscape and when there is only one page. Example: a pageCount
     * of 3 shows it with the current page marked.
     */
    void updatePageIndicator(int currentPage, int pageCount) {
    	if (dotIndicator == null) {
    		return;
    	}
    	
    	if (panelData.isLandscape()) {
    		dotIndicator.setVisibility(View.GONE);
    	} else {
        	if (pageCount > 1) {
        		dotIndicator.setVisibility(View.VISIBLE);
                dotIndicator.setCurrentPage(currentPage, pageCount);
        	} else {
        		dotIndicator.setVisibility(View.GONE);
        	}
    	}
    }

    public void updateMultipkSelection(AuchorBean receiver, MultipkGiftAuthorData data) {
        if (authorView != null) {
            authorView.updateMultipkData(data);
        }
    }


    public void updatePkSelection(PKGiftAuthorData data) {
        if (authorView != null) {
            authorView.updatePkData(data);
        }
    }

    /**
     * Finds the receiver's index in the user list by uid and skips empty seats. The index stays -1
     * when there is no receiver or no match, and it is written into data before the author view
     * gets it.
     */
    public void updateProomSelection(AuchorBean receiver, ProomGiftAuthorData data) {
        int selectIndex = -1;
        if (receiver != null) {
            List<ProomUser> users = data.users;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i) == null || users.get(i).getUser() == null) {
                    continue;
                }
                if (TextUtils.equals(users.get(i).getUser().getUid(), receiver.getUid())) {
                    selectIndex = i;
                    break;
                }
            }
        }
        data.selectedIndex = selectIndex;
        if (authorView != null) {
            authorView.updateProomData(data);
        }
    }

    /**
     * Applies host settings to panelData. Most types cast the payload directly, so each sender
     * must supply the matching type; a few types check instanceof first.
     */
    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SWITCH_PLATFORM:
                panelData.setPlatform((Integer) event.payload);
                break;
            // Picks the author list type from room mode in this order: multipk 3, single-author
            // platform 1, proom in seat mode 5 for multi-seat or else 4, proom outside seat mode
            // 2, otherwise 0. Multi-select is on for 3, 5 and 2. The platform read here is the one
            // set by an earlier SWITCH_PLATFORM.
            case SWITCH_AUTHOR_TYPE: {
                if (authorView != null) {
                    if (panelData.isMultipk()) {
                        authorView.setAuthorType(3);
                        panelData.setMultiSelect(true);
                    } else if (GiftBaseCache.isSingleAuthorPlatform(panelData.getPlatform())) {
                        authorView.setAuthorType(1);
                        panelData.setMultiSelect(false);
                    } else if (GiftBaseCache.isProom(panelData.getPlatform())) {
                        if (ProomStateGetter.isSeatMode()) {
                            if (ProomStateGetter.isMultiSeatMode()) {
                                authorView.setAuthorType(5);
                                panelData.setMultiSelect(true);
                            } else {
                                authorView.setAuthorType(4);
                                panelData.setMultiSelect(false);
                            }

                        } else {
                            authorView.setAuthorType(2);
                            panelData.setMultiSelect(true);
                        }

                    } else {
                        panelData.setMultiSelect(false);
                        authorView.setAuthorType(0);
                    }
                }
            }
            break;
            case SET_MULTIMEMBER:
                panelData.setMultiMember((Boolean) event.payload);
                break;
            case SET_REWARD_EXTRA:
                panelData.setRewardExtra((String) event.payload);
                break;
            case SET_LANDSCAPE:
                panelData.setLandscape((Boolean) event.payload);
                break;
            case SET_LIVE_AUTHOR: {
                final Object authorObj = event.payload;
                if (authorObj != null && (authorObj instanceof AuchorBean)) {
                    panelData.setLiveAuthor((AuchorBean) authorObj);
                }
            }
            break;
            case SET_PROOM_ID:
                panelData.setProomId((String) event.payload);
                break;
            case SET_FEED_ID:
                panelData.setFeedId((String) event.payload);
                break;

            case SET_GIFT_EXTRA_TITLE:
                // Returning here when the panel is missing has the same effect as break, since
                // nothing follows the switch.
                if (panelView == null) {
                    return;
                }
                final Object titleObj = event.payload;
                if (titleObj != null && (titleObj instanceof GiftExtraTitleBean)) {
                    panelView.setExtraTitle(((GiftExtraTitleBean) titleObj).item);
                } else {
                    panelView.setExtraTitle(null);
                }
                break;
            case SET_SOURCE:
                panelData.setSource((Integer) event.payload);
                break;
            case SET_TJDOT:
                panelData.setTjdot((String) event.payload);
                break;
            case RESET_GIFT_DATA:
                if (panelView == null) {
                    return;
                }
                panelView.setLoadFinished(true);
                panelView.resetData();
                break;
            case SET_IS_PKING:
                final Object pkingObj = event.payload;
                if (pkingObj instanceof Boolean) {
                    panelData.isPking = (Boolean) pkingObj;
                }
                break;
            case SET_PK_DATA:
                panelData.pkSelectData.pkInfoBean = event.payload != null ? (LinkPkGetPkInfoBean) event.payload : null;
                break;
            // Only records the selection. It becomes the restore target the next time
            // applyBackpackData binds non-coupon data.
            case SELECT_BACKPACK_ITEM:
            	Object object = event.payload;
				if (object instanceof BackpackItem) {
					panelData.setSelectedItem((BackpackItem) object);
	                LivingLog.log("tobin", "BackpackPanelManager notifyEvent SELECT_BACKPACK_ITEM");
				}
				break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the event subject and releases the author view.
     */
    public void release() {
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }

        if (authorView != null) {
            authorView.release();
        }
    }

    void clearBottomState() {
        if (bottomView != null) {
            bottomView.disableSend();
        }
    }

    /**
     * Drops the stored backpack and the remembered selection. A coupon response that arrives
     * afterwards is ignored by mergeCategoryData until the next platform load.
     */
    void reset() {
        backpackData = null;
        lastSelectItem = null;

        if (authorView != null) {
            authorView.dismissView();
        }
    }

    void openPayment(Context context) {
        PaymentDialogActivity.start(context);
    }

    /**
     * Always requests platform 1, and the coupon request that follows uses the same value.
     */
    void loadPlatformBackpack() {
        requestPlatformBackpack(1);
    }

    /**
     * Sends the same parameters as the backpack list, but to the coupon list URL. The result is
     * handled in onResponse, flagged as coupon data and merged. Failures are ignored, and the
     * panel keeps the plain backpack.
     */
    public void requestCouponBackpack(final int platform) {
        SecurityPostModelRequest<BackpackData> request = new SecurityPostModelRequest<>(HttpUtils.buildUrl(HttpConstant.WALLET.COUPON_LIST,
                new HashMap<String, String>() {
                    {
                        put("f", XpackConfig.getChannel());
                    }
                }), new ModelRequestListener<BackpackData>() {

            @Override
            public void onAsyncResponse(final BackpackData data) {
                //ignore
            }

            @Override
            public void onResponse(final BackpackData data) {
            	if (data != null) {
            		data.isCoupon = true;
            		mergeCategoryData(data);
            	}
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BackpackData data) {

            }
        });
        request.addSecurityPostParameter("device_platform", "android");
        request.addSecurityPostParameter("platform", platform);
        request.addSecurityPostParameter("use_from", panelData.getUseFrom());
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        String data = panelData.getRewardExtra();
        if (!TextUtils.isEmpty(data)) {
            request.addSecurityPostParameter("extra", data);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Needs authorView to be set, as the constructor does before calling it.
     */
    void bindListeners() {
        authorView.setProomListener(proomListener);
        authorView.setPkListener(pkListener);
        authorView.setMultipkListener(multipkListener);
    }

    /**
     * Registers this manager as an observer, and release removes it again. The listeners above
     * only send events while a subject is set.
     */
    void setEventSubject(GiftEventSubject eventSubject) {
        this.eventSubject = eventSubject;
        if (eventSubject != null) {
            eventSubject.addObserver(this);
        }
    }

    void onCloseBackpack() {
        if (eventSubject != null) {
            eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.CLICK_CLOSE_BACKPACK, "backpack_back"));
        }
    }

    /**
     * The box URL comes from the view's tag, and a non-string tag leaves it empty. When boxes are
     * enabled, the page opens without a top bar and with the live and author ids, and observers
     * are told to hide the gift view.
     */
    void onBoxButtonClick(View targetView) {
        String url = "";
        if (targetView.getTag() instanceof String) {
            url = (String) targetView.getTag();
        }
        if (panelData.isBoxEnabled()) {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
            inner.setShowTopBar(false);
            inner.setLiveId(panelData.getLiveId());
            inner.setAuthorId(panelData.getAuthorUid());
            inner.open(targetView.getContext());
            if (eventSubject != null) {
                eventSubject.dispatch(GiftEvent.create(GiftEvent.TYPE.HIDE_GIFT_VIEW, "onClickBoxBtn"));
            }
        }
    }
}
