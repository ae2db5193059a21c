package com.soldavo.btmobilemachineryshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.vise.baseble.model.BluetoothLeDevice;

import org.junit.Test;

/** Connecting to the receiver, its device check, and the frames that go back and forth. */
public class BluetoothTest extends AppTestBase {
    static final String ADDRESS = "11:22:33:44:55:66";
    ReceiverStandIn receiver;

    /**
     * Byte i is i + offset, wrapping at 256: table(4, 1) gives 1, 2, 3, 4.
     */
    static byte[] table(int length, int offset) {
        byte[] table = new byte[length];
        for (int i = 0; i < length; i++) {
            table[i] = (byte) (i + offset);
        }
        return table;
    }

    /** A receiver whose reply table is shifted by tableOffset (0: the app's own tables). */
    void startWithReceiver(int tableOffset) {
        setUpHost(true);
        // With offset 1 every byte of the reply table is one higher than with 0, so the reply no
        // longer matches and the check fails.
        receiver = new ReceiverStandIn(app, ADDRESS, "23通道挖掘机", table(1031, 0), table(1033, tableOffset));
        // One advertiser has another name and one has none; the scan test expects only the
        // receiver in the list.
        advertise("AA:BB:CC:DD:EE:01", "10通道自卸卡车");
        advertise("AA:BB:CC:DD:EE:02", null);
        start();
        click(activity.btnChinese);
        click(activity.btn_play);
        click(activity.btn_connectBt);
        // Five seconds of looper time lets the scan run its course so the device list dialog is
        // up.
        idleFor(5000);
    }

    void connect(int tableOffset) throws InterruptedException {
        startWithReceiver(tableOffset);
        // Position 0 is the receiver, the only item the list holds here.
        activity.alertDialog.getListView().performItemClick(null, 0, 0);
        // Runs one task at a time so the loop stops as soon as the link is marked up.
        while (!activity.isConnected) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the send loop makes its first pass on the new link before the challenge goes out
        Thread.sleep(300);
        idle();
    }

    /**
     * A frame counts as a check frame when it starts with 0x42 0x59, or with 0x42 0xBD followed by
     * 0x42 0x59.
     */
    static boolean isCheckFrame(byte[] frame) {
        return frame.length > 2 && ((frame[0] == 0x42 && frame[1] == 0x59)
                || (frame[0] == 0x42 && frame[1] == (byte) 0xBD && frame[2] == 0x42 && frame[3] == 0x59));
    }

    @Test
    public void scanListsOnlyTheModesDeviceAndPickingItConnects() throws InterruptedException {
        startWithReceiver(0);
        ListAdapter list = activity.alertDialog.getListView().getAdapter();
        // Of the three advertisers only the receiver is listed.
        assertEquals(1, list.getCount());
        assertEquals(ADDRESS, ((BluetoothLeDevice) list.getItem(0)).getAddress());

        activity.alertDialog.getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(activity.isConnected);
        assertEquals(R.mipmap.btn_bt_connect, resIdOf(activity.btn_connectBt.getBackground()));
    }

    @Test
    public void refusedConnectionIsRetriedOnceThenReported() {
        startWithReceiver(0);
        // Any status other than 0 makes the receiver refuse each connection it is offered.
        receiver.refuseStatus = 133;
        activity.alertDialog.getListView().performItemClick(null, 0, 0);
        idleFor(1500);
        // Each attempt creates a new BluetoothGatt on the device, so two means the first try plus
        // one retry.
        assertEquals(2, shadowOf(receiver.device).getBluetoothGatts().size());
        assertTrue(shows(latestDialog(), "连接设备失败，请重试"));
        assertFalse(activity.waitingDialog.isShowing());
        assertFalse(activity.isConnected);
    }

    @Test
    public void deviceCheckPassesForTheRightReply() throws InterruptedException {
        connect(0);
        assertTrue(activity.isCheckSuccess);
        // The first frame to reach the receiver is the challenge.
        assertTrue(isCheckFrame(receiver.written.get(0)));

        click(activity.btn_14);
        // A passed check lets control frames through: after btn_14, byte 6 of the last frame is
        // 0x01.
        assertEquals(0x01, receiver.lastWritten()[6]);
    }

    @Test
    public void wrongReplyFailsTheCheckAndOnlyCheckFramesGoOut() throws InterruptedException {
        connect(1);
        assertFalse(activity.isCheckSuccess);

        assertOnlyCheckFramesReach(receiver);
    }

    /** A smoke click on an unchecked link: the receiver gets check frames and nothing else. */
    void assertOnlyCheckFramesReach(ReceiverStandIn unchecked) {
        click(activity.btn_14);
        idleFor(1500);
        // Without this the loop below would pass on an empty list.
        assertFalse(unchecked.written.isEmpty());
        for (byte[] frame : unchecked.written) {
            assertTrue(isCheckFrame(frame));
        }
    }

    @Test
    public void aNewDeviceIsCheckedAfreshAfterThePreviousOnePassed() throws InterruptedException {
        connect(0);
        click(activity.btn_connectBt);
        // Confirms the disconnect dialog, dropping the first link before the second device is
        // picked.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ReceiverStandIn other = new ReceiverStandIn(app, "11:22:33:44:55:77", "23通道挖掘机", table(1031, 0), table(1033, 0));
        // The new receiver never answers the challenge, so its check can never pass.
        other.silent = true;
        click(activity.btn_connectBt);
        idleFor(5000);
        ListAdapter list = activity.alertDialog.getListView().getAdapter();
        // The list order is not fixed: take whichever of the two items is not the first receiver.
        int item = ADDRESS.equals(((BluetoothLeDevice) list.getItem(0)).getAddress()) ? 1 : 0;
        activity.alertDialog.getListView().performItemClick(null, item, 0);
        idle();
        assertTrue(activity.isConnected);
        assertOnlyCheckFramesReach(other);
    }

