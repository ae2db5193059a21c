/*
 * Gives every test a Robolectric host with no active network and MainActivity in the launcher's
 * landscape window. Helpers set up the Bluetooth adapter, advertise LE devices, launch the
 * activity, and feed it clicks, touches and dialog answers. Each input helper idles the main
 * looper afterwards, so work the app posts has run before a test asserts. A test calls setUpHost
 * before start when it needs Bluetooth, and stop tears the activity down after it.
 */
package com.soldavo.btmobilemachineryshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts MainActivity as its launcher does, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public abstract class AppTestBase {
    Application app;
    /**
     * Stays null until start runs, which is why stop checks it.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    BluetoothAdapter adapter;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // no network: the crash reporter stays off the net
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void stop() {
        // A test may already have destroyed the activity, as destroyDropsTheLink does, so it is
        // only wound down when still alive.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    void setUpHost(boolean locationGranted) {
        // Location is granted only on request, so a test can run the path where the app finds it
        // missing.
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    void advertise(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Makes the scanner report the device with signal -60 and no scan record.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
    }

    MainActivity start() {
        // setup takes the activity through create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    void idle() {
        // Runs every task already due on the main looper without moving the clock; idleFor also
        // moves the clock and runs what falls due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space; meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Presses and releases a hold button. */
    void press(View view, int action) {
        // (1, 1) is just inside the button's top-left corner.
        touch(view, action, 1, 1);
    }

    /** Pushes a stick from its centre by (dx, dy). */
    void push(View rocker, float dx, float dy) {
        // For example, (30, -30) lands 30 pixels right of and 30 pixels above the stick's centre.
        touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f + dx, rocker.getHeight() / 2f + dy);
    }

    void release(View rocker) {
        // Lifting at the centre ends the touch where the stick rests.
        touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth() / 2f, rocker.getHeight() / 2f);
    }

    static int resIdOf(Drawable drawable) {
        // The resource id the drawable was decoded from, which is how tests tell which image a
        // view shows.
        return shadowOf(drawable).getCreatedFromResId();
    }

    Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the dialog shows the text anywhere in it. */
    static boolean shows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Types into the dialog's input field and presses its button. */
    void answer(Dialog dialog, String input, int whichButton) {
        // The first EditText found, depth first; the cast fails if the dialog has none.
        EditText editText = (EditText) find(dialog.getWindow().getDecorView(), null);
        editText.setText(input);
        click(((android.support.v7.app.AlertDialog) dialog).getButton(whichButton));
    }

    /** The first TextView showing the text, or the first EditText when text is null. */
    private static View find(View view, String text) {
        // A null text matches any EditText; otherwise the TextView's text must equal it exactly.
        if (text == null ? view instanceof EditText
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so the first match in depth-first order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
