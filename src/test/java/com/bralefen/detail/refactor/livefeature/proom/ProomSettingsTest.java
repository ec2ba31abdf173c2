/*
 * Checks that a party room's host can change the room's avatar and cover from its settings dialog
 * while a viewer's settings lack those rows. Three PNGs of chosen sizes are written to the cache
 * and registered with PickPhotosTest's MediaStore provider, each with its own modified date, so
 * the photo picker lists them in a known order. openSettings waits for the room to lay out, opens
 * the more menu and taps its "设置" item; pick taps a picture row, catches the picker's start,
 * drives PhotoPickActivity and hands its result back to the room. The server's stored room is read
 * by reflection through field to see which pictures reached it.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.openPartyRoom;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.shown;
import static com.bralefen.detail.refactor.livefeature.proom.PartyRoomJoinTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.detail.WatchRoomRun;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lashou.view.RoomActivityBadgeTest;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.picturecreate.PickPhotosTest;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A party room's settings: the host opens the settings from the room's more menu and
 * changes the room's avatar and cover to pictures of his phone (a picture too large for the room
 * is refused on the phone); a viewer's settings offer no such change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProomSettingsTest {
    /**
     * Gives the cache directory and content resolver that picture writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHostChangesTheRoomsPictures() throws Exception {
        Activity home = AppStartRun.launch();
        // The provider is registered under the "media" authority before any insert, so rows
        // inserted at Media.EXTERNAL_CONTENT_URI go to it.
        Robolectric.setupContentProvider(PickPhotosTest.MediaStore.class, "media");
        // Dates 1000, 1001 and 1002 make the newest-first order hill.png at 0, poster.png at 1 and
        // sea.png at 2, the places the picks below use; poster.png's 800×1800 exceeds 750×1670 in
        // both sides.
        picture("sea.png", 300, 300, 1000);
        picture("poster.png", 800, 1800, 1001);
        picture("hill.png", 200, 400, 1002);
        String host = StandInServers.signIn("host 64");
        Object prooms = StandInServers.call("get").getClass().getField("prooms").get(StandInServers.call("get"));
        String prid = (String) prooms.getClass().getMethod("open", String.class, String.class).invoke(prooms, host, "room 64");
        // The room object the server stores for prid; its avatar and cover fields are read through
        // field.
        Object stored = ((Map<?, ?>) prooms.getClass().getField("rooms").get(prooms)).get(prid);

        WatchesListActivity room = openPartyRoom(home, prid, host);
        Dialog settings = openSettings(room);
        pick(room, settings, R.id.cx6, 2); // sea.png, the oldest
        await(() -> tick() && "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar counts as uploaded when its stored path contains "/Upload/".
        assertTrue(field(stored, "avatar").contains("/Upload/"));
        pick(room, settings, R.id.cxa, 1); // poster.png: too large
        // The oversized picture is refused on the phone: the toast is already there without an
        // await, and the cover stays null.
        assertEquals("背景尺寸不得超过750*1670", ShadowToast.getTextOfLatestToast());
        assertNull(field(stored, "cover"));
        pick(room, settings, R.id.cxa, 0); // hill.png
        await(() -> tick() && "封面修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A cover unequal to the avatar shows hill.png went up as its own upload.
        assertFalse(field(stored, "cover").equals(field(stored, "avatar")));
        assertTrue(settings.findViewById(R.id.cx7).isShown());

        // The same room reopened as a viewer: both picture rows must be hidden.
        StandInServers.signIn("viewer 64");
        WatchesListActivity other = openPartyRoom(home, prid, host);
        Dialog viewerSettings = openSettings(other);
        assertFalse(viewerSettings.findViewById(R.id.cx6).isShown());
        assertFalse(viewerSettings.findViewById(R.id.cxa).isShown());
    }

    /** Opens the room's settings from its more menu, once the room has laid out its seats. */
    static Dialog openSettings(WatchesListActivity room) {
        // Waits for "host 64", the name the test signs the host in with, so this helper suits only
        // rooms of that host.
        await(() -> tick() && shown(room.getWindow().getDecorView()).contains("host 64"));
        room.findViewById(R.id.s3).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView row = RoomActivityBadgeTest.find(menu.getWindow().getDecorView(), RecyclerView.class);
        await(() -> tick() && row.getChildCount() > 0);
        View item = WatchRoomRun.text(menu.getWindow().getDecorView(), "设置");
        // Climbs from the text to its first ancestor with a click listener; if none exists, the
        // climb reaches a parent that is not a View and the cast throws.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // The settings dialog counts as open once the latest dialog is no longer the menu.
        await(() -> tick() && ShadowDialog.getLatestDialog() != menu);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a picture row of the settings and picks the picture at a place of the phone's gallery (the newest first). */
    private static void pick(Activity room, Dialog settings, int rowId, int at) {
        settings.findViewById(rowId).performClick();
        // A one-element array lets the lambda below store the intent it finds, as a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Each pass ticks and takes the next recorded start, so earlier starts are skipped
            // until one is for PhotoPickActivity.
            if (!picker(started[0])) { // the screens the room started before pass by
                tick();
                started[0] = shadowOf(room).getNextStartedActivityForResult();
            }
            return picker(started[0]);
        });
        ShadowActivity.IntentForResult start = started[0];
        Activity picker = Robolectric.buildActivity(PhotoPickActivity.class, start.intent).setup().get();
        RecyclerView grid = RoomActivityBadgeTest.find(picker.getWindow().getDecorView(), RecyclerView.class);
        // All three registered pictures must be listed before any is tapped.
        await(() -> tick() && grid.getAdapter().getItemCount() == 3);
        // Measuring and laying out the grid by hand at 720×1280 makes the RecyclerView bind
        // children, so getChildAt(at) has a view to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(at).performClick();
        RoomActivityBadgeTest.find(picker.getWindow().getDecorView(), TopBarView.class).rightButton.performClick();
        // The picker's result intent is handed to the room as the result of the very intent it
        // started, with RESULT_OK.
        shadowOf(room).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        tick();
    }

    private static boolean picker(ShadowActivity.IntentForResult start) {
        // Matches on the start intent's component class name, so the intent must name its
        // component or getComponent returns null.
        return start != null && PhotoPickActivity.class.getName().equals(start.intent.getComponent().getClassName());
    }

    /**
     * A real PNG of the given size is written so its dimensions can be read from the file; date
     * goes to DATE_MODIFIED, which sets its place in the picker.
     */
    private void picture(String name, int width, int height, long date) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(ImageColumns.DATA, file.getAbsolutePath());
        row.put(ImageColumns.DISPLAY_NAME, name);
        // All three pictures go into one "Camera" bucket.
        row.put(ImageColumns.BUCKET_ID, "bucket-Camera");
        row.put(ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(ImageColumns.DATE_MODIFIED, date);
        row.put(ImageColumns.MIME_TYPE, "image/png");
        app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Reads a public String field of the stored room; a reflection failure becomes an
     * AssertionError with its cause, so the test fails rather than erroring.
     */
    private static String field(Object room, String name) {
        try {
            return (String) room.getClass().getField(name).get(room);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
