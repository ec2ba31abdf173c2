/*
 * Fills a MediaStore provider, registered under the "media" authority, with three picture rows
 * that point at small files in the cache directory. The tests then drive the publisher,
 * PhotoPickActivity, PhotoBucketSelectionActivity, GalleryActivity and PickPhotoGroup. Robolectric
 * only records activity starts, so the tests take the recorded intents (through pickerStart and
 * started), build the next screen themselves, and hand results back with receiveResult. The
 * provider turns both query forms into SQLite queries on an in-memory database, one table for
 * pictures and one for videos.
 */
package com.bralefen.picturecreate;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dynamicpublish.DynamicPublishActivity;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.picturecreate.view.PickPhotoGroup;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking photos from the phone's gallery: the publisher's add button opens the picker
 * through its route (storage permission granted), a folder is chosen on the bucket screen, two
 * pictures are picked and come back to the publisher in the order picked; with storage refused the
 * picker stays shut; the one-picture gallery lists a folder's pictures and returns the one tapped;
 * deleting a picked photo reports its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickPhotosTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Absolute file paths in insertion order: beach.jpg, dog.jpg, chat.png. The asserts refer to
     * them by these indexes.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Launched first; any activities it starts stay in the queue, and started() skips them by
        // keeping only the last match.
        AppStartRun.launch();
        // Media.EXTERNAL_CONTENT_URI has the authority "media", so inserts and queries against it
        // reach the MediaStore class below.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        String[][] photos = {{"Camera", "beach.jpg"}, {"Camera", "dog.jpg"}, {"Screenshots", "chat.png"}};
        for (int i = 0; i < photos.length; i++) {
            // Each file has to exist, because openFile opens the real file with
            // ParcelFileDescriptor.open, which throws FileNotFoundException for a missing one.
            File file = new File(app.getCacheDir(), photos[i][1]);
            Files.write(file.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff});
            paths.add(file.getAbsolutePath());
            ContentValues row = new ContentValues();
            row.put(ImageColumns.DATA, file.getAbsolutePath());
            row.put(ImageColumns.DISPLAY_NAME, photos[i][1]);
            // The two Camera rows share "bucket-Camera", which puts them in one folder; chat.png
            // alone gets "bucket-Screenshots".
            row.put(ImageColumns.BUCKET_ID, "bucket-" + photos[i][0]);
            row.put(ImageColumns.BUCKET_DISPLAY_NAME, photos[i][0]);
            // Values 1000, 1001 and 1002, so dog.jpg is newer than beach.jpg.
            row.put(ImageColumns.DATE_MODIFIED, 1000 + i);
            // The MIME type follows the suffix: chat.png is stored as image/png and the others as
            // image/jpeg.
            row.put(ImageColumns.MIME_TYPE, photos[i][1].endsWith("png") ? "image/png" : "image/jpeg");
            app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @Test
    public void photosPickedFromAFolderComeBackToThePublisherInTheOrderPicked() {
        Activity publisher = openPublisher();
        ViewGroup panel = publisher.findViewById(R.id.publish_panel);
        int shown = panel.getChildCount();
        publisher.findViewById(R.id.add_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.a).performClick();
        ShadowActivity.IntentForResult[] toPicker = new ShadowActivity.IntentForResult[1];
        // pickerStart drains the recorded starts on every call, so found[0] is checked first; once
        // the start is found, it isn't polled away.
        await(() -> toPicker[0] != null || (toPicker[0] = pickerStart(publisher)) != null);

        Activity picker = Robolectric.buildActivity(PhotoPickActivity.class, toPicker[0].intent).setup().get();
        RecyclerView grid = first(picker.getWindow().getDecorView(), RecyclerView.class);
        TopBarView bar = first(picker.getWindow().getDecorView(), TopBarView.class);
        // All three pictures are shown before any folder is chosen.
        await(() -> grid.getAdapter().getItemCount() == 3);
        bar.titleView.performClick();
        // Tapping the title starts the folder screen for a result; its intent is taken from the
        // picker's recorded starts.
        Intent toBuckets = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity buckets = Robolectric.buildActivity(PhotoBucketSelectionActivity.class, toBuckets).setup().get();
        RecyclerView list = buckets.findViewById(R.id.cro);
        // RecyclerView creates its child views only after measure and layout, so the list is laid
        // out before its rows are read.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Camera".contentEquals(((TextView) row.findViewById(R.id.um)).getText())) {
                row.performClick();
            }
        }
        assertTrue(buckets.isFinishing());
        // The folder screen's result goes back to the picker by hand, together with the request
        // intent that started it.
        shadowOf(picker).receiveResult(toBuckets, Activity.RESULT_OK, shadowOf(buckets).getResultIntent());
        // Only the two Camera pictures remain after the folder is chosen.
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Camera", bar.titleView.getText().toString());

        layOut(grid);
        grid.getChildAt(1).performClick(); // beach.jpg: the older one, second
        // dog.jpg is tapped second, so the result keeps the order picked, beach then dog, not the
        // grid's order.
        grid.getChildAt(0).performClick();
        bar.rightButton.performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result carries the picked items under "pending_publish".
        ArrayList<PhotoItem> items = picked.getParcelableArrayListExtra("pending_publish");
        assertEquals(paths.get(0), items.get(0).path);
        assertEquals(paths.get(1), items.get(1).path);
        assertEquals(2, items.size());

        // Hands the picker's result to the publisher under its original request, then idles the
        // main looper so the publisher's posted work runs.
        shadowOf(publisher).receiveResult(toPicker[0].intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a picture and its delete button each", shown + 4, panel.getChildCount());
    }

    @Test
    public void refusedStorageKeepsThePickerShut() {
        // Storage is denied before the publisher opens, so its permission request fails.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity publisher = openPublisher();
        publisher.findViewById(R.id.add_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.a).performClick();
        Fragment[] asking = new Fragment[1];
        // Polls for the fragment tagged "xchen.permission"; the denial is then delivered to it by
        // hand with request code 1.
        await(() -> (asking[0] = publisher.getSupportFragmentManager().findFragmentByTag("xchen.permission")) != null);
        asking[0].onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        ShadowDialog.getLatestDialog().cancel(); // backs out of the way to the settings
        shadowOf(Looper.getMainLooper()).idle();
        // pickerStart returns null when no start of PhotoPickActivity was recorded.
        assertNull("the picker opened", pickerStart(publisher));
    }

    @Test
    public void theGalleryReturnsTheTappedPictureOfTheChosenFolder() {
        // Built without an intent; the grid shows all three pictures once they have loaded.
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = first(gallery.getWindow().getDecorView(), RecyclerView.class);
        await(() -> grid.getAdapter().getItemCount() == 3);
        TopBarView bar = first(gallery.getWindow().getDecorView(), TopBarView.class);
        // the folders (all pictures, then Camera and Screenshots by name) show once loaded
        await(() -> {
            // The tap is repeated inside the await, because a tap made before the folders load
            // shows no dialog.
            bar.titleView.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Item 2 is Screenshots, which follows "all pictures" and Camera, and its folder holds the
        // single picture chat.png.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> grid.getAdapter().getItemCount() == 1);
        layOut(grid);
        grid.getChildAt(0).performClick();
        Bundle pics = shadowOf(gallery).getResultIntent().getBundleExtra("pics");
        // The tapped picture comes back under the "pics" bundle, as the first entry of
        // "pics_array": paths index 2, chat.png.
        assertEquals(paths.get(2), ((ArrayList<?>) pics.getSerializable("pics_array")).get(0));
    }

    @Test
    public void deletingAPhotoReportsItsPlace() {
        // Built in code with no attributes; only each item's path is set below.
        PickPhotoGroup group = new PickPhotoGroup(app, null);
        ArrayList<PhotoItem> items = new ArrayList<>();
        for (String path : paths) {
            PhotoItem item = new PhotoItem(0, null, null, null, null, 0);
            item.path = path;
            items.add(item);
        }
        group.setPhotos(items);
        int[] removed = {-1};
        group.setOnStateChangeListener(new PickPhotoGroup.OnStateChangeListener() {
            @Override
            public void onItemRemoved(int index, PhotoItem item) {
                removed[0] = index;
            }

            @Override
            public void onAddClick() {
            }
        });
        // The delete view inside the second photo's view is clicked, and the listener must report
        // index 1.
        group.getChildAt(1).findViewById(R.id.acy).performClick();
        assertEquals(1, removed[0]);

        // six photos in a group padded on the right: the fifth starts the second row
        group.setPadding(0, 0, 40, 0);
        // Adds a copy of the three items, which makes six.
        items.addAll(new ArrayList<>(items));
        group.setPhotos(items);
        layOut(group);
        // The fifth photo, at child index 4, starts at left 0, which means it opened a second row.
        assertEquals(0, group.getChildAt(4).getLeft());
    }

    private FragmentActivity openPublisher() {
        // launchWithTags starts the publisher from the application; started() picks up that
        // intent, and the screen is built from it.
        DynamicPublishActivity.launchWithTags(app, 0, new ArrayList<>(), false);
        return Robolectric.buildActivity(DynamicPublishActivity.class, started(DynamicPublishActivity.class)).setup().get();
    }

    /** The picker's start for a result, among the screen's starts so far (or null). */
    private static ShadowActivity.IntentForResult pickerStart(Activity screen) {
        ShadowActivity.IntentForResult found = null;
        // Pops every start recorded for a result and keeps the last one aimed at
        // PhotoPickActivity; each call leaves the queue empty.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && PhotoPickActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** The last start of a screen of this class (the start screen may have started others). */
    public static Intent started(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent found = null;
        // Same draining for plain starts recorded on the application, keeping the last start of
        // the given class.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    private static void layOut(View view) {
        // Exactly 720 × 1280 pixels, which is the 360dp × 640dp xhdpi configuration at a density
        // of 2.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    private static <T> T first(View view, Class<T> type) {
        // A depth-first search that checks the view before its children; it returns the first
        // match, or null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The phone's media store: pictures and videos in a table each, queried as Android's provider is (group by too). */
    public static class MediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null to SQLiteDatabase.create gives an in-memory database that lasts only as
            // long as this provider.
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT,"
                        + " bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER, duration INTEGER, mime_type TEXT)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
            String[] sort = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
            // A null selection stays null, and any other selection is wrapped in parentheses. The
            // selection arguments and GROUP BY are passed on with no HAVING clause. When sort
            // columns are given, only the first one is used; otherwise the SQL sort order applies.
            return db.query(uri.getPathSegments().get(1), projection, selection == null ? null : "(" + selection + ")",
                    args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                    args.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), null,
                    sort != null ? sort[0] : args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The older query form packs its arguments into a Bundle and calls the Bundle form, so
            // both forms share one path, with no GROUP BY.
            Bundle bundle = new Bundle();
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            return query(uri, projection, bundle, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI; SQLiteDatabase.insert gives -1 when the
            // insert fails, and that is appended the same way.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting changes nothing and reports 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updating changes nothing and reports 0 rows.
            return 0;
        }

        /** A picture's file, opened for reading as Android's provider does. */
        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The row id is the last path segment, and the table is the second one:
            // .../external/images/media/2 reads _data for _id "2" from images.
            try (Cursor c = db.query(uri.getPathSegments().get(1), new String[] {"_data"}, "_id = ?",
                    new String[] {uri.getLastPathSegment()}, null, null, null)) {
                // A URI with no matching row fails with FileNotFoundException.
                if (!c.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
                // The file is opened read-only whatever mode was asked for, and the cursor is
                // closed after the descriptor is opened.
                return android.os.ParcelFileDescriptor.open(new File(c.getString(0)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
    }
}
