/*
 * Shows a rating dialog where the user picks like or dislike, ticks dislike reasons, types up to
 * 1000 characters and attaches up to three photos, then posts the result to the evaluation
 * endpoint. Photos come from the picker activity or the camera, and the owner activity must
 * forward its onActivityResult here so the two request codes used at launch can be matched. On
 * submit, an upload is started for each photo, and once the count of successful uploads reaches
 * the photo count the URLs are joined with commas and postEvaluation sends them with the rating
 * and text. The submitting flag and loading view are shared by the upload and HTTP callbacks, so
 * further taps on submit do nothing until one of them clears the flag.
 */
package com.bralefen.laboratory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.dynamicpublish.utils.PictureUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.laboratory.view.PicAddItemView;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.picturecreate.util.PhotoBucketManager;
import com.bralefen.picturecreate.view.PhotoSourceSelectionDialog;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.common.ViewLoading;
import com.qihoo.qchatkit.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view set up in initViews is routed to
 * onClick by view id.
 */
public class EvaluateDialog extends Dialog implements View.OnClickListener {

    /**
     * name, title and type are never read for display; postEvaluation passes them through
     * unchanged as request parameters.
     */
    private String name = null;
    private String title = null;
    private int type = 0;

    /**
     * Label sent as the satisfaction parameter: initViews sets it through selectLike to the like
     * label, and updateReasonText rebuilds it while dislike is chosen.
     */
    private String satisfaction = "";

    private ImageView closeButton;
    private ImageView likeIcon;
    private ImageView dislikeIcon;
    private LinearLayout reasonLayout;
    private TextView complexLogicOption;
    private TextView notUniqueOption;
    private TextView bugOption;
    private TextView submitButton;

    /**
     * 添加图片区域
     */
    private LinearLayout picContainer;

    /**
     * 输入区域
     */
    EditText contentEdit;

    /**
     * Trimmed copy of the input, used only for the counter and the length limit; submit reads
     * contentEdit directly, so the untrimmed text is what gets posted.
     */
    private String content;

    private TextView counterText;

    ViewLoading loadingView = null;


    /**
     * Restored from the picker result and handed back to PhotoPickActivity.start on the next pick.
     */
    private String selectedBuckets;
    private int selectedBucketPosition;
    /**
     * Shared by the tile views, the picker launch and submit; refreshPicViews shows at most three
     * entries and isPhotoLimitReached blocks camera additions at three.
     */
    ArrayList<PhotoItem> photoItems = new ArrayList<>();

    UploadS3Manager uploadManager = new UploadS3Manager();
    /**
     * uploadedCount and imageUrls are changed under a lock on the dialog, because upload callbacks
     * for different photos can complete concurrently.
     */
    int uploadedCount = 0;
    boolean submitting = false;

    /**
     * Replaced with a new buffer on every submit, so callbacks from an earlier submit can tell by
     * identity that their results are stale.
     */
    StringBuffer imageUrls = null;

