package com.bralefen.main.feed.photobrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.feeds.image.photobrowse.model.PhotoBrowseInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 98, photos full-screen: the viewer opens on the tapped photo, counts as it is swiped and
 * closes on back; a start index outside the photos opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoBrowseDialogTest {

    @Test
    public void opensOnTheTappedPhotoCountsAndClosesOnBack() {
        AppEnvLite.appContext = RuntimeEnvironment.getApplication();
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pics = List.of("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png");

        assertNull(PhotoBrowseDialog.openPhotoBrowse(owner, null, PhotoBrowseInfo.create(pics, null, 3), null));

        PhotoBrowseDialog dialog = PhotoBrowseDialog.openPhotoBrowse(owner, null, PhotoBrowseInfo.create(pics, null, 1), null);
        assertTrue(dialog.isShowing());
        ViewGroup browser = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        TextView index = find(browser, TextView.class);
        assertEquals("2/3", index.getText().toString());

        find(browser, ViewPager.class).setCurrentItem(2, false);
        assertEquals("3/3", index.getText().toString());

        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