    @Test
    public void withoutLocationPermissionANoticeAndNoScan() {
        setUpHost(false);
        start();
        click(activity.btn_connectBt);
        assertTrue(shows(latestDialog(), "定位权限没有打开，无法搜索到蓝牙，请前往手机设置界面打开相应权限"));
        // No scan callback registered means no scan was started.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        setUpHost(true);
        shadowOf(adapter).setEnabled(false);
        start();
        click(activity.btn_connectBt);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoDeviceOneRescanThenNotFound() {
        setUpHost(true);
        start();
        click(activity.btn_connectBt);
        idleFor(5000);
        // After the first five seconds a scan is still running and the waiting dialog is up.
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(activity.waitingDialog.isShowing());

        idleFor(5000);
        // After five more seconds the scan has stopped and a notice is shown.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(shows(latestDialog(), "搜索不到设备，请重试"));
    }

    @Test
    public void batteryFrameShowsItsLevel() throws InterruptedException {
        connect(0);
        // The last byte here is 7, which the app shows as 70% with the battery_7 image.
        receiver.send(new byte[]{1, (byte) 0xFE, 0, 0, 0, 0, (byte) 0xFF, 7});
        idle();
        assertEquals("RX 70%", activity.tv_battery.getText().toString());
        assertEquals(R.mipmap.battery_7, resIdOf(activity.iv_battery.getBackground()));
    }

    @Test
    public void echoStopsResendsAndFcIsAnswered() throws InterruptedException {
        connect(0);
        click(activity.btn_13);
        // Kept to send back later as the echo.
        byte[] frame = receiver.lastWritten();
        idleFor(200);
        // 200 ms on, the last frame written is this one, with 0x42 0xBD in front of the frame's
        // eight bytes.
        assertArrayEquals(new byte[]{0x42, (byte) 0xBD, 1, (byte) 0xFE, 0, 0, 0, 0, 2, 0}, receiver.lastWritten());
        int count = receiver.written.size();

        // The echo of the frame stops the resends: no frame is written in the next 1.5 s.
        receiver.send(frame);
        idleFor(1500);
        assertEquals(count, receiver.written.size());

        receiver.send(new byte[]{(byte) 0xFC, 0x00});
        idleFor(100);
        // The two-byte 0xFC 0x00 frame is answered with the same two bytes.
        assertArrayEquals(new byte[]{(byte) 0xFC, 0x00}, receiver.lastWritten());
    }

    @Test
    public void disconnectDialogDropsTheLink() throws InterruptedException {
        connect(0);
        click(activity.btn_connectBt);
        Dialog dialog = latestDialog();
        assertTrue(shows(dialog, "是否断开蓝牙连接?"));
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));

        assertFalse(activity.isConnected);
        assertEquals(R.mipmap.btn_bt_disconnect, resIdOf(activity.btn_connectBt.getBackground()));
        // Disconnecting closes the first, and only, GATT the app opened.
        assertTrue(shadowOf(shadowOf(receiver.device).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void backFromTheControlsDropsTheLink() throws InterruptedException {
        connect(0);
        click(activity.btn_back);
        assertFalse(activity.isConnected);
        assertTrue(shadowOf(shadowOf(receiver.device).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void pauseClosesTheOpenDialogs() {
        startWithReceiver(0);
        assertTrue(activity.alertDialog.isShowing());
        controller.pause();
        assertFalse(activity.alertDialog.isShowing());
    }

    @Test
    public void destroyDropsTheLink() throws InterruptedException {
        connect(0);
        // stop in the teardown then skips, since the activity is already destroyed.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(shadowOf(receiver.device).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void sendLoopSendsWhileHeldThenOneStopFrameAndWhileLockedOnlyTheCode() throws InterruptedException {
        connect(0);
        press(activity.btn_15, MotionEvent.ACTION_DOWN);
        int before = receiver.written.size();
        runFor(1000);
        int held = receiver.written.size() - before;
        // A loose window, since the loop and the test both run on real time.
        assertTrue("frames while held: " + held, held >= 5 && held <= 12);
        // Byte 6 is 0x04 while btn_15 is held.
        assertEquals(0x04, receiver.lastWritten()[6]);

        press(activity.btn_15, MotionEvent.ACTION_UP);
        before = receiver.written.size();
        runFor(600);
        // Release sends exactly one more frame, with every byte after the first two at 0.
        assertEquals(before + 1, receiver.written.size());
        assertArrayEquals(new byte[]{1, (byte) 0xFE, 0, 0, 0, 0, 0, 0}, receiver.lastWritten());

        // setting a password locks and queues 0x03: from then on only the codes go out
        before = receiver.written.size();
        press(activity.btn_lock, MotionEvent.ACTION_DOWN);
        press(activity.btn_lock, MotionEvent.ACTION_UP);
        // Types 1234 into the password dialog and confirms it.
        answer(latestDialog(), "1234", DialogInterface.BUTTON_POSITIVE);
        press(activity.btn_15, MotionEvent.ACTION_DOWN);
        runFor(800);
        int locked = receiver.written.size();
        runFor(300);
        // From 800 ms after the press onwards no more frames go out.
        assertEquals(locked, receiver.written.size());
        assertEquals(3, receiver.lastWritten()[7]);
        for (byte[] frame : receiver.written.subList(before, locked)) {
            // Every frame written since the lock carries 5 or 3 in byte 7.
            assertTrue(frame[7] == 5 || frame[7] == 3);
        }
    }

    /** Lets the send loop run for a while, handing its writes on as the main thread does. */
    void runFor(long millis) throws InterruptedException {
        // Wall-clock time, since the send loop runs on it.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
    }
}
