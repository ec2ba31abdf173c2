package com.bralefen.detail;

import static com.bralefen.StandInServers.await;
import static com.bralefen.detail.WatchRoomRun.shown;
import static com.bralefen.detail.WatchRoomRun.tick;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A room's picture: the room's player draws its stream's frames into the room's surface, so the
 * room's loading cover goes once the first is drawn and the room shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomPictureTest {

    @Test
    public void theFirstFrameDrawnTakesTheCoverOff() throws Exception {
        StandInServers.start();
        WatchRoomRun.liveRooms("anchor pic 1", "anchor pic 2");
        StandInServers.signIn("viewer pic");
        WatchesListActivity room = WatchRoomRun.openFirstRoom(AppStartRun.launch());
        // getLoadingView is checked for null before its visibility is read, since the cover may
        // not exist yet when the wait begins.
        await(() -> tick() && WatchRoomRun.playing(room) && room.getLoadingView() != null
                && room.getLoadingView().getVisibility() == View.GONE);
        assertEquals(true, shown(room.getWindow().getDecorView()).contains("anchor pic 1"));
        View root = room.getWindow().getDecorView();
        // The decor view's own size is used with no lower bound of 1, so the window must already
        // be laid out at this point.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("/tmp/room-picture.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
