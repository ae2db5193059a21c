// Stand-in for the machine's receiver (a BLE device), for the tests: see the class comment.
package com.soldavo.btmobilemachineryshop;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the machine's receiver, a BLE device, on Robolectric's Bluetooth shadows. It
 * advertises under the name it is given, accepts the GATT connection, offers service 0xCAE0 with
 * write characteristic 0xCAE2 and notify characteristic 0xCAE1, answers the app's challenge from
 * its own address and tables, keeps the frames written to it, and sends frames.
 */
class ReceiverStandIn {
    static final UUID SERVICE = UUID.fromString("0000cae0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000cae2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000cae1-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Frames the app wrote, in order. */
    final List<byte[]> written = new CopyOnWriteArrayList<>();
    final BluetoothDevice device;
    private final byte[] table1;
    private final byte[] table2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /** A GATT status other than 0 makes the receiver refuse connections with it. */
    int refuseStatus;
    /** A silent receiver leaves the challenge unanswered. */
    boolean silent;

    ReceiverStandIn(Context context, String address, String name, byte[] table1, byte[] table2) {
        this.table1 = table1;
        this.table2 = table2;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        app = shadow.getGattCallback();
        // sits between the link and the app, to read what the app writes
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = characteristic.getValue().clone();
                written.add(frame);
                app.onCharacteristicWrite(g, characteristic, status);
                if (!silent && frame.length == 12 && frame[0] == 0x42 && frame[1] == 0x59) {
                    send(answer(frame));
                }
            }
        });
        if (refuseStatus != 0) {
            handler.post(() -> app.onConnectionStateChange(gatt, refuseStatus, BluetoothProfile.STATE_DISCONNECTED));
        } else {
            handler.post(gatt::connect);
        }
    }

    /** The reply to a challenge, from this receiver's tables and its own address. */
    private byte[] answer(byte[] challenge) {
        int a = ((challenge[4] & 255) << 8 | (challenge[8] & 255)) / 50;
        int c = (table1[a] & 255) + (table1[a + 2] & 255) + (table1[a + 3] & 255) + (table1[a + 5] & 255) + (table1[a + 7] & 255);
        int d = (c + (challenge[8] & 255)) * 40;
        String[] mac = device.getAddress().split(":");
        int e = 0;
        for (int i : new int[]{0, 1, 3, 4, 5}) {
            e += Integer.parseInt(mac[i], 16);
        }
        int g = (d ^ e) & 0x3FF;
        byte[] reply = new byte[12];
        reply[0] = 0x42;
        reply[1] = 0x59;
        System.arraycopy(table2, g, reply, 2, 10);
        return reply;
    }

    /** Notifies the app with a frame, as the device does. */
    void send(byte[] frame) {
        handler.post(() -> {
            notifyCharacteristic.setValue(frame);
            app.onCharacteristicChanged(gatt, notifyCharacteristic, frame);
        });
    }

    byte[] lastWritten() {
        return written.get(written.size() - 1);
    }
}
