/*
 * Re-encodes an image file as JPEG at a given quality in a background job, then reports the
 * outcome through a listener. The submitted task decodes the source and passes the bitmap to
 * convertAndSave, which redraws it as ARGB_8888 when needed before saveJpeg writes the output
 * path. onComplete then checks that the output exists and decodes it for onSuccess; otherwise
 * onFailure gets a message from string resources.
 */
package net.evteza.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeBitmapUtil {

    /**
     * Delegates with compress set to true.
     */
    public static void compressFile(final String path, final int quality, final String outputPath, final BitmapCompressListener callback){
        compressFileAsync(path, quality, outputPath, true, callback);
    }

    public static void compressFileAsync(final String path, final int quality, final String outputPath,final boolean compress,final BitmapCompressListener callback){
    	JobWorker.submit(new JobWorker.Task<Boolean>() {
			
			@Override
			public Boolean doInBackground() {
				// Stays false when the source file is missing or fails to decode, and onComplete
				// reports that as the compress-failed message.
				boolean success = false;
	            File file = new File(path);
	            if(file.exists()){
	                Bitmap bitmap = BitmapUtilsLite.decodeFile(path);
	                success = bitmap != null && convertAndSave(bitmap, quality, outputPath,compress);
	            }
				return success;
			}

			@Override
			public void onComplete(Boolean result) {
				boolean success = result;
				if(success){
					// The file is read back from disk, so the listener gets the saved JPEG rather
					// than the source bitmap; BitmapFactory returns null if that decode fails.
					File output = new File(outputPath);
					if(output.exists()){
						Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
						if(callback != null)
							callback.onSuccess(bitmap,outputPath);
					}else{
						if(callback != null){
							callback.onFailure(StringUtils.getString(R.string.bitmap_output_missing));
						}
					}
				}else{
					if(callback != null){
						callback.onFailure(StringUtils.getString(R.string.bitmap_compress_failed));
					}
				}
			}
		});
    }
    
    /**
     * Returns saveJpeg's result; only the temporary copy is recycled, and the caller's bitmap is
     * left untouched in both branches.
     */
    private static boolean convertAndSave(Bitmap bitmap , int quality , String path,boolean compress) {
        // JPEG output needs an ARGB_8888 bitmap, so other configs are redrawn first
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap adaptedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(adaptedBitmap);
            // A null source rect with a same-size destination copies the whole image at 1:1 scale.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);

            boolean result = saveJpeg(adaptedBitmap, quality, path, compress);

            // Recycled only after saveJpeg returns, because compress reads its pixels.
            adaptedBitmap.recycle();
            return result;
        } else {
            return saveJpeg(bitmap, quality, path, compress);
        }
    }
    
    /**
     * Returns true once the stream is opened, written, flushed and closed; any exception,
     * including non-IO throwables, deletes the partial file and yields false.
     */
    private static boolean saveJpeg(Bitmap bitmap, int quality, String path, boolean compress){
        if(!BitmapUtilsLite.isValid(bitmap)){
            return false;
        }
        File newfile = new File(path);
        if(newfile.exists()){
            newfile.delete();
        }
        FileOutputStream fileoutputstream = null;
        try {
        	fileoutputstream = new FileOutputStream(newfile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileoutputstream);
        	fileoutputstream.flush();
            fileoutputstream.close();
            return true;
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            newfile.delete();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            newfile.delete();
        }catch (Throwable ioException) {
            ioException.printStackTrace();
            newfile.delete();
        } finally {
            // Runs on every path, so the stream is closed even if compress or flush throws; a
            // close error here is swallowed.
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException ignored) {
                }
            }
        }
        
        return false;
    }

    /**
     * onSuccess gets the decoded output and its path; onFailure gets a message string.
     */
    public interface BitmapCompressListener{
        void onSuccess(Bitmap bitmap,String path);
        void onFailure(String msg);
    }
}
