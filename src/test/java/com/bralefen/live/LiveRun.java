package com.bralefen.live;

import static com.bralefen.StandInServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.bralefen.AppStartRun;
import com.bralefen.StandInServers;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * An anchor goes live as the app leads: from its start, the home's centre tab, the live entry, the
 * prepare screen (a title typed) and its start button, to the anchor's live screen.
 */
public class LiveRun {

    /** Signs in a new user whose real name the stand-in holds as verified (an adult's); returns its uid. */
    @SuppressWarnings("unchecked")
    public static String verifiedAnchor(String nickname) throws Exception {
        String uid = StandInServers.signIn(nickname);
        Object standIns = StandInServers.call("get");
        Object users = standIns.getClass().getField("users").get(standIns);
        Field names = users.getClass().getDeclaredField("realNames");
        names.setAccessible(true);
        Object verified = users.getClass().getClassLoader().loadClass("com.google.gson.JsonParser")
                .getMethod("parseString", String.class).invoke(null, "{\"isadult\":true}");
        synchronized (standIns.getClass().getField("state").get(standIns)) {
            ((Map<String, Object>) names.get(users)).put(uid, verified);
        }
        return uid;
    }

    /** From the app's start to the prepare screen, through the centre tab's live entry. */
    public static PrepareLiveActivity prepare() throws Exception {
        addAvcEncoder();
        Activity main = AppStartRun.launch();
        // the start signs in again with the kept token; its answer tells the app the real name is verified
        await(UserUtilsLite::isRealNameVerified);
        main.findViewById(R.id.p4).performClick();
        main.findViewById(R.id.main_float_menu).findViewById(R.id.c9j).performClick();
        PrepareLiveActivity prepare = Robolectric.buildActivity(PrepareLiveActivity.class, next(PrepareLiveActivity.class)).setup().get();
        await(() -> prepare.findViewById(R.id.ahl) != null);
        return prepare;
    }

    /** The phone has an H.264 encoder, as a phone that broadcasts has. */
    public static void addAvcEncoder() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true).setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
    }

    /** Types the title on the prepare screen and starts; returns the live screen once its room is open. */
    public static HardLiveActivity start(PrepareLiveActivity prepare, String title) {
        return start(prepare, title, HardLiveActivity.class);
    }

    /** As start, where the prepare screen's choices open a live screen of the given kind. */
    public static <T extends HardLiveActivity> T start(PrepareLiveActivity prepare, String title, Class<T> screen) {
        ((EditText) prepare.findViewById(R.id.ahl)).setText(title);
        // the anchor unticks the share to WeChat, which is on at first (this phone has no WeChat to answer)
        prepare.findViewById(R.id.beh).performClick();
        prepare.findViewById(R.id.c3r).performClick();
        T live = Robolectric.buildActivity(screen, next(screen)).setup().get();
        await(() -> live.getRoomId() != null);
        return live;
    }

    /** Waits for the app to start a screen of this class; gives its intent. */
    public static Intent next(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown text view under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A field of a live room the stand-in keeps (title, author, living, labels, ...). */
    public static Object room(String id, String field) throws Exception {
        Object standIns = StandInServers.call("get");
        Object state = standIns.getClass().getField("state").get(standIns);
        synchronized (state) {
            Object room = ((Map<?, ?>) state.getClass().getField("rooms").get(state)).get(id);
            return room.getClass().getField(field).get(room);
        }
    }

    /** A public field of the stand-in's live room endpoints (admins, comments, feedback, programs, ...). */
    public static Object live(String field) throws Exception {
        Object standIns = StandInServers.call("get");
        Object live = standIns.getClass().getField("live").get(standIns);
        return live.getClass().getField(field).get(live);
    }

    /** The content of the popup window shown last (a menu of the live screen). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static final Map<String, Service> SERVICES = new HashMap<>();

    /**
     * Runs the services the app has started since (as Android runs them; the host only records the
     * starts): the long connection's client hands each packet to its receiver service so.
     */
    @SuppressWarnings("unchecked")
    public static boolean runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null) {
                continue;
            }
            Intent start = i;
            Service service = SERVICES.computeIfAbsent(i.getComponent().getClassName(), name -> {
                try {
                    return Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            service.onStartCommand(i, 0, 1);
        }
        return true;
    }
}
