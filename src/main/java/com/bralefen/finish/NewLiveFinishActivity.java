/*
 * Shows the summary screen after a broadcast ends, and collects optional feedback. onCreate looks
 * up every view through initViews. It then either requests the summary from the server for the
 * replay feed passed in the intent or builds a small local summary; both paths end in
 * bindFinishData, which fills or hides each section. The sections are base data, covers, gold,
 * gift and sender ranks, improvement tips, banner and share card. The feedback form holds text and
 * up to four photos: each photo is uploaded through UploadS3Manager, and the feedback is posted
 * once every photo has a remote URL, with the submitting flag blocking a second post while one is
 * in flight. For sharing, the share card view is rendered to a JPEG file and handed to a share
 * dialog.
 */
package com.bralefen.finish;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.engine.glide.GlideImageLoader;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.advertmanager.AdConstant;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.FeedExposureKt;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.banner.BannerItem;
import com.bralefen.feeds.banner.BannerItemImage;
import com.bralefen.feeds.banner.BannerViewHolder;
import com.bralefen.feeds.banner.BannerViewHolderKt;
import com.bralefen.feeds.banner.DefaultBannerViewBuilder;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finish.bean.LiveAchievementBean;
import com.bralefen.finish.manager.LiveStopManager;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.me.picwall.FinishEndFeedBackPlusHolder;
import com.bralefen.me.picwall.PicWallItem;
import com.bralefen.me.picwall.PicWallOperationDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.resources.utils.Resource;
import com.bralefen.staggeredfeed.StaggeredFeedAdapterKt;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * All buttons share this activity as their click listener, and onClick tells them apart by view
 * id.
 */
