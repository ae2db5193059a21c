// Stand-in for the BLE library com.vise.baseble, which no registry serves: collects the devices an
// LE scan finds and tells the IScanCallback; ViseBle ends the scan after the scan timeout.
package com.vise.baseble.callback.scan;

import android.bluetooth.le.ScanResult;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback extends android.bluetooth.le.ScanCallback {
    private final IScanCallback scanCallback;
    private final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothLeDevice device = new BluetoothLeDevice(result.getDevice());
        store.addDevice(device);
        scanCallback.onDeviceFound(device);
    }

    /** Called when the scan timeout ends the scan: a finish with what was found, else a timeout. */
    public void onScanEnd() {
        if (store.getDeviceList().isEmpty()) {
            scanCallback.onScanTimeout();
        } else {
            scanCallback.onScanFinish(store);
        }
    }
}
