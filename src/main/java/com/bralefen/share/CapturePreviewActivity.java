/*
 * Shows a horizontally paged preview of captured images whose paths arrive in the "list" intent
 * extra, with arrows, a page title and a share panel for the page on screen. onCreate wires it in
 * a fixed order: initView builds the pager and its listeners, initPreviewSize reads the paths and
 * sizes the pager from the screen and the captured image's dimensions, initPages loads the adapter
 * and jumps to the last image, and then the arrows and share targets are set up. Most share
 * targets hand the current page's path to ImageShareManager. The in-app target copies the image to
 * a local file on a worker, uploads it, and opens ShareToHJActivity with the returned URL.
 * currentPage is kept in step by a page listener and is the index every share action reads.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareSize;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.uploadS3.SimpleUploadS3Listener;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.qihoo.qchatkit.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as click listener for the two arrow views; onClick maps id vw to prevPage and id vx to
 * nextPage.
 */
public class CapturePreviewActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PreviewAdapter adapter;
    private ViewPager viewPager;
    private int previewWidth;
    private int previewHeight;
    /**
     * Holds the same list object taken from the intent, which onDestroy clears; it stays null
     * until initPreviewSize finds the extra.
     */
    private List<String> imagePaths;
    /**
     * Maps each uploaded local file path to the first URL its upload returned; it is written on
     * every successful upload, including stale ones.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();
    private ImageShareManager shareManager;
    private UploadS3Manager uploadManager = new UploadS3Manager();
    /**
     * Start time of the most recent upload. Each upload listener captures its own time, and
     * callbacks whose time differs from this are treated as stale.
     */
    private long uploadTime;

    private View rootView;
    private OnePageShareView sharePageView;
    private TextView titleView;
    /**
     * Zero-based index of the shown page, set by initPages and the page listener; every share
     * action reads the image at this index.
     */
    private int currentPage;
    /**
     * Set only in initPages when the list is non-empty, so it stays 0 otherwise.
     */
    private int pageCount;


    private void initShareManager() {
        shareManager = new ImageShareManager(this);
        // Attaches tracking data to shares: the current user id plus fixed strings for this
        // screen.
        shareManager.setTrackingInfo(UserUtilsLite.getUserId(), "gift_screenshot", "pic");
    }

    /**
     * Reads the image list from the intent and fits the preview to the smaller screen side minus
     * the status bar and the share panel's fixed height. For example, a 1080x2340 screen with a 60
     * px status bar and a 300 px panel gives a limit of 1020 and a previewHeight of 720. A
     * 1080x2340 capture then gives previewWidth = 720*1080/2340 = 332 after integer division.
     * previewWidth stays 0 when the limit is not above DisplayUtils.getMinPreviewHeight() or no
     * capture height is recorded, and initPages then leaves the pager's layout alone.
     */
    private void initPreviewSize() {
        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();
        int min = width;
        if (height < width) {
            min = height;
        }
        int previewHeightLimit = min - DisplayUtils.getStatusBarHeight(this);
        Intent intent = getIntent();
        // Without the extra, imagePaths stays null and the later pager, title and arrow steps skip
        // their list work.
        if (intent != null && intent.hasExtra("list")) {
            ArrayList<String> images = intent.getStringArrayListExtra("list");
            imagePaths = images;
        }
        int minusHeight = getResources().getDimensionPixelOffset(R.dimen.capture_share_other_layout_height);
        previewHeight = previewHeightLimit - minusHeight;
        if (previewHeightLimit > DisplayUtils.getMinPreviewHeight()) {
            int captureHeight = BitmapUtilsLite.captureHeight;
            if (captureHeight > 0) {
                // keep the aspect ratio of the captured image
                previewWidth = previewHeight * BitmapUtilsLite.captureWidth / captureHeight;
            }
        }
    }

    private void shareToBralefen(String filePath, String url) {
        if (isDestroy) {
            return;
        }
        ShareHJBean bean = new ShareHJBean();
        bean.type = 1;
        bean.urls = url;
        bean.picPath = "file://" + filePath;
        ShareSize size = new ShareSize(BitmapUtilsLite.captureWidth, BitmapUtilsLite.captureHeight);
        bean.addShareSize(size);
        ShareToHJActivity.start(this, bean);
    }

    /**
     * Moves one page forward unless already on the last page; the page listeners then update
     * currentPage, the title and the arrows.
     */
    private void nextPage() {
        if (currentPage < pageCount - 1) {
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
    }

    private void prevPage() {
        if (currentPage > 0) {
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPage - 1);
            }
        }
    }

    /**
     * Entry point that passes the image paths under the "list" extra, which initPreviewSize reads
     * back.
     */
    public static void startPreview(Activity activity, ArrayList<String> list) {
        Intent intent = new Intent();
        intent.setClass(activity, CapturePreviewActivity.class);
        intent.putExtra("list", list);
        activity.startActivity(intent);
    }

    /**
     * Shows or hides the two arrow views for the pager's current item. With one image both are
     * hidden; on the first page only vx (next) shows; on the last page only vw (previous) shows;
     * in between both show. It reads viewPager.getCurrentItem() rather than currentPage, and does
     * nothing when the list is null or empty.
     */
    private void updateArrowVisibility() {
        if (imagePaths != null && imagePaths.size() > 0) {
            int count = imagePaths.size();
            if (count > 0) {
                if (count == 1) {
                    rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vw).setVisibility(View.INVISIBLE);
                    rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vx).setVisibility(View.INVISIBLE);
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vw).setVisibility(View.INVISIBLE);
                        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vx).setVisibility(View.VISIBLE);
                    } else if (viewPager.getCurrentItem() == count - 1) {
                        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vw).setVisibility(View.VISIBLE);
                        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vx).setVisibility(View.INVISIBLE);
                    } else {
                        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vw).setVisibility(View.VISIBLE);
                        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vx).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vw).setVisibility(View.INVISIBLE);
                rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vx).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * index is 1-based. A single image gets the plain title string; otherwise cm3 is formatted
     * with index and pageCount, for example 2 and 3 for the middle of three images.
     */
    private void updateTitle(int index) {
        if (titleView != null) {
            if (pageCount == 1) {
                titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d8i));
            } else {
                titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cm3, index, pageCount));
            }
        }
    }

    /**
     * Needs initView and initPreviewSize to have run, since it uses viewPager,
     * previewWidth/previewHeight and imagePaths. It opens on the last image: with three paths,
     * currentPage becomes 2 and the title gets 3 and 3.
     */
    private void initPages() {
        ViewGroup.LayoutParams viewPagerParams = viewPager.getLayoutParams();
        if (viewPagerParams != null && previewWidth > 0) {
            viewPagerParams.width = previewWidth;
            viewPagerParams.height = previewHeight;
            viewPager.setLayoutParams(viewPagerParams);
        }
        if (adapter != null) {
            adapter.setImagePaths(imagePaths);
        }
        if (imagePaths != null && imagePaths.size() > 0) {
            pageCount = imagePaths.size();
            currentPage = pageCount - 1;
            viewPager.setCurrentItem(currentPage);
            updateTitle(currentPage + 1);
        }
    }

    /**
     * Builds the pager, its adapter and two page listeners. The one set with
     * setOnPageChangeListener updates the arrows, and the added one updates currentPage and the
     * title; both receive each page selection. The top bar's back button finishes the activity,
     * and the two arrow views route clicks to onClick.
     */
    private void initView() {
        rootView = findViewById(R.id.root_layout);
        viewPager = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vz);
        adapter = new PreviewAdapter(getApplicationContext());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateArrowVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ShareTopBarView topBarView = (ShareTopBarView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cv1);
        TextView centerView = topBarView.findViewById(com.bralefen.byteeffect.R.id.top_bar_center_top_tv);
        titleView = centerView;
        titleView.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d8i));
        topBarView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sharePageView = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vy);
        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vw).setOnClickListener(this);
        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.vx).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateTitle(currentPage + 1);
            }
        });
    }

    /**
     * Fills the share panel with three targets always, a fourth when XpackConfig is disabled and a
     * fifth only for a logged-in user. The numeric argument of each ShareViewType is its type
     * code; the listener below maps panel taps to share calls.
     */
    private void setupShareView() {
        sharePageView.setTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cm5));
        List<ShareViewType> list = new ArrayList<ShareViewType>();
        list.add(new ShareViewType("朋友圈", 1, ShareViewType.shareIconRes2));
        list.add(new ShareViewType("微信", 0, ShareViewType.shareIconRes1));
        list.add(new ShareViewType("QQ", 3, ShareViewType.shareIconRes4));
        if (!XpackConfig.isEnabled()) {
            list.add(new ShareViewType("微博", 2, ShareViewType.shareIconRes3));
        }
        if (UserUtilsLite.isLogin()) {
            list.add(new ShareViewType("我的动态", 5, ShareViewType.shareIconRes6));
        }
        sharePageView.setShareViewTypes(list);
        SimpleShareViewListener listener = new SimpleShareViewListener() {

            @Override
            public void onShareQQ() {
                // Each external target shares the image at currentPage through shareManager;
                // getImagePath yields null when the index is past the list.
                shareManager.shareImage(adapter.getImagePath(currentPage), "", 4);
                shareManager.shareToQq();
            }

            @Override
            public void onShareToHJ() {

                // Returns early so no background copy and upload start for an activity already
                // torn down.
                if (isDestroy) {
                    return;
                }

                String path = adapter.getImagePath(currentPage);
                if (path != null) {
                    // copy the image to a local file, upload it, then share the uploaded url
                    final Uri uri = Uri.parse(path);
                    // The copy goes to a new file in the image dir, named by the current time in
                    // milliseconds.
                    final File f = new File(FileUtilsLite.getImageDir(), System.currentTimeMillis() + ".jpg");
                    final String filePath = f.getAbsolutePath();
                    JobWorker.submit(new JobWorker.Task<Object>() {
                        @Override
                        public Object doInBackground() throws IOException, JSONException {
                            // Runs off the main thread; onComplete then checks that the file
                            // exists rather than relying on the copy having succeeded.
                            MediaStoreCompat.INSTANCE.copyUriToFile(uri, f);
                            return super.doInBackground();
                        }

                        @Override
                        public void onComplete(Object o) {
                            super.onComplete(o);
                            // Uploads only if the copy produced a file; otherwise the tap ends
                            // silently apart from the event log below.
                            if (f.exists()) {
                                // Stamping uploadTime before the upload makes this the latest
                                // request, so an earlier upload that finishes later sees a
                                // different requestTime.
                                uploadTime = System.currentTimeMillis();
                                uploadManager.uploadImage(f, new SimpleUploadS3Listener(uploadTime, filePath) {
                                    @Override
                                    public void onFailed(int errno, int serverresult, String msg, String info) {
                                        LivingLog.error("devuser", "upload image failed, errno:" + errno);
                                        // Only the latest request shows a toast, and only while
                                        // the activity lives; the failure report is sent for every
                                        // failed upload.
                                        if (this.requestTime == uploadTime) {
                                            if (isDestroy) {
                                                return;
                                            }
                                            ToastUtils.showToast(getApplicationContext(),
                                                    StringUtils.getString(com.qihoo.qchat.R.string.share_friend_failed));
                                        }
                                        WarningReportService.INSTANCE.reportFeedDynamicUploadFailure(info,
                                                serverresult, msg);
                                    }

                                    @Override
                                    public void onSuccess(UploadS3Manager.UploadS3Task task) {
                                        List<String> urls = task.getUrls();
                                        if (urls != null && urls.size() > 0) {
                                            String url = urls.get(0);
                                            if (!TextUtils.isEmpty(url)) {
                                                // Recorded even for stale uploads, while only the
                                                // latest one opens the share screen.
                                                uploadedUrls.put(this.filePath, url);
                                                // only share the result of the latest upload
                                                if (this.requestTime == uploadTime) {
                                                    shareToBralefen(this.filePath, url);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                // The share event is logged as soon as the target is tapped, regardless of the
                // copy and upload outcome and even when no path exists.
                ShareInfo shareInfo = shareManager.getShareInfo();
                if (shareInfo != null) {
                    EventAgentWrapper.onContentShare(BaseApplication.getContext(), "hj",
                            shareInfo.releateId, shareInfo.page, shareInfo.resourceType);
                }
            }

            @Override
            public void onShareQZone() {
                shareManager.shareImage(adapter.getImagePath(currentPage), "", 4);
                shareManager.shareToQzone();
            }

            @Override
            public void onShareWeixin() {
                shareManager.shareImage(adapter.getImagePath(currentPage), "", 4);
                shareManager.shareToWeixin();
            }

            @Override
            public void onShareWeibo() {
                shareManager.shareImage(adapter.getImagePath(currentPage), "", 4);
                shareManager.shareToWeibo();
            }

            @Override
            public void onShareWeixinCircle() {
                shareManager.shareImage(adapter.getImagePath(currentPage), "", 4);
                shareManager.shareToWeixinCircle();
            }
        };
        sharePageView.setShareViewListener(listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // vw steps back and vx steps forward; clicks from any other view are ignored.
        switch (v.getId()) {
            case com.kailintv.xiaotuailiao.R.id.vw:
                prevPage();
                break;
            case com.kailintv.xiaotuailiao.R.id.vx:
                nextPage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onCreate", true);
        // Must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(com.kailintv.xiaotuailiao.R.layout.jd);
        // Order matters here. initView creates the viewPager and rootView that initPages and
        // updateArrowVisibility use, and initPreviewSize fills imagePaths before initPages hands
        // them to the adapter. shareManager is created last, which works because it is only used
        // on share taps.
        initView();
        initPreviewSize();
        initPages();
        updateArrowVisibility();
        setupShareView();
        initShareManager();
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Empties the adapter and clears the list received from the intent before the base
        // teardown.
        if (adapter != null) {
            adapter.clearImages();
        }
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onResume", false);
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.share.CapturePreviewActivity", "onRestart", false);
    }

    /**
     * Pager adapter whose pages are plain ImageViews loaded through Glide from each path; views
     * removed by destroyItem are reused by instantiateItem.
     */
    public static class PreviewAdapter extends PagerAdapter {
        private List<String> imagePaths = new ArrayList<String>();
        private LinkedList<ImageView> recycledViews = new LinkedList<ImageView>();

        /**
         * Counts how many upcoming getItemPosition calls still answer POSITION_NONE; it starts at
         * 0 because the list is empty at this point.
         */
        private int remainingRefresh = imagePaths.size();
        private Context context;

        public PreviewAdapter(Context context) {
            this.context = context;
        }


        public void clearImages() {
            imagePaths.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns null for an index at or beyond the list size.
         */
        public String getImagePath(int index) {
            String path = null;
            if (index < imagePaths.size()) {
                path = imagePaths.get(index);
            }
            return path;
        }

        /**
         * Null or empty input is ignored, keeping the previous paths. Otherwise it replaces the
         * list and sets remainingRefresh to the new size so that notifyDataSetChanged rebuilds the
         * existing pages.
         */
        public void setImagePaths(List<String> paths) {
            if (paths != null && paths.size() > 0) {
                imagePaths.clear();
                imagePaths.addAll(paths);
                remainingRefresh = paths.size();
                notifyDataSetChanged();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImageView) {
                ImageView view = (ImageView) object;
                container.removeView(view);
                // Views are added at the front, and instantiateItem polls from the front, so the
                // most recently removed view is reused first.
                recycledViews.addFirst(view);
            }
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // force the existing pages to be recreated after the data changed
            if (remainingRefresh > 0) {
                remainingRefresh--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a recycled view when one exists; a new view is created to fill the whole
            // page.
            ImageView imageView = recycledViews.poll();
            if (imageView == null) {
                imageView = new ImageView(container.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            String path = imagePaths.get(position);
            // The path is parsed and turned back into a URI string. The placeholder shows until
            // Glide loads the image with center-crop fitting.
            GlideImageLoader.Companion.getInstance().loadPlaceholder(Uri.parse(path).toString(), imageView, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.main_def_bg);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself, so an identity check is enough.
            return view == object;
        }
    }
}
