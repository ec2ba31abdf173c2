// Stand-in for the GalleryPhotoView image view (razerdp baseuilib): a zoomable image view on PhotoView's attacher.
package razerdp.github.com.baseuilib.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class GalleryPhotoView extends PhotoView {
    public GalleryPhotoView(Context context) {
        super(context);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