public class NewLiveFinishActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = NewLiveFinishActivity.class.getSimpleName();
    private ImageView shareButton;   //分享按钮
    private ImageView closeButton;  //关闭按钮
    private View loadingView;    //页面加载等待条
    private View contentView;     //页面内容父布局
    private View footerView;       //页面底部按钮父布局
    private View bannerContainer;            // banner容器
    private BannerViewHolder bannerHolder;   //banner控制器
    private TextView liveEndedText;   // "直播已结束"
    private TextView defeatText;      //  战败词汇
    private TextView restartButton;    //再次开播按钮
    private TextView deleteReplayButton;   //删除回放按钮
    private LinearLayout dataLayout;         //直播数据父布局
    private TextView dataTitleText;  //直播数据标题
    private TextView dataMoreText; //直播数据跳转文本
    private RelativeLayout coverLayout;        //主播剪影父布局
    private TextView coverTitleText; // 主播剪影标题
    private TextView coverMoreText; //主播剪影跳转文本
    private RelativeLayout giftRankLayout; // 直播礼物父布局
    private TextView giftRankTitleText;    //直播礼物标题
    private TextView giftRankMoreText;    //直播礼物跳转文本
    private RelativeLayout senderRankLayout;      //礼物贡献方父布局
    private TextView senderRankTitleText;   //礼物贡献方标题文本
    private TextView senderRankMoreText;   //礼物贡献方跳转文本
    private ConstraintLayout goldLayout;      //金币收益布局
    private TextView goldTitleText;     //金币收益标题
    private TextView goldCoinsText;     //金币收益数字
    private TextView goldButton;     //金币按钮

    private RelativeLayout improveLayout;   //优化您的直播 布局
    private LinearLayout improveTipsContainer;
    private LinearLayout todoContainer;
    private TextView improveTitleText;
    private LinearLayout photoContainer;  // 包含"添加图片"画面
    private EditText feedbackEditText;  //  反馈文本输入
    private TextView wordCountText;   //文本输入字数提示
    private TextView submitButton;   //提交按钮

    /**
     * Row holders built in initViews from the matching id lists below; each holder groups the
     * views of one row, in the order its ids were added.
     */
    private List<NewLiveFinishHolder.LiveDataView> dataViews = new ArrayList<>();
    private List<NewLiveFinishHolder.LiveCoverView> coverViews = new ArrayList<>();
    private List<NewLiveFinishHolder.LiveGiftView> giftRankViews = new ArrayList<>();
    private List<NewLiveFinishHolder.LiveGiftView> shareGiftViews = new ArrayList<>();
    private List<NewLiveFinishHolder.LiveContributeView> contributeViews = new ArrayList<>();

    /**
     * Flat id lists read in fixed-size groups: data and cover ids in pairs, gift ids in triples,
     * contributor ids in fours. Each init*Views loop reads ids i+1 to i+3 directly, so a list
     * whose length is not a multiple of its group size would read past the end; dataIds is the one
     * list with an extra trailing id, handled separately.
     */
    private List<Integer> dataIds = new ArrayList<>();
    private List<Integer> coverIds = new ArrayList<>();
    private List<Integer> giftRankIds = new ArrayList<>();
    private List<Integer> shareGiftIds = new ArrayList<>();
    private List<Integer> contributeIds = new ArrayList<>();
    /**
     * Read from the "info" intent extra; its relateid keys the summary request, the feedback post
     * and replay deletion, and a null value makes onCreate build the local summary instead.
     */
    private ReplayFeed replayFeed;
    /**
     * Set by showLocalFinishData before it binds, so bindFinishData hides the c4m block when the
     * summary was built locally.
     */
    private boolean usingLocalData = false;

    private View shareView;
    private View shareDivider;
    private ImageView userAvatar;      //分享图像头像
    private ImageView userBackground;     //分享图像头像背景
    private TextView userNicknameText;      //分享图像昵称文本
    private TextView userUidText;        //分享图像id文本
    private TextView shareDefeatText;    //分享图像战败词汇文本
    private TextView shareTipsText;   //分享图像tips文本提示
    private TextView baseValueText1;  //分享图像基础数据1数值文本
    private TextView baseDescText1;    //分享图像基础数据1描述文本
    private TextView baseValueText2;  //分享图像基础数据2数值文本
    private TextView baseDescText2;    //分享图像基础数据2描述文本
    private ImageView stampImage;    //分享图像标签图片

    /**
     * Used by addTodoItem both to skip the location row when permission is already granted and to
     * request it on click.
     */
    PermissionManager permissionManager = new PermissionManager();

    /**
     * The four feedback photo slots, appended inside addPhotoView's posted runnables, so the list
     * stays empty until those runnables run; slot i shows feedbackImages entry i.
     */
    private List<View> photoViews = new ArrayList<>();

    /**
     * Chosen feedback photos in slot order; getRemainingPhotoCount gives the picker the room left
     * out of four.
     */
    private List<FeedBackImageInfo> feedbackImages = new ArrayList<>();

    /**
     * localPath is set when a picture returns from the picker; remoteUrl stays empty until that
     * photo's upload succeeds, and an empty remoteUrl is how uploadFeedbackImage tells that
     * uploads are still pending.
     */
    private static class FeedBackImageInfo {
        public String localPath; // 本地图片路径
        public String remoteUrl;  //远程图片路径
    }

    /**
     * Created on the first share tap and reused afterwards, with the image path updated before
     * each show.
     */
    private LiveFinishShareDialog shareDialog = null;
    private UploadS3Manager uploadManager = new UploadS3Manager();
    /**
     * True while a feedback request is in flight; submitFeedback returns early while it is set.
     */
    private boolean submitting = false;   //提交中

    /**
     * Assigned in onCreate before initViews, because addPhotoViews, bindSingleCover and
     * addTodoItem inflate layouts with it.
     */
    LayoutInflater inflater;

    /**
     * Temp file path, replaced on every captureShareImage call and passed to the share dialog.
     */
    String shareImagePath; //分享图像路径

    /**
     * Looks up and wires every view, so it must run after setContentView and after inflater is
     * set. The id lists are filled before the loops that read them. The share button starts
     * disabled and only bindShareInfo enables it, once share data exists.
     */
    private void initViews() {
        shareButton = findViewById(R.id.bmh);
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(this);
        closeButton = findViewById(com.qihoo.qchatkit.R.id.iv_close);
        closeButton.setOnClickListener(this);
        loadingView = findViewById(com.qihoo.qchatkit.R.id.loading_view);
        contentView = findViewById(R.id.brc);
        footerView = findViewById(R.id.c0t);
        bannerContainer = findViewById(R.id.c05);
        // The banner holder gets an exposure callback and a builder hook that swaps in a custom
        // view factory for image items.
        bannerHolder = BannerViewHolderKt.create(
                bannerContainer,
                new BannerViewHolder.Exposure() {
                    @Override
                    public void onExposure(@NonNull BannerItem item, int pos) {
                        // Reports only when the item's show-time window has expired, then restarts
                        // that window, so re-showing the same banner within the window is not
                        // reported again.
                        if (item.isShowTimeExpired()) {
                            item.updateShowTime();
                            FeedExposureKt.reportBannerExposure(item, pos);
                        }
                    }
                },
                builder -> configureBanner(builder));
        liveEndedText = findViewById(R.id.ech);
        defeatText = findViewById(R.id.ec1);
        restartButton = findViewById(R.id.ej5);
        deleteReplayButton = findViewById(R.id.ec0);
        deleteReplayButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        dataLayout = findViewById(R.id.c03);
        coverLayout = findViewById(R.id.bsb);
        giftRankLayout = findViewById(R.id.bsg);
        senderRankLayout = findViewById(R.id.bs5);
        goldLayout = findViewById(R.id.c0s);
        goldTitleText = findViewById(R.id.ecg);
        goldCoinsText = findViewById(R.id.ecf);
        goldButton = findViewById(R.id.ece);
        goldButton.setOnClickListener(this);

        dataTitleText = findViewById(R.id.ebz);
        dataMoreText = findViewById(R.id.eby);
        coverTitleText = findViewById(R.id.ebx);
        coverMoreText = findViewById(R.id.ebw);
        giftRankTitleText = findViewById(R.id.ecc);
        giftRankMoreText = findViewById(R.id.ecb);
        senderRankTitleText = findViewById(R.id.ebp);
        senderRankMoreText = findViewById(R.id.ebo);
        improveLayout = findViewById(R.id.c0o);
        improveTipsContainer = findViewById(R.id.c0p);
        todoContainer = findViewById(R.id.c4n);
        improveTitleText = findViewById(R.id.c0r);
        photoContainer = findViewById(R.id.c0l);
        wordCountText = findViewById(R.id.ec2);
        feedbackEditText = findViewById(R.id.al2);
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter always shows the current length against a fixed 200.
                String text = s.length() + "/" + 200;
                wordCountText.setText(text);
                // Submit button goes to state 1 when there is text or at least one photo, else
                // back to state 0. Example: clearing all text while two photos are attached keeps
                // state 1.
                if (s.length() <= 0) {
                    if (feedbackImages.size() <= 0) {
                        updateSubmitButton(0);
                    } else {
                        updateSubmitButton(1);
                    }
                } else {
                    updateSubmitButton(1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton = findViewById(R.id.akb);
        submitButton.setOnClickListener(this);
        // The form starts in state 0 (nothing entered).
        updateSubmitButton(0);

        // The share-card gift ids and views are not set up here but inside initShareView, the last
        // call.
        initGiftRankIds();
        initCoverIds();
        initDataIds();
        initContributeIds();
        initDataViews();
        initCoverViews();
        initGiftRankViews();
        initContributeViews();
        addPhotoViews();
        initShareView();
    }

    /**
     * Wraps the banner's view factory: image items get the a9v layout cast to ImageView, and every
     * other item type uses DefaultBannerViewBuilder's factory. Returns Unit.INSTANCE to satisfy
     * the Kotlin function type the builder lambda is passed as.
     */
    private Unit configureBanner(BannerViewHolder.Builder builder) {
        builder.setCreateView(new Function2<ViewGroup, BannerItem, View>() {
            @Override
            public View invoke(ViewGroup parent, BannerItem pos) {
                if (pos instanceof BannerItemImage) {
                    // Inflated with the parent for layout params but not attached, leaving
                    // attachment to the banner holder.
                    ImageView image = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.a9v, parent, false);
                    return image;
                }
                return DefaultBannerViewBuilder.INSTANCE.getDefaultCreateView().invoke(parent, pos);
            }
        });
        return Unit.INSTANCE;
    }


    /**
     * Five description/value id pairs, followed by one single id at the end that initDataViews
     * binds as the stamp image.
     */
    private void initDataIds() {
        dataIds.add(R.id.c0e);
        dataIds.add(R.id.c08);

        dataIds.add(R.id.c0f);
        dataIds.add(R.id.c09);

        dataIds.add(R.id.c0g);
        dataIds.add(R.id.c0_);


        dataIds.add(R.id.c0h);
        dataIds.add(R.id.c0a);

        dataIds.add(R.id.c0i);
        dataIds.add(R.id.c0b);

        dataIds.add(R.id.c0c);
    }

    /**
     * Six image/evaluation id pairs, one per cover slot.
     */
    private void initCoverIds() {
        coverIds.add(R.id.bkn);
        coverIds.add(R.id.ebq);

        coverIds.add(R.id.bko);
        coverIds.add(R.id.ebr);

        coverIds.add(R.id.bkp);
        coverIds.add(R.id.ebs);

        coverIds.add(R.id.bkq);
        coverIds.add(R.id.ebt);

        coverIds.add(R.id.bkr);
        coverIds.add(R.id.ebu);

        coverIds.add(R.id.bks);
        coverIds.add(R.id.ebv);

    }

    /**
     * Four contributor groups of avatar, nickname, badge and mark ids.
     */
    private void initContributeIds() {
        contributeIds.add(R.id.bkj);
        contributeIds.add(R.id.ebk);
        contributeIds.add(R.id.bkx);
        contributeIds.add(R.id.bl1);

        contributeIds.add(R.id.bkk);
        contributeIds.add(R.id.ebl);
        contributeIds.add(R.id.bky);
        contributeIds.add(R.id.bl2);

        contributeIds.add(R.id.bkl);
        contributeIds.add(R.id.ebm);
        contributeIds.add(R.id.bkz);
        contributeIds.add(R.id.bl3);

        contributeIds.add(R.id.bkm);
        contributeIds.add(R.id.ebn);
        contributeIds.add(R.id.bl0);
        contributeIds.add(R.id.bl4);
    }

    /**
     * Four gift rows of icon, name and received-count ids.
     */
    private void initGiftRankIds() {
        giftRankIds.add(R.id.bkt);
        giftRankIds.add(R.id.ec5);
        giftRankIds.add(R.id.ec4);

        giftRankIds.add(R.id.bku);
        giftRankIds.add(R.id.ec7);
        giftRankIds.add(R.id.ec6);

        giftRankIds.add(R.id.bkv);
        giftRankIds.add(R.id.ec9);
        giftRankIds.add(R.id.ec8);

        giftRankIds.add(R.id.bkw);
        giftRankIds.add(R.id.eca);
        giftRankIds.add(R.id.ec_);
    }

    /**
     * Same triple shape as the page's gift rank, but pointing at the gift rows inside the share
     * card.
     */
    private void initShareGiftIds() {
        shareGiftIds.add(R.id.bmi);
        shareGiftIds.add(R.id.eid);
        shareGiftIds.add(R.id.eic);

        shareGiftIds.add(R.id.bmj);
        shareGiftIds.add(R.id.eif);
        shareGiftIds.add(R.id.eie);

        shareGiftIds.add(R.id.bmk);
        shareGiftIds.add(R.id.eih);
        shareGiftIds.add(R.id.eig);

        shareGiftIds.add(R.id.bml);
        shareGiftIds.add(R.id.eij);
        shareGiftIds.add(R.id.eii);
    }

    /**
     * Reads ids three at a time: 12 ids give 4 gift holders.
     */
    private void initGiftRankViews() {
        for (int i = 0; i < giftRankIds.size(); i += 3) {
            NewLiveFinishHolder.LiveGiftView gift = new NewLiveFinishHolder.LiveGiftView();
            gift.icon = findViewById(giftRankIds.get(i));
            gift.nameText = findViewById(giftRankIds.get(i + 1));
            gift.receiveText = findViewById(giftRankIds.get(i + 2));
            giftRankViews.add(gift);
        }
    }

    /**
     * Reads ids four at a time: 16 ids give 4 contributor holders.
     */
    private void initContributeViews() {
        for (int i = 0; i < contributeIds.size(); i += 4) {
            NewLiveFinishHolder.LiveContributeView contribute = new NewLiveFinishHolder.LiveContributeView();
            contribute.avatarImage = findViewById(contributeIds.get(i));
            contribute.nicknameText = findViewById(contributeIds.get(i + 1));
            contribute.badgeImage = findViewById(contributeIds.get(i + 2));
            contribute.markImage = findViewById(contributeIds.get(i + 3));
            contributeViews.add(contribute);
        }
    }

    /**
     * Reads ids two at a time: 12 ids give 6 cover holders.
     */
    private void initCoverViews() {
        for (int i = 0; i < coverIds.size(); i += 2) {
            NewLiveFinishHolder.LiveCoverView cover = new NewLiveFinishHolder.LiveCoverView();
            cover.image = findViewById(coverIds.get(i));
            cover.evaluationText = findViewById(coverIds.get(i + 1));
            coverViews.add(cover);
        }
    }

    /**
     * Sets the typeface from GlobalFunctionsLite.getDinCondBlackTypeface, used for the numeric
     * value texts of the data rows.
     */
    private static void applyBoldTypeface(TextView text) {
        Typeface view = GlobalFunctionsLite.getDinCondBlackTypeface();
        text.setTypeface(view);
    }

    /**
     * The fixed bound 10 covers the five description/value pairs at indexes 0 to 9. A pair whose
     * setup throws is logged and skipped, leaving one holder fewer.
     */
    private void initDataViews() {
        for (int i = 0; i < 10; i += 2) {
            try {
                NewLiveFinishHolder.LiveDataView data = new NewLiveFinishHolder.LiveDataView();
                data.descText = findViewById(dataIds.get(i));
                data.valueText = findViewById(dataIds.get(i + 1));
                applyBoldTypeface(data.valueText);
                dataViews.add(data);
            } catch (Exception e) {
                LivingLog.error(TAG, e.getLocalizedMessage());
            }
        }
        // Whatever ids are left beyond twice the holder count mean a stamp is present: with 11 ids
        // and 5 pairs, 11 > 10, so the last id becomes a sixth, stamp-only holder, which lines up
        // with the stamp entry bindFinishData appends after the rows.
        if (dataIds.size() > dataViews.size() * 2) {
            NewLiveFinishHolder.LiveDataView data = new NewLiveFinishHolder.LiveDataView();
            data.stampImage = findViewById(dataIds.get(dataIds.size() - 1));
            dataViews.add(data);
        }
    }

    /**
     * Creates exactly four slots; each is attached later through photoContainer.post.
     */
    private void addPhotoViews() {
        for (int i = 0; i < 4; i++) {
            addPhotoView(i);
        }
    }

    private void initShareGiftViews() {
        for (int i = 0; i < shareGiftIds.size(); i += 3) {
            NewLiveFinishHolder.LiveGiftView gift = new NewLiveFinishHolder.LiveGiftView();
            gift.icon = findViewById(shareGiftIds.get(i));
            gift.nameText = findViewById(shareGiftIds.get(i + 1));
            gift.receiveText = findViewById(shareGiftIds.get(i + 2));
            shareGiftViews.add(gift);
        }
    }

    /**
     * Every lookup here is under shareView, the card that captureShareImage later renders to an
     * image, so these views belong to the shared picture rather than the page.
     */
    private void initShareView() {
        shareView = findViewById(R.id.brb);
        shareDivider = findViewById(R.id.daw);
        userAvatar = shareView.findViewById(R.id.bja);
        userBackground = shareView.findViewById(R.id.bgp);
        userNicknameText = shareView.findViewById(R.id.ee8);
        userUidText = shareView.findViewById(R.id.ekv);
        shareDefeatText = shareView.findViewById(com.bralefen.byteeffect.R.id.tv_title);
        shareTipsText = shareView.findViewById(com.qihoo.qchatkit.R.id.tv_desc);
        baseValueText1 = shareView.findViewById(R.id.c2f);
        baseDescText1 = shareView.findViewById(R.id.c2d);
        baseValueText2 = shareView.findViewById(R.id.c2g);
        baseDescText2 = shareView.findViewById(R.id.c2e);
        stampImage = shareView.findViewById(R.id.c0d);
        initShareGiftIds();
        initShareGiftViews();
    }

    /**
     * Free slots out of four, never negative: 1 photo gives 3, and 4 or more give 0.
     */
    private int getRemainingPhotoCount() {
        if (feedbackImages.size() >= 4) {
            return 0;
        }
        return 4 - feedbackImages.size();
    }

    /**
     * Only the "info" extra is kept; if it is missing, replayFeed stays null and onCreate falls
     * back to the local summary.
     */
    private void loadIntentData(Intent intent) {
        replayFeed = intent.getParcelableExtra("info");
        intent.getLongExtra("income", 0);
    }

    /**
     * Opens the system details page for this app's package, where a denied permission can be
     * granted by hand. Any failure to start it is caught and printed.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", AppEnvLite.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results from the photo picker started with request code 1011; -1 equals
     * Activity.RESULT_OK. The picker returns a single "file" extra holding comma-separated paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Input focus is dropped first, whatever result arrived.
        feedbackEditText.clearFocus();
        if (1011 == requestCode && resultCode == -1 && null != data) {
            String filePath = data.getStringExtra("file");
            LivingLog.debug(TAG, "filePath:$filePath");
            List<String> filePathList = Arrays.asList(filePath.split(","));
            if (filePathList.size() > 0) {
                updateSubmitButton(1);
            }
            // Each path becomes a new photo with no remote URL yet, appended after any already
            // chosen.
            for (String path : filePathList) {
                FeedBackImageInfo image = new FeedBackImageInfo();
                image.localPath = path;
                feedbackImages.add(image);
                // Slots are redrawn after each append, so once the loop ends every new photo is
                // shown and the add placeholder sits in the next free slot.
                refreshPhotoViews(false);
            }
        }
    }

    /**
     * Redraws all slots from feedbackImages, and with no photos and empty text also resets the
     * submit button to state 0.
     */
    private void refreshPhotoViews(boolean uploading) {
        if (feedbackImages.size() == 0 && TextUtils.isEmpty(feedbackEditText.getText().toString())) {
            updateSubmitButton(0);
        }
        for (int i = 0; i < photoViews.size(); i++) {
            View photo = photoViews.get(i);
            // Example with two photos and uploading false: slots 0 and 1 show photos with delete
            // icons, slot 2 the add placeholder, slot 3 is invisible. With uploading true, slot 2
            // is hidden as well and the delete icons are hidden.
            if (i < feedbackImages.size()) {
                bindPhotoItem(photo, feedbackImages.get(i).localPath, uploading);
            } else {
                if (i == feedbackImages.size() && !uploading) {
                    showAddPhotoPlaceholder(photo);
                } else {
                    photo.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Places a 1px divider and an expand/collapse label below either the bsi container (expand
     * true) or the bsj block (expand false), restyling the label each time. Both are removed
     * before being re-added, since a view that already has a parent cannot be added again;
     * removeView on a view that is not a child leaves the layout unchanged.
     */
    private void toggleShareExpand(TextView text, View divider, boolean expand) {
        coverLayout.removeView(divider);
        divider.setBackgroundColor(getResources().getColor(com.qihoo.qchatkit.R.color.color_white_alpha10));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DisplayUtils.dip2px(15);
        params.rightMargin = DisplayUtils.dip2px(15);
        params.topMargin = DisplayUtils.dip2px(15);
        params.addRule(RelativeLayout.BELOW, expand ? R.id.bsi : R.id.bsj);
        coverLayout.addView(divider, params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(60), DisplayUtils.dip2px(35));
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = DisplayUtils.dip2px(17);
        params2.addRule(RelativeLayout.BELOW, expand ? R.id.bsi : R.id.bsj);
        text.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        text.setHeight(DisplayUtils.dip2px(30));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.color_white_alpha_60));
        // With expand true the label reads 展开 and points at the collapsed position; with false it
        // reads 收起.
        text.setText(expand ? "展开" : "收起");
        text.setTextSize(12f);
        text.setCompoundDrawablesWithIntrinsicBounds(expand ? getResources().getDrawable(R.drawable.b5y) : getResources().getDrawable(R.drawable.b60), null, null, null);
        coverLayout.removeView(text);
        coverLayout.addView(text, params2);
        // Each click sets bsj visible when expand is true and gone otherwise, then calls this
        // method again with the flag flipped, so the label and divider move between the two
        // anchors and the listener is replaced.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverLayout.findViewById(R.id.bsj).setVisibility(expand ? View.VISIBLE : View.GONE);
                toggleShareExpand(text, divider, !expand);
            }
        });
    }

    /**
     * Fills the page from a summary. Each section is hidden when its object or list is null or
     * empty; otherwise it is copied into NewLiveFinishHolder data objects and bound by that
     * class's helpers. The two header texts are set even for null input, but null returns before
     * the loading view is hidden.
     */
    private void bindFinishData(NewFinishBean info) {
        liveEndedText.setText("直播已结束");
        restartButton.setText("再次开播");
        if (info == null) {
            return;
        }
        findViewById(R.id.c4m).setVisibility(usingLocalData ? View.GONE : View.VISIBLE);

        // INVISIBLE rather than GONE, so the button keeps its space in the header.
        if (info.share == null) {
            shareButton.setVisibility(View.INVISIBLE);
        }
        if (info.base == null || info.base.list == null || info.base.list.size() == 0) {
            dataLayout.setVisibility(View.GONE);

        } else {
            //战败词汇
            if (!TextUtils.isEmpty(info.base.defeat)) {
                // Only rewritten when the server sends a defeat word, so the layout's own text
                // remains otherwise.
                bindDefeatText(defeatText, info.base.defeat);
            }
            dataLayout.setVisibility(View.VISIBLE);
            dataTitleText.setText(info.base.title);
            bindTargetLink(dataMoreText, info.base.target, "endpage_datamore_click");
            List<NewLiveFinishHolder.LiveData> list = new ArrayList<>();
            for (NewFinishBean.BaseInfo.ListItem item : info.base.list) {
                NewLiveFinishHolder.LiveData data = new NewLiveFinishHolder.LiveData();
                data.desc = item.desc;
                data.value = item.value;
                list.add(data);
            }
            // The stamp goes in as one extra entry after the rows, matching the stamp-only holder
            // initDataViews puts last.
            if (!TextUtils.isEmpty(info.base.stamp)) {
                NewLiveFinishHolder.LiveData data = new NewLiveFinishHolder.LiveData();
                data.stamp = info.base.stamp;
                list.add(data);
            }
            NewLiveFinishHolder.bindDataViews(list, dataViews);
        }
        if (info.cover == null || info.cover.list == null || info.cover.list.isEmpty()) {
            coverLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(info.cover.title)) {
                //主播剪影标题
                coverTitleText.setText(info.cover.title);
            }
            //主播剪影跳转
            bindTargetLink(coverMoreText, info.cover.target, "endpage_cover_click");
            List<NewLiveFinishHolder.LiveCoverData> list = new ArrayList<>();
            for (NewFinishBean.Cover.ListItem item : info.cover.list) {
                NewLiveFinishHolder.LiveCoverData data = new NewLiveFinishHolder.LiveCoverData();
                data.image = item.image;
                data.evaluation = item.evaluation;
                data.lightColor = item.lightColor;
                data.lightText = item.lightText;
                list.add(data);
            }
            NewLiveFinishHolder.bindCoverViews(list, coverViews);
            // Layout depends on the cover count: one cover gets the large single-cover card, two
            // or three just hide the bsj block, and four or more go through bindEmptyCover, which
            // adds the expand/collapse toggle.
            if (list.size() == 1) {
                bindSingleCover(list.get(0), info.cover.target);
            } else if (list.size() < 4 && list.size() > 1) {
                coverLayout.findViewById(R.id.bsj).setVisibility(View.GONE);
            } else if (list.size() >= 4) {
                bindEmptyCover();
            }
        }
        if (info.gold == null) {
            goldLayout.setVisibility(View.GONE);
        } else {
            goldLayout.setVisibility(View.VISIBLE);
            // Coins get a leading plus sign. The scheme is stored as the gold button's tag, and
            // onClick opens it only when that tag is a String.
            goldCoinsText.setText("+" + info.gold.coins);
            goldButton.setTag(info.gold.scheme);
            goldButton.setText(info.gold.text);
            goldTitleText.setText(info.gold.title);
        }

        if (info.gift_rank == null || info.gift_rank.list == null || info.gift_rank.list.isEmpty()) {
            giftRankLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(info.gift_rank.title)) {
                giftRankTitleText.setText(info.gift_rank.title);
            }
            bindTargetLink(giftRankMoreText, info.gift_rank.target, "endpage_gifts_click");
            List<NewLiveFinishHolder.LiveGiftData> list = new ArrayList<>();
            for (NewFinishBean.GiftRank.ListItem item : info.gift_rank.list) {
                NewLiveFinishHolder.LiveGiftData data = new NewLiveFinishHolder.LiveGiftData();
                data.image = item.image;
                data.name = item.name;
                data.receive = item.receive;
                list.add(data);
            }
            NewLiveFinishHolder.bindGiftViews(list, giftRankViews);
        }

        if (info.sender_rank == null || info.sender_rank.list == null || info.sender_rank.list.isEmpty()) {
            senderRankLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(info.sender_rank.title)) {
                senderRankTitleText.setText(info.sender_rank.title);
            }
            bindTargetLink(senderRankMoreText, info.sender_rank.target, "endpage_givers_click");
            List<NewLiveFinishHolder.LiveContributeData> list = new ArrayList<>();
            for (NewFinishBean.SenderRank.ListItem item : info.sender_rank.list) {
                NewLiveFinishHolder.LiveContributeData data = new NewLiveFinishHolder.LiveContributeData();
                data.avatar = item.avatar;
                data.nickname = item.nickname;
                data.mark = item.mark;
                list.add(data);
            }
            NewLiveFinishHolder.bindContributeViews(list, contributeViews);

        }
        if (info.improve == null) {
            improveLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(info.improve.title)) {
                improveTitleText.setText(info.improve.title);
            }
            // With no tip texts, the whole c0q tips block is hidden, although the optimize rows
            // below may still be added.
            if (info.improve.tips == null || info.improve.tips.text == null || info.improve.tips.text.isEmpty()) {
                improveLayout.findViewById(R.id.c0q).setVisibility(View.GONE);
            } else {
                for (String text : info.improve.tips.text) {
                    addImproveTip(text);
                }
            }
            if (info.improve.optimize != null && !info.improve.optimize.isEmpty()) {
                for (NewFinishBean.Improve.OptimizeItem item : info.improve.optimize) {
                    // A row whose type is exactly "location" is treated as the location-permission
                    // item.
                    addTodoItem(item.icon, item.desc, item.button, item.target, "location".equals(item.type));
                }
            }
        }
        showBannerCards(info.banner_cards);

        // The share card's gift rows come from the same gift_rank data as the page's gift section.
        bindShareInfo(info.share, info.gift_rank);

        // Content and footer become visible only after every section has been bound.
        updateRestartLayout(info.status);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the children of the bsi container with one inflated a39 card showing the image, the
     * evaluation text and its own more-link, and hides the bsj block.
     */
    private void bindSingleCover(final NewLiveFinishHolder.LiveCoverData cover, final NewFinishBean.Target target) {
        if (cover == null) {
            return;
        }
        String image = cover.image;
        String text = cover.evaluation;
        String lightColor = cover.lightColor;
        String lightText = cover.lightText;
        RelativeLayout container = coverLayout.findViewById(R.id.bsi);
        container.removeAllViews();
        coverLayout.findViewById(R.id.bsj).setVisibility(View.GONE);
        final View singleCover = inflater.inflate(R.layout.a39, container, false);
        // The cast holds because inflating with container as root (attachToRoot false) gives the
        // card RelativeLayout params generated by that container.
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) singleCover.getLayoutParams();
        coverParams.leftMargin = DisplayUtils.dip2px(15);
        coverParams.rightMargin = DisplayUtils.dip2px(15);
        singleCover.setLayoutParams(coverParams);
        ImageView coverImage = singleCover.findViewById(R.id.bmp);
        TextView comment = singleCover.findViewById(R.id.eiv);
        TextView showMore = singleCover.findViewById(R.id.e78);
        showMore.setTypeface(null, Typeface.BOLD);
        coverLayout.addView(singleCover);
        bindTargetLink(showMore, target, "endpage_cover_click");
        GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(image, coverImage, DisplayUtils.dip2px(6));
        // lightText is colored lightColor inside the evaluation: text "great smile" with lightText
        // "smile" colors indexes 6 to 11. If lightText is not found (index -1), the color cannot
        // be parsed or a value is null, the exception lands in the catch and plain text is shown
        // instead.
        try {
            int indexStart = text.indexOf(lightText);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(lightColor)), indexStart, indexStart + lightText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            comment.setText(style);
        } catch (Exception e) {
            comment.setText(text);
        }
        // The header's more-link is hidden but keeps its space, and its text is copied onto the
        // card's own link, which bindTargetLink has already wired.
        if (coverMoreText != null) {
            coverMoreText.setVisibility(View.INVISIBLE);
            showMore.setText(coverMoreText.getText());
        }
    }

    /**
     * Used for four or more covers: hides bsj and creates a fresh label and divider, starting in
     * the expand state anchored below bsi.
     */
    private void bindEmptyCover() {
        RelativeLayout coverContainer = coverLayout.findViewById(R.id.bsi);
        RelativeLayout emptyImageLayout = coverLayout.findViewById(R.id.bsj);
        emptyImageLayout.setVisibility(View.GONE);
        TextView showMoreText = new TextView(this);
        View divider = new View(this);
        toggleShareExpand(showMoreText, divider, true);
    }

    /**
     * Enables sharing and fills the share card with the current user's avatar, background,
     * nickname and id, then the defeat word, tips, stamp image, the first two base items and the
     * gift rows. A null share returns before any of this, so the button stays disabled.
     */
    private void bindShareInfo(NewFinishBean.ShareInfo share, NewFinishBean.GiftRank result) {
        if (share == null) {
            return;
        }
        shareButton.setEnabled(true);
        GlideImageLoader.Companion.getInstance().loadDefault(UserUtilsLite.getAvatar(), userAvatar);
        GlideImageLoader.Companion.getInstance().loadSimple(UserUtilsLite.getUserBackground(), userBackground);
        userNicknameText.setText(UserUtilsLite.getNickname());

        AuchorBean bean = UserUtils.getCurrentUserBean();
        StringBuilder uid = new StringBuilder();
        // The prefix depends on whether the user has a pretty id; the id line is only set when a
        // current user bean exists, otherwise it keeps its layout text.
        if (TextUtils.isEmpty(UserUtilsLite.getPrettyId())) {
            uid.append(StringUtils.getString(com.qihoo.qchat.R.string.xpack_hao));
        } else {
            uid.append("靓号:");
        }
        if (bean != null) {
            uid.append(UserUtils.getCurrentUserBean().getDisplayUidOrUid());
            userUidText.setText(uid.toString());
        }

        if (!TextUtils.isEmpty(share.defeat)) {
            bindDefeatText(shareDefeatText, share.defeat);
        }
        shareTipsText.setText(share.tips);
        if (share != null) {
            if (!TextUtils.isEmpty(share.stamp)) {
                GlideImageLoader.Companion.getInstance().loadPlaceholderError(share.stamp, stampImage, GlideImageLoader.ImageFitType.FitCenter, -1, -1);
            }
            // tag is the item index: index 0 fills the first value/description pair and index 1
            // the second. A null item still uses up an index, and the loop breaks once tag reaches
            // 2. Example: items A, null, C put A in pair 1, leave pair 2 untouched, and break on
            // C.
            int tag = 0;
            if (share.base != null) {
            for (NewFinishBean.BaseInfo.ListItem result_baseInfo : share.base) {
                if (result_baseInfo != null) {
                    if (tag == 0) {
                        baseValueText1.setText(result_baseInfo.value);
                        baseDescText1.setText(result_baseInfo.desc);
                    } else if (tag == 1) {
                        baseValueText2.setText(result_baseInfo.value);
                        baseDescText2.setText(result_baseInfo.desc);
                    }
                }
                if (tag >= 2) {
                    break;
                }
                tag++;

            }
            }

        }
        // With no gifts, only the share divider is hidden; the share gift rows are not bound.
        if (result == null || result.list == null || result.list.isEmpty()) {
            shareDivider.setVisibility(View.GONE);
        } else {
            List<NewLiveFinishHolder.LiveGiftData> gifts = new ArrayList<>();
            for (NewFinishBean.GiftRank.ListItem item : result.list) {
                NewLiveFinishHolder.LiveGiftData data = new NewLiveFinishHolder.LiveGiftData();
                data.image = item.image;
                data.name = item.name;
                data.receive = item.receive;
                gifts.add(data);
            }
            NewLiveFinishHolder.bindGiftViews(gifts, shareGiftViews);
        }
    }

    /**
     * Loads the chosen picture into a slot and hides the add icon. The delete icon is hidden while
     * uploading, so no photo can be removed from the list during an upload.
     */
    private void bindPhotoItem(final View photo, String url, boolean uploading) {
        ImageView picture = photo.findViewById(R.id.bh8);
        ImageView addImage = photo.findViewById(R.id.bgf);
        ImageView delete = photo.findViewById(R.id.bho);
        if (uploading) {
            delete.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        if (picture != null) {
            GlideImageLoader.Companion.getInstance().loadWithThreeInts(url, picture, Resource.INSTANCE.dpToPx(6), -1, -1);
        }
        addImage.setVisibility(View.GONE);
    }

    /**
     * Inflates one slot and defers placement with post, so the runnable runs on the UI thread
     * after the container has been laid out and getWidth returns its real width. Runnables run in
     * posting order, so photoViews ends up in index order.
     */
    private void addPhotoView(final int index) {
        final View photoItem = inflater.inflate(R.layout.a7_, photoContainer, false);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView picture = photoItem.findViewById(R.id.bh8);
        ImageView addPhoto = photoItem.findViewById(R.id.bgf);
        ImageView delete = photoItem.findViewById(R.id.bho);
        photoContainer.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = photoContainer.getWidth();
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) photoContainer.getLayoutParams();
                // The width left after four 72dp slots is split into three gaps. At a density of
                // 1, a 330px container gives (330 - 288) / 3 = 14px right margin on slots 0 to 2;
                // slot 3 gets 0.
                params.rightMargin = (containerWidth - DisplayUtils.dip2px(72) * 4) / 3;
                if (index == 3) {
                    params.rightMargin = 0;
                }
                photoContainer.addView(photoItem, params);
                photoViews.add(photoItem);
                // Only slot 0 starts as the add placeholder; the others stay invisible until
                // photos arrive.
                if (index == 0) {
                    showAddPhotoPlaceholder(photoItem);
                } else {
                    photoItem.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Both dialog choices start ActivityPhotoSourceChoose with request code 1011, no crop, a
        // 1:1 aspect and the remaining slot count as the limit; they differ only in pic_action.
        // The result arrives in onActivityResult.
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackEditText.clearFocus();
                PicWallOperationDialog dialog = new PicWallOperationDialog(NewLiveFinishActivity.this, FinishEndFeedBackPlusHolder.PLUS_ITEM, new PicWallOperationDialog.Listener() {
                    @Override
                    public void onCamera(@NotNull PicWallItem pic) {
                        Intent intent = new Intent();
                        intent.setClass(NewLiveFinishActivity.this, ActivityPhotoSourceChoose.class);
                        intent.putExtra("crop", false);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("pic_action", "action_camera");
                        intent.putExtra("choose_pic_limite_num", getRemainingPhotoCount());
                        startActivityForResult(intent, 1011);
                    }

                    @Override
                    public void onUpload(@NotNull PicWallItem pic) {
                        Intent intent = new Intent();
                        intent.setClass(NewLiveFinishActivity.this, ActivityPhotoSourceChoose.class);
                        intent.putExtra("crop", false);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("pic_action", "action_upload");
                        intent.putExtra("choose_pic_limite_num", getRemainingPhotoCount());
                        startActivityForResult(intent, 1011);
                    }

                    @Override
                    public void onDelete(@NotNull PicWallItem pic) {

                    }
                }, false);
                dialog.show();
            }
        });
        // Removes the photo at this slot's fixed index; later photos shift down one place and
        // refreshPhotoViews redraws them into lower slots.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackImages.remove(index);
                refreshPhotoViews(false);
            }
        });
    }


    /**
     * Turns a slot into the add button: the picture is cleared by loading a transparent color into
     * it, the add icon is shown and delete is hidden.
     */
    private void showAddPhotoPlaceholder(View photoItem) {
        photoItem.setVisibility(View.VISIBLE);
        ImageView addPicture = photoItem.findViewById(R.id.bh8);
        GlideImageLoader.Companion.getInstance().loadWithThreeInts(com.qihoo.qchatkit.R.color.transparent, addPicture, Resource.INSTANCE.dpToPx(6), -1, -1);
        ImageView addPointImage = photoItem.findViewById(R.id.bgf);
        ImageView deleteImage = photoItem.findViewById(R.id.bho);
        addPointImage.setVisibility(View.VISIBLE);
        deleteImage.setVisibility(View.GONE);
    }

    /**
     * Appends one 12sp, half-transparent white text view per tip, and forces the improve layout
     * and tips container visible each time.
     */
    private void addImproveTip(String text) {
        TextView tips = new TextView(this);
        tips.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha50));
        tips.setTextSize(12);
        tips.setText(text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        improveLayout.setVisibility(View.VISIBLE);
        improveTipsContainer.setVisibility(View.VISIBLE);
        improveTipsContainer.addView(tips, params);
    }

    private void addTodoItem(String icon, String des, final String btnText, final String url, final boolean isLocation) {
        if (isLocation && permissionManager.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        final View todoItem = inflater.inflate(R.layout.a3_, improveTipsContainer, false);
        todoContainer.addView(todoItem);
        ImageView todoIcon = todoItem.findViewById(R.id.bmu);
        TextView todoDesc = todoItem.findViewById(R.id.bmv);
        todoDesc.setTextSize(12);
        todoDesc.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha50));
        final TextView todoBtn = todoItem.findViewById(R.id.bmt);
        todoBtn.setTextSize(12);
        todoBtn.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha100));
        todoBtn.setBackground(getResources().getDrawable(R.drawable.ca));
        todoBtn.setTypeface(null, Typeface.BOLD);
        if (!TextUtils.isEmpty(icon)) {
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(icon, todoIcon, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
        }
        todoDesc.setText(des);

        // Location rows always read 开启 and ignore btnText. Other rows show the server text, and on
        // click log it under "name" before opening url in the in-app page.
        if (isLocation) {
            todoBtn.setText("开启");
        } else {
            todoBtn.setText(btnText);
        }
        todoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLocation) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", btnText);
                    EventAgentWrapper.onEvent(NewLiveFinishActivity.this, "endpage_todolist_click", map);
                    JumpUtils.H5Inner.create(url).start(NewLiveFinishActivity.this);
                } else {
                    //点击开启
                    EventAgentWrapper.onEvent(NewLiveFinishActivity.this, "endpage_location_click");
                    // On success the button reads 已开启; on failure it goes back to 开启.
                    permissionManager.requestSinglePermission(NewLiveFinishActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionManager.PermissionRequstCallBack() {
                        @Override
                        public void onSuccess() {
                            LivingLog.error(TAG, "请求地理位置信息成功");
                            todoBtn.setText("已开启");
                        }

                        @Override
                        public void onFail() {
                            LivingLog.error(TAG, "请求地理位置信息失败");
                            todoBtn.setText("开启");
                            // On API 23 and up, a denial where
                            // shouldShowRequestPermissionRationale returns false means the system
                            // will not show the prompt again, so the dialog offers the app
                            // settings page instead.
                            if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showLocationPermissionDialog("无法开启定位", "请开启改手机定位权限", "去开启");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * A null target hides the link but keeps its space (INVISIBLE). Otherwise the link shows
     * target.text, and a click opens target.url in the in-app page and then logs eventName.
     */
    private void bindTargetLink(TextView view, final NewFinishBean.Target target, final String eventName) {
        if (target == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(target.text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.H5Inner.create(target.url).start(NewLiveFinishActivity.this);
                    EventAgentWrapper.onEvent(NewLiveFinishActivity.this, eventName);
                }
            });
        }
    }

    /**
     * Formats the defeat word into the bdy string and styles the characters from index 7 to 7 plus
     * the word's length in yellow, bold and about 5/3 the base size. The offset is fixed, so the
     * format string must place the word at index 7 for the styling to line up: a 3-character word
     * styles indexes 7 to 10.
     */
    private void bindDefeatText(TextView target, String defeat) {
        String defeatText = StringUtilsLite.getString(R.string.bdy, defeat);
        SpannableString spannableString = new SpannableString(defeatText);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.qihoo.qchat.R.color.color_yellow_ffd37b)),
                7,
                defeat.length() + 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span,
                7,
                defeat.length() + 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableString.setSpan(
                new RelativeSizeSpan(1.6666666f),
                7,
                defeat.length() + 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        target.setText(spannableString);
    }

    /**
     * Status 0 shows the delete-replay button. Any other status hides it but keeps its space, and
     * the restart button gets the ca background plus the delete button's own params object, with a
     * 20dp top margin. That object is then shared by both views.
     */
    private void updateRestartLayout(int status) {
        if (status == 0) {
            deleteReplayButton.setVisibility(View.VISIBLE);
        } else {
            deleteReplayButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) deleteReplayButton.getLayoutParams();//获取控件本身的布局属性
            lp.topMargin = DisplayUtils.dip2px(20);
            restartButton.setBackground(getResources().getDrawable(R.drawable.ca));
            restartButton.setLayoutParams(lp);

        }
    }

    /**
     * Null or empty cards hide the banner. Otherwise the cards are converted to banner items
     * tagged with AdConstant.LIVE_FINISH; if the holder is null the container keeps its current
     * visibility.
     */
    private void showBannerCards(List<CardInfo> BannerCards) {
        if (BannerCards == null || BannerCards.isEmpty()) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            if (bannerHolder != null) {
                bannerContainer.setVisibility(View.VISIBLE);
                bannerHolder.setItems(StaggeredFeedAdapterKt.toBannerItems(BannerCards, AdConstant.LIVE_FINISH));
            }
        }
    }

    private void onSubmitFeedback() {
        // Length counts chars, so 9 characters are rejected with a toast and 10 pass, whatever
        // photos are attached.
        if (feedbackEditText.getText().length() < 10) {
            ToastUtils.show(this, getResources().getString(R.string.be0));
        } else {
            EventAgentWrapper.onEvent(this, "endpage_suggest_click");
            // The form is locked in state 2 and the photo slots in upload mode before any network
            // call starts.
            updateSubmitButton(2);
            refreshPhotoViews(true);
            // Each photo gets its own upload. The post itself is made by whichever upload callback
            // finds every remoteUrl filled.
            for (final FeedBackImageInfo image : feedbackImages) {
                uploadFeedbackImage(image);
            }
            // With no photos there is no upload callback to trigger the post, so it is sent here
            // directly, with an empty images value.
            if (feedbackImages.size() == 0) {
                submitFeedback(UserUtilsLite.getUid(), replayFeed.relateid, feedbackEditText.getText().toString(), feedbackImages);
            }
        }
    }

    /**
     * State 1 only changes colors and background and keeps whatever text the button has, so
     * callers leaving state 2 set 请提交 themselves. State 2 also disables the feedback input.
     */
    private void updateSubmitButton(int textType) {
        // 0：没有输入，1：有输入，未提交，2：已提交
        if (textType == 0) {
            submitButton.setText("请提交");
            submitButton.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha100));
            submitButton.setBackground(getResources().getDrawable(R.drawable.c9));
            submitButton.setEnabled(true);
        } else if (1 == textType) {
            submitButton.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_ff67b8));
            submitButton.setBackground(getResources().getDrawable(R.drawable.c7));
            submitButton.setEnabled(true);
        } else if (2 == textType) {
            submitButton.setText("已提交");
            submitButton.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha50));
            submitButton.setBackground(getResources().getDrawable(R.drawable.c8));
            submitButton.setEnabled(false);
            feedbackEditText.setEnabled(false);
        }
    }

    /**
     * Renders the view to a bitmap and writes it as a JPEG at quality 100 to a new temp path. Any
     * exception is only logged, and the path was assigned before the attempt, so it is set even
     * when rendering or saving fails.
     */
    private void captureShareImage(View v) {
        shareImagePath = FileUtilsLite.getTempImagePath(BaseApplication.getContext());
        try {

            Bitmap bitmap = BitmapUtilsLite.getViewBitmap(v);
            v.setDrawingCacheEnabled(false);
            if (null != bitmap) {
                File shareImageFile = new File(shareImagePath);
                BitmapUtilsLite.saveBitmap(bitmap, shareImageFile, 100, Bitmap.CompressFormat.JPEG);
            }
        } catch (Exception e) {
            LivingLog.error(TAG, e.getLocalizedMessage());
        }

    }

    /**
     * The card is captured again on every tap, so the image reflects what is bound at that moment.
     */
    private void showShareDialog() {
        captureShareImage(shareView);
        if (shareDialog == null) {
            shareDialog = new LiveFinishShareDialog(this);
        }
        shareDialog.setImagePath(shareImagePath);
        shareDialog.showDialog();

    }

    /**
     * The dialog cannot be dismissed by touching outside it. Only OK has an action, opening this
     * app's settings page.
     */
    private void showLocationPermissionDialog(String head, String desc, String submit) {
        CustomDialogNew locationDialog = new CustomDialogNew(this);
        locationDialog.setTitleText(head);
        locationDialog.setContentText(desc);
        locationDialog.setShowContent(true);
        locationDialog.setCanceledOnTouchOutside(false);
        locationDialog.setOkText(submit);
        locationDialog.setShowCancel(true);
        locationDialog.setCancelText("取消");
        locationDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void Trigger(Object obj) {

            }

            @Override
            public void onCLickOk() {
                openAppSettings();
            }

            @Override
            public void onClickCancel() {

            }
        });
        locationDialog.show();
    }

    /**
     * Uploads one photo through the shared UploadS3Manager.
     */
    private void uploadFeedbackImage(final FeedBackImageInfo info) {
        File imageFile = new File(info.localPath);
        uploadManager.upload(imageFile, new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long request, long current) {

            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                List<String> remoteUrlList = task.getUrls();
                // Only the first returned URL is kept, one file per upload call.
                String remoteUrl = remoteUrlList.get(0);
                info.remoteUrl = remoteUrl;
                boolean allUploadFinish = true;
                // The last upload to finish is the one that sees every remoteUrl filled and
                // triggers the post; the submitting flag blocks a duplicate while it is in flight.
                for (FeedBackImageInfo imageInfo : feedbackImages) {
                    if (TextUtils.isEmpty(imageInfo.remoteUrl)) {
                        allUploadFinish = false;
                        break;
                    }
                }
                if (allUploadFinish) {

                    submitFeedback(UserUtilsLite.getUid(), replayFeed.relateid, feedbackEditText.getText().toString(), feedbackImages);
                }
            }

            @Override
            public void onFailed(int request, int current, String msg, String rsp) {
                // If the page is still alive, failure restores state 1 with 请提交, re-enables the
                // input, unlocks the slots and shows a toast. Photos that already uploaded keep
                // their remoteUrl.
                if (!destroyed && !isFinishing()) {
                    updateSubmitButton(1);
                    submitButton.setText("请提交");
                    feedbackEditText.setEnabled(true);
                    refreshPhotoViews(false);
                    ToastUtils.show(NewLiveFinishActivity.this, "“提交失败”");
                }
            }
        });
    }

    /**
     * Sends the live id to the summary endpoint. A null response or any failure falls back to the
     * local summary, and responses that arrive after the page is destroyed or finishing are
     * dropped.
     */
    private void requestLiveEnd(String relateid) {
        ModelRequest request = new ModelRequest(1, HttpConstant.LiveEnd.INFO);
        request.addPostParameter("liveid", relateid);
        request.setListener(new ModelRequestListener<NewFinishBean>() {
            @Override
            public void onAsyncResponse(NewFinishBean response) {

            }

            @Override
            public void onResponse(NewFinishBean response) {
                if (!destroyed && !isFinishing()) {
                    if (response == null) {
                        showLocalFinishData();
                    } else {
                        bindFinishData(response);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, NewFinishBean errBean) {
                if (!destroyed && !isFinishing()) {
                    showLocalFinishData();
                }
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * Builds a minimal summary with three base rows. Duration comes from the replay feed,
     * formatted by TimeUtils, or 00:01 when there is no feed or the duration is not positive.
     * Beans come from the LiveStopManager achievement, formatted by NumberUtils, or 0 without one.
     * Highest heat comes from the feed, or is empty without one.
     */
    private void showLocalFinishData() {
        usingLocalData = true;
        NewFinishBean holder = new NewFinishBean();
        NewFinishBean.BaseInfo data = new NewFinishBean.BaseInfo();
        data.title = "直播数据";
        data.list = new ArrayList<>();
        NewFinishBean.BaseInfo.ListItem item1 = new NewFinishBean.BaseInfo.ListItem();
        if (replayFeed != null && replayFeed.duration > 0) {
            item1.value = TimeUtils.formatDuration(replayFeed.duration, ":");
        } else {
            item1.value = "00:01";
        }
        item1.desc = "开播时长";
        data.list.add(item1);

        NewFinishBean.BaseInfo.ListItem item2 = new NewFinishBean.BaseInfo.ListItem();
        item2.value = "0";
        LiveAchievementBean bean = LiveStopManager.getInstance().getAchievement();
        if (bean != null) {
            item2.value = NumberUtils.formatNumber(bean.beans);
        }
        item2.desc = StringUtils.getString(com.qihoo.qchat.R.string.xpack_bi);
        data.list.add(item2);

        NewFinishBean.BaseInfo.ListItem item3 = new NewFinishBean.BaseInfo.ListItem();
        if (replayFeed != null) {
            item3.value = replayFeed.highest_heat + "";
        } else {
            item3.value = "";
        }
        item3.desc = "本场最高人气";
        data.list.add(item3);
        // Status 1 makes updateRestartLayout hide the delete-replay button. No share, cover, gold,
        // rank, improve or banner data is set, so bindFinishData hides each of those sections.
        holder.status = 1;
        holder.base = data;
        bindFinishData(holder);
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the uid, live id, text and the remote URLs, each followed by a comma: two photos give
     * "u1,u2,". The submitting flag returns early on a repeat call while a request is pending.
     */
    private void submitFeedback(String uid, String liveid, String content, List<FeedBackImageInfo> images) {
        if (submitting) {
            return;
        }
        submitting = true;
        ModelRequest request = new ModelRequest(1, HttpConstant.LiveEnd.FEEDBACK);
        request.addPostParameter("uid", uid);
        request.addPostParameter("liveid", liveid);
        request.addPostParameter("content", content);
        StringBuilder builder = new StringBuilder();
        for (FeedBackImageInfo image : images) {
            builder.append(image.remoteUrl + ",");
        }
        request.addPostParameter("images", builder.toString());
        request.setListener(new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errBean) {
                // Failure restores state 1 with 请提交 and unlocks the slots. These UI updates run
                // whether or not the page is alive; the flag is cleared only if it is.
                updateSubmitButton(1);
                submitButton.setText("请提交");
                refreshPhotoViews(false);
                ToastUtils.show(NewLiveFinishActivity.this, "“提交失败”");
                if (!destroyed && !isFinishing()) {
                    submitting = false;
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // Success clears the flag before the liveness check, then locks the form in state
                // 2 with the delete icons hidden.
                submitting = false;
                if (!destroyed && !isFinishing()) {
                    updateSubmitButton(2);
                    refreshPhotoViews(true);
                }
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * Asks LiveUtils to delete the replay; hint decides whether the user sees success or failure
     * toasts. Callbacks are ignored once the page is destroyed or finishing.
     */
    private void deleteReplay(String relate_id, final boolean hint) {
        LiveUtils.deleteReplay(relate_id, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean errBean) {
                if (!destroyed && !isFinishing()) {
                    LivingLog.debug(TAG, "删除回放失败");
                    if (hint) {
                        ToastUtils.show(NewLiveFinishActivity.this, StringUtils.getString(R.string.acc));
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                if (!destroyed && !isFinishing()) {
                    if (hint) {
                        ToastUtils.show(NewLiveFinishActivity.this, StringUtils.getString(R.string.s3));
                    }
                    LivingLog.debug(TAG, "删除回放成功");
                    // The extra debug toast appears only when LivingLog is in debug mode.
                    if (LivingLog.isDebug()) {
                        ToastUtils.show(NewLiveFinishActivity.this, "删除回放成功");
                    }
                    // The button is disabled and dimmed after a successful delete, so it cannot be
                    // pressed again.
                    deleteReplayButton.setEnabled(false);
                    deleteReplayButton.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha35));
                }
            }
        });
    }

    /**
     * Dispatches on view id. Restart launches PrepareLiveActivity and finishes this page, and
     * close just finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qihoo.qchatkit.R.id.iv_close:
                finish();
                break;
            case R.id.bmh:
                EventAgentWrapper.onEvent(this, "endpage_share_click");
                showShareDialog();
                break;
            case R.id.ej5:
                EventAgentWrapper.onEvent(this, "endpage_openagain_click");
                PrepareLiveActivity.launch(this, "JUMP_LIVE", null, true);
                finish();
                break;
            case R.id.ec0:
                EventAgentWrapper.onEvent(this, "endpage_playbakdel_click");
                deleteReplay(replayFeed.relateid, true);
                break;
            case R.id.akb:
                onSubmitFeedback();
                break;
            case R.id.ece:
                // The tag is a String only when bindFinishData stored a gold scheme. The user
                // event is reported before the scheme opens full screen in the in-app page.
                if (v.getTag() instanceof String) {
                    FinderEventsManager.reportUserEventI(UserUtilsLite.getUid());
                    JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create((String) v.getTag());
                    h5Inner.setFullScreen(true);
                    h5Inner.start(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the layout is set, then inflater, then initViews, because binding needs both
     * the views and the inflater. The loading view stays up until bindFinishData runs, either from
     * the network callback or, with no replay feed, right away through the local summary.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dr);
        inflater = LayoutInflater.from(this);
        initViews();
        loadingView.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            loadIntentData(intent);
        }

        if (replayFeed != null) {
            requestLiveEnd(replayFeed.relateid);
        } else {
            showLocalFinishData();
        }
        EventAgentWrapper.onEvent(this, "endpage_view");
        // Both analytics reports fire once per creation, before any summary data has arrived.
        FinderEventsManager.reportUserEventJ(UserUtilsLite.getUid());

    }

    /**
     * Sets page state 20 to true in DialogDisturbWatcher on every resume. Only onDestroy sets it
     * back to false, so it stays set while the page is paused or stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DialogDisturbWatcher.getInstance().setPageState(20, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogDisturbWatcher.getInstance().setPageState(20, false);
    }
}