    /**
     * The owner activity is set only when the context is an Activity; permission requests, the
     * camera, the picker and the result toasts all go through getOwnerActivity.
     */
    public EvaluateDialog(@NonNull Context context, String name, String title, int type) {
        super(context, R.style.NoAnimationCustomDialog);
        if (context != null && context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.name = name;
        this.title = title;
        this.type = type;
        initViews(context);
    }

    /**
     * Returns true and shows the limit toast once three or more photos are held.
     */
    private boolean isPhotoLimitReached() {
        if (photoItems.size() >= 3) {
            showPhotoLimitToast();
            return true;
        }
        return false;
    }

    /**
     * Swaps the icons, hides the reason block and fixes satisfaction to the like label; ticked
     * reasons keep their selected state but are left out of the label until dislike is chosen
     * again.
     */
    private void selectLike() {
        if (likeIcon != null) {
            likeIcon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bpb);
        }
        if (dislikeIcon != null) {
            dislikeIcon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bpc);
        }
        if (reasonLayout != null) {
            reasonLayout.setVisibility(View.GONE);
        }
        satisfaction = "超级喜欢";
    }

    /**
     * Shows the reasons and rebuilds the label from the current toggle state, so reasons ticked
     * before switching to like come back into the label.
     */
    private void selectDislike() {
        if (likeIcon != null) {
            likeIcon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bpa);
        }
        if (dislikeIcon != null) {
            dislikeIcon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bpd);
        }
        if (reasonLayout != null) {
            reasonLayout.setVisibility(View.VISIBLE);
        }

        updateReasonText();
    }

    /**
     * Runs only on devices whose brand is samsung: reads the EXIF orientation of the captured file
     * and, if it is not normal, rewrites the file rotated upright. For example,
     * ORIENTATION_ROTATE_90 gives postRotate(90), so a 4000x3000 decode is saved as 3000x4000. Any
     * exception is printed and the file is left as it was.
     */
    private void fixImageRotation() {
        final String manufacturer = Build.BRAND;
        if (manufacturer != null && manufacturer.equalsIgnoreCase("samsung")) {
            final int rotation;
            try {
                ExifInterface e = new ExifInterface(this.photoPath);
                int exif = e.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (exif) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
                // With rotation 0, the decode and rewrite are skipped entirely.
                if (rotation != 0) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    final Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    final Bitmap sb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The rotated bitmap is written over photoPath before either bitmap is
                    // recycled, since saving needs its pixels.
                    FileUtilsLite.saveBitmap(sb, this.photoPath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (sb != null && !sb.isRecycled()) {
                        sb.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set when the camera is launched and read back in onActivityResult, fixImageRotation and
     * saveCameraBitmap; photoUri is later replaced by the URI the media scan returns.
     */
    private String photoPath;
    private Uri photoUri;

    /**
     * Guarded by submitting, so repeated taps do nothing until an upload or HTTP callback resets
     * the flag.
     */
    private void submit() {
        if (submitting) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        submitting = true;

        // The buffer and counter are reset under the same lock the callbacks use, so a late
        // callback from a previous submit sees a different buffer and drops its result.
        synchronized (this) {
            imageUrls = new StringBuffer("");
            uploadedCount = 0;
        }
        // Local snapshot of this submit's buffer, compared by identity in every success callback.
        final StringBuffer urls = imageUrls;

        // With no photos, the request is posted straight away with an empty URL string, which
        // postEvaluation leaves out.
        if (photoItems.size() > 0) {
            JobWorker.submit_IO(new Runnable() {
                @Override
                public void run() {
                    // size is captured once, and the request is posted when that many successes
                    // have been counted. With three photos the result is like "u1,u2,u3", ordered
                    // by completion rather than by list position.
                    final int size = photoItems.size();
                    uploadedCount = 0;

                    for (int i = 0; i < size; i++) {
                        PhotoItem item = photoItems.get(i);
                        // Local items upload from their own path; other items are first copied to
                        // copyPath and uploaded from the file the copy reports.
                        if (item.isLocal()) {
                            uploadManager.uploadFile(new File(item.path), new UploadS3Manager.UploadS3Listener() {
                                @Override
                                public void onFailed(int i, int i1, String s, String s1) {
                                    // A failed upload clears submitting so the user can try again;
                                    // URLs already collected are discarded, because the next
                                    // submit starts a new buffer.
                                    submitting = false;
                                    ToastUtils.showToast(AppEnvLite.getContext(), s);
                                    if (loadingView != null) {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onProgress(long sofar, long total) {

                                }

                                @Override
                                public void onSuccess(UploadS3Manager.UploadS3Task task) {
                                    // A success callback without a non-empty first URL is treated
                                    // the same as a failure.
                                    if (task == null || task.getUrls() == null || TextUtils.isEmpty((CharSequence) task.getUrls().get(0))) {
                                        submitting = false;
                                        ToastUtils.showToast(AppEnvLite.getContext(), "图片上传失败");
                                        if (loadingView != null) {
                                            loadingView.setVisibility(View.GONE);
                                        }
                                        return;
                                    }

                                    synchronized (EvaluateDialog.this) {
                                        // A buffer from an earlier submit means this result
                                        // belongs to an abandoned attempt and is ignored.
                                        if (urls != imageUrls) {
                                            return;
                                        }
                                        uploadedCount++;
                                        imageUrls.append(task.getUrls().get(0));
                                        // A comma follows every URL except the one that completes
                                        // the count, so the list has no trailing separator.
                                        if (uploadedCount == size) {
                                            postEvaluation(contentEdit.getText().toString(), imageUrls.toString());
                                        } else {
                                            imageUrls.append(",");
                                        }
                                    }
                                }
                            });
                        } else {
                            // Items picked by URI are copied to a path derived from the URI, and
                            // the upload starts only once onGetFile delivers the copied file.
                            item.copyPath = PictureUtils.getCopyPath(item.imageUri);
                            item.getCopyFile(new PhotoItem.getCopyFileListener() {
                                @Override
                                public void onGetFile(final String path) {
                                    // Same counting and joining as the local branch, sharing the
                                    // same counter, buffer and size.
                                    uploadManager.uploadFile(new File(path), new UploadS3Manager.UploadS3Listener() {
                                        @Override
                                        public void onFailed(int i, int i1, String s, String s1) {
                                            submitting = false;
                                            ToastUtils.showToast(AppEnvLite.getContext(), s);
                                            if (loadingView != null) {
                                                loadingView.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onProgress(long sofar, long total) {
                                        }

                                        @Override
                                        public void onSuccess(UploadS3Manager.UploadS3Task task) {
                                            if (task == null || task.getUrls() == null || TextUtils.isEmpty((CharSequence) task.getUrls().get(0))) {
                                                submitting = false;
                                                ToastUtils.showToast(AppEnvLite.getContext(), "图片上传失败");
                                                if (loadingView != null) {
                                                    loadingView.setVisibility(View.GONE);
                                                }
                                                return;
                                            }

                                            synchronized (EvaluateDialog.this) {
                                                if (urls != imageUrls) {
                                                    return;
                                                }
                                                uploadedCount++;
                                                imageUrls.append(task.getUrls().get(0));
                                                if (uploadedCount == size) {
                                                    postEvaluation(contentEdit.getText().toString(), imageUrls.toString());
                                                } else {
                                                    imageUrls.append(",");
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // imageUrls is empty here, so the images parameter is omitted.
            postEvaluation(contentEdit.getText().toString(), imageUrls.toString());
        }
    }

    private void showSubmitFailed() {
        ToastUtils.showMessage(getOwnerActivity(), "提交失败", true);
    }

    private void showSubmitSuccess() {
        ToastUtils.showMessage(getOwnerActivity(), "提交成功", true);
    }

    /**
     * Appends an empty tile whose add click opens the photo source chooser; its delete callback
     * does nothing because it holds no photo.
     */
    private void addPicAddItem() {
        PicAddItemView add = new PicAddItemView(getContext());
        add.setPicListener(new PicAddItemView.PicListener() {
            @Override
            public void onAddClick(PicAddItemView item) {
                /**
                 * 先选择或拍摄图片
                 */
                showPhotoSourceDialog();
            }

            @Override
            public void onDeleteClick(PicAddItemView item, PhotoItem photoItem) {

            }
        });
        picContainer.addView(add);
    }

    /**
     * Replaces the whole list with the picker's pending_publish extra. Because the picker was
     * started with the current photoItems, the returned list is the full selection, not just
     * additions. With null data it falls back to the owner activity's intent.
     */
    private void loadPicsFromIntent(Intent data) {
        selectedBucketPosition = 0;
        Intent intent = data;
        if (intent == null) {
            intent = getOwnerActivity().getIntent();
        }
        if (intent == null) {
            return;
        }
        selectedBuckets = intent.getStringExtra("selected_buckets");
        selectedBucketPosition = intent.getIntExtra("selected_bucket_position", 0);
        ArrayList<PhotoItem> selectedPhotos = intent.getParcelableArrayListExtra("pending_publish");

        photoItems.clear();
        photoItems.addAll(selectedPhotos);

        refreshPicViews();
    }

    /**
     * Binds every view and listener, then applies the default state: like selected and one empty
     * add tile.
     */
    private void initViews(Context context) {
        setContentView(com.kailintv.xiaotuailiao.R.layout.nt);

        loadingView = (ViewLoading) findViewById(com.kailintv.xiaotuailiao.R.id.eu8);
        // Touches outside the dialog do not dismiss it, so a rating in progress is kept.
        setCanceledOnTouchOutside(false);

        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);


        likeIcon = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.bbm);
        likeIcon.setOnClickListener(this);

        dislikeIcon = (ImageView) findViewById(com.kailintv.xiaotuailiao.R.id.bcc);
        dislikeIcon.setOnClickListener(this);

        picContainer = (LinearLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bwc);

        reasonLayout = findViewById(com.kailintv.xiaotuailiao.R.id.bw9);
        complexLogicOption = findViewById(com.kailintv.xiaotuailiao.R.id.dvd);
        complexLogicOption.setOnClickListener(this);
        notUniqueOption = findViewById(com.kailintv.xiaotuailiao.R.id.dw6);
        notUniqueOption.setOnClickListener(this);
        bugOption = findViewById(com.kailintv.xiaotuailiao.R.id.dvv);
        bugOption.setOnClickListener(this);

        contentEdit = (EditText) findViewById(com.kailintv.xiaotuailiao.R.id.aif);
        counterText = findViewById(com.kailintv.xiaotuailiao.R.id.du4);
        counterText.setText("0/1000");
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    content = charSequence.toString();
                    content = content.trim();
                } else {
                    content = "";
                }
                counterText.setText(content.length() + "/" + 1000);

                if (content.length() > 1000) {
                    submitButton.setEnabled(false);
                    contentEdit.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    submitButton.setEnabled(true);
                    contentEdit.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        submitButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.u2);
        submitButton.setOnClickListener(this);

        // Selecting like first makes sure satisfaction is set even if the user never taps an icon.
        selectLike();
        addPicAddItem();
    }

    /**
     * Sends the evaluation and owns the end of a submit: both callbacks hide the loading view and
     * clear submitting, and only a parsed response with errno 0 dismisses the dialog.
     */
    final void postEvaluation(String content, String photoUrls) {
        final HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                submitting = false;
                // An empty, unparsable or nonzero errno response falls through to the failure
                // toast, and the dialog stays open for another try.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errno = jsonObject.optInt("errno");
                        if (errno == 0) {
                            showSubmitSuccess();
                            dismiss();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showSubmitFailed();
            }

            @Override
            public void onFailure(HttpError error) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                showSubmitFailed();
                submitting = false;
            }
        };

        HttpRequest<String> commentRequest = new StringRequest(1, HttpConstant.Laboratory.SUBMIT_EVALUATE, listener);
        commentRequest.addPostParameter("name", name);
        commentRequest.addPostParameter("title", title);
        commentRequest.addPostParameter("type", String.valueOf(type));
        commentRequest.addPostParameter("satisfaction", satisfaction);
        // Empty text and an empty URL list are left out of the request rather than sent as blank
        // values.
        if (!TextUtils.isEmpty(content)) {
            commentRequest.addPostParameter("content", content);
        }
        if (!TextUtils.isEmpty(photoUrls)) {
            commentRequest.addPostParameter("images", photoUrls);
        }
        HttpClient.addRequest(commentRequest);
    }

    /**
     * Rebuilds every tile from photoItems: one tile per photo for up to three photos, followed by
     * an add tile if fewer than three are shown. Two photos give two tiles plus add, and three
     * give no add tile.
     */
    private void refreshPicViews() {
        picContainer.removeAllViews();

        int i = 0;
        int size = photoItems.size();
        if (size > 3) {
            size = 3;
        }

        for (i = 0; i < size; i++) {
            PicAddItemView view = new PicAddItemView(getContext());
            view.setPhotoItem(photoItems.get(i));
            view.setPicListener(new PicAddItemView.PicListener() {
                @Override
                public void onAddClick(PicAddItemView item) {

                }

                @Override
                public void onDeleteClick(PicAddItemView view, PhotoItem data) {
                    // Removes the tapped photo by identity, not by equality, then rebuilds the
                    // tiles.
                    if (photoItems.size() > 0) {
                        for (int i = 0; i < photoItems.size(); i++) {
                            if (data == photoItems.get(i)) {
                                photoItems.remove(i);
                                refreshPicViews();
                                break;
                            }
                        }
                    }
                }
            });
            picContainer.addView(view);
        }

        if (i < 3) {
            addPicAddItem();
        }
    }

    /**
     * Starts from the dislike label and appends "/reason" for each ticked toggle in fixed order.
     * Ticking the complex-logic and bug options gives "不喜欢/功能逻辑复杂/bug太多".
     */
    private void updateReasonText() {
        satisfaction = "不喜欢";
        if (complexLogicOption.isSelected()) {
            satisfaction += "/功能逻辑复杂";
        }
        if (notUniqueOption.isSelected()) {
            satisfaction += "/不够有特色";
        }
        if (bugOption.isSelected()) {
            satisfaction += "/bug太多";
        }
    }

    /**
     * Does nothing without an owner activity. The first source opens the picker and the second
     * opens the camera, each only after its permission request succeeds.
     */
    private void showPhotoSourceDialog() {
        if (getOwnerActivity() == null) {
            return;
        }

        final PhotoSourceSelectionDialog dialog = new PhotoSourceSelectionDialog(getOwnerActivity());
        dialog.setOnSelectedListener(new PhotoSourceSelectionDialog.OnSelectedListener() {
            @Override
            public void onFirstSourceSelected() {
                PermissionManager permissionManager = new PermissionManager();
                permissionManager.requestStorageAndCamera(getOwnerActivity(), new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onSuccess() {
                        // The picker gets a limit of three and the current selection; its result
                        // comes back with the request code that onActivityResult passes to
                        // loadPicsFromIntent.
                        PhotoPickActivity.start(getOwnerActivity(), 3, 0x2711, "INTENT_SHOW_PIC", selectedBuckets, selectedBucketPosition, false, photoItems);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }

            @Override
            public void onSecondSourceSelected() {
                PermissionManager permissionManager = new PermissionManager();
                permissionManager.requestStoragePermissionsLegacy(getOwnerActivity(), new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onSuccess() {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        // The output path is reserved before launch so onActivityResult can find
                        // the captured file through photoPath.
                        photoPath = FileUtilsLite.getCameraImagePath(getContext());
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Android Q on, the file is shared through this package's
                        // ".fileProvider" authority; earlier versions use Utils.getFileUri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            photoUri = FileProvider.getUriForFile(AppEnvLite.getContext(),
                                    AppEnvLite.getPackageName() + ".fileProvider",
                                    new File(photoPath));
                        } else {
                            photoUri = Utils.getFileUri(getOwnerActivity(),
                                    new File(photoPath));
                        }
                        it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The camera is launched only if some activity can handle the capture
                        // intent; otherwise the tap has no effect.
                        if (getOwnerActivity().getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            getOwnerActivity().startActivityForResult(it, 0xdfba);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Must be called by the owner activity. A result code of 0 (cancelled) is ignored for both
     * requests, and the camera branch runs only on -1 (OK).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 0xdfba) {
            if (resultCode == -1) {
                // The file is rotated and written before the scan, so the scanned item and later
                // upload use the final image.
                fixImageRotation();
                // saveCameraBitmap writes only if the camera did not create the file at photoPath.
                this.saveCameraBitmap(data);
                final String[] paths = {photoPath};
                final String[] types = {"image/jpeg"};
                MediaScannerConnection.scanFile(getOwnerActivity(), paths, types, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, final Uri uri) {
                        // Checked here to skip the lookup when full, and again on the UI thread
                        // because the list may change before that task runs.
                        if (isPhotoLimitReached()) {
                            return;
                        }

                        final PhotoItem newItem;
                        // A scanned URI is resolved into a media item with a copy path; without
                        // one, an item is built directly from the file and its path.
                        if (uri != null) {
                            photoUri = uri;
                            PhotoItem item = PhotoBucketManager.getPhotoItemFromUri(photoUri, getOwnerActivity());
                            if (item == null || item.imageUri == null) {
                                return;
                            }
                            item.copyPath = PictureUtils.getCopyPath(item.imageUri);

                            newItem = item;
                        } else {
                            File tempFile = new File(photoPath);
                            // The id is the file name followed by the current time in whole
                            // seconds.
                            String id = tempFile.getName() + System.currentTimeMillis() / 1000;
                            PhotoItem item = new PhotoItem(20, id, tempFile.getName(), Uri.fromFile(new File(tempFile.getAbsolutePath())), id, tempFile.lastModified());
                            item.path = photoPath;

                            newItem = item;
                        }

                        // The scan callback is not guaranteed to run on the main thread, so the
                        // list is updated and views are rebuilt on the UI thread.
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object result) {
                                if (isPhotoLimitReached()) {
                                    return;
                                }
                                if (uri != null) {
                                    // After the add, this index equals the item's one-based
                                    // position in the list.
                                    newItem.setSelectedIndex(photoItems.size() + 1);
                                }
                                photoItems.add(newItem);
                                refreshPicViews();
                            }
                        });
                    }
                });
                final File file = new File(photoPath);
                // A scanner broadcast is also sent for the same file, alongside the direct scan
                // above.
                getOwnerActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            }
        } else if (requestCode == 0x2711) {
            loadPicsFromIntent(data);
        }
    }

    /**
     * Fallback for cameras that return only a thumbnail: if nothing exists at photoPath, the
     * "data" extra bitmap is written there as JPEG at quality 100. Returns the file URI in both
     * cases.
     */
    public Uri saveCameraBitmap(Intent data) {
        File file = new File(photoPath);
        Uri uri = Uri.fromFile(file);
        if (!file.exists()) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                uri = Uri.fromFile(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Uses the application context, so it works even when the owner activity is unavailable.
     */
    public void showPhotoLimitToast() {
        ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(com.kailintv.xiaotuailiao.R.string.cw1));
    }



    @Override
    public void onClick(View view) {
        // Reason toggles flip their selected state and rebuild the label; submit starts the upload
        // and post sequence.
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case com.kailintv.xiaotuailiao.R.id.bbm:
                selectLike();
                break;
            case com.kailintv.xiaotuailiao.R.id.bcc:
                selectDislike();
                break;
            case com.kailintv.xiaotuailiao.R.id.dvd:
                complexLogicOption.setSelected(!complexLogicOption.isSelected());
                updateReasonText();
                break;
            case com.kailintv.xiaotuailiao.R.id.dw6:
                notUniqueOption.setSelected(!notUniqueOption.isSelected());
                updateReasonText();
                break;
            case com.kailintv.xiaotuailiao.R.id.dvv:
                bugOption.setSelected(!bugOption.isSelected());
                updateReasonText();
                break;
            case com.kailintv.xiaotuailiao.R.id.u2:
                submit();
                break;
            default:
                break;
        }
    }
}
