/*
 * Shows a bottom menu that lets the user take a photo or pick images, optionally crops the result,
 * and hands a file path back to the caller. onCreate reads crop settings from the intent, sets up
 * the menu, and may jump straight to an action through the pic_action extra. Clicks post messages
 * to the WeakHandler, and handleMessage asks for permission before starting the picker (request
 * 1001) or the camera (request 1002). onActivityResult then either starts UCrop, whose result
 * comes back as request 69, or calls finishWithResult. The shared filePath field carries the
 * current image path through every stage and ends up in the "file" result extra.
 */
package com.bralefen.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.MenuRelativeLayout;
import com.qihoo.qchatkit.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * 从本地选择图片或者拍摄照片弹窗
 */
public class ActivityPhotoSourceChoose extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {
    private static final String TAG = "ActivityPhotoSourceChoose";
    private View bgView;
    /**
     * Delivers messages to handleMessage: 1 opens the picker, 2 opens the camera, 3 closes the
     * screen.
     */
    protected Handler handler = new WeakHandler(this);
    private MenuRelativeLayout menuLayout = null;
    private RelativeLayout cameraLayout = null;
    private RelativeLayout uploadLayout = null;
    private RelativeLayout cancelLayout = null;
    /**
     * Holds the camera target path, then the comma-joined picker paths, then the crop destination,
     * and finally a thumbnail path if finishWithResult scales the image down.
     */
    private String filePath = "";

