/*
 * Abstract file-download listener whose constructor ignores its id and source arguments, and whose
 * response handler does nothing.
 */
package com.bralefen.gift.faceanim;

import com.bralefen.network.Request.FileRequestListener;

import java.io.File;

public abstract class DownloadGiftFileListener implements FileRequestListener<File> {

	public DownloadGiftFileListener(String id, String from) {
	}

	@Override
	public void onAsyncResponse(File arg0) {

	}
}
