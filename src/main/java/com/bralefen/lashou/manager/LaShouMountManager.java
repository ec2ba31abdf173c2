/*
 * Downloads, verifies and unpacks mount effect zips into the mount directory and reports the
 * unpacked "<ver>" folder through a listener. The sequence matches the enter manager: a non-empty
 * folder counts as cached, a forced download deletes it first, the zip is verified and unpacked
 * into "pngtemp_<ver>" on an IO worker, then renamed to "<ver>" and the zip deleted. Each failure
 * goes through one onDownloadFailed handler with a type code, and that handler also advances the
 * shared chain when isNext is true.
 */
package com.bralefen.lashou.manager;

import com.engine.logfile.LogManagerLite;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.SecurityUtils;

import java.io.File;

public class LaShouMountManager {
	private static LaShouMountManager instance;

	private LaShouMountManager() {
	}

	public interface OnDownloadPngListener {
		void onDownloadSuccess(EquipmentEffectBean bean, String path);
		void onDownloadFailed(EquipmentEffectBean bean);
	}

	/**
	 * Returns the mount directory, a separator, str and a trailing separator, creating the folders
	 * so the reported path exists.
	 */
	final String getZipDir(String str) {
		String dir = FileUtilsLite.getLaShouMountDir() + File.separator + str + File.separator;
		FileUtilsLite.createDirs(dir);
		return dir;
	}

	public static final LaShouMountManager getInstance() {
		if (instance == null) {
			synchronized (LaShouMountManager.class) {
				if (instance == null) {
					instance = new LaShouMountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * When isForceDownload is false and the folder already has content, success is reported
	 * without any network work.
	 */
	public void downloadZip(EquipmentEffectBean bean, OnDownloadPngListener listener, boolean isNext, boolean isForceDownload) {
		if (bean == null || !bean.isValidZip()) {
			if (listener != null) {
				listener.onDownloadFailed(bean);
			}
			if (isNext && nextListener != null) {
				nextListener.loadNext();
			}
			return;
		}
		String ver = bean.ver;
		boolean isExists = isZipExists(ver);
		if (isExists && !isForceDownload) {
			if (listener != null) {
				listener.onDownloadSuccess(bean, getZipDir(ver));
			}
			if (isNext && nextListener != null) {
				nextListener.loadNext();
			}
			return;
		}
		if (isForceDownload) {
			// Deleting the unpacked folder before queueing keeps the failure handler from
			// reporting the old copy as a success.
			FileUtilsLite.deleteByPath(FileUtilsLite.getLaShouMountDir() + ver);
		}

		OnDownloadingListener downloadingListener = new OnDownloadingListener() {
			@Override
			public void onDownloadFailed(FileDownloadTask task, int type, String msg) {
				// The zip path comes from the task's download info, so the same cleanup works when
				// the worker passes the original task back in.
				String zipPath = task.getDownloadInfo().getFile().getAbsolutePath();
				FileUtilsLite.deleteFile(new File(zipPath));
				if (isZipExists(bean.ver)) {
					if (listener != null) {
						listener.onDownloadSuccess(bean, getZipDir(bean.ver));
					}
				} else {
					if (listener != null) {
						listener.onDownloadFailed(bean);
					}
					LogManagerLite.getInstance().logMessage("liuwei-lashou", "mount download failed! url:" + bean.url + ", ver:" + bean.ver + ", type:"+type+" errorMsg:"+msg);
				}
				if (isNext && nextListener != null) {
					nextListener.loadNext();
				}
			}

			@Override
			public void onDownloadSucceed(final FileDownloadTask fileDownloadTask, final File file) {
				LogManagerLite.getInstance().logMessage("liuwei-lashou", "mount download onResponse:" + ver);
				// Anything other than an existing regular file is reported as type 3, with ver in
				// the message.
				if (file != null && file.exists() && file.isFile()) {

					final String pngTempDirName = "pngtemp_";
					// Verification, unzip and rename run on the IO worker, so listener and chain
					// callbacks from these paths come from that thread.
					JobWorker.submit_IO(new Runnable() {
						@Override
						public void run() {
							try {
								try {
									// A verification failure deletes the zip and reports type 6
									// without extracting anything.
									SecurityUtils.verifyFile(file);
								} catch (Exception e) {
									FileUtilsLite.deleteFile(file);
									onDownloadFailed(fileDownloadTask, 6, "校验失败:");
									return;
								}
								boolean isUnzip = FileUtilsLite.unzip(file.getAbsolutePath(), FileUtilsLite.getLaShouMountDir(), pngTempDirName);
								String unzipVer = bean.ver;
								// Where the extracted content is expected before it is renamed
								// into place.
								String tempDirPath = FileUtilsLite.getLaShouMountDir()+File.separator + pngTempDirName + unzipVer;
								if (isUnzip) {//首先可用文件夹命名
									String result = FileUtilsLite.getLaShouMountDir() + File.separator +  unzipVer;
									File resultDir = new File(result);
									// The old target is removed first so the rename can claim the
									// "<ver>" name.
									if (resultDir.exists()) {
										FileUtilsLite.deleteFile(resultDir);
									}

									// On success the listener and chain run first, then the zip is
									// deleted and the result logged.
									if (new File(tempDirPath).renameTo(resultDir)) {
										if (listener != null) {
											listener.onDownloadSuccess(bean, getZipDir(bean.ver));
										}
										if (isNext && nextListener != null) {
											nextListener.loadNext();
										}
										FileUtilsLite.deleteFile(file);
										LogManagerLite.getInstance().logMessage("liuwei-lashou", "mount download and unzip success:" + unzipVer);
									} else {//清理任务
										// Temp and target folders are both cleared so a partial
										// unpack is never seen as cached, then type 5 is reported.
										FileUtilsLite.deleteFile(new File(tempDirPath));
										FileUtilsLite.deleteFile(new File(result));
										onDownloadFailed(fileDownloadTask,5,"重命名失败:");
									}
								} else {//清理任务
									// A false result from unzip clears the temp folder and reports
									// type 4.
									FileUtilsLite.deleteFile(new File(tempDirPath));
									onDownloadFailed(fileDownloadTask,4,"解压失败:");
								}
							} catch (Exception e) {
								// Unexpected exceptions during unpacking are reported as type 4
								// with the exception message appended.
								onDownloadFailed(fileDownloadTask, 4, "解压失败:" + e.getMessage());
							}

						}
					});
				} else {
					onDownloadFailed(fileDownloadTask,3,"下载失败:"+ver);
				}

			}
		};
		PreDownloadManager.getInstance().enqueueDownload(ver, bean.url, FileUtilsLite.getLaShouMountDir(), 70, PreDownloadPriority.zhuangbeiDelay, PreDownloadPriority.limitSpeed, downloadingListener, null, "lashou_mount");
		LogManagerLite.getInstance().logMessage("liuwei-lashou", "mount download start,bean.ver=" + bean.ver + "  ,bean.url=" + bean.url);
	}

	/**
	 * True only for a non-empty directory at the mount directory plus str. An empty one is deleted
	 * and treated as absent, so the next call downloads again.
	 */
	public boolean isZipExists(String str) {
		final String zipDir = FileUtilsLite.getLaShouMountDir() + str;
		File dir = new File(zipDir);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		String[] sp = dir.list();
		if (sp != null && sp.length > 0) {
			return true;
		}
		dir.delete();
		return false;
	}

	/**
	 * Package-private, shared by all downloads, and read when each callback fires rather than when
	 * the download is queued.
	 */
	LoadNextListener nextListener;

	public void setLoadNextListener(LoadNextListener nextListener) {
		this.nextListener = nextListener;
	}
}
