// Stand-in for the BLE library com.vise.baseble, which no registry serves: LE scans that end after
// the scan timeout, and GATT connections (see DeviceMirror), over android.bluetooth.
// Of the settings, this stand-in uses the scan timeout and the connect retries; the others are
// taken and left unused.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViseBle {
    private static final Config config = new Config();
    private static ViseBle instance;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DeviceMirror> deviceMirrors = new HashMap<>();
    private ScanCallback currentScan;
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            ScanCallback scan = currentScan;
            stopScan(scan);
            scan.onScanEnd();
        }
    };

    public static Config config() {
        return config;
    }

    public static synchronized ViseBle getInstance() {
        if (instance == null) {
            instance = new ViseBle();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        bluetoothAdapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void startScan(ScanCallback scanCallback) {
        stopScan(scanCallback);
        currentScan = scanCallback;
        bluetoothAdapter.getBluetoothLeScanner().startScan(null, new ScanSettings.Builder().build(), scanCallback);
        handler.postDelayed(scanTimeout, config.scanTimeout);
    }

    /** Stops the scan under way, whichever callback is given. */
    public void stopScan(ScanCallback scanCallback) {
        handler.removeCallbacks(scanTimeout);
        if (currentScan != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(currentScan);
        }
        currentScan = null;
    }

    public void connect(BluetoothLeDevice bluetoothLeDevice, IConnectCallback connectCallback) {
        new DeviceMirror(bluetoothLeDevice, connectCallback, config.connectRetryCount, handler)
                .connect(context, config.connectRetryInterval);
    }

    /** Disconnects every connected device. */
    public void disconnect() {
        for (DeviceMirror mirror : new ArrayList<>(deviceMirrors.values())) {
            mirror.close();
            mirror.getBluetoothGatt().disconnect();
        }
    }

    public DeviceMirror getDeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        return deviceMirrors.get(bluetoothLeDevice.getAddress());
    }

    public boolean isConnect(BluetoothLeDevice bluetoothLeDevice) {
        DeviceMirror mirror = getDeviceMirror(bluetoothLeDevice);
        return mirror != null && mirror.isConnected();
    }

    public void addDeviceMirror(DeviceMirror mirror) {
        deviceMirrors.put(mirror.getBluetoothLeDevice().getAddress(), mirror);
    }

    public void removeDeviceMirror(DeviceMirror mirror) {
        if (deviceMirrors.get(mirror.getBluetoothLeDevice().getAddress()) == mirror) {
            deviceMirrors.remove(mirror.getBluetoothLeDevice().getAddress());
        }
    }

    public static class Config {
        private int scanTimeout;
        private int connectRetryCount;
        private int connectRetryInterval;

        public Config setScanTimeout(int scanTimeout) {
            this.scanTimeout = scanTimeout;
            return this;
        }

        /**
         * This stub drops the connect timeout, while the library keeps it, and there a connection
         * attempt that runs past it fails.
         */
        public Config setConnectTimeout(int connectTimeout) {
            return this;
        }

        /**
         * This stub drops this value as well, while the library keeps it for its GATT operations.
         */
        public Config setOperateTimeout(int operateTimeout) {
            return this;
        }

        public Config setConnectRetryCount(int connectRetryCount) {
            this.connectRetryCount = connectRetryCount;
            return this;
        }

        public Config setConnectRetryInterval(int connectRetryInterval) {
            this.connectRetryInterval = connectRetryInterval;
            return this;
        }

        public Config setOperateRetryCount(int operateRetryCount) {
            return this;
        }

        public Config setOperateRetryInterval(int operateRetryInterval) {
            return this;
        }

        /**
         * This stub drops the value, so nothing limits how many devices stay connected, while the
         * library caps its pool of connected devices with it.
         */
        public Config setMaxConnectCount(int maxConnectCount) {
            return this;
        }
    }
}
