/*
 * Works out file paths under the app's private files directory for the effect model, makeup,
 * filter and license resources, caching each path in a static field on first use, and reads and
 * writes the related preferences. copyModels runs the three bundle checks and gives
 * BeautyEffectManager its node and filter path prefixes. It then copies the built-in license asset
 * when needed, and either unzips byteeffect.zip, loading it first if it is absent, or enables the
 * manager directly. setControl applies a JSON control string: it stores the enable flag, and when
 * the local license file's MD5 differs from the given one, it downloads and unzips a new license
 * and then records its MD5 and file name. showByteOutDate resets beauty parameters and shows a
 * modal notice.
 */
package com.bralefen.byteeffect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.XpackConfig;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;
import com.rendering.utils.EffectParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ByteEffectConfig {

    /**
     * A public mutable switch: while it is false, getEffectEnable returns false whatever the
     * stored preference says.
     */
    public static boolean ENABLE_BYTE_EFFECT=true;
    private static final String TAG = "byteeffect";

    private static final String CACHE_NAME = "cache/";

    private static final String MODEL_NAME = "ModelResource.bundle";
    private static final String COMPOSER_NAME = "/ComposeMakeup";
    private static final String MAKEUP_NAME = "ComposeMakeup.bundle";
    private static final String FILTER_NAME ="FilterResource.bundle";
    /**
     * copyModels writes this into the BYTEEFFECT_LICENSE_MD5 preference when it copies the
     * non-xpack license asset.
     */
    private static final String PACKAGE_LICENSE_MD5 = "6af663353747a221a722876662b8b605";
    /**
     * This is the license file name used when XpackConfig is disabled and no BYTEEFFECT_FILENAME
     * preference exists. It is also the asset name under byteeffect/LicenseBag.bundle/.
     */
    private static final String PACKAGE_LICENSE_NAME = "bralefen_20221217_20231213_com.bralefen_4.4.2_117.licbag";

    /**
     * for xpack
     */
    private static final String XPACK_LICENSE_MD5 = "851240a6d43e9dad0b44ea2d19c71aa7";
    /**
     * This plays the same role as PACKAGE_LICENSE_NAME, but for builds where
     * XpackConfig.isEnabled() is true.
     */
    private static final String XPACK_LICENSE_NAME = "bralefen_20221217_20231213_com.kailintv.xiaotuailiao_4.4.2_117.licbag";

    /**
     * This name serves as the file under dyload/ in getByteeffectZipPath and as the key sent to
     * DynamicLoaderMgr in copyModels.
     */
    private static final String BYTEEFFECT_RES_FILE = "byteeffect.zip";

    public static final String BYTEEFFECT_ENABLE = "byteeffect_enable";
    public static final String BYTEEFFECT_FILENAME = "byteeffect_filename";
    public static final String BYTEEFFECT_URL = "byteeffect_url";
    public static final String BYTEEFFECT_LICENSE_MD5 = "byteeffect_license_md5";
    /**
     * Only this key is combined with something else: getShowTips and setShowTips append the
     * current user id, so each user has their own flag.
     */
    public static final String BYTEEFFECT_SHOW_TIPS = "byteeffect_show_tips_new";

    /**
     * Each of these paths is filled on first use and then reused. setControl resets only
     * byteEffectLicensePathAndName, after a new license has been unzipped.
     */
    private static String basePath;
    private static String privateBasePath;
    private static String byteEffectCachePath;
    private static String byteEffectModelPath;
    private static String byteEffectComposerPath;
    private static String byteEffectMakeupPath;
    private static String byteEffectLicensePathAndName;
    private static String byteEffectLicenseDownloadPath;
    private static String byteEffectFilterPath;


    public static String getByteEffectLicenseDownloadPath() {
        if (byteEffectLicenseDownloadPath == null) {
            // This archive path is deleted before each download, serves as the download target and
            // is the source that gets unzipped.
            byteEffectLicenseDownloadPath =getPrivateBasePath() + "license.zip";
        }
        return byteEffectLicenseDownloadPath;
    }

    public static String getByteEffectLicensePathAndName() {
        if (byteEffectLicensePathAndName == null) {
            // The name is read once from getLicenseName, so a later change to the
            // BYTEEFFECT_FILENAME preference takes effect only after this field is set back to
            // null. For example, files dir "/x/files" and a stored name "a.licbag" give
            // "/x/files/a.licbag".
            byteEffectLicensePathAndName = getPrivateBasePath() + getLicenseName();
        }
        return byteEffectLicensePathAndName;
    }

    public static String getByteEffectComposerPath() {
        if (byteEffectComposerPath == null) {
            // COMPOSER_NAME begins with "/", so the result is
            // "<base>byteeffect/ComposeMakeup.bundle/ComposeMakeup".
            byteEffectComposerPath = getByteEffectMakeupPath()+COMPOSER_NAME;
        }
        return byteEffectComposerPath;
    }

    public static String getByteEffectMakeupPath() {
        if (byteEffectMakeupPath == null) {
            byteEffectMakeupPath = getBasePath()+MAKEUP_NAME;
        }
        return byteEffectMakeupPath;
    }

    public static String getByteEffectFilterPath() {
        if (byteEffectFilterPath ==null ){
            byteEffectFilterPath = getBasePath()+FILTER_NAME;
        }
        return byteEffectFilterPath;
    }

    public static String getByteEffectModelCachePath(){

        // The directory is created only on the first call. Later calls return the cached string
        // without checking that the directory still exists.
        if (byteEffectCachePath == null) {
            byteEffectCachePath = getBasePath() + CACHE_NAME;

            File file = new File(byteEffectCachePath);
            if(!file.isDirectory() || !file.exists()){
                GlobalFunctionsLite.ensureDirectory(byteEffectCachePath);
            }
        }
        return byteEffectCachePath;
    }



    public static String getByteEffectModelPath() {
        if (byteEffectModelPath == null) {
            byteEffectModelPath = getBasePath() + MODEL_NAME;
        }
        return byteEffectModelPath;
    }

    public static String getDanceeffectPath() {
        // Unlike the cached getters, this path is rebuilt on every call.
        return getPrivateBasePath() + "dance_effect/";
    }

    public static String getAtmosphereMp3Path(){
        return getPrivateBasePath()+"atmosphere_mp3/";
    }

    public static String getLicenseMd5(){
        // Returns an empty string when no MD5 has ever been stored.
        return PreferenceManagerLite.getStringOrDefault(BYTEEFFECT_LICENSE_MD5,"");
    }

    public static String getLicenseName(){
        // A name stored by setControl after a successful license unzip overrides the built-in
        // default, which depends on the build flavor.
        return PreferenceManagerLite.getStringOrDefault(BYTEEFFECT_FILENAME, XpackConfig.isEnabled()? XPACK_LICENSE_NAME : PACKAGE_LICENSE_NAME);
    }

    private static String getBasePath() {

        // Every bundle path is built on this directory. The trailing "/" lets the constants be
        // appended directly, and the directory is created here once.
        if (basePath == null) {
            basePath = getPrivateBasePath()+"byteeffect/";
            File file = new File(basePath);
            if(!file.isDirectory() || !file.exists()){
                GlobalFunctionsLite.ensureDirectory(basePath);
            }
        }

        return basePath;
    }

    private static String getPrivateBasePath(){
        if (privateBasePath == null) {
            String dir = AppEnvLite.getContext().getFilesDir().getPath();
            // The trailing separator lets callers append file names directly: "/x/files" becomes
            // "/x/files/", and a path already ending in "/" is left unchanged.
            if (!dir.endsWith(File.separator)) {
                dir += File.separator;
            }
            privateBasePath = dir;
        }
        return privateBasePath;
    }

    public static boolean getEffectEnable() {
        // Both the static switch and the preference must be true; the preference defaults to true
        // when it was never set.
        if (ENABLE_BYTE_EFFECT) {
            return PreferenceManagerLite.getBoolean(BYTEEFFECT_ENABLE, true);
        }
        return false;
    }

    public static boolean getShowTips(){
        return PreferenceManagerLite.getBoolean(BYTEEFFECT_SHOW_TIPS+UserUtilsLite.getUserId(),true);
    }
    public static void setShowTips(boolean showTips){
        PreferenceManagerLite.putBoolean(BYTEEFFECT_SHOW_TIPS+UserUtilsLite.getUserId(),showTips);
    }



    /**
     * Null or empty input changes nothing. Any exception, such as a JSON parse failure, is caught
     * by the outer try and printed, so the caller never sees an error.
     */
    public static void setControl(String control) {

        if (TextUtils.isEmpty(control)) {
            return;
        }
        try {
            final ByteEffectInfo info = JSONUtils.fromJson(ByteEffectInfo.class, control);
            if(info != null){
                // Only an enable value of exactly 1 stores true. The manager is updated straight
                // away through getEffectEnable, so ENABLE_BYTE_EFFECT can still force it off.
                PreferenceManagerLite.putBoolean(BYTEEFFECT_ENABLE, info.getEnable()==1);
                BeautyEffectManager.Companion.setEnabled(getEffectEnable());
                String licenseMd5 = null;
                // If hashing fails, for example because no license file exists yet, licenseMd5
                // stays null. A non-null MD5 from the server then counts as different and triggers
                // a download.
                try {
                    licenseMd5 = SecurityUtils.getFileMd5(new File(getByteEffectLicensePathAndName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // TextUtils.equals treats two nulls as equal, so no download starts when both the
                // local hash and the server MD5 are null. Nothing is fetched without a URL either.
                if (!TextUtils.equals(licenseMd5, info.getMd5())) {
                    if (!TextUtils.isEmpty(info.getUrl())) {
                        // Any earlier archive is removed so that the download writes to an empty
                        // target path.
                        FileUtilsLite.deleteFile(getByteEffectLicenseDownloadPath());
                        final FileRequestListener listener = new FileRequestListener<File>() {
                            @Override
                            public void onAsyncResponse(File file) {
                            }
                            @Override
                            public void onResponse(File file) {
                                JobWorker.submit_IO(new JobWorker.Task<Object>() {
                                    @Override
                                    public Object doInBackground() {
                                        // Any non-null value signals success to onComplete; null
                                        // means the unzip returned false.
                                        return FileUtilsLite.unzip(getByteEffectLicenseDownloadPath(), getPrivateBasePath())
                                                ?"sucess":null;
                                    }

                                    @Override
                                    public void onComplete(Object value) {
                                        // The preferences change only after a successful unzip.
                                        // Clearing the cached path makes the next
                                        // getByteEffectLicensePathAndName call use the new file
                                        // name.
                                        if(value!=null){
                                            PreferenceManagerLite.putString(ByteEffectConfig.BYTEEFFECT_LICENSE_MD5, info.getMd5());
                                            PreferenceManagerLite.putString(ByteEffectConfig.BYTEEFFECT_FILENAME, info.getFileName());
                                            byteEffectLicensePathAndName = null;
                                        }
                                    }
                                });

                            }

                            // A failed download leaves the old license file and its preferences
                            // untouched, and no retry is made here.
                            @Override
                            public void onFailure(HttpError error) {
                            }
                        };
                        PreDownloadFileRequest request = new PreDownloadFileRequest();
                        request.setUrl(info.getUrl());
                        request.setSavePath(getByteEffectLicenseDownloadPath());
                        request.setListener(listener);
                        request.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static String getByteeffectZipPath() {
        return getPrivateBasePath()+"dyload/"+BYTEEFFECT_RES_FILE;
    }

    /**
     * The unzip runs on an IO worker. The manager is re-enabled only when the unzip succeeds, and
     * the result is logged either way.
     */
    private static void unzipByteResource() {
        JobWorker.submit_IO(new JobWorker.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return FileUtilsLite.unzip(getByteeffectZipPath(), getPrivateBasePath());
            }

            @Override
            public void onComplete(Boolean value) {
                if (value) {
                    BeautyEffectManager.Companion.setEnabled(getEffectEnable());
                }
                LogManagerLite.getInstance().logMessage(TAG, " unzipByteResource success=" + value);

            }
        });
    }


    public static void copyModels() {
        boolean needUnZip =false;
        // Each check that returns false sets needUnZip to true, while a true result keeps the
        // previous value. So any single false among the three forces the unzip: for results true,
        // false, true, needUnZip ends up true.
        needUnZip = ByteEffectModelCheck.checkZipNeedCopyAndUnZip(getByteEffectModelPath()) ? needUnZip : true;
        needUnZip = ByteEffectMakeupCheck.checkZipNeedCopyAndUnZip(getByteEffectMakeupPath()) ? needUnZip : true;
        needUnZip = ByteEffectFilterCheck.checkZipNeedCopyAndUnZip(getByteEffectFilterPath()) ? needUnZip : true;

        // The prefixes are set before any unzip starts, so they point at the right directories as
        // soon as the files are there.
        BeautyEffectManager.Companion.setNodePathPrefix(getByteEffectComposerPath()+"/");
        BeautyEffectManager.Companion.setFilterPathPrefix(getByteEffectFilterPath()+"/Filter/");

        // The bundled license is copied only when the current name is the flavor's built-in
        // default and no file exists at the license path. Its MD5 preference is then set to match.
        // A name supplied by the server skips this step.
        if (XpackConfig.isEnabled()) {
            if (TextUtils.equals(getLicenseName(),XPACK_LICENSE_NAME) && !FileUtilsLite.isFileExists(getByteEffectLicensePathAndName())) {
                copyAssetsFiles(AppEnvLite.getContext(),"byteeffect/LicenseBag.bundle/"+XPACK_LICENSE_NAME, getByteEffectLicensePathAndName());
                PreferenceManagerLite.putString(BYTEEFFECT_LICENSE_MD5,XPACK_LICENSE_MD5);
            }
        } else {
            if (TextUtils.equals(getLicenseName(), PACKAGE_LICENSE_NAME) && !FileUtilsLite.isFileExists(getByteEffectLicensePathAndName())) {
                copyAssetsFiles(AppEnvLite.getContext(), "byteeffect/LicenseBag.bundle/"+PACKAGE_LICENSE_NAME, getByteEffectLicensePathAndName());
                PreferenceManagerLite.putString(BYTEEFFECT_LICENSE_MD5, PACKAGE_LICENSE_MD5);
            }
        }

        if(needUnZip){
            // If the archive is already on disk it is unzipped at once. Otherwise it is requested
            // from DynamicLoaderMgr and unzipped only when loading succeeds; a failure is only
            // logged.
            if(!FileUtilsLite.isFileExists(getByteeffectZipPath())){
                HashMap<String, Integer> fileNames = new HashMap<>();
                fileNames.put(BYTEEFFECT_RES_FILE, 100);
                DynamicLoaderMgr loaderMgr = DynamicLoaderMgr.getInstance();
                loaderMgr.loadFiles(new DynamicLoadListener() {
                    @Override
                    public void onProgress(float value) {
                    }
                    @Override
                    public void onComplete(boolean succ, CompleteType completeType) {
                        if(succ){
                            unzipByteResource();
                        }else{
                            LogManagerLite.getInstance().logMessage(TAG," download byteeffect.zip failed!!!");
                        }
                    }
                }, fileNames);

            }else{
                unzipByteResource();
            }
        }else {
            // When no unzip is needed, the manager's enabled state is applied right away from the
            // switch and the preference.
            BeautyEffectManager.Companion.setEnabled(getEffectEnable());
        }
    }

    public static void showByteOutDate(final Activity activity, Object effectParam) {



        // Xpack builds skip this completely. Otherwise the beauty type is set to 0, and the
        // manager's current whiten, smooth, thin-face and big-eyes values are written to effect
        // parameter indices 2, 1, 5 and 8.
        if (XpackConfig.isEnabled()) {
            return;
        }
        BeautyEffectManager.Companion companion = BeautyEffectManager.Companion;
        companion.getInstance().setBeautyType(0);
        if (effectParam != null && effectParam instanceof EffectParams) {
            EffectParams params = (EffectParams) effectParam;
            params.set_effect_param(2, companion.getInstance().getWhiten());
            params.set_effect_param(1, companion.getInstance().getSmooth());
            params.set_effect_param(5, companion.getInstance().getThinFace());
            params.set_effect_param(8, companion.getInstance().getBigEyes());
        }

        // The dialog is built and shown in onComplete of a UI-thread task. It cannot be dismissed
        // by an outside touch or by back, and only its OK button sends the change-to-old-tab
        // broadcast.
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
            @Override
            public void onComplete(Object value) {
                CustomDialogNew customDialog = new CustomDialogNew(activity);
                customDialog.setTitleText("");
                customDialog.setContentText("专业版美颜升级中，敬请期待");
                customDialog.setOkText("确定");
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setBackCancelable(false);
                customDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        BeautyEffectManager.Companion.getInstance().sendChangeOldTabBroadcast();
                    }

                    @Override
                    public void onClickCancel() {

                    }

                    @Override
                    public void Trigger(Object para) {

                    }
                });
                customDialog.show();
            }
        });

    }


    /**
     * Creates dst if it is missing and copies the asset into it in 1024-byte chunks. Returns true
     * on success and false on any exception, and closes both streams in finally whatever the
     * outcome.
     */
    public static boolean copyAssetFilesToDst(Context context, String assets, String dst) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            File outFile = new File(dst);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            myOutput = new FileOutputStream(outFile.getAbsolutePath());

            myInput = context.getAssets().open(assets);
            if (myInput.available() == outFile.length()) {
                return true;
            }

            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);

            // Copying stops at the first read that returns 0 or -1.
            while (length > 0)
            {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }  finally {
            if (myInput != null)
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (myOutput != null)
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Works recursively: an asset path that lists no children is treated as a file and copied to
     * root, with its parent directories created first. Otherwise each child is copied to root +
     * "/" + child. An empty asset directory also lists nothing, so it takes the file branch. All
     * exceptions are caught and printed, so a failure part-way leaves the copy incomplete without
     * telling the caller.
     */
    public static void copyAssetsFiles(Context context, String path, String root) {

        try {
            String[] fileList = context.getResources().getAssets().list(path);

            if (fileList.length <= 0) {
                File outFile = new File(root);
                String dirRoot = outFile.getParent();
                FileUtilsLite.makeDirs(dirRoot);
                try (InputStream is = context.getResources().getAssets().open(path);
                     FileOutputStream fos = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
                        // buffer字节
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }
                    fos.flush();// 刷新缓冲区
                }
            } else {
                for (String file : fileList) {
                    String assetsPath;
                    // The child path is joined without doubled or missing slashes: "a/" + "b" and
                    // "a" + "b" both give "a/b", and a null, empty or "/" parent uses the child
                    // name alone.
                    if (path == null || "".equals(path) || "/".equals(path)) {
                        assetsPath = file;
                    } else {
                        if (path.endsWith("/")) {
                            assetsPath = path + file;
                        } else {
                            assetsPath = path + "/" + file;
                        }
                    }

                    copyAssetsFiles(context, assetsPath, root + "/" + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
