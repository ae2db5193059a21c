package com.soldavo.btmobilemachineryshop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.thewind.cutils.L;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

/**
 * Talks to one BLE device. The app must pass a challenge–response check before it may send
 * anything other than check frames.
 */
public class MainActivity extends AppCompatActivity {

    ProgressDialog waitingDialog;
    AlertDialog alertDialog;

    @BindView(R.id.btn_connectBt)
    Button btn_connectBt;
    @BindView(R.id.tv_battery)
    TextView tv_battery;

    @BindView(R.id.iv_battery)
    ImageView iv_battery;

    private DeviceMirror devMirror;

    private SensorManager mSensorManager = null;

    /**
     * Writes go to service 0xCAE0, characteristic 0xCAE2. Notifications come from 0xCAE1.
     */
    private final UUID serviceUUID = UUID.fromString("0000cae0-0000-1000-8000-00805f9b34fb");
    private final UUID characteristicUUID = UUID.fromString("0000cae2-0000-1000-8000-00805f9b34fb");
    private final UUID descriptorUUID = UUID.fromString("0000cae2-0000-1000-8000-00805f9b34fb");
    private final UUID characteristicNotifyUUID = UUID.fromString("0000cae1-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard BLE Client Characteristic Configuration descriptor, which turns
     * notifications on.
     */
    private final UUID descriptorNotifyUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The challenge index from sendEncryption, in 0..1023. checkEncryption reads it back to
     * rebuild the expected reply.
     */
    int encryptionA;

    byte[] feedBackData;
    byte[] sendData;

    Boolean isConnected = false;
    boolean isCheckSuccess = false;

    /**
     * Created with the activity on the main thread, so every posted runnable runs on the UI
     * thread.
     */
    Handler sendCmdHandler = new Handler();

    /**
     * Reads sendData when it runs, not when posted, so it sends whatever the field holds at that
     * moment.
     */
    Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("第一次发");
            writeData(sendData);
        }
    };

    Runnable feedBackRunnable = new Runnable() {
        @Override
        public void run() {
            writeData(feedBackData);
        }
    };

    /**
     * A GATT already held for this device is closed first, so the new connect does not sit beside
     * a stale one.
     */
    private void connectBle(final BluetoothLeDevice bluetoothLeDevice) {
        System.out.println("开始连接 " + ViseBle.getInstance());
        if (ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice) != null) {
            System.out.println("12312312312312152");
            ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice).getBluetoothGatt().close();
        }
        ViseBle.getInstance().connect(bluetoothLeDevice, new IConnectCallback() {
            @Override
            public void onConnectSuccess(final DeviceMirror deviceMirror) {
                // A success clears the failure streak, so the retry-or-restart count restarts at
                // zero.
                err133 = 0;
                devMirror = deviceMirror;
                // Stored before getNotifyData starts the check, because checkEncryption takes the
                // reply key from this address.
                deviceMAC = devMirror.getBluetoothGatt().getDevice().getAddress();
                isConnected = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog != null) {
                            if (waitingDialog.isShowing()) {
                                System.out.println("关闭等待 连接成功");
                                waitingDialog.dismiss();
                            }
                        }
                        btn_connectBt.setBackgroundResource(R.mipmap.btn_bt_connect);
                    }
                });
                getNotifyData();
            }

            @Override
            public void onConnectFailure(BleException exception) {
                System.out.println("连接失败" + exception.toString());
                if (devMirror != null) {
                    devMirror.getBluetoothGatt().disconnect();
                    devMirror.getBluetoothGatt().close();
                    devMirror.clear();
                    devMirror.close();
                }
                isConnected = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingDialog != null) {
                            if (waitingDialog.isShowing()) {
                                System.out.println("关闭等待 连接failure");
                                waitingDialog.dismiss();
                            }
                        }
                        btn_connectBt.setBackgroundResource(R.mipmap.btn_bt_disconnect);
                    }
                });
                // Only GATT status 133 or 257 counts toward the streak. Failures one and two ask
                // the user to retry. From the third on, the message asks for an app restart.
                if (exception.toString().contains("gattStatus=257") || exception.toString().contains("gattStatus=133")) {
                    System.out.println("连接失败 257 133");
                    err133++;
                    if (err133 < 3) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setMessage("连接设备失败，请重试");
                                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setMessage("蓝牙连接故障，请重新启动软件");
                                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                    }
                                });
                                builder.show();
                            }
                        });
                    }

                }
            }

            @Override
            public void onDisconnect(boolean isActive) {
                System.out.println("连接失败 11");
                isConnected = false;

                // Teardown runs on the UI thread, after the button is switched back to
                // disconnected.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_connectBt.setBackgroundResource(R.mipmap.btn_bt_disconnect);
                        ViseBle.getInstance().disconnect();
                        if (devMirror != null) {
                            devMirror.getBluetoothGatt().disconnect();
                            devMirror.getBluetoothGatt().close();
                            devMirror.clear();
                            devMirror.close();
                        }

                    }
                });
            }
        });
    }

    /**
     * Header for battery frames. In the notify listener, data[0] and data[1] mean this field.
     * Inside writeData, the parameter hides it.
     */
    byte[] data = new byte[]{(byte) 0x01, (byte) 0xFE, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};



    /**
     * When true, writeData skips the check gate, and a failed check still counts as passed.
     */
    boolean isTest = false;

    int err133 = 0;
    int battery = 0;
    String showData = "";

    //发送数据
    private void writeData(final byte[] data) {
        String cmdStr = "发送的数据 = ";
        for (int i = 0; i < data.length; i++) {
            cmdStr = cmdStr + " " + i + " = " + data[i] + ";";
        }
        System.out.println(cmdStr);
        if (devMirror != null) {
            if (isTest) {
                isCheckSuccess = true;
            }

            if (isCheckSuccess) {

            }
            // Until the check passes, only frames starting 0x42 0x59, or 0x42 0xBD 0x42 0x59, go
            // out. Any other frame is dropped silently.
            if (!isCheckSuccess) {
                System.out.println("111111 里面");
                if (data.length > 2 && ((data[0] == 66 && data[1] == 89)
                        || (data[0] == 66 && data[1] == (byte) 0xBD && data[2] == 66 && data[3] == 89))) {
                    System.out.println("111111 校验信息" + Arrays.toString(data));
                } else {
                    System.out.println("111111 不是 校验信息" + Arrays.toString(data));
                    return;
                }
            } else {
                System.out.println("111111 下面");
            }
            if (ViseBle.getInstance().isConnect(devMirror.getBluetoothLeDevice())) {
                L.i("BLE设备已连接，可发送数据");
                BluetoothGattChannel bluetoothGattChannel = new BluetoothGattChannel.Builder()
                        .setBluetoothGatt(devMirror.getBluetoothGatt())
                        .setPropertyType(PropertyType.PROPERTY_WRITE)
                        .setServiceUUID(serviceUUID)
                        .setCharacteristicUUID(characteristicUUID)
                        .setDescriptorUUID(descriptorUUID)
                        .builder();
                devMirror.bindChannel(new IBleCallback() {
                    @Override
                    public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                        L.i("数据发送成功：" + Arrays.toString(data));
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        L.i("数据发送失败：" + exception.getCode() + " " + exception.getDescription());

                    }
                }, bluetoothGattChannel);
                L.i("数据发送中：" + Arrays.toString(data));
                devMirror.writeData(data);

            } else {
                L.i("BLE设备未连接，不可发送数据");
            }
        }
    }

    //获取通知数据
    private void getNotifyData() {
        final BluetoothGattChannel bluetoothGattChannel = new BluetoothGattChannel.Builder()
                .setBluetoothGatt(devMirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(serviceUUID)
                .setCharacteristicUUID(characteristicNotifyUUID)
                .setDescriptorUUID(descriptorNotifyUUID)
                .builder();
        // The challenge goes out only once the notify channel is bound, so the device's reply can
        // be received.
        devMirror.bindChannel(new IBleCallback() {
            @Override
            public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                System.out.println("创建通道成功");
                //发送校验
                sendEncryption();

            }

            @Override
            public void onFailure(BleException exception) {
                System.out.println("创建通道失败");

            }
        }, bluetoothGattChannel);
        devMirror.registerNotify(false);
        devMirror.setNotifyListener(bluetoothGattChannel.getGattInfoKey(), new IBleCallback() {
            @Override
            public void onSuccess(byte[] getData, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                System.out.println("数据发送 get data " + Arrays.toString(getData));
                showData = Arrays.toString(getData);
                // If the device echoes back exactly sendData, the pending resend is cancelled.
                if (getData.length == sendData.length) {
                    boolean isReCallData = true;
                    for (int i = 0; i < getData.length; i++) {
                        if (getData[i] != sendData[i]) {
                            isReCallData = false;
                            break;
                        }
                    }
                    if (isReCallData) {
                        System.out.println("11111 ");
                        sendCmdHandler.removeCallbacks(resendRunnable);
                    }
                }
                // A 4-byte frame that starts 0x43 0xBC is unwrapped to its last two bytes and then
                // handled as a 2-byte frame.
                if (getData.length == 4 && getData[0] == 67 && getData[1] == (byte) 188) {
                    byte[] tempData = getData;
                    getData = new byte[2];
                    getData[0] = tempData[2];
                    getData[1] = tempData[3];
                }
                if (getData.length == 2) {
                    // 0xFD 0x00 and 0xFB 0x00 are accepted but do nothing.
                    if (getData[0] == (byte) 253 && getData[1] == 0) {

                    } else if (getData[0] == (byte) 252 && getData[1] == 0) {
                        // On 0xFC 0x00, every pending send is cancelled, and 0xFC 0x00 is sent
                        // back after 100 ms.
                        sendCmdHandler.removeCallbacks(resendRunnable);

                        sendCmdHandler.removeCallbacks(sendRunnable);
                        sendCmdHandler.removeCallbacks(feedBackRunnable);
                        feedBackData = new byte[2];
                        feedBackData[0] = (byte) 0xFC;
                        feedBackData[1] = 0x00;
                        sendCmdHandler.postDelayed(feedBackRunnable, 100);
                    } else if (getData[0] == (byte) 251 && getData[1] == 0) {

                    }
                } else if (getData.length == 12) {
                    // A 12-byte frame starting 0x42 0x59 is the check reply. It stops the resend
                    // before being verified.
                    if (getData[0] == (byte) 66 && getData[1] == (byte) 89) {
                        sendCmdHandler.removeCallbacks(resendRunnable);
                        checkEncryption(getData);

                    }
                } else if (getData.length == 8) {
                    // A battery frame is 8 bytes: header 0x01 0xFE, byte 6 = 0xFF, byte 7 = level.
                    if (getData[0] == data[0] && getData[1] == data[1] && getData[6] == (byte) 0xFF) {

                        // Levels 0..10 map straight across. Any other byte leaves battery at 0.
                        battery = 0;
                        if (getData[7] == 0x00) {
                            battery = 0;
                        } else if (getData[7] == 0x01) {
                            battery = 1;
                        } else if (getData[7] == 0x02) {
                            battery = 2;
                        } else if (getData[7] == 0x03) {
                            battery = 3;
                        } else if (getData[7] == 0x04) {
                            battery = 4;
                        } else if (getData[7] == 0x05) {
                            battery = 5;
                        } else if (getData[7] == 0x06) {
                            battery = 6;
                        } else if (getData[7] == 0x07) {
                            battery = 7;
                        } else if (getData[7] == 0x08) {
                            battery = 8;
                        } else if (getData[7] == 0x09) {
                            battery = 9;
                        } else if (getData[7] == 0x0A) {
                            battery = 10;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A "0" is appended to the level as text: 7 gives "RX 70%", 10
                                // gives "RX 100%", 0 gives "RX 00%".
                                tv_battery.setText("RX " + battery + "0%");
                                System.out.println("123123123 battery " + battery);

                                switch (battery) {
                                    case 0:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_0);
                                        break;
                                    case 1:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_1);
                                        break;
                                    case 2:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_2);
                                        break;
                                    case 3:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_3);
                                        break;
                                    case 4:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_4);
                                        break;
                                    case 5:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_5);
                                        break;
                                    case 6:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_6);
                                        break;
                                    case 7:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_7);
                                        break;
                                    case 8:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_8);
                                        break;
                                    case 9:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_9);
                                        break;
                                    case 10:
                                        iv_battery.setBackgroundResource(R.mipmap.battery_10);
                                        break;
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onFailure(BleException exception) {
                System.out.println("没有接收到数据");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause, so it is true only while the activity is paused.
        isDismiss = false;
    }

    boolean isDismiss = false;

    @Override
    protected void onPause() {
        isDismiss = true;
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();


            }
        }
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                System.out.println("关闭等待 onPause");
                waitingDialog.dismiss();
            }
        }


        super.onPause();
    }

    //*****************系统返回、退出***********************************************
    Boolean isExit = false;

    @Override
    protected void onDestroy() {
        System.out.println("111111111 onDestroy");
        mSensorManager.unregisterListener(lsn);


        isExit = true;
        // The library connection is dropped only when marked connected. The stored mirror is
        // released whenever it is present.
        if (isConnected) {
            ViseBle.getInstance().disconnect();

        }
        if (devMirror != null) {
            devMirror.getBluetoothGatt().disconnect();
            devMirror.getBluetoothGatt().close();
            devMirror.clear();
            devMirror.close();
        }
        super.onDestroy();
    }


    String deviceMAC = "";
    String encryptionB2 = "";
    /**
     * Sends a random challenge. A is in 0..1023, and B1 = A*50 is at most 51150, so it always fits
     * in 16 bits. The 16 bits are split into a high byte and a low byte. Example: A=100 gives
     * B1=5000 = 0001001110001000. The high byte is 00010011 = 0x13 and the low byte is 10001000 =
     * 0x88.
     */
    private void sendEncryption() {
        int A = new SecureRandom().nextInt(1024);
        encryptionA = A;

        int B1 = A * 50;
        String binaryString = Integer.toBinaryString(B1);
        int binaryStringlength = binaryString.length();
        String repairString = "";
        // Left-pads to 16 digits so that substring(0, 8) is always the high byte.
        for (int i = 0; i < 16 - binaryStringlength; i++) {
            repairString = repairString + "0";
        }
        binaryString = repairString + binaryString;
        String B1B = binaryString.substring(0, 8);
        String B2 = binaryString.substring(8, 16);
        System.out.println("111111 B1 = " + B1B);
        System.out.println("111111 B2 = " + B2);
        encryptionB2 = B2;
        System.out.println("encryptionB2 111111 = " + encryptionB2);

        // Needs jiaMiBiao1 to have at least A+8 entries, which is 1031 when A=1023.
        byte[] encryptionData = {
                (byte) 0x42, (byte) 0x59, (byte) jiaMiBiao1[A], (byte) jiaMiBiao1[A + 1], (byte) Integer.parseInt(B1B, 2),
                (byte) jiaMiBiao1[A + 2], (byte) jiaMiBiao1[A + 3], (byte) jiaMiBiao1[A + 4], (byte) Integer.parseInt(B2, 2),
                (byte) jiaMiBiao1[A + 5], (byte) jiaMiBiao1[A + 6], (byte) jiaMiBiao1[A + 7]
        };
        SendMessageValue(encryptionData, true);


    }

    String resultString = "";

    /**
     * Must run after sendEncryption on the same connection, because the expected reply comes from
     * encryptionA and encryptionB2. getByte must hold at least 12 bytes. The caller checks this.
     */
    private void checkEncryption(byte[] getByte) {

        // The & 255 masks make each table byte unsigned, 0..255.
        int C1 = jiaMiBiao1[encryptionA] & 255;
        int C3 = jiaMiBiao1[encryptionA + 2] & 255;
        int C4 = jiaMiBiao1[encryptionA + 3] & 255;
        int C6 = jiaMiBiao1[encryptionA + 5] & 255;
        int C8 = jiaMiBiao1[encryptionA + 7] & 255;

        System.out.println("encryptionB2 22222 = " + encryptionB2);
        int B2 = Integer.parseInt(encryptionB2, 2);
        // D is at most (6*255)*40 = 61200.
        int D = (C1 + C3 + C4 + C6 + C8 + B2) * 40;

        String regularEx = ":";
        // deviceMAC has the form "XX:XX:XX:XX:XX:XX". The third octet, mac[2], is never used.
        String[] mac = deviceMAC.split(regularEx);

        int M1 = Integer.parseInt(mac[0], 16);
        int M2 = Integer.parseInt(mac[1], 16);
        int M4 = Integer.parseInt(mac[3], 16);
        int M5 = Integer.parseInt(mac[4], 16);
        int M6 = Integer.parseInt(mac[5], 16);

        int E = M1 + M2 + M4 + M5 + M6;

        int F = D ^ E;
        // G keeps the low 10 bits, so it is 0..1023. jiaMiBiao2 therefore needs at least 1033
        // entries. Example: D=4000, E=300 gives F=3724 and G=652.
        int G = F & 0x3FF;


        resultString = "D = " + D + ", E = " + E + ", F = " + F + ", G = " + G;
        System.out.println("11111 " + resultString);
        System.out.println("11111 " + jiaMiBiao2[G]);
        System.out.println("11111 " + jiaMiBiao2[G + 1]);
        System.out.println("11111 " + jiaMiBiao2[G + 2]);
        System.out.println("11111 " + jiaMiBiao2[G + 3]);
        System.out.println("11111 " + jiaMiBiao2[G + 4]);
        // Reply bytes 2..11 must equal jiaMiBiao2[G..G+9]. The 0x42 0x59 header was already
        // checked by the caller.
        if (getByte[2] == jiaMiBiao2[G] && getByte[3] == jiaMiBiao2[G + 1] && getByte[4] == jiaMiBiao2[G + 2] && getByte[5] == jiaMiBiao2[G + 3]
                && getByte[6] == jiaMiBiao2[G + 4] && getByte[7] == jiaMiBiao2[G + 5] && getByte[8] == jiaMiBiao2[G + 6] && getByte[9] == jiaMiBiao2[G + 7]
                && getByte[10] == jiaMiBiao2[G + 8] && getByte[11] == jiaMiBiao2[G + 9]) {
            // The flag is set on the UI thread. A write that happens before this runnable runs
            // still goes through the gate.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isCheckSuccess = true;
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isTest) {
                        isCheckSuccess = true;
                        System.out.println("111111111 istest");
                    } else {
                        isCheckSuccess = false;
                        System.out.println("111111111 istest false");
                    }

                }
            });

        }
    }
}
