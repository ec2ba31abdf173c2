/*
 * Drives the picture wall from the Me tab's avatar to a shared dynamic. Two images are inserted
 * into a MediaStore provider so the album picker has something to list. Robolectric does not
 * launch activities started for a result, so the chain editor → `ActivityPhotoSourceChoose` →
 * `PhotoPickActivity` is built by hand. `openPicker` takes each start with `startedFor`, and
 * `handBack` replays the results back up the chain. The fields `toChooser`, `toPicker` and
 * `chooser` carry one pick's state from `openPicker` to `handBack`, so each `handBack` must follow
 * its own `openPicker`. The server's walls and feeds are read through reflection.
 */
package com.bralefen.me.picwall;

import static com.bralefen.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.AppStartRun;
import com.bralefen.Screens;
import com.bralefen.StandInServers;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.me.ModifyUserActivity;
import com.bralefen.picturecreate.PhotoPickActivity;
import com.bralefen.picturecreate.PickPhotosTest;
import com.bralefen.user.UserUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The picture wall, from the Me tab's avatar: on the profile editor's wall the add cell's
 * sheet uploads a picture picked from the phone's album (a pick given up changes nothing); the wall
 * is kept on the server; on leaving, the pictures new on the wall are shared as one picture dynamic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicWallShareTest {

    @Test
    public void theNewPicturesBecomeADynamicOnLeaving() throws Exception {
        StandInServers.start();
        String me = StandInServers.signIn("wall83");
        Activity main = AppStartRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        // `PickPhotosTest.MediaStore` is registered under the authority "media", so the rows
        // inserted below reach the picker's queries.
        Robolectric.setupContentProvider(PickPhotosTest.MediaStore.class, "media");
        for (String name : new String[] {"beach.jpg", "dog.jpg"}) {
            File file = new File(app.getCacheDir(), name);
            // The last byte is the name's length (9 for `beach.jpg`, 7 for `dog.jpg`), so the two
            // files' contents differ.
            Files.write(file.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) name.length()});
            ContentValues row = new ContentValues();
            row.put(ImageColumns.DATA, file.getAbsolutePath());
            row.put(ImageColumns.DISPLAY_NAME, name);
            row.put(ImageColumns.BUCKET_ID, "bucket-Camera");
            row.put(ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
            row.put(ImageColumns.DATE_MODIFIED, 1000 + name.length());
            row.put(ImageColumns.MIME_TYPE, "image/jpeg");
            app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        }
        main.findViewById(R.id.p6).performClick();
        // Waits for both the Me tab's header `c_v` and the wall detail fetched for the user.
        await(() -> main.findViewById(R.id.c_v) != null && UserUtils.getPicWallDetail() != null);
        main.findViewById(R.id.c_v).findViewById(R.id.avatar).performClick();
        // The editor is built from the intent that `PickPhotosTest.started` returns for its class.
        // `visible()` attaches its window so the wall lays out its cells.
        ActivityController<ModifyUserActivity> editing = Robolectric.buildActivity(ModifyUserActivity.class,
                PickPhotosTest.started(ModifyUserActivity.class)).setup().visible();
        ModifyUserActivity edit = editing.get();
        RecyclerView wall = edit.findViewById(R.id.crg);
        await(() -> wall.getChildCount() == 2); // the avatar and the add cell
        Screens.picture(edit.getWindow().getDecorView(), "/tmp/wall-edit.png");

        // Passing true takes a screenshot of the sheet on this first pass only.
        Activity picker = openPicker(edit, wall, true);
        picker.onBackPressed(); // the user gives the pick up
        // Whatever result the picker holds after the back press is forwarded, and the wall must
        // still show just the avatar and the add cell.
        handBack(edit, picker);
        assertEquals(2, wall.getChildCount());

        // Round 0 picks grid cell 0 and round 1 picks cell 1. After each round the wall grows by
        // one cell, first to 3 and then to 4.
        for (int picture = 0; picture < 2; picture++) {
            picker = openPicker(edit, wall, false);
            RecyclerView grid = (RecyclerView) find(picker.getWindow().getDecorView(), RecyclerView.class);
            await(() -> grid.getAdapter().getItemCount() == 2);
            // The grid is laid out explicitly at 720×1280 px, which is 360dp×640dp at xhdpi (×2),
            // so `getChildAt` can reach both cells.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
            grid.getChildAt(picture).performClick();
            ((TopBarView) find(picker.getWindow().getDecorView(), TopBarView.class)).rightButton.performClick();
            handBack(edit, picker);
            int shown = 3 + picture;
            await(() -> wall.getChildCount() == shown); // the avatar, the pictures and the add cell
        }
        Screens.picture(edit.getWindow().getDecorView(), "/tmp/wall-added.png");
        List<String> kept = wallOnServer(me);
        // The server's wall holds three entries, one more than the two pictures added.
        assertEquals(3, kept.size());

        ((TopBarView) edit.findViewById(R.id.modify_user_top_bar)).leftButton.performClick();
        // The left button of the top bar must finish the editor.
        assertTrue(edit.isFinishing());
        editing.pause().stop().destroy(); // as Android does with a finished screen
        // The feed is written asynchronously, so this polls until the user has one.
        await(() -> !feedsOf(me).isEmpty());
        List<Object> shared = feedsOf(me);
        assertEquals(1, shared.size());
        // Only entries 1 and 2 of the kept wall, the two new pictures, become the dynamic's
        // images, in the wall's order.
        assertEquals(kept.subList(1, 3), shared.get(0).getClass().getField("images").get(shared.get(0)));
    }

    /**
     * The start request made to the chooser and then to the picker, together with the chooser
     * screen. `openPicker` sets all three, and `handBack` reads them.
     */
    private IntentForResult toChooser;
    private IntentForResult toPicker;
    private Activity chooser;

    /** Taps the add cell, the sheet's upload; the source chooser opens the album's picker. */
    private Activity openPicker(ModifyUserActivity edit, RecyclerView wall, boolean look) throws Exception {
        // The last child of the wall is always the add cell.
        wall.getChildAt(wall.getChildCount() - 1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Runs what the sheet posted, so its views are laid out before the screenshot and the
        // click.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        if (look) Screens.picture(sheet.getWindow().getDecorView(), "/tmp/wall-sheet.png");
        sheet.findViewById(R.id.eo7).performClick();
        // The editor's request starts the chooser, and the chooser's own request in turn starts
        // the picker.
        toChooser = startedFor(edit, ActivityPhotoSourceChoose.class);
        chooser = Robolectric.buildActivity(ActivityPhotoSourceChoose.class, toChooser.intent).setup().get();
        toPicker = startedFor(chooser, PhotoPickActivity.class);
        return Robolectric.buildActivity(PhotoPickActivity.class, toPicker.intent).setup().get();
    }

    /** The start for a result of a screen of this class, once the screen asked for it. */
    private static IntentForResult startedFor(Activity from, Class<?> screen) {
        // A one-element array lets the lambda store what it finds.
        IntentForResult[] found = new IntentForResult[1];
        await(() -> {
            // Each `getNextStartedActivityForResult` call removes one entry from the queue. Starts
            // for other screens are dropped, and the loop stops at the first match.
            for (IntentForResult next; found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (screen.getName().equals(next.intent.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** As Android does: the picker's result to the chooser, then the chooser's to the editor. */
    private void handBack(ModifyUserActivity edit, Activity picker) {
        // Hands the picker's result code and intent to the chooser as the answer to `toPicker`.
        shadowOf(chooser).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chooser is expected to finish once it has forwarded the result, so its result is
        // read only after that.
        await(chooser::isFinishing);
        // The chooser's result then goes to the editor as the answer to `toChooser`.
        shadowOf(edit).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static List<String> wallOnServer(String uid) throws Exception {
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        // `walls` is not public, so `getField` would not find it. `getDeclaredField` with
        // `setAccessible` is needed instead.
        java.lang.reflect.Field f = users.getClass().getDeclaredField("walls");
        f.setAccessible(true);
        // The server's list is returned by reference, or null when the user has no wall.
        return ((Map<String, List<String>>) f.get(users)).get(uid);
    }

    private static List<Object> feedsOf(String uid) {
        // The checked exception is wrapped so this method can be called inside `await` lambdas.
        try {
            return feeds(uid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> feeds(String uid) throws ReflectiveOperationException {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        List<Object> mine = new ArrayList<>();
        // The feeds map is iterated while holding the server's state lock.
        synchronized (state) {
            for (Object feed : ((Map<?, ?>) state.getClass().getField("feeds").get(state)).values()) {
                // Only feeds whose `author` field equals the uid are kept.
                if (uid.equals(feed.getClass().getField("author").get(feed))) {
                    mine.add(feed);
                }
            }
        }
        return mine;
    }

    private static View find(View v, Class<?> type) {
        // A depth-first search that returns the first view, in pre-order, that is an instance of
        // the type, or null if none is.
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
