/*
 * Shows a vertical pager for one `Icon_list` entry. Its adapter always holds five template
 * layouts, each bound by `ActivitySubscriptTemplateLoader` with the bean that
 * `LashouSubscriptManager` holds for the icon's `activity_id`. Its own `onTouchEvent` consumes
 * nothing; `setDefaultBean` switches to the page whose layout matches the bean's type and rebinds
 * it. A click on any page reaches `onClick`, which clears the manager's last click tag, logs,
 * opens the icon url through `jumpToUrl` and notifies the click listener. `parentPager` supplies
 * the live and author ids used for non-scheme urls.
 */
package com.bralefen.lashou.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.VerticalViewPager;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.Icon_list;

public class ActivitySubscriptInnerViewpager extends VerticalViewPager implements View.OnClickListener{

    private final InnerAdapter adapter;
    final Icon_list icon;
    InnerViewPagerClickListener clickListener;
    final LashouSubscriptManager subscriptManager = LashouSubscriptManager.getInstance();

    public ActivitySubscriptViewPager parentPager;

    public ActivitySubscriptInnerViewpager(Context context, Icon_list icon,ActivitySubscriptViewPager parentPager) {
        // `parentPager` is stored only after the private constructor has created and set the
        // adapter.
        this(context, (AttributeSet)null, icon);
        this.parentPager = parentPager;
    }

    private ActivitySubscriptInnerViewpager(Context context, AttributeSet attrs, Icon_list icon) {
        super(context, attrs);
        this.icon = icon;
        adapter = new InnerAdapter();
        setAdapter(adapter);
    }

    public void notifyItemClicked() {
        if (clickListener != null) {
            // Notifies the listener without opening any url.
            clickListener.onIconClick(icon);
        }

    }

    /**
     * Empty urls are ignored. App links (scheme urls) open through a full H5 page without a title
     * bar, except that links containing "goto/live" only show a toast unless fixedClick is set.
     * Other urls need
     * parentPager and follow action_type: 0 opens a full page, 1 opens a half-screen page, and any
     * other value does nothing.
     */
    public void jumpToUrl(String url, boolean fixedClick) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The click is logged for every non-empty url, including those that end in the toast
        // below.
        EventAgentWrapper.activityLabelViewClickUrl(getContext(), url);
        if (StringUtilsLite.isSchemeUrl(url)) {
            if (!fixedClick && url.contains("goto/live")) {
                ToastUtils.show(BaseApplication.getContext(), StringUtils.getString(R.string.aj6), true);
                return;
            }

            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
            inner.setShowTitleBar(false);
            // Scheme urls start from the application context returned by `AppEnvLite`, not from
            // this view's context.
            inner.startFrom(AppEnvLite.getContext());
            return;
        }

        if (parentPager == null) {
            return;
        }

