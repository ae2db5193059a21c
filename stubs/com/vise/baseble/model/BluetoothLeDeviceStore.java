// Stand-in for the BLE library com.vise.baseble, which no registry serves: the devices of one scan,
// one entry per address.
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> deviceMap = new LinkedHashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        deviceMap.put(device.getAddress(), device);
    }

    public List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(deviceMap.values());
    }
}
