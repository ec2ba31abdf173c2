package com.bralefen.virtualpreload.preload;

import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.manager.VirtualCommonManager;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtualpreload.preloadbean.VirtualUnitBean;

import java.util.ArrayList;

/**
 * Keeps the virtual image resources on the device: once the app has its cloud settings it asks the
 * server for the resource archives (with the list version it holds), hands them to
 * PreResourceLoadZipMachine to download and unpack one by one, and reads the shared image config
 * (common/common.json of the unpacked archives) when they change.
 */
public class VirtualPreLoadStateMachine {
    private static final String LIST_VERSION_KEY = "preloadversion";
    private static final String COMMON_FILE = "common" + java.io.File.separator + "common.json";

    private static volatile VirtualPreLoadStateMachine instance;

    public boolean isStarted;
    private volatile boolean hostMode;
    private PreResourceLoadZipMachine zipMachine;

    /** The server's answer: the list version and its archives. */
    public static class PreloadList {
        public int version;
        public ArrayList<VirtualUnitBean> list;
    }

    public static VirtualPreLoadStateMachine getInstance() {
        if (instance == null) {
            synchronized (VirtualPreLoadStateMachine.class) {
                if (instance == null) {
                    instance = new VirtualPreLoadStateMachine();
                }
            }
        }
        return instance;
    }

    public static Context getAppContext() {
        return AppEnvLite.getAppContext();
    }

    /** Reads the shared config from the unpacked archives into VirtualCommonManager, off the main thread. */
    public static void loadLocalCommon(Context context) {
        if (context == null) {
            return;
        }
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                VirtualCommonBean bean = VirtualCommonBean.parseCommon(FileUtilsLite.readFile(VirtualConfig.getZipDir() + COMMON_FILE));
                if (bean != null) {
                    VirtualCommonManager.getInstance().saveCommonBean(bean);
                }
            }
        });
    }

    public synchronized void start() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        zipMachine = new PreResourceLoadZipMachine("virtual_preload", new PreResourceLoadZipMachine.ZipLoadOverCallBack() {
            @Override
            public void onLoadStatus(int status) {
                // The normal queue is reached only once the priority queue has drained.
                VirtualGlobal.setPriorityFinished(true);
                if (status == PreResourceLoadZipMachine.finishStatus) {
                    VirtualGlobal.setAllFinished(true);
                }
            }
        });
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                // Archives a live left waiting in an earlier run are unpacked first.
                PreResourceLoadZipMachine.unpackCachedZips();
            }
        });
        requestList();
    }

    /** Asks for the list again (the developer page clears the stored versions first). */
    public void reload() {
        if (!isStarted) {
            start();
        } else if (VirtualGlobal.isAllFinished()) {
            requestList();
        }
    }

    private void requestList() {
        ModelRequest<PreloadList> request = new ModelRequest<>(1, HttpConstant.VirtualImage.PRELOAD_LIST, new ModelRequestListener<PreloadList>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, PreloadList response) {
            }

            @Override
            public void onResponse(PreloadList response) {
                if (response == null || response.list == null) {
                    return;
                }
                PreferenceManagerLite.putInt(LIST_VERSION_KEY, response.version);
                for (final VirtualUnitBean bean : response.list) {
                    if (bean == null) {
                        continue;
                    }
                    bean.mCallBack = new VirtualUnitBean.LoadCallBack() {
                        @Override
                        public void onSuccess() {
                            VirtualConfig.setLoadedVersion(bean.fileName, bean.resourceVersion);
                        }

                        @Override
                        public void onFailure() {
                        }
                    };
                }
                VirtualGoodsListManager.getInstance().setGoods(response.list);
                zipMachine.submitBeans(response.list);
            }
        });
        request.addPostParameter("version", String.valueOf(PreferenceManagerLite.getInt(LIST_VERSION_KEY, 0)));
        HttpClient.send(request);
    }

    /** The anchor is live: archives that replace unpacked ones wait until the live ends. */
    public void setHostMode(boolean hostMode) {
        this.hostMode = hostMode;
    }

    public boolean isHostMode() {
        return hostMode;
    }

    /** The live ended (false): host mode ends and the archives that waited are unpacked. */
    public void setActive(boolean active) {
        if (!active) {
            hostMode = false;
            if (VirtualConfig.hasCachedZips.get()) {
                JobWorker.submit_IO(new Runnable() {
                    @Override
                    public void run() {
                        PreResourceLoadZipMachine.unpackCachedZips();
                    }
                });
            }
        }
    }
}