    /**
     * The crop fields below are only overwritten from the intent when it carries a "crop" extra;
     * otherwise these defaults stay in effect.
     */
    private boolean cropEnabled = false;
    private int cropWidth = 1024;
    /**
     * thumbWidth and thumbHeight are never set from the intent, so finishWithResult always scales
     * against 1024 x 1024.
     */
    private int thumbWidth = 1024;
    private int cropHeight = 1024;
    private int thumbHeight = 1024;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Passed to the picker as INTENT_LIMIT_PHOTO_NUM; it only changes from 1 when the intent also
     * carries "crop".
     */
    private int pickLimit = 1;

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1://相册
                menuLayout.hide();
                PermissionManager manager = new PermissionManager();
                manager.requestStoragePermission(this, new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onFail() {
                        // A denied permission closes the screen without calling setResult, so the
                        // caller receives RESULT_CANCELED.
                        menuLayout.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        Postcard postcard = ARouter.getInstance()
                                .build("/localvideo/PhotoPickActivity");
                        postcard.withString("INTENT_TYPE_SHOW", "INTENT_SHOW_PIC");
                        postcard.withBoolean("from_plugin", false);
                        postcard.withInt("INTENT_LIMIT_PHOTO_NUM", pickLimit);
                        // The picker's answer comes back through onActivityResult under request
                        // code 1001.
                        postcard.navigation(ActivityPhotoSourceChoose.this, 1001);
                    }
                });
                break;
            case 2: //照相
                menuLayout.hide();
                // The target path is made before the permission request, so the callback and the
                // later onActivityResult both read the same filePath.
                filePath = FileUtils.newPhotoFilePath();
                LogManager.getInstance().d("crop-photo, camera, mFilePath=" + filePath);
                PermissionManager permissionManager = new PermissionManager();
                permissionManager.requestCameraPermission(this, new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onFail() {
                        menuLayout.setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Android Q on, the camera gets a FileProvider content URI under the
                        // authority package name + ".fileProvider"; below Q, Utils.getFileUri
                        // builds it.
                        Uri photoFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                ? FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() + ".fileProvider", new File(filePath))
                                : Utils.getFileUri(ActivityPhotoSourceChoose.this, new File(filePath));

                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                        // Lets the camera app read the URI it is asked to write into.
                        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // The camera is launched only if some activity resolves the intent.
                        // Otherwise the activity finishes.
                        if (getPackageManager().resolveActivity(getImageByCamera, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            startActivityForResult(getImageByCamera, 1002);
                        } else {
                            menuLayout.setVisibility(View.GONE);
                            finish();
                        }
                    }
                });
                break;
            case 3:

                finish();
                overridePendingTransition(com.kailintv.xiaotuailiao.R.anim.an, com.kailintv.xiaotuailiao.R.anim.aq);
                break;
            default:
                break;
        }
    }

    /**
     * Only on devices whose brand is "samsung", reads the EXIF orientation of the camera file and
     * rewrites the file rotated by that angle. For example, ORIENTATION_ROTATE_90 gives rotation
     * 90, so the decoded bitmap is turned 90 degrees and saved back over filePath. Any other
     * orientation leaves rotation at 0 and the file untouched, and any exception is only printed,
     * so the flow continues with the file as it was.
     */
    private void fixSamsungRotation() {
        String brand = Build.BRAND;
        if (brand != null && brand.equalsIgnoreCase("samsung")) {
            int rotation = 0;
            try {
                ExifInterface exif = new ExifInterface(filePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap photo = BitmapFactory.decodeFile(filePath);
                    Bitmap b = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                    FileUtilsLite.saveBitmap(b, filePath);
                    if (photo != null && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LivingLog.log("PHOTO_CHOOSE", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        Uri uri = null;
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Clears the camera path because a picker result replaces it; collectFilePaths
                    // or startCrop sets filePath again before it is read.
                    filePath = null;
                    ArrayList<PhotoItem> photos = data.getParcelableArrayListExtra("pending_publish");
                    if (photos != null && !photos.isEmpty()) {
                        // Only the first photo's URI is used for the null check and for cropping;
                        // collectFilePaths walks all of them.
                        uri = photos.get(0).imageUri;
                    }
                    if (uri == null) {
                        // No usable URI: the user sees a toast, and the caller gets
                        // RESULT_CANCELED.
                        ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.byj));
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    } else {
                        if (cropEnabled) {
                            startCrop(uri);
                            // Returning here keeps the activity open while UCrop runs; its answer
                            // arrives later as request 69.
                            return;
                        } else {
                            collectFilePaths(photos);
                            finishWithResult();
                        }
                    }
                }
                break;
            case 1002:
                // The camera branch accepts any result code except RESULT_CANCELED, not only
                // RESULT_OK.
                if (resultCode != RESULT_CANCELED) {
                    fixSamsungRotation();
                    if (cropEnabled) {
                        startCrop(null);
                        return;
                    } else {
                        finishWithResult();
                    }
                }
                break;
            // 69 is the request code UCrop.start uses. startCrop already pointed filePath at the
            // crop destination, so finishWithResult returns the cropped file.
            case 69:
                if (resultCode == RESULT_OK) {
                    finishWithResult();
                }
                break;
            default:
                break;
        }
        // Every branch that does not return ends here, including cancelled results. If setResult
        // was not called, the caller sees RESULT_CANCELED.
        finish();
    }

    /**
     * For each photo, asks the content resolver for the MediaStore DATA column. If that yields
     * nothing and the URI's path is an existing file, it uses that path instead; otherwise the
     * entry stays empty. Entries are joined with commas, one per photo, and empty ones are kept.
     * For example, two photos give "/a.jpg,/b.jpg", or "/a.jpg," when the second cannot be
     * resolved.
     */
    private void collectFilePaths(ArrayList<PhotoItem> photos) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < photos.size(); i++) {
            Uri uri = photos.get(i).imageUri;
            String path = "";
            if (uri != null) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
                if (actualimagecursor != null) {
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    path = actualimagecursor.getString(actual_image_column_index);
                    actualimagecursor.close();
                }
            }
            if (TextUtils.isEmpty(path) && uri != null && !TextUtils.isEmpty(uri.getPath())
                    && new File(uri.getPath()).exists()) {
                path = uri.getPath();
            }
            sb.append(path);
            if (i != photos.size() - 1) {
                sb.append(",");
            }
        }
        filePath = sb.toString();
        LivingLog.log(TAG, "mFilePath:" + filePath);
    }

    /**
     * If the image at filePath is wider than thumbWidth, the image is decoded and
     * ThumbnailUtils.extractThumbnail center-crops it to thumbWidth x thumbHeight. The result is
     * saved as a JPEG at quality 80 under a timestamp name in the image cache directory, and
     * filePath is switched to that file. For example, a 3000 x 2000 photo becomes a 1024 x 1024
     * center crop. Any exception leaves filePath as it was, and the result is still set.
     */
    private void finishWithResult() {
        try {
            if (BitmapUtilsLite.getImageSize(filePath).x > thumbWidth) {
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), thumbWidth, thumbHeight);
                final String dir = FileUtilsLite.getImageCacheDir(this);
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                BitmapUtilsLite.saveBitmapToFile(bitmap, file, 80);
                filePath = file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        Intent returnData = new Intent();
        returnData.putExtra("file", filePath);
        setResult(RESULT_OK, returnData);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Camera (bqr) and upload (bt3) post their message after 200 ms, and handleMessage hides the
     * menu. Cancel and a tap on the background hide the menu at once and then post message 3 to
     * finish.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.kailintv.xiaotuailiao.R.id.bqr:
                handler.sendEmptyMessageDelayed(2, 200);
                break;
            case com.kailintv.xiaotuailiao.R.id.bt3:
                handler.sendEmptyMessageDelayed(1, 200);
                break;
            case R.id.layout_cancel:
                menuLayout.hide();
                handler.sendEmptyMessageDelayed(3, 0);
                break;
            case R.id.layout_bg:
                menuLayout.hide();
                handler.sendEmptyMessageDelayed(3, 0);
                break;
        }
    }

    /**
     * readIntentExtras must run before the menu can trigger a pick, and handlePicAction must run
     * after initViews because it uses bgView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(com.kailintv.xiaotuailiao.R.layout.ed);
        readIntentExtras();
        initViews();
        handlePicAction();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onCreate", false);
    }

    /**
     * Returns early without a "crop" extra, so none of the other extras, including the pick limit,
     * are read in that case. A missing width, height or aspect extra keeps its 1024 or 1 default.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("crop")) {
            return;
        }
        cropEnabled = intent.getBooleanExtra("crop", false);
        if (intent.hasExtra("width")) {
            cropWidth = intent.getIntExtra("width", 1024);
        }
        if (intent.hasExtra("height")) {
            cropHeight = intent.getIntExtra("height", 1024);
        }
        if (intent.hasExtra("aspectX")) {
            aspectX = intent.getIntExtra("aspectX", 1);
        }
        if (intent.hasExtra("aspectY")) {
            aspectY = intent.getIntExtra("aspectY", 1);
        }
        if (intent.hasExtra("file_format")) {
            Bitmap.CompressFormat fileFormat = (Bitmap.CompressFormat) intent.getSerializableExtra("file_format");
        }
        if (intent.hasExtra("choose_pic_limite_num")) {
            pickLimit = intent.getIntExtra("choose_pic_limite_num", 1);
        }
    }

    /**
     * "action_upload" and "action_camera" skip the menu tap by posting message 1 or 2 right away
     * and hiding the background. Any other value leaves the menu that initViews showed for the
     * user to choose from.
     */
    private void handlePicAction() {
        final Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("pic_action")) {
            return;
        }
        final String action = intent.getStringExtra("pic_action");
        if ("action_upload".equals(action)) {
            handler.sendEmptyMessage(1);
            bgView.setVisibility(View.INVISIBLE);
        } else if ("action_camera".equals(action)) {
            handler.sendEmptyMessage(2);
            bgView.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        bgView = findViewById(R.id.layout_bg);
        menuLayout = (MenuRelativeLayout) findViewById(R.id.layout_menu);
        cameraLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bqr);
        uploadLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.bt3);
        cancelLayout = (RelativeLayout) findViewById(R.id.layout_cancel);

        cameraLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        bgView.setOnClickListener(this);
        // The menu slides in over 300 ms and out over 200 ms.
        menuLayout.setShowDuration(300);
        menuLayout.setHideDuration(200);
        menuLayout.show();
    }

    /**
     * A null uri means the camera file at filePath is the source. Each crop writes to a fresh
     * path, limited by the aspect ratio and maximum size read from the intent.
     */
    private void startCrop(Uri uri) {
        if (uri == null) {
            uri = Uri.fromFile(new File(filePath));
        }
        String path = FileUtils.newPhotoFilePath();
        Uri destinationUri = Uri.fromFile(new File(path));
        LivingLog.log("PHOTO_CHOOSE", "startCropPhoto sourceUri=" + uri + " destinationUri=" + destinationUri);
        UCrop.of(uri, destinationUri)
                .withAspectRatio(aspectX, aspectY)
                .withMaxResultSize(cropWidth, cropHeight)
                .start(this);
        // filePath is set to the destination so that request 69 returns the cropped file rather
        // than the source.
        filePath = path;
    }

    /**
     * The lifecycle overrides only wrap the super call in ActivityAgent.onTrace start and end
     * markers.
     */
    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onResume", false);
    }
}