        switch (icon.action_type) {
            case 0:
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(url);
                inner.setLiveId(parentPager.getLiveId());
                inner.setAuthorId(parentPager.getAuthorId());
                inner.start();
                break;
            case 1: //半屏webview打开
                JumpUtils.SubscriptH5Inner subscriptH5Inner = JumpUtils.SubscriptH5Inner.newBuilder(url);
                subscriptH5Inner.setLiveId(parentPager.getLiveId());
                subscriptH5Inner.setAuthorId(parentPager.getAuthorId());

                Context context = getContext();
                subscriptH5Inner.setLandscape(DisplayUtils.isLandscape());
                if (context instanceof Activity) {
                    // The half-screen page is marked fullscreen only when the host activity's
                    // window has `FLAG_FULLSCREEN` set.
                    subscriptH5Inner.setFullScreen((((Activity)context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                subscriptH5Inner.setHalfScreen(true);
                // A `popup_hw` below 0.01 counts as unset. For example, 0 sends `popup_height` as
                // an absolute height, while 0.6 sends 0.6 as a ratio.
                if (icon.popup_hw < 0.01) {
                    subscriptH5Inner.setPopupHeight(icon.popup_height);
                    subscriptH5Inner.setHeightIsRatio(false);
                } else {
                    subscriptH5Inner.setPopupHeight(icon.popup_hw);
                    subscriptH5Inner.setHeightIsRatio(true);
                }
                subscriptH5Inner.start();
        }

    }

    public void setDefaultBean(LashouSubscriptDefaultBean bean) {
        adapter.selectPageForBean(bean);
    }

    public void setClickListener(InnerViewPagerClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public void onClick(View v) {
        // The manager's last click tag is cleared before the jump, and the icon url is logged here
        // as well as inside `jumpToUrl`.
        subscriptManager.setLastClickTag("");
        EventAgentWrapper.onLiveBusiness(BaseApplication.getContext(), icon.url);
        jumpToUrl(icon.url, false);
        if (clickListener != null) {
            clickListener.onIconClick(icon);
        }

    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means this pager never handles a touch event it receives itself.
        return false;
    }

    interface InnerViewPagerClickListener {
        void onIconClick(Icon_list icon);
    }

    private class InnerAdapter extends BaseAdapter {
        /**
         * The array order fixes page positions 0 to 4. `typeToLayout` maps bean types 1000 to 1004
         * onto the same layouts, so type 1002 means page 2.
         */
        private final int[] layoutIds;
        private final ActivitySubscriptTemplateLoader templateLoader;
        private final SparseIntArray typeToLayout;

        private InnerAdapter() {
            templateLoader = new ActivitySubscriptTemplateLoader(ActivitySubscriptInnerViewpager.this);
            layoutIds = new int[]{R.layout.gd, R.layout.ge, R.layout.gf, R.layout.gg, R.layout.gh};
            typeToLayout = new SparseIntArray();
            typeToLayout.put(1000, R.layout.gd);
            typeToLayout.put(1001, R.layout.ge);
            typeToLayout.put(1002, R.layout.gf);
            typeToLayout.put(1003, R.layout.gg);
            typeToLayout.put(1004, R.layout.gh);
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        protected View onCreateView(ViewGroup parent, int position) {
            int layoutId = layoutIds[position];
            LayoutInflater inflater = LayoutInflater.from(ActivitySubscriptInnerViewpager.this.getContext());
            View view = inflater.inflate(layoutId, parent, false);
            // The layout id is kept as the view's tag so that `selectPageForBean` can find the
            // child showing a given layout.
            view.setTag(layoutId);
            return view;
        }

        @Override
        public void onBindView(View view, int position) {
            if (!(view instanceof ViewGroup)) {
                return;
            };

            ViewGroup group = (ViewGroup) view;
            view.setOnClickListener(ActivitySubscriptInnerViewpager.this);
            // The bean is fetched again on every bind, so a rebind shows the manager's current
            // data.
            LashouSubscriptDefaultBean bean = subscriptManager.getSubscriptBean(icon.activity_id);
            templateLoader.bindTemplate(position, group, bean);
        }

        public void selectPageForBean(LashouSubscriptDefaultBean bean) {
            if (bean == null) {
                return;
            }

            // `SparseIntArray.get` returns 0 for an unknown type. Since no layout id is 0, nothing
            // matches and the page stays the same.
            int layoutResId = typeToLayout.get(bean.type);

            for(int i = 0; i < layoutIds.length; ++i) {
                if (layoutIds[i] == layoutResId) {
                    // For example, type 1003 maps to `R.layout.gg` at index 3, which scrolls
                    // smoothly to page 3. The child tagged with that layout is then rebound with
                    // the fresh bean.
                    setCurrentItem(i, true);

                    for(int j = 0; j < getChildCount(); ++j) {
                        View view = getChildAt(j);
                        Object tag = view.getTag();
                        if (tag.equals(layoutResId)) {
                            onBindView(view, i);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
}
