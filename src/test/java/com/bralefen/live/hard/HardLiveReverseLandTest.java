package com.bralefen.live.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.bralefen.live.LiveRun;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.live.layout.LiveLayoutManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * A reverse-landscape live: the prepare screen follows the phone as it is turned; tilted
 * half-way it stays upright, turned onto its left side it goes reverse landscape, and the start
 * opens the reverse-landscape live screen, side by side, with the live open on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HardLiveReverseLandTest {

    @Test
    public void turningThePhoneOverStartsAReverseLandscapeLive() throws Exception {
        String uid = LiveRun.verifiedAnchor("anchor58r");
        // the phone has an accelerometer, as a phone has
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        PrepareLiveActivity prepare = LiveRun.prepare();

        turn(sensors, accelerometer, -6.9f, 6.9f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, prepare.getRequestedOrientation());
        turn(sensors, accelerometer, -9.8f, 0f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, prepare.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");

        HardLiveReverseLandActivity live = LiveRun.start(prepare, "倒横屏直播", HardLiveReverseLandActivity.class);
        assertEquals(LiveLayoutManager.LayoutType.LAND_SPLIT_EQUAL, live.liveLayoutApplier.getLayoutType());
        assertTrue(HardLiveActivity.isLiveActive);
        assertEquals("倒横屏直播", LiveRun.room(live.getRoomId(), "title"));
        assertEquals(uid, LiveRun.room(live.getRoomId(), "author"));
    }

    /** The accelerometer reads gravity along the phone's x and y axes. */
    private static void turn(ShadowSensorManager sensors, Sensor accelerometer, float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, 0f}).setTimestamp(System.nanoTime()).build());
    }
}
