// Stand-in for the BLE library com.vise.baseble, which no registry serves: one characteristic of a
// connected device, used to write to or to take notifications from.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

public class BluetoothGattChannel {
    private final BluetoothGatt bluetoothGatt;
    private final PropertyType propertyType;
    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final UUID descriptorUUID;

    private BluetoothGattChannel(Builder builder) {
        bluetoothGatt = builder.bluetoothGatt;
        propertyType = builder.propertyType;
        serviceUUID = builder.serviceUUID;
        characteristicUUID = builder.characteristicUUID;
        descriptorUUID = builder.descriptorUUID;
    }

    PropertyType getPropertyType() {
        return propertyType;
    }

    UUID getDescriptorUUID() {
        return descriptorUUID;
    }

    /** The characteristic on the connected device, or null when the device has none. */
    BluetoothGattCharacteristic getCharacteristic() {
        BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    boolean isFor(BluetoothGattCharacteristic characteristic) {
        return characteristic.getUuid().equals(characteristicUUID)
                && characteristic.getService().getUuid().equals(serviceUUID);
    }

    public String getGattInfoKey() {
        return serviceUUID + "-" + characteristicUUID + "-" + descriptorUUID;
    }

    public static class Builder {
        private BluetoothGatt bluetoothGatt;
        private PropertyType propertyType;
        private UUID serviceUUID;
        private UUID characteristicUUID;
        private UUID descriptorUUID;

        public Builder setBluetoothGatt(BluetoothGatt bluetoothGatt) {
            this.bluetoothGatt = bluetoothGatt;
            return this;
        }

        public Builder setPropertyType(PropertyType propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public Builder setServiceUUID(UUID serviceUUID) {
            this.serviceUUID = serviceUUID;
            return this;
        }

        public Builder setCharacteristicUUID(UUID characteristicUUID) {
            this.characteristicUUID = characteristicUUID;
            return this;
        }

        public Builder setDescriptorUUID(UUID descriptorUUID) {
            this.descriptorUUID = descriptorUUID;
            return this;
        }

        public BluetoothGattChannel builder() {
            return new BluetoothGattChannel(this);
        }
    }
}
