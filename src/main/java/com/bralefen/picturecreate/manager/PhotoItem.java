package com.bralefen.picturecreate.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.dynamicpublish.utils.PictureUtils;

import java.io.File;

/**
 * A picture or video picked from the gallery or taken with the camera: its media-store id and
 * bucket, its uri, the local file (path) when there is one, and the copy of the uri's content
 * that is uploaded when there is none (copyPath). selectedIndex is its 1-based place in the
 * selection. Passed between screens as "pending_publish".
 */
public class PhotoItem implements Parcelable {
    public static final int MEDIA_PICTURE = 1;
    public static final int MEDIA_VIDEO = 2;

    public interface getCopyFileListener {
        void onGetFile(String path);
    }

    /** Where the item was made (0: the gallery; a caller may give its own code). */
    public int source;
    public String imageId;
    public String name;
    public Uri imageUri;
    public String bucketId;
    public long dateTaken;
    public String path;
    public String copyPath;
    public int selectedIndex;
    public int mediaType = MEDIA_PICTURE;
    /** A video's length in milliseconds. */
    public long duration;

    public PhotoItem(int source, String imageId, String name, Uri imageUri, String bucketId, long dateTaken) {
        this.source = source;
        this.imageId = imageId;
        this.name = name;
        this.imageUri = imageUri;
        this.bucketId = bucketId;
        this.dateTaken = dateTaken;
    }

    protected PhotoItem(Parcel in) {
        source = in.readInt();
        imageId = in.readString();
        name = in.readString();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        bucketId = in.readString();
        dateTaken = in.readLong();
        path = in.readString();
        copyPath = in.readString();
        selectedIndex = in.readInt();
        mediaType = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(source);
        dest.writeString(imageId);
        dest.writeString(name);
        dest.writeParcelable(imageUri, flags);
        dest.writeString(bucketId);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(copyPath);
        dest.writeInt(selectedIndex);
        dest.writeInt(mediaType);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public int getMediaType() {
        return mediaType;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** True when the item is a file on this device that can be read by its path. */
    public boolean isLocal() {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Hands the listener, on the main thread, a file with the item's content: its own file when it
     * is local, else a copy of its uri's content (at copyPath, or in the cache when that is not
     * set), made off the main thread; null when the content can't be read.
     */
    public void getCopyFile(final getCopyFileListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (isLocal()) {
            main.post(() -> listener.onGetFile(path));
            return;
        }
        if (TextUtils.isEmpty(copyPath)) {
            copyPath = PictureUtils.getCopyPath(imageUri);
        }
        final String target = copyPath;
        new Thread(() -> {
            final String file = target != null && PictureUtils.copy(imageUri, new File(target)) ? target : null;
            main.post(() -> listener.onGetFile(file));
        }, "photo-copy").start();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoItem)) {
            return false;
        }
        PhotoItem other = (PhotoItem) o;
        return TextUtils.equals(imageId, other.imageId) && TextUtils.equals(path, other.path)
                && (imageUri == null ? other.imageUri == null : imageUri.equals(other.imageUri));
    }

    @Override
    public int hashCode() {
        return imageId == null ? (imageUri == null ? 0 : imageUri.hashCode()) : imageId.hashCode();
    }
}
