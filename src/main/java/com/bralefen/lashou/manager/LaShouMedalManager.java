/*
 * Downloads medal PNGs the same way as the other effect managers, keeping "<ver>.png" in the medal
 * directory and reporting through a listener and an optional shared LoadNextListener. It also
 * picks badge bitmaps for an author bean and caches them in two SparseArrays keyed by int. A
 * verified-type bitmap wins over a medal bitmap, and only non-null bitmaps are cached, so a
 * missing one is looked up again on the next call. clearCache empties both caches.
 */
package com.bralefen.lashou.manager;

import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.engine.logfile.LogManagerLite;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.PreDownloadManager;
import com.galderel.http.download.PreDownloadPriority;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuthorBeanHelper;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.utils.BitmapUtilsIM;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

public class LaShouMedalManager {

	public interface OnDownloadPngListener {
		void onDownloadSuccess(EquipmentEffectBean bean, String path);

		void onDownloadFailed(EquipmentEffectBean bean);
	}

	private static LaShouMedalManager instance;
	private LaShouMedalManager() {
	}

	public static final LaShouMedalManager getInstance() {
		if (instance == null) {
			synchronized (LaShouMedalManager.class) {
				if (instance == null) {
					instance = new LaShouMedalManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Filled lazily by getMedalBitmap and getMedalBitmapByAuthor and emptied only by clearCache;
	 * medalBitmaps is keyed by medal level and verifiedBitmaps by verified type.
	 */
	private final SparseArray<Bitmap> medalBitmaps = new SparseArray<>();
	private final SparseArray<Bitmap> verifiedBitmaps = new SparseArray<>();

	public void clearCache() {
		medalBitmaps.clear();
		verifiedBitmaps.clear();
	}

	/**
	 * The medal directory joined directly with "<str>.png", the one name used for cache checks,
	 * failure cleanup and the final rename.
	 */
	private String getPngPath(String str) {
		return FileUtilsLite.getLaShouMedalDir() + str + ".png";
	}

	private boolean isPngExists(String str) {
		return FileUtilsLite.isFileExists(getPngPath(str));
	}

	/**
	 * listener is nullable, and isNext decides whether the shared nextListener advances after this
	 * bean resolves.
	 */
	public void downloadPng(EquipmentEffectBean bean, final OnDownloadPngListener listener, boolean isNext) {
		if (bean == null || !bean.isValidPng()) {
			if (listener != null) {
				listener.onDownloadFailed(bean);
			}
			if (isNext && nextListener != null) {
				nextListener.loadNext();
			}
			return;
		}
		String ver = bean.ver;
		boolean isExists = isPngExists(ver);
		if (isExists) {
			if (listener != null) {
				listener.onDownloadSuccess(bean, getPngPath(ver));
			}
			if (isNext && nextListener != null) {
				nextListener.loadNext();
			}
			return;
		}
		final String pngPath = getPngPath(ver);

		OnDownloadingListener downloadingListener = new OnDownloadingListener() {
			@Override
			public void onDownloadFailed(FileDownloadTask task, int type, String msg) {
				// The partial file is deleted first, and success is still reported if "<ver>.png"
				// exists after that.
				FileUtilsLite.deleteByPath(pngPath);
				if (isPngExists(bean.ver)) {
					if (listener != null) {
						listener.onDownloadSuccess(bean, pngPath);
					}
				} else {
					if (listener != null) {
						listener.onDownloadFailed(bean);
					}
					LogManagerLite.getInstance().logMessage("liuwei-lashou", "medal download failed! url:" + bean.url + ", ver:" + bean.ver + ", type:"+type);
				}
				if (isNext && nextListener != null) {
					nextListener.loadNext();
				}
			}

			@Override
			public void onDownloadSucceed(FileDownloadTask fileDownloadTask, File file) {
				LogManagerLite.getInstance().logMessage("liuwei-lashou", "medal download onResponse:" + ver);
				// If the rename fails, the downloaded file is removed and the failure is reported; the chain still advances.
				if (file != null && file.exists()) {
					File newPng = new File(pngPath);
					if (file.renameTo(newPng)) {
						if (listener != null) {
							listener.onDownloadSuccess(bean, newPng.getAbsolutePath());
						}
					} else {
						file.delete();
						if (listener != null) {
							listener.onDownloadFailed(bean);
						}
					}
					if (isNext && nextListener != null) {
						nextListener.loadNext();
					}
					LogManagerLite.getInstance().logMessage("liuwei-lashou", "medal download exist:" + ver);
				}
			}
		};
		// Queued under ver into the medal directory and tagged "lashou_medal" to separate it from
		// border and zip tasks.
		PreDownloadManager.getInstance().enqueueDownload(ver, bean.url, FileUtilsLite.getLaShouMedalDir(), 70, PreDownloadPriority.zhuangbeiPngDelay, PreDownloadPriority.limitSpeed, downloadingListener, null, "lashou_medal");
		LogManagerLite.getInstance().logMessage("liuwei-lashou", "medal download start");
	}

	/**
	 * A null bean falls back to key 0 for both lookups. The verified bitmap is tried first, cache
	 * then BitmapUtilsIM, and the medal bitmap is used only when no verified bitmap is found, so a
	 * bean with verified type 2 and medal 5 returns the type-2 badge whenever one exists.
	 */
	public Bitmap getMedalBitmap(@Nullable AuchorBean bean) {
		int verifiedType = 0;
		int medal = 0;
		if (bean != null) {
			verifiedType = bean.getVerifiedType();
			medal = bean.getTuHaoMedal();
		}

		Bitmap bitmap = verifiedBitmaps.get(verifiedType);
		if (bitmap == null) {
			bitmap = BitmapUtilsIM.getVerifiedBitmap(verifiedType);
		}
		if (bitmap != null) {
			// Stores the bitmap even when it came from the cache, which leaves the entry
			// unchanged.
			verifiedBitmaps.put(verifiedType, bitmap);
		}
		if (bitmap == null) {
			bitmap = medalBitmaps.get(medal);
			if (bitmap == null) {
				bitmap = BitmapUtilsIM.getTuHaoMedalBitmap(medal);
			}
			if (bitmap != null) {
				medalBitmaps.put(medal, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * When bean is non-null, its verified type replaces the verified_type argument and the member
	 * bitmap for author_id is tried first. Only if that yields nothing is the verified bitmap
	 * used; medal bitmaps are never consulted here.
	 */
	public Bitmap getMedalBitmapByAuthor(@Nullable AuchorBean bean, int verified_type, String author_id) {
		Bitmap bitmap = null;
		if (bean != null) {
			bitmap = AuthorBeanHelper.getMemberBitmap(author_id);
		}
		if (bean != null) {
			verified_type = bean.getVerifiedType();
		}
		if (bitmap == null) {
			bitmap = verifiedBitmaps.get(verified_type);
			if (bitmap == null) {
				bitmap = BitmapUtilsIM.getVerifiedBitmap(verified_type);
			}
			if (bitmap != null) {
				verifiedBitmaps.put(verified_type, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Shared chain target for every downloadPng call; null disables chaining.
	 */
	private LoadNextListener nextListener;
	public void setLoadNextListener(LoadNextListener nextListener) {
		this.nextListener = nextListener;
	}
}
