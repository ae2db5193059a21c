// Stand-in for the BLE library com.vise.baseble, which no registry serves: one GATT connection.
// It connects (with the configured retries), discovers services, writes to the bound write
// channel, turns notifications on for the bound notify channel and hands them to the listener set
// for that channel's key. Every callback reaches the app on the main thread.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.HashMap;
import java.util.Map;

public class DeviceMirror {
    private final BluetoothLeDevice bluetoothLeDevice;
    private final Handler handler;
    private IConnectCallback connectCallback;
    private int retriesLeft;
    private BluetoothGatt bluetoothGatt;
    private boolean connected;
    // bound channels, their callbacks and the notification listeners, by gatt info key
    private final Map<String, BluetoothGattChannel> channels = new HashMap<>();
    private final Map<String, IBleCallback> callbacks = new HashMap<>();
    private final Map<String, IBleCallback> notifyListeners = new HashMap<>();
    private BluetoothGattChannel writeChannel;
    private BluetoothGattChannel notifyChannel;

    public DeviceMirror(BluetoothLeDevice bluetoothLeDevice, IConnectCallback connectCallback, int retries, Handler handler) {
        this.bluetoothLeDevice = bluetoothLeDevice;
        this.connectCallback = connectCallback;
        this.retriesLeft = retries;
        this.handler = handler;
    }

    /**
     * No timer bounds the attempt in this stub, so only a GATT status can fail it, while the
     * library fails a connection that takes longer than the configured connect timeout.
     */
    public void connect(final Context context, final int retryInterval) {
        bluetoothGatt = bluetoothLeDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                            gatt.discoverServices();
                        } else if (status != BluetoothGatt.GATT_SUCCESS && !connected) {
                            connectFailed(gatt, status, context, retryInterval);
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
                            // a link that dropped; an active disconnect has already let go of the callback
                            connected = false;
                            if (connectCallback != null) {
                                connectCallback.onDisconnect(false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            connectFailed(gatt, status, context, retryInterval);
                        } else if (connectCallback != null) {
                            connected = true;
                            ViseBle.getInstance().addDeviceMirror(DeviceMirror.this);
                            connectCallback.onConnectSuccess(DeviceMirror.this);
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                report(writeChannel, characteristic.getValue(), status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                report(notifyChannel, descriptor.getValue(), status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                for (BluetoothGattChannel channel : channels.values()) {
                    if (channel.isFor(characteristic)) {
                        deliver(notifyListeners.get(channel.getGattInfoKey()), channel, characteristic.getValue(), BluetoothGatt.GATT_SUCCESS);
                    }
                }
            }
        });
    }

    /** A connection or its service discovery failed: the configured retries, then onConnectFailure. */
    private void connectFailed(BluetoothGatt gatt, int status, final Context context, final int retryInterval) {
        gatt.close();
        if (retriesLeft > 0) {
            retriesLeft--;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect(context, retryInterval);
                }
            }, retryInterval);
        } else if (connectCallback != null) {
            connectCallback.onConnectFailure(new BleException(status, "gattStatus=" + status));
        }
    }

    private void report(BluetoothGattChannel channel, byte[] value, int status) {
        if (channel != null) {
            deliver(callbacks.get(channel.getGattInfoKey()), channel, value, status);
        }
    }

    private void deliver(final IBleCallback callback, final BluetoothGattChannel channel, byte[] value, final int status) {
        if (callback == null) {
            return;
        }
        final byte[] data = value == null ? null : value.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(data, channel, bluetoothLeDevice);
                } else {
                    callback.onFailure(new BleException(status, "gattStatus=" + status));
                }
            }
        });
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public boolean isConnected() {
        return connected;
    }

    public void bindChannel(IBleCallback bleCallback, BluetoothGattChannel channel) {
        channels.put(channel.getGattInfoKey(), channel);
        callbacks.put(channel.getGattInfoKey(), bleCallback);
        if (channel.getPropertyType() == PropertyType.PROPERTY_WRITE) {
            writeChannel = channel;
        } else {
            notifyChannel = channel;
        }
    }

    public void writeData(byte[] data) {
        BluetoothGattCharacteristic characteristic = writeChannel.getCharacteristic();
        if (characteristic == null) {
            report(writeChannel, data, BluetoothGatt.GATT_FAILURE);
            return;
        }
        characteristic.setValue(data);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            report(writeChannel, data, BluetoothGatt.GATT_FAILURE);
        }
    }

    /** Turns notifications (or indications) on for the bound notify channel through its descriptor. */
    public void registerNotify(boolean isIndication) {
        BluetoothGattCharacteristic characteristic = notifyChannel.getCharacteristic();
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(notifyChannel.getDescriptorUUID());
        if (descriptor == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            report(notifyChannel, null, BluetoothGatt.GATT_FAILURE);
            return;
        }
        descriptor.setValue(isIndication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            report(notifyChannel, null, BluetoothGatt.GATT_FAILURE);
        }
    }

    public void setNotifyListener(String key, IBleCallback listener) {
        notifyListeners.put(key, listener);
    }

    /** Drops the bound channels, their callbacks and the listeners. */
    public void clear() {
        channels.clear();
        callbacks.clear();
        notifyListeners.clear();
        writeChannel = null;
        notifyChannel = null;
    }

    /** Lets go of the connection: no more connection events reach the app. */
    public void close() {
        connected = false;
        connectCallback = null;
        ViseBle.getInstance().removeDeviceMirror(this);
    }
}
