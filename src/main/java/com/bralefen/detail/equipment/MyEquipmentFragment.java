/*
 * Shows the equipment store as a bottom dialog with one pager tab per equipment type and a bottom
 * bar for wearing or removing the selected item. Child fragments report selections through
 * itemClickListener into selectedItems, which is keyed by type. selectTab maps a page position to
 * currentType, logs an event and redraws the bar from that map. The action button sends a wear
 * request; an errno 5215 failure opens a confirm dialog that resends the request, and a successful
 * reply updates the status shown by the matching child fragment. onCreate must compute the dialog
 * height before onStart sizes the window with it.
 */
package com.bralefen.detail.equipment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStripEx;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.TitleCardSecurityPostJsonRequest;
import com.bralefen.profile.views.NoScrollViewPager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播间-我的-装备仓库页面Fragment
 */
public class MyEquipmentFragment extends DialogFragment implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    private MyEquipmentPagerAdapter pagerAdapter;
    private PagerSlidingTabStripEx tabStrip;

    MyEquipmentChildFragment enterFragment;
    private MyEquipmentChildFragment borderFragment;
    private MyEquipmentChildFragment mountsFragment;
    private MyEquipmentChildFragment titleFragment;
    private MyEquipmentChildFragment miniCardFragment;
    private MyEquipmentChildFragment chatBgFragment;
    private MyEquipmentChildFragment linkMicFragment;
    /**
     * This is an equipment type code, not a page index. It starts at 2 (border), which matches
     * page 0 as built by createChildFragments.
     */
    int currentType = 2;
    /**
     * Maps each type to the position and item last selected in that tab. getPosition reads it so
     * list cells can restore their highlight, and onClick reads it to find what to wear.
     */
    private HashMap<Integer, MyEquipmentDataBean.MyEquipmentCurrentItem> selectedItems = new HashMap<>();
    private View detailPanel;
    private TextView expiredText;
    private TextView actionButton;

    /**
     * Set to 60% of the screen height; for example, a 2000 px screen gives 1200.
     */
    private int dialogHeight;

    @Override
    public int getTheme() {
        return R.style.vl;
    }

    public static MyEquipmentFragment newInstance() {
        return new MyEquipmentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHeight = (int) (DisplayUtils.getScreenHeight() * 0.6F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.ui, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.aa3);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MyEquipmentPagerAdapter(getChildFragmentManager());
        List<BaseFragment> fragmentList = createChildFragments();
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabStrip = (PagerSlidingTabStripEx) view.findViewById(R.id.dpy);
        tabStrip.setOnPagerTabClickListener(tabClickListener);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorResource(R.color.a9o);

        detailPanel = view.findViewById(R.id.op);
        expiredText = (TextView) view.findViewById(R.id.eqk);
        actionButton = (TextView) view.findViewById(R.id.clm);
        actionButton.setOnClickListener(this);

        // The bar starts hidden. It appears once a child reports a selection, which a cell does by
        // itself when it binds position 0 with nothing yet selected.
        updateBottomBar(null);
    }

    /**
     * The order of this list fixes each page position, and it must match the mapping in selectTab:
     * 0 border (2), 1 mounts (1), 2 enter (7), 3 title (4), 4 mini card (5), 5 chat background
     * (6), 6 link mic (8). The link-mic page exists only while on stage; otherwise there are six
     * pages and linkMicFragment stays null.
     */
    private List<BaseFragment> createChildFragments() {
        List<BaseFragment> fragmentList = new ArrayList<>();

        borderFragment = MyBorderChildFragment.createWithListener(itemClickListener);
        fragmentList.add(borderFragment);

        mountsFragment = MyMountsChildFragment.newInstance(itemClickListener);
        fragmentList.add(mountsFragment);

        enterFragment = MyEnterChildFragment.createWithListener(itemClickListener);
        fragmentList.add(enterFragment);

        titleFragment = MyTitleChildFragment.newInstance(itemClickListener);
        fragmentList.add(titleFragment);

        miniCardFragment = MyMiniCardChildFragment.newInstance(itemClickListener);
        fragmentList.add(miniCardFragment);

        chatBgFragment = MyChatBgChildFragment.createWithListener(itemClickListener);
        fragmentList.add(chatBgFragment);

        boolean isOnStage = ProomStateGetter.getInstance().isOnStage();
        if (isOnStage) {
            linkMicFragment = MyLinkMicChildFragment.newInstance(itemClickListener);
            fragmentList.add(linkMicFragment);
        }

        return fragmentList;
    }

    /**
     * One listener instance is shared by every child tab, so the selections of all tabs land in
     * the same selectedItems map.
     */
    private MyEquipmentAdapter.OnItemClickListener itemClickListener = new MyEquipmentAdapter.OnItemClickListener() {
        @Override
        public void onDataChanged() {
        }

        @Override
        public void onItemClick(int equipmentType, MyEquipmentDataBean.MyEquipmentItem equipmentItem, int position) {
            LivingLog.debug("MyEquipment", "------onItemClick equipmentType:" + equipmentType + " ,item:" + equipmentItem + " ,pos:" + position);
            // Replaces any earlier selection for this type. The bar is redrawn only when the type
            // is the visible tab; otherwise the entry waits until selectTab switches to that tab.
            selectedItems.put(equipmentType, new MyEquipmentDataBean.MyEquipmentCurrentItem(position, equipmentItem));
            if (currentType == equipmentType) {
                updateBottomBar(equipmentItem);
            }
        }

        @Override
        public int getPosition(int equipmentType) {
            if (selectedItems.containsKey(equipmentType)) {
                MyEquipmentDataBean.MyEquipmentCurrentItem current = selectedItems.get(equipmentType);
                // Returns -1 when nothing is stored. MyEquipmentHolder treats -1 as the signal to
                // auto-select the item at position 0.
                return current == null ? -1 : current.position;
            }
            return -1;
        }
    };

    @Override
    public void onClick(View view) {
        // Acts on the selection of the visible tab and does nothing when there is none. Passing
        // confirmed true means a first wear request carries check 1.
        if (view.getId() == R.id.clm) {
            MyEquipmentDataBean.MyEquipmentCurrentItem currentItem = selectedItems.get(currentType);
            if (currentItem == null) {
                return;
            }
            MyEquipmentDataBean.MyEquipmentItem item = currentItem.item;
            if (item == null) {
                return;
            }
            wearItem(currentType, item, true);
        }
    }

    /**
     * Maps a type code to its child fragment and falls back to the border fragment for unknown
     * codes. Type 8 yields null when the link-mic page was not created.
     */
    final BaseFragment getFragmentByType(int type) {
        if (type == 2) {
            return borderFragment;
        } else if (type == 1) {
            return mountsFragment;
        } else if (type == 4) {
            return titleFragment;
        } else if (type == 5) {
            return miniCardFragment;
        } else if (type == 6) {
            return chatBgFragment;
        } else if (type == 7) {
            return enterFragment;
        } else if (type == 8) {
            return linkMicFragment;
        } else {
            return borderFragment;
        }
    }

    /**
     * Fires on swipes and on programmatic page changes; fromTab false makes selectTab log the
     * LivePage_SwitchPanel event.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            super.onPageSelected(i);
            selectTab(i, false);
        }
    };

    private PagerSlidingTabStripEx.OnPagerTabClickListener tabClickListener = new PagerSlidingTabStripEx.OnPagerTabClickListener() {
        @Override
        public void onTabClick(int position) {
            if (viewPager != null) {
                // When this actually changes the page, the page listener above also fires.
                // selectTab then runs twice, once logging the switch event and once logging the
                // tab event.
                viewPager.setCurrentItem(position);
            }
            selectTab(position, true);
        }
    };

    /**
     * Positions above 6 match no branch, so currentType keeps its old value and only the bar is
     * redrawn.
     */
    private void selectTab(int position, boolean fromTab) {
        if (position == 0) {
            currentType = 2;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_BorderTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "border");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        } else if (position == 1) {
            currentType = 1;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_MountTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "mount");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        } else if (position == 2) {
            currentType = 7;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_ApproachTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "enter");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        } else if (position == 3) {
            currentType = 4;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_TitleTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "title");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        } else if (position == 4) {
            currentType = 5;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_MiniCardTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "minicard");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        } else if (position == 5) {
            currentType = 6;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SpeechBubbleTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "speechbubble");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        } else if (position == 6) {
            currentType = 8;
            if (fromTab) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_WheatSpecialEffectsTab");
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("tab", "linkmic");
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SwitchPanel", map);
            }
        }

        // Redraws the bar from the stored selection of the new type. With no entry, currentItem is
        // null and the panel is hidden.
        MyEquipmentDataBean.MyEquipmentCurrentItem item = null;
        if (selectedItems.containsKey(currentType)) {
            item = selectedItems.get(currentType);
        }
        MyEquipmentDataBean.MyEquipmentItem currentItem = item == null ? null : item.item;
        updateBottomBar(currentItem);
    }

    private void wearItem(int type, MyEquipmentDataBean.MyEquipmentItem item, boolean confirmed) {
        requestWear(type, item, confirmed, false);
    }

    // fromAutoCancelEnter 记录此次请求是否由弹框的确认点击触发
    final void requestWear(final int type, final MyEquipmentDataBean.MyEquipmentItem item, final boolean confirmed, final boolean fromAutoCancelEnter) {
        // With no network the method shows a toast and returns before any event is logged or
        // request is sent.
        Context context = AppEnvLite.getContext();
        if (!HttpUtilsLite.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(getContext(), com.qihoo.qchat.R.string.network_disabled);
            return;
        }
        // tag becomes the request's "status" parameter. An item with status 2 (worn) gives tag 1
        // and logs LivePage_CancelWear. Status 1 gives tag 2 and logs LivePage_WearNow. Any other
        // status gives -1, which also logs LivePage_WearNow.
        int tag = -1;
        int status = item.status;
        if (status == 2) {
            tag = 1;
        } else if (status == 1) {
            tag = 2;
        }

        // Tab name for the event map; types 7 and 8 leave it as the empty string.
        String id0 = "";
        if (type == 2) {
            id0 = "border";
        } else if (type == 1) {
            id0 = "mount";
        } else if (type == 4) {
            id0 = "title";
        } else if (type == 5) {
            id0 = "minicard";
        } else if (type == 6) {
            id0 = "speechbubble";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", id0);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), tag == 1 ? "LivePage_CancelWear" : "LivePage_WearNow", map);

        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject jsonObject) {
                // Stops the failure handling once the fragment is no longer attached, before it
                // builds a dialog from getContext().
                if (!isAdded()) {
                    return;
                }
                if (errno == 5215) { // 需要弹窗二次确认
                    CustomDialogV2 dialog = new CustomDialogV2(getContext());
                    dialog.setContent(message);
                    dialog.setPositiveText("确认");
                    dialog.setDismissListener(new CustomDialogV2.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            // Resends with confirmed false, so a wear request now carries check 0,
                            // and fromAutoCancelEnter true allows the enter effect to be turned
                            // off after success.
                            requestWear(type, item, false, true);
                        }

                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void Trigger(Object tag) {

                        }
                    });
                    dialog.show();
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), message);
                }
            }

            @Override
            public void onResponse(JSONObject json) {
                // Skips the reply once the fragment has been detached.
                if (isDetached()) {
                    return;
                }
                try {
                    if (json != null && json.optInt("errno") == 0) {
                        UserHttpManager mUserHttpManager = new UserHttpManager();
                        mUserHttpManager.syncKnightInfo(type, new SyncMeCallBack() {
                            @Override
                            public void onSynced(int code) {

                            }
                        });
                        String dt = json.optString("data");
                        // new JSONObject throws when "data" is not a JSON object. The catch below
                        // then sends the error through onFailure.
                        JSONObject data = new JSONObject(dt);
                        String equipmentid = data.optString("equipmentid");
                        int status = data.optInt("status");
                        data.optInt("subtype");
                        data.optInt("type");

                        // The displayed lists change only when the reply names the same item and
                        // its type is still the visible tab. The toast below is shown in either
                        // case.
                        if (TextUtils.equals(equipmentid, item.equipmentId)) {
                            if (type == currentType) {
                                MyEquipmentChildFragment fragment = (MyEquipmentChildFragment) getFragmentByType(type);
                                // Writes the status returned by the server into the child list.
                                // When a confirmed resend makes a mount worn (type 1, status 2),
                                // the enter tab's selected item is set to status 1 locally,
                                // without a request of its own.
                                fragment.updateEquipmentStatus(equipmentid, status);
                                // 座驾入场特效
                                if (fromAutoCancelEnter && type == 1 && status == 2) {
                                    if (enterFragment != null) {
                                        // 自动取消入场特效
                                        enterFragment.updateEquipmentStatus(enterFragment.getSelectedEquipmentId(), 1);
                                    }
                                }
                            }
                        }
                        // The message depends on the returned status: 1 shows R.string.n7 and any
                        // other value shows R.string.cjb.
                        ToastUtils.showToastRes(AppEnvLite.getContext(),
                                status == 1 ? R.string.n7 : R.string.cjb);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reuses the failure path with errno -222, which is not 5215, so the exception
                    // message appears as a toast.
                    onFailure(null, -222, e.getMessage(), null);
                }
            }
        };

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("f", XpackConfig.getChannel());
        final String apiUrl = HttpUtils.buildUrl(HttpConstant.FEED.EQUIPMENT_WEAR, paramsMap);
        HttpRequest<JSONObject> request = new TitleCardSecurityPostJsonRequest(apiUrl, listener);
        request.addSecurityPostParameter("equipmentid", item.equipmentId);
        request.addSecurityPostParameter("type", item.type);
        request.addSecurityPostParameter("subtype", item.equipmentType);
        request.addSecurityPostParameter("status", tag);
        request.addSecurityPostParameter("liveId", ActivityUtils.liveId);

        // 非连麦情况下不传
        if (ProomStateGetter.getInstance().isOnStage()) {
            request.addSecurityPostParameter("room_id", ProomStateGetter.getInstance().getExtraInfo());
        }
        // Uses the same on-stage rule as the list request: 2 on stage, 3 otherwise.
        int sceneType = ProomStateGetter.getInstance().isOnStage() ? 2 : 3;
        request.addSecurityPostParameter("sceneType", sceneType);

        // check is sent only for wear requests (tag 2): 1 on a button press and 0 on the resend
        // from the confirm dialog.
        if (tag == 2) {
            //是否二次确认 1 是 0 否
            request.addSecurityPostParameter("check", confirmed ? 1 : 0);
        }
        request.setRetry(false);
        HttpClient.send(request);
    }

    /**
     * A null item hides the panel. Otherwise the panel shows the item's expiry text, and the
     * button's colour and label follow its status: 2 offers removal and any other value offers
     * wearing.
     */
    private void updateBottomBar(MyEquipmentDataBean.MyEquipmentItem item) {
        if (item == null) {
            detailPanel.setVisibility(View.GONE);
            return;
        }
        detailPanel.setVisibility(View.VISIBLE);
        expiredText.setText(item.expiredStr);
        actionButton.setBackgroundResource(item.status == 2 ? com.qihoo.qchat.R.drawable.shape_rect_ff7f23_r18 : com.qihoo.qchat.R.drawable.shape_rect_ff2398_r18);
        actionButton.setText(item.status == 2 ? "取消佩戴" : "立即佩戴");
    }

    @Override
    public void onStart() {
        // Sizes the window to full width (-1 is MATCH_PARENT), gives it dialogHeight and anchors
        // it to the bottom, all before super.onStart runs.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = -1;
                attributes.height = dialogHeight;
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
        }
        super.onStart();
    }

    // 适配器
    public class MyEquipmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public MyEquipmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A null list is ignored; otherwise the list's contents replace the current pages.
         */
        public void setFragments(List<BaseFragment> list) {
            if (list == null) {
                return;
            }
            fragments.clear();
            fragments.addAll(list);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title instead of throwing when the position is out of range.
            if (fragments == null) {
                return "";
            } else if (position < 0 || position >= fragments.size()) {
                return "";
            } else {
                return fragments.get(position).getTitle();
            }
        }
    }
}
