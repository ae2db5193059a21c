/*
 * Checks what MainActivity sets up on start and undoes on destroy. On start it must show only the
 * settings layer, in full screen without an action bar. It must request four permissions in a
 * fixed order under request code 1, start both background threads and register its sensor
 * listener. The voice setting must be read from the "setting" preferences at start. After pause,
 * stop and destroy, both threads must end within their join timeouts and the listener must be
 * gone.
 */
package com.soldavo.btmobilemachineryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Start: the settings layer, full screen, the permissions asked for, the loops running. */
public class StartTest extends AppTestBase {

    @Test
    public void startsFullScreenOnTheSettingsLayerAndAsksForPermissions() {
        start();
        assertEquals(View.VISIBLE, activity.rl_setting.getVisibility());
        assertEquals(View.INVISIBLE, activity.rl_selectcar.getVisibility());
        assertEquals(View.INVISIBLE, activity.rl_control.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // The permissions are compared as lists, so their order matters as well as their presence.
        assertEquals(Arrays.asList(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));

        assertTrue(activity.writeDataThread.isAlive());
        assertTrue(activity.countDownThread.isAlive());
        assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity.lsn));
    }

    @Test
    public void startRestoresTheVoiceSetting() {
        // The value is committed before start() because the activity reads it at startup and shows
        // the off image.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("setVoice", false).commit();
        start();
        assertFalse(activity.voiceOn);
        assertEquals(R.mipmap.btn_voice_off, resIdOf(activity.btnSetVoice.getBackground()));
    }

    @Test
    public void destroyStopsTheLoopsAndTheSensor() throws InterruptedException {
        start();
        controller.pause().stop().destroy();
        // The timeouts keep the test from hanging; the countdown gets 2 s, more than its
        // one-second tick.
        activity.writeDataThread.join(1000);
        activity.countDownThread.join(2000);
        assertFalse(activity.writeDataThread.isAlive());
        assertFalse(activity.countDownThread.isAlive());
        assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity.lsn));
    }
}
