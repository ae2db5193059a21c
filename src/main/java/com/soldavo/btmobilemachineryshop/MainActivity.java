/*
 * Drives a remote-controlled vehicle over Bluetooth LE from a landscape touch screen. Rockers,
 * hold buttons, toggles and an optional accelerometer tilt mode all edit one shared eight-byte
 * frame (data) and a bit string (cmd) that is packed into the frame's byte 6. A background loop
 * sends the frame every 100 ms while connected, and SendMessageValue hands copies to a main-thread
 * Handler that writes them, with timed resends that stop when the device echoes the same bytes.
 * After connecting, notifications are enabled and a 12-byte challenge is sent; until the reply
 * passes checkEncryption, writeData drops every frame that is not a check frame. A countdown
 * thread, a password kept in shared preferences and the lock button decide isUnLock, which gates
 * the regular sends, while one-off codes ride in byte 7 for a few loop passes.
 */
package com.soldavo.btmobilemachineryshop;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.tencent.bugly.crashreport.CrashReport;
import com.thewind.cutils.L;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.soldavo.btmobilemachineryshop.utils.ByteUtils;
import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;
import com.soldavo.btmobilemachineryshop.view.RockerView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Main screen with three layers (language setting, car selection, driving control) switched by
 * visibility. It builds the 8-byte command in data and sends it over BLE only while isUnLock is
 * true.
 * <p>
 * Full-screen control screen with four RockerViews; touches on them edit the cmd bit string and
 * the data frame.
 * <p>
 * Landscape control screen whose fields are filled by ButterKnife; each one is null until binding
 * has run, so initUI may only be called after that.
 * <p>
 * Talks to one BLE device. The app must pass a challenge–response check before it may send
 * anything other than check frames.
 * <p>
 * Control screen for three vehicle modes. changeCar swaps the rocker modes, visible buttons,
 * images and first two command bytes, and SendMessageValue queues bytes for writing on this
 * activity's handler.
 */
public class MainActivity extends AppCompatActivity {

    /*******************字段开始**********************/
    BluetoothAdapter mBluetoothAdapter;

    @BindView(R.id.btn_connectBt)
    Button btn_connectBt;
    @BindView(R.id.btn_play)
    Button btn_play;

    /**
     * 摇杆控件
     */
    @BindView(R.id.rockerView_left)
    RockerView rockerView_left;
    @BindView(R.id.rockerView_right)
    RockerView rockerView_right;
    /**
     * 上下摇杆控件
     */
    @BindView(R.id.rockerView_left_updown)
    RockerView rockerView_left_updown;
    @BindView(R.id.rockerView_right_updown)
    RockerView rockerView_right_updown;

    /**
     * 中排按钮控件
     */
    @BindView(R.id.btn_9)
    Button btn_9;
    @BindView(R.id.btn_10)
    Button btn_10;
    @BindView(R.id.btn_11)
    Button btn_11;
    @BindView(R.id.btn_12)
    Button btn_12;
    @BindView(R.id.btn_13)
    Button btn_13;
    @BindView(R.id.btn_14)
    Button btn_14;
    @BindView(R.id.btn_15)
    Button btn_15;
    @BindView(R.id.btn_16)
    Button btn_16;
    @BindView(R.id.btn_lock)
    Button btn_lock;
    @BindView(R.id.btn_gyro)
    Button btn_gyro;
    @BindView(R.id.btn_tips)
    Button btn_tips;
    @BindView(R.id.btn_back)
    Button btn_back;
    @BindView(R.id.btnSetVoice)
    Button btnSetVoice;
    @BindView(R.id.btnChinese)
    Button btnChinese;
    @BindView(R.id.btnEnglish)
    Button btnEnglish;
    @BindView(R.id.btn_prvecar)
    Button btn_prvecar;
    @BindView(R.id.btn_nextcar)
    Button btn_nextcar;

    /**
     * 刻度尺
     */
    @BindView(R.id.iv_left_left_graduation)
    ImageView iv_left_left_graduation;
    @BindView(R.id.iv_left_right_graduation)
    ImageView iv_left_right_graduation;
    @BindView(R.id.iv_right_left_graduation)
    ImageView iv_right_left_graduation;
    @BindView(R.id.iv_right_right_graduation)
    ImageView iv_right_right_graduation;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.iv_name)
    ImageView iv_name;
    @BindView(R.id.iv_battery)
    ImageView iv_battery;
    @BindView(R.id.iv_huinalogo)
    ImageView iv_huinalogo;
    /**
     * 车体
     */
    @BindView(R.id.iv_car)
    ImageView iv_car;

    @BindView(R.id.tv_battery)
    TextView tv_battery;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.rl_control)
    RelativeLayout rl_control;
    @BindView(R.id.rl_setting)
    RelativeLayout rl_setting;
    @BindView(R.id.rl_selectcar)
    RelativeLayout rl_selectcar;


    // 按钮状态
    Boolean isLeftBtnTouch = false;
    /**
     * Set by btn_11, btn_12, btn_15 and btn_16, by the right up/down rocker, by the excavator
     * tilt, and in mode 3 by the right rocker while its x is exactly zero.
     */
    Boolean isRightBtnTouch = false;
    /**
     * True while btn_15 or btn_16 is held. The excavator tilt checks it before clearing the two
     * button flags, so levelling the phone does not end the active state while one of those
     * buttons is still down.
     */
    Boolean isBtn1516Touch = false;


    /**
     * Set by the left rocker's touch-down and by bulldozer and dump-truck tilts; a tilt back
     * inside the threshold clears it even if the rocker is still held.
     */
    Boolean isLeftRockerTouch = false;
    boolean isRightRockerTouch = false;


    /**
     * Non-null only while btn_lock is pressed; its task counts whole seconds of the hold in
     * longTouchTime.
     */
    Timer longTouchTimer;

    /**
     * Device-list dialog built in searchBle once matching devices are found. searchBle dismisses a
     * showing one before each new scan, and onPause dismisses it too.
     */
    AlertDialog alertDialog;
    /**
     * Builder kept between a scan result and the list's click handler; every scan that finds
     * devices replaces it.
     */
    AlertDialog.Builder dialog;

    /**
     * Adapter over devList for the device-list dialog. onCreate makes the first one and searchBle
     * replaces it on each scan that finds a match, so the click handler reads items from whichever
     * adapter the field holds at click time.
     */
    private CommonAdapter<BluetoothLeDevice> devAdapter;
    /**
     * 设备镜像
     */
    private DeviceMirror devMirror;

    //连接的设备
    BluetoothLeDevice connectDevice;


    /**
     * Two-byte reply written by feedBackRunnable; filled only when the device sends the 0xFC 0x00
     * frame, just before the runnable is posted.
     */
    byte[] feedBackData;

    //随机密钥
    int encryptionA;

    // 特殊命令状态
    // 设置时间
    int specialCmdTime = 0;

    /**
     * Time of the last btn_lock press; on release a gap of more than 3000 ms counts as a hold
     * rather than a tap.
     */
    long lastTime;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Width of the middle buttons btn_9 to btn_12, stored from btn_12 in initUI and used to size
     * btn_13 to btn_16.
     * <p>
     * Side length of btn_13 and btn_14 in mode 2. Mode 1 uses two thirds of it, so 150 gives 100.
     */
    int midBtnWidth;
    // 按键音效
    SoundPoolUtil soundInstance;
    // 游戏时间
    int userSetTime;
    /**
     * Mirrors the "setVoice" preference read in initUI.
     * <p>
     * Mirrors the "setVoice" flag in the "setting" preferences and is flipped and saved by
     * btnSetVoice.
     */
    boolean voiceOn;


    /**
     * The three modes form the cycle 1, 2, 3, 1 in changeCar, and each one picks the frame's first
     * two bytes, the device name to scan for, and which buttons and stick images are shown.
     */
    public static final int MODE_EXCAVATOR = 1;//挖掘模式
    public static final int MODE_BULLDOZER = 2;//推土模式
    public static final int MODE_DUMPTRUCK = 3;//卸料机模式

    /**
     * Starts in MODE_EXCAVATOR. It picks which bytes a gyro tilt writes in onSensorChanged.
     * <p>
     * Value 3 selects the split right-stick mode; any other value makes the right stick fully
     * proportional.
     * <p>
     * 车体种类标记:
     * 1：挖掘机
     * 2：装载机
     * 3：卡车
     */
    // 车的模式 1-3
    private int controlMode = MODE_EXCAVATOR;//控制模式 1挖掘模式 2推土模式 3卸料机模式


    //进度动画  特殊指令发送中
    ProgressDialog waitingDialog;


    //陀螺仪
    // 陀螺仪启用标志位
    Boolean isGyro = false;

    /**
     * Eight-byte frame. Only bytes 2 to 6 change in the code here, and bytes 0 and 1 keep their
     * initial values. Byte 6 is always rebuilt from cmd, never written directly.
     * <p>
     * Frame layout as used here: bytes 2 and 3 are the left stick's y and x, and bytes 4 and 5 the
     * right stick's y and x. Byte 6 is built from cmd and byte 7 carries a one-off special code.
     * Each axis byte is a 0 to 127 magnitude with 128 added for one direction, so centre is 0x00.
     * <p>
     * Byte 6 is rebuilt from cmd whenever a stick's bits are cleared, so cmd is the source for
     * that byte.
     * <p>
     * Eight-byte outgoing frame. In this class only data[6] (held buttons) and data[7] (lock
     * actions) are written.
     * <p>
     * Header for battery frames. In the notify listener, data[0] and data[1] mean this field.
     * Inside writeData, the parameter hides it.
     */
    // Byte[6] 开关状态（发烟、照明）
    // Byte[7] special command
    //设置按键码
    byte data[] = {(byte)0x01, (byte)0xfe, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};//按协议格式组织的数据帧

    /**
     * Eight-character binary string that is decoded into data[6]. Characters 0/1 belong to the
     * left up-down stick and 2/3 to the right one. Within a pair at most one character is '1'.
     * <p>
     * Eight characters, converted into data[6] by ByteUtils.decodeBinaryString on the send loop's
     * passes.
     * <p>
     * Eight '0'/'1' chars in pairs: 0-1 for the left up/down stick, 2-3 for the right up/down
     * stick, 4-5 for the right rocker.
     * <p>
     * Eight characters, each '0' or '1'. Only indexes 0 to 5 are written in this class.
     */
    // standby 00000000
    String cmd = "00000000";

    // 开关 0-关 1-开
    Boolean isOpenLight = false;//打开大灯
    /**
     * Toggled by btn_13 together with cmd character 6; isOpenLight does the same for btn_14 and
     * character 7.
     */
    Boolean isOpenSmoke = false;//打开排烟门
    // 解锁状态 0-未解锁 1-已解锁
    Boolean isUnLock = false;//解锁
    /**
     * True while data[7] holds a code to deliver; the send loop clears it after three or four
     * passes.
     * <p>
     * Set to true every time the timer flow starts, whether or not the password or time is then
     * accepted.
     */
    Boolean isSpecialCmd = false;//是否是特殊指令
    //**********发送的命令*********
    byte[] sendData;


    /**
     * Seconds counted by the lock-hold timer task; reset to 0 on every press, and the stored
     * password is cleared when it reaches 4.
     */
    int longTouchTime = 0;

    /**
     * 传感器及其监听器
     */
    // 重力传感器
    private SensorManager mSensorManager = null;
    /**
     * Default accelerometer, registered in initSensor and unregistered in onDestroy. Readings
     * arrive whether or not isGyro is set; onSensorChanged ignores them while it is false.
     */
    private Sensor mSensor = null;

    /**
     * Turns tilt into the same inputs the touch controls produce, but only while isGyro is true.
     * Which bytes or bits it writes depends on controlMode, and every branch either sets a
     * direction with a touch flag or clears both, so letting the phone return to level stops the
     * motion.
     */
    SensorEventListener lsn = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 取得参数值
            float x = event.values[SensorManager.DATA_X]; // x轴 【左,右】
            float y = event.values[SensorManager.DATA_Y]; // y轴 【上,下】
            // Readings are accelerations in m/s². A value must pass 4 on the stronger axis to
            // count, which with gravity near 9.81 is a tilt of roughly 24 degrees; smaller tilts
            // fall into the clearing branches.
            if (isGyro) {
                switch (controlMode) {
                    case MODE_EXCAVATOR://挖掘模式
                        // Only the axis with the larger reading is used, so a diagonal tilt drives
                        // one direction. Example: x = 6 and y = -3 take this branch and, with x
                        // positive and above 4, set characters 0 and 2 and clear 1 and 3.
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x > 0 && Math.abs(x) > 4) {//向左
                                isLeftBtnTouch = true;
                                isRightBtnTouch = true;
                                StringBuilder strBuilder = new StringBuilder(cmd);
                                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(0, '1');  //设置指定下标位置的值
                                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(2, '1');  //设置指定下标位置的值
                                cmd = strBuilder.toString();//作为请求数据----------------------
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                            } else if (x < 0 && Math.abs(x) > 4) {//向右
                                isLeftBtnTouch = true;
                                isRightBtnTouch = true;
                                StringBuilder strBuilder = new StringBuilder(cmd);
                                strBuilder.setCharAt(1, '1');  //设置指定下标位置的值
                                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(3, '1');  //设置指定下标位置的值
                                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
                                cmd = strBuilder.toString();//作为请求数据----------------------
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                            } else {
                                // Clears only characters 0 to 3, leaving the btn_15/btn_16
                                // characters and the two toggle characters as they are.
                                if (!isBtn1516Touch) {
                                    isLeftBtnTouch = false;
                                    isRightBtnTouch = false;
                                }
                                StringBuilder strBuilder = new StringBuilder(cmd);
                                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
                                cmd = strBuilder.toString();//作为请求数据----------------------
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                            }
                        } else {
                            // The y axis uses the same pairs in the crossed pattern: positive y
                            // sets characters 1 and 2, negative y sets 0 and 3, and each branch
                            // clears the other character of each pair so a pair never holds two
                            // ones.
                            if (y > 0 && Math.abs(y) > 4) {//向上
                                isLeftBtnTouch = true;
                                isRightBtnTouch = true;
                                StringBuilder strBuilder = new StringBuilder(cmd);
                                strBuilder.setCharAt(1, '1');  //设置指定下标位置的值
                                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(2, '1');  //设置指定下标位置的值
                                cmd = strBuilder.toString();//作为请求数据----------------------
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                            } else if (y < 0 && Math.abs(y) > 4) {//向下
                                isLeftBtnTouch = true;
                                isRightBtnTouch = true;
                                StringBuilder strBuilder = new StringBuilder(cmd);
                                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(0, '1');  //设置指定下标位置的值
                                strBuilder.setCharAt(3, '1');  //设置指定下标位置的值
                                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
                                cmd = strBuilder.toString();//作为请求数据----------------------
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                            } else {
                                if (!isBtn1516Touch) {
                                    isLeftBtnTouch = false;
                                    isRightBtnTouch = false;
                                }
                                StringBuilder strBuilder = new StringBuilder(cmd);
                                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
                                cmd = strBuilder.toString();//作为请求数据----------------------
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                            }
                        }
                        break;
                    // In mode 2 the tilt writes the left stick's bytes directly: -1 is 0xFF, that
                    // is magnitude 127 with the 128 direction bit, and 127 is full magnitude
                    // without it. A level phone writes 0 only to the byte of the axis being read,
                    // so the other axis byte keeps its last value until the send loop zeroes all
                    // four on its stop pass.
                    case MODE_BULLDOZER://推土模式
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x > 0 && Math.abs(x) > 4) {//向左
                                data[2] = -1;
                                isLeftRockerTouch = true;
                            } else if (x < 0 && Math.abs(x) > 4) {//向右
                                data[2] = 127;
                                isLeftRockerTouch = true;
                            } else {
                                data[2] = 0;
                                isLeftRockerTouch = false;
                            }
                        } else {
                            if (y > 0 && Math.abs(y) > 4) {//向上
                                data[3] = -1;
                                isLeftRockerTouch = true;
                            } else if (y < 0 && Math.abs(y) > 4) {//向下
                                data[3] = 127;
                                isLeftRockerTouch = true;
                            } else {
                                data[3] = 0;
                                isLeftRockerTouch = false;
                            }
                        }
                        break;
                    // Mode 3 writes the right stick's bytes 4 and 5 instead. The x axis drives
                    // isLeftRockerTouch and the y axis isRightRockerTouch, so each axis keeps its
                    // own flag.
                    case MODE_DUMPTRUCK://卸料机模式
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x > 0 && Math.abs(x) > 4) {//向左
                                data[4] = -1;
                                isLeftRockerTouch = true;
                            } else if (x < 0 && Math.abs(x) > 4) {//向右
                                data[4] = 127;
                                isLeftRockerTouch = true;
                            } else {
                                data[4] = 0;
                                isLeftRockerTouch = false;
                            }
                        } else {
                            if (y > 0 && Math.abs(y) > 4) {//向上
                                data[5] = -1;
                                isRightRockerTouch = true;
                            } else if (y < 0 && Math.abs(y) > 4) {//向下
                                data[5] = 127;
                                isRightRockerTouch = true;
                            } else {
                                data[5] = 0;
                                isRightRockerTouch = false;
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * 左摇杆上下键
     */
    private RockerView.RockerChangeListener leftUpDownRockerChangeListener = (xDegree, yDegree) -> {
        // Listener for the left up/down rocker. It starts from the current cmd so only characters
        // 0 and 1 change, shows one of seven backgrounds for how far the knob has travelled, and
        // sets at most one character of the pair. data[6] is rebuilt at the end because the send
        // loop only rebuilds that byte while nothing is held.
        StringBuilder strBuilder = new StringBuilder(cmd);
        if (yDegree > 0) {
            // Travel is the knob offset divided by the free radius, background radius minus knob
            // radius. Example: radii 200 and 60 leave 140; yDegree 42 gives 0.3, which shows the
            // _4 image and, being over 0.1, sets a character.
            float travelFraction = Math.abs(yDegree) / (rockerView_left_updown.getmRockerBg_R() - rockerView_left_updown.getmRockerBtn_R());
            System.out.println("111111 hahahah = " + travelFraction);
            // Bands are tested from the top down, so a value picks the first threshold it exceeds;
            // 0.1 or less shows the neutral image.
            if (travelFraction > 0.5) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_6);
            } else if (travelFraction > 0.4) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_5);
            } else if (travelFraction > 0.25) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_4);
            } else if (travelFraction > 0.2) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_3);
            } else if (travelFraction > 0.15) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_2);
            } else if (travelFraction > 0.1) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_1);
            } else {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            // Travel of 10% or less counts as centred, a dead zone. A downward push (positive
            // yDegree) sets character 0 and clears 1, and the upward branch does the opposite, so
            // this listener never leaves both set.
            if (travelFraction > 0.1) {
                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '1');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            }

        } else if (yDegree < 0) {
            float travelFraction = Math.abs(yDegree) / (rockerView_left_updown.getmRockerBg_R() - rockerView_left_updown.getmRockerBtn_R());
            System.out.println("111111 hahahah = " + travelFraction);
            if (travelFraction > 0.5) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_6);
            } else if (travelFraction > 0.4) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_5);
            } else if (travelFraction > 0.25) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_4);
            } else if (travelFraction > 0.2) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_3);
            } else if (travelFraction > 0.15) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_2);
            } else if (travelFraction > 0.1) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_1);
            } else {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            if (travelFraction > 0.1) {
                strBuilder.setCharAt(1, '1');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            }
        } else {
            // Exactly zero y clears both characters and restores the neutral image.
            strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
            strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
        }

        cmd = strBuilder.toString();//作为请求数据----------------------
        data[6] = ByteUtils.decodeBinaryString(cmd);
    };

    /**
     * 右摇杆上下键
     */
    private RockerView.RockerChangeListener rightUpDownRockerChangeListener = (xDegree, yDegree) -> {
        // Same scheme as the left up/down listener but on characters 2 and 3: a downward push sets
        // 2, an upward push sets 3, and travel of 10% or less clears both.
        StringBuilder strBuilder = new StringBuilder(cmd);
        if (yDegree > 0) {
            float travelFraction = Math.abs(yDegree) / (rockerView_right_updown.getmRockerBg_R() - rockerView_right_updown.getmRockerBtn_R());
            if (travelFraction > 0.5) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_6);
            } else if (travelFraction > 0.4) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_5);
            } else if (travelFraction > 0.25) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_4);
            } else if (travelFraction > 0.2) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_3);
            } else if (travelFraction > 0.15) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_2);
            } else if (travelFraction > 0.1) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_1);
            } else {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            if (travelFraction > 0.1) {
                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(2, '1');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
            }

        } else if (yDegree < 0) {
            float travelFraction = Math.abs(yDegree) / (rockerView_right_updown.getmRockerBg_R() - rockerView_right_updown.getmRockerBtn_R());
            if (travelFraction > 0.5) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_6);
            } else if (travelFraction > 0.4) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_5);
            } else if (travelFraction > 0.25) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_4);
            } else if (travelFraction > 0.2) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_3);
            } else if (travelFraction > 0.15) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_2);
            } else if (travelFraction > 0.1) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_1);
            } else {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            if (travelFraction > 0.1) {
                strBuilder.setCharAt(3, '1');  //设置指定下标位置的值
                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
            }
        } else {
            strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
            strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
            rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
        }
        cmd = strBuilder.toString();//作为请求数据----------------------
        data[6] = ByteUtils.decodeBinaryString(cmd);
    };

    /**
     * Maps the left rocker to the frame's bytes 2 and 3 and turns the two scale images to follow
     * the knob's angle. Each axis is scaled against the square inscribed in the free circle, so a
     * full diagonal push reaches 127 on both axes.
     */
    private RockerView.RockerChangeListener leftRockerChangeListener = new RockerView.RockerChangeListener() {

        @Override
        public void report(float x, float y) {

            // rectR is the free radius divided by the square root of 2, the half-side of the
            // square inside the circle. Example: radii 200 and 60 give 140 / 1.414, about 99.0, so
            // an offset of 99 or more on an axis saturates at 127.
            double rectR = (rockerView_left.getmRockerBg_R()-rockerView_left.getmRockerBtn_R())/Math.sqrt(2);

            System.out.println("1123123123123 testR:"+rectR + " testX:"+Math.abs(x));

            System.out.println("1123123123123 "+(Math.abs(x)/rectR));

            // atan2 gives the angle, converted here to degrees from -180 to 180, with 0 pointing
            // along positive x; the half test below picks which scale follows the knob.
            double graduation = Math.atan2(y, x);
            graduation = graduation * 180 / Math.PI;

            System.out.println("111111 x = "+x+"  y = "+y+"  graduation = "+graduation  );
            // Angles strictly between 90 and 180 or between -90 and -180 are the negative-x half:
            // the left scale turns to angle + 90 and gets the highlighted image while the right
            // one rests at 90. Example: x = -10, y = 10 gives 135 degrees and a rotation of 225.
            // Exactly 90, -90 and 180 take the other branch.
            if ((graduation>90 && graduation<180) || (graduation<-90 && graduation>-180)) {
                iv_left_left_graduation.setRotation((float) graduation + 90);
                iv_left_right_graduation.setRotation(90);

                iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation_w);
                iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
            } else {
                iv_left_left_graduation.setRotation(270);
                iv_left_right_graduation.setRotation((float) graduation + 90);

                iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation_w);
            }

            // At the centre atan2(0, 0) is 0, so the branch above has already turned the right
            // scale; this only resets both images to the plain one and leaves their rotations.
            if (x == 0 && y == 0) {
                iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
            }

            // Positive x adds the 128 direction bit to the magnitude. Example: with rectR 99, x =
            // 49.5 gives (49.5 / 99) × 127 = 63 after truncation, so data[3] = 191, which is -65
            // as a signed byte, while x = -49.5 gives 63. Zero takes the branch without the bit,
            // so centre writes 0.
            if (x > 0) {
                int xValue = 0;
                if (Math.abs(x)>rectR) {
                    xValue = 127;
                } else {
                    xValue = (int) ((Math.abs(x)/rectR)*127);
                }
                data[3]=(byte)(xValue+128);

            } else {
                int xValue = 0;
                if (Math.abs(x)>rectR) {
                    xValue = 127;
                } else {
                    xValue = (int) ((Math.abs(x)/rectR)*127);
                }
                data[3]=(byte)(xValue);
            }

            // The y axis fills data[2] the same way, with positive y taking the direction bit.
            if (y > 0) {
                int yValue = 0;
                if (Math.abs(y)>rectR) {
                    yValue = 127;
                } else {
                    yValue = (int) ((Math.abs(y)/rectR)*127);
                }
                data[2]=(byte)(yValue+128);
            } else {
                int yValue = 0;
                if (Math.abs(y)>rectR) {
                    yValue = 127;
                } else {
                    yValue = (int) ((Math.abs(y)/rectR)*127);
                }
                data[2]=(byte)(yValue);
            }

        }
    };

    /**
     * Right rocker handling depends on controlMode: mode 3 splits the stick into a proportional x
     * axis in byte 5 and on/off y commands in cmd characters 4 and 5, while modes 1 and 2 drive
     * bytes 4 and 5 proportionally and turn the right-hand scales.
     */
    private RockerView.RockerChangeListener rightRockerChangeListener = new RockerView.RockerChangeListener() {

        @Override
        public void report(float x, float y) {



            // Same half-side of the free circle as the left rocker, so both sticks saturate at the
            // same relative offset.
            double rectR = (rockerView_right.getmRockerBg_R()-rockerView_right.getmRockerBtn_R())/Math.sqrt(2);

            if (controlMode == MODE_DUMPTRUCK) {

                // Any non-zero x counts as steering: the y characters are cleared, the right
                // button flag dropped, and x scaled into byte 5 with the direction bit for
                // positive x. Only an x of exactly 0 lets y drive characters 4 and 5.
                if (x!=0) {
                    isRightBtnTouch = false;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(4, '0');
                    strBuilder.setCharAt(5, '0');
                    cmd  = strBuilder.toString();


                    if (x > 0) {
                        int xValue = 0;
                        if (Math.abs(x)>rectR) {
                            xValue = 127;
                        } else {
                            xValue = (int) ((Math.abs(x)/rectR)*127);
                        }
                        data[5]=(byte)(xValue+128);
                        System.out.println("11111 右");

                    } else {
                        int xValue = 0;
                        if (Math.abs(x)>rectR) {
                            xValue = 127;
                        } else {
                            xValue = (int) ((Math.abs(x)/rectR)*127);
                        }
                        data[5]=(byte)(xValue);
                        System.out.println("11111 左");
                    }
                } else {
                    // With x at 0, positive y sets character 4 and anything else sets 5. y = 0
                    // lands here as well and sets 5, but the centre check that follows clears the
                    // pair and the flag again, so these two blocks must stay in this order.
                    if (y>0) {
                        isRightBtnTouch = true;
                        StringBuilder strBuilder = new StringBuilder(cmd);
                        strBuilder.setCharAt(4, '1');
                        strBuilder.setCharAt(5, '0');
                        cmd  = strBuilder.toString();
                    } else {
                        isRightBtnTouch = true;
                        StringBuilder strBuilder = new StringBuilder(cmd);
                        strBuilder.setCharAt(4, '0');
                        strBuilder.setCharAt(5, '1');
                        cmd  = strBuilder.toString();
                    }
                }

                if (x == 0 && y == 0) {
                    isRightBtnTouch = false;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(4, '0');
                    strBuilder.setCharAt(5, '0');
                    cmd  = strBuilder.toString();
                }


            } else {
                // Modes 1 and 2 use the same angle and scale logic as the left rocker, applied to
                // the right-hand images.
                double graduation = Math.atan2(y, x);
                graduation = graduation * 180 / Math.PI;
                if ((graduation>90 && graduation<180) || (graduation<-90 && graduation>-180)) {
                    iv_right_left_graduation.setRotation((float) graduation + 90);
                    iv_right_right_graduation.setRotation(90);
                    iv_right_left_graduation.setBackgroundResource(R.mipmap.bg_graduation_w);
                    iv_right_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                } else {
                    iv_right_left_graduation.setRotation(270);
                    iv_right_right_graduation.setRotation((float) graduation + 90);
                    iv_right_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                    iv_right_right_graduation.setBackgroundResource(R.mipmap.bg_graduation_w);
                }

                if (x == 0 && y == 0) {
                    iv_right_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                    iv_right_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                }

                // x fills byte 5 with the direction bit for positive x, as on the left stick.
                if (x > 0) {

                        int xValue = 0;
                        if (Math.abs(x)>rectR) {
                            xValue = 127;
                        } else {
                            xValue = (int) ((Math.abs(x)/rectR)*127);
                        }

                    data[5]=(byte)(xValue+128);

                } else {
                    int xValue = 0;
                    if (Math.abs(x)>rectR) {
                        xValue = 127;
                    } else {
                        xValue = (int) ((Math.abs(x)/rectR)*127);
                    }
                    data[5]=(byte)(xValue);
                }

                // Unlike the left stick, the direction bit here goes with negative y. Example: y =
                // -99 with rectR 99 gives 127 + 128 = 255, -1 as a byte, while y = 99 gives 127.
                // Zero takes the plain branch and writes 0.
                if (y < 0) {
                    int yValue = 0;
                    if (Math.abs(y)>rectR) {
                        yValue = 127;
                    } else {
                        yValue = (int) ((Math.abs(y)/rectR)*127);
                    }
                    data[4]=(byte)(yValue+128);
                    System.out.println("12312412412412 "+(yValue+128));
                } else {
                    int yValue = 0;
                    if (Math.abs(y)>rectR) {
                        yValue = 127;
                    } else {
                        yValue = (int) ((Math.abs(y)/rectR)*127);
                    }
                    data[4]=(byte)(yValue);
                    System.out.println("12312412412412 "+yValue);
                }

            }


        }
    };

    //服务
    private final UUID serviceUUID = UUID.fromString("0000cae0-0000-1000-8000-00805f9b34fb");
    //服务内的写特征
    private final UUID characteristicUUID = UUID.fromString("0000cae2-0000-1000-8000-00805f9b34fb");
    //缓存描述
    private final UUID descriptorUUID = UUID.fromString("0000cae2-0000-1000-8000-00805f9b34fb");
    //服务内的读通知特征
    private final UUID characteristicNotifyUUID = UUID.fromString("0000cae1-0000-1000-8000-00805f9b34fb");
    //通知描述
    private final UUID descriptorNotifyUUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Only devices advertising exactly this name are offered for connection.
     * <p>
     * Starts out matching controlMode 1. changeCar rewrites it for each mode unless isTest is
     * true.
     */
    private String deviceName = "23通道挖掘机";
    /**
     * When true, writeData skips the check gate, and a failed check still counts as passed.
     * <p>
     * When true, changeCar leaves deviceName as it is.
     */
    boolean isTest = false;

    /**
     * Every advertisement found in the current scan, keyed by address so repeated reports of one
     * device replace each other; cleared at the start of each searchBle.
     */
    private Map<String, BluetoothLeDevice> devMap = new HashMap<>();
    /**
     * Scan results whose advertised name equals deviceName exactly, with unnamed devices skipped.
     * It backs devAdapter, so it is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<BluetoothLeDevice> devList = new ArrayList<>();
    // 第一次扫描标志位
    boolean isFirstSearch = true;
    /**
     * Count of connection failures whose message carries GATT status 133 or 257; only a successful
     * connection resets it. From the third such failure the app asks for a restart instead of a
     * retry.
     */
    int err133 = 0;
    /**
     * Battery level from 0 to 10 taken from the last status frame, shown as tens of percent.
     */
    int battery = 0;
    String showData = "";
    /**
     * True between onPause and onResume; while it is set searchBle does not show its device list.
     */
    boolean isDismiss = false;

    // 蓝牙连接标志位 0-未连接 1-已连接
    Boolean isConnected = false;
    /**
     * Set once in onDestroy. The send and countdown loops test it at the top of each pass, so they
     * end within one sleep, 100 ms or 1 s.
     */
    Boolean isExit = false;


    /**
     * Counts idle passes that have already sent the stop frame. It never goes above 1 and is reset
     * to 0 on each active pass, so one stop frame goes out each time the controls go idle.
     */
    int sendStopCmdTimes = 0;
    //不断向蓝牙模块传送数据 100毫秒一次
    Thread writeDataThread = new Thread(new Runnable() {

        @Override
        public void run() {
            // Runs until isExit. On each 100 ms pass while connected it either sends the live
            // frame (something held) or the one stop frame (everything released), and counts down
            // any pending byte-7 code. Regular frames need isUnLock, but a pending code is written
            // directly even while locked. SendMessageValue's writes run on the main thread, while
            // the direct writeData calls here run on this thread.
            while (!isExit) {


                if (isConnected) {
                    //没有任何摇杆或按钮的操作
                    if (!isLeftBtnTouch && !isRightBtnTouch && !isLeftRockerTouch && !isRightRockerTouch) {

                        // First idle pass: all four axis bytes are zeroed so any stick value left
                        // in the frame is replaced by centre, then the frame is sent once with
                        // resends if unlocked.
                        if (sendStopCmdTimes<1) {
                            sendStopCmdTimes++;
                            data[2] = 0x00;
                            data[3] = 0x00;
                            data[4] = 0x00;
                            data[5] = 0x00;
                            // A pending code counts this pass toward three; while it is pending
                            // byte 6 is not rebuilt, and once three passes are counted byte 7
                            // returns to 0.
                            if (isSpecialCmd) {
                                specialCmdTime++;
                                if (specialCmdTime>=3) {
                                    specialCmdTime = 0;
                                    isSpecialCmd = false;
                                    data[7] = 0x00;
                                }
                            } else {
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                                data[7] = 0x00;
                            }

                            // The resending send repeats the stop frame until the device echoes it
                            // or all six resends have gone out.
                            if (isUnLock) {
                                SendMessageValue(data,true);
                            }
                        } else  {
                            // Later idle passes send nothing unless a code is pending; then the
                            // frame goes straight to writeData, even while locked. Each write
                            // happens before the count, so a code set while idle goes out on three
                            // consecutive passes, about 300 ms, and byte 7 is cleared right after
                            // the third.
                            if (isSpecialCmd) {
                                writeData(data);
                                specialCmdTime++;
                                if (specialCmdTime>=3) {
                                    specialCmdTime = 0;
                                    isSpecialCmd = false;
                                    data[7] = 0x00;
                                }
                            } else {
                                data[6] = ByteUtils.decodeBinaryString(cmd);
                                data[7] = 0x00;
                            }
                        }




                    } else {
                        //有操作时
                        sendStopCmdTimes = 0;
                        // While controls are active the count runs to four, but it is taken before
                        // sending, so byte 7 is cleared on the fourth pass before that pass's
                        // frame goes out and three frames carry the code.
                        if (isSpecialCmd) {
                            specialCmdTime++;
                            if (specialCmdTime>=4) {
                                specialCmdTime = 0;
                                isSpecialCmd = false;
                                data[7] = 0x00;
                            }
                        }
                        // Unlocked: sent without resends, since a fresh frame follows 100 ms later
                        // anyway; each call also cancels resends still queued from an earlier
                        // send.
                        if (isUnLock) {
                            SendMessageValue(data,false);
                            System.out.println("11111");
                        }
                        else {
                            System.out.println("22222");
                            // Locked: only a pending code is written, so a byte-7 code still
                            // reaches the device while regular control frames stay blocked.
                            if (isSpecialCmd) {
                                writeData(data);
                            }
                        }

                        L.i("InterruptedException: "+Arrays.toString(data));
                    }
                }

                // The sleep sets the pass rate; an interrupt only ends the sleep early and the
                // loop carries on.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    L.i("InterruptedException: "+e);
                }
            }

        }
    });

    int scanTimer = 0;
    boolean isScaning = false;

    Thread scanTimerThread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (!isExit) {
                if (isScaning) {
                    scanTimer++;
                    System.out.println("scaning = "+scanTimer);
                    if (scanTimer>=3) {
                        devList.clear();
                        for (String key : devMap.keySet()) {
                            if (devMap.get(key).getDevice().getName()!=null) {
                                if (devMap.get(key).getDevice().getName().equals(deviceName)) {
                                    devList.add(devMap.get(key));
                                }
                            }

                        }
                        System.out.println("scaning map = "+devMap.size()+" list size = "+devList.size());

                        //提示搜索的设备
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!devList.isEmpty())
                                {
                                    System.out.println("关闭等待 !isEmpty");
                                    waitingDialog.dismiss();
                                    if (alertDialog!=null) {
                                        if (alertDialog.isShowing()) {
                                            devAdapter.notifyDataSetChanged();
                                        } else {
                                            alertDialog.show();
                                        }
                                    } else {
                                        dialog = new AlertDialog.Builder(MainActivity.this);
                                        dialog.setAdapter(devAdapter,new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which){
                                                isScaning = false;
                                                connectDevice = devAdapter.getItem(which);
                                                System.out.println("111111231231  1");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        waitingDialog = new ProgressDialog(MainActivity.this);
                                                        waitingDialog.setMessage("正在连接...");
                                                        waitingDialog.setIndeterminate(true);
                                                        waitingDialog.setCancelable(false);
                                                        waitingDialog.show();
                                                    }
                                                });
                                                alertDialog.dismiss();
                                                connectBle(connectDevice);

                                            }
                                        });
                                        alertDialog=dialog.show();
                                        //点击外部 不消失
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        //设置监听返回键
                                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                if (keyCode==KeyEvent.KEYCODE_BACK){
                                                    isScaning = false;
                                                    alertDialog.dismiss();
                                                    ViseBle.getInstance().stopScan(new ScanCallback(new IScanCallback() {
                                                        @Override
                                                        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {

                                                        }

                                                        @Override
                                                        public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

                                                        }

                                                        @Override
                                                        public void onScanTimeout() {

                                                        }
                                                    }));
                                                }

                                                return  false;

                                            }
                                        });
                                    }
                                }
                            }
                        });


                    }
                }


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    L.i("InterruptedException: "+e);
                }
            }
        }
    });

    /**
     * Game-time countdown. Once a second while unlocked it takes one off userSetTime, shows the
     * rest as mm:ss, queues code 0x82 at ten seconds left and, at zero, locks the controls and
     * queues code 0x05. It does nothing while userSetTime is 0, so being unlocked without a set
     * time never expires.
     */
    Thread countDownThread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (!isExit) {
                if (isUnLock) {
                    if (userSetTime>0) {
                        userSetTime--;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The decrement comes before the display, so the first update
                                // after unlocking shows one second less than the set time.
                                // Example: 5 minutes is 300 seconds, and the first tick leaves
                                // 299, giving mm = 4 and ss = 59, shown as 04:59. The dialogs
                                // allow at most 99 minutes, so mm stays within two digits.
                                int mm = (userSetTime)/60;
                                int ss = (userSetTime)%60;
                                String stringTime = "";
                                if (mm<10) {
                                    stringTime = "0"+mm;
                                } else {
                                    stringTime = ""+mm;
                                }

                                if (ss<10) {
                                    stringTime = stringTime+":"+"0"+ss;
                                } else {
                                    stringTime = stringTime+":"+ss;
                                }
                                tv_timer.setText(stringTime);
                            }
                        });

                        // These checks follow the decrement, so 0x82 is queued when the display
                        // reaches 00:10 and 0x05 when it reaches 00:00; setting specialCmdTime to
                        // 0 restarts the send loop's count for the new code.
                        if (userSetTime==10) {
                            isSpecialCmd = true;
                            specialCmdTime = 0;
                            data[7] = (byte)0x82;
                        } else if (userSetTime==0) {
                            // Clearing isUnLock stops regular frames at once; the code itself is
                            // still delivered, because the send loop writes pending codes while
                            // locked.
                            isSpecialCmd = true;
                            specialCmdTime = 0;
                            isUnLock = false;
                            data[7] = (byte)0x05;
                            System.out.println("0秒触发了");
                        }

                    }

                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    L.i("InterruptedException: "+e);
                }
            }
        }
    });


    /**
     * Address of the connected device, saved in onConnectSuccess and split on ':' by
     * checkEncryption, which reads its parts by position.
     */
    String deviceMAC = "";
    /**
     * Low eight bits of the last challenge's A × 50, as a string of '0' and '1', kept for
     * checkEncryption.
     */
    String encryptionB2 = "";

    /**
     * Gate for writeData: false from each new connection until a reply passes checkEncryption, and
     * only check frames are sent meanwhile.
     */
    boolean isCheckSuccess = false;
    /**
     * Intermediate values of the last check, built for the log.
     */
    String resultString = "";


   /**
    * A no-argument Handler binds to the creating thread's looper, the main thread for an Activity,
    * so these runnables run there.
    * <p>
    * Created with the activity on the main thread, so every posted runnable runs on the UI
    * thread.
    */
   //发送命令用到的Handler
   Handler sendCmdHandler = new Handler();

    /**
     * 第一次发送命令
     * <p>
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
    /**
     * Wraps the current sendData behind 0x42 0xBD, so an 8-byte frame is resent as 10 bytes. It
     * reads sendData when it runs, so it always resends the newest queued frame.
     */
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("重发发");
            byte[] resendData = new byte[sendData.length+2];
            resendData[0] = (byte)0x42;
            resendData[1] = (byte)0xbd;
            for (int i = 2;i<sendData.length+2;i++){
                resendData[i] = sendData[i-2];
            }
            writeData(resendData);
        }
    };

    /**
     * 用于反馈的Runnable
     */
    Runnable feedBackRunnable = new Runnable() {
        @Override
        public void run() {
            writeData(feedBackData);
        }
    };

    /**
     * Both tables are package-private and non-final, so same-package code can reassign them.
     * <p>
     * The receiver's own tables are not in the source: these are placeholders of the lengths the
     * check needs (sendEncryption reads jiaMiBiao1 up to index 1030, checkEncryption reads
     * jiaMiBiao2 up to 1032), with entry i = (byte) i.
     */
    //常量池
    byte[] jiaMiBiao1 = placeholderTable(1031);/* placeholder: encryption table 1 */
    byte[] jiaMiBiao2 = placeholderTable(1033);/* placeholder: encryption table 2 */

    /**
     * Fills each slot with the low eight bits of its index, so values repeat every 256 entries;
     * index 300, for example, holds 44.
     */
    private static byte[] placeholderTable(int length) {
        byte[] table = new byte[length];
        for (int i = 0; i < length; i++) {
            table[i] = (byte) i;
        }
        return table;
    }

    /**
     * Order matters: ButterKnife must bind the layout before initUI or any listener setup touches
     * a view, the stored password decides the starting lock state, and the send and countdown
     * threads start last, once every field they read is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        requestPermissions();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        SharedPreferences user = getSharedPreferences("setting",MODE_PRIVATE);
        voiceOn = user.getBoolean("setVoice",true);
        // No stored password means the controls start unlocked; with one stored they start locked
        // until the lock flow accepts it together with a game time.
        if(user.getString("pwd","").equals("")){
            isUnLock = true;
        }else{
            isUnLock = false;
        }

        initUI();
        initBle();
        // Tilt readings start arriving now but are ignored until btn_gyro sets isGyro.
        initSensor();



        // First adapter over devList; searchBle replaces it whenever a scan finds a match.
        devAdapter = new CommonAdapter<BluetoothLeDevice>(this,R.layout.item_dev,devList) {
            @Override
            protected void convert(ViewHolder viewHolder, BluetoothLeDevice item, int position) {
                viewHolder.setText(R.id.tvName,item.getName());
                viewHolder.setText(R.id.tvAddress,item.getAddress());
            }
        };

        // Sound for button presses, played only while voiceOn is set.
        soundInstance = SoundPoolUtil.getInstance(this);


        specialCmdTime = 0;
        rockerView_left_updown.setBmpRockerBg(getApplicationContext(),R.mipmap.bg_mode1_analog);
        rockerView_left_updown.setRockerMode(3);
        rockerView_left_updown.setRockerChangeListener(leftUpDownRockerChangeListener);
        // Touch listeners handle only press and release. Down sets the touch flag and highlights
        // the knob; up clears the flag, restores the knob and clears this rocker's cmd pair, so a
        // release stops it even if the last move left a character set. Returning false lets
        // RockerView still get the event.
        rockerView_left_updown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isLeftBtnTouch = false;
                    rockerView_left_updown.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick);
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(1, '0');
                    strBuilder.setCharAt(0, '0');
                    cmd = strBuilder.toString();
                    data[6] = ByteUtils.decodeBinaryString(cmd);
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isLeftBtnTouch = true;
                    rockerView_left_updown.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick_w);
                }
                return false;
            }
        });

        rockerView_left.setBmpRockerBg(getApplicationContext(),R.mipmap.bg_left_mode1_analog_stick);
        rockerView_left.setRockerChangeListener(leftRockerChangeListener);
        // The left rocker's release resets its flag, knob image and scales but not bytes 2 and 3;
        // those are zeroed by the send loop's stop pass once nothing else is active.
        rockerView_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isLeftRockerTouch = false;
                    rockerView_left.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick);
                    iv_left_left_graduation.setRotation(270.0f);//顺时针旋转270度,默认初始位置为0度
                    iv_left_right_graduation.setRotation(90.0f);//顺时针旋转90度,默认初始位置为0度

                    iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                    iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isLeftRockerTouch = true;
                    rockerView_left.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick_w);
                }
                return false;
            }
        });


        rockerView_right_updown.setBmpRockerBg(getApplicationContext(),R.mipmap.bg_mode1_analog);
        rockerView_right_updown.setRockerMode(3);
        rockerView_right_updown.setRockerChangeListener(rightUpDownRockerChangeListener);
        // Same handling as the left up/down rocker, on cmd characters 2 and 3.
        rockerView_right_updown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isRightBtnTouch =false;
                    rockerView_right_updown.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick);
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(2, '0');
                    strBuilder.setCharAt(3, '0');
                    cmd = strBuilder.toString();
                    data[6] = ByteUtils.decodeBinaryString(cmd);

                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isRightBtnTouch = true;
                    rockerView_right_updown.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick_w);
                }
                return false;
            }
        });


        rockerView_right.setBmpRockerBg(getApplicationContext(),R.mipmap.bg_right_mode1_analog_stick);
        rockerView_right.setRockerChangeListener(rightRockerChangeListener);
        // Release clears cmd characters 4 and 5, which btn_15, btn_16 and mode 3's right rocker
        // set, and leaves bytes 4 and 5 to the send loop's stop pass.
        rockerView_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(4, '0');
                    strBuilder.setCharAt(5, '0');
                    cmd = strBuilder.toString();
                    isRightRockerTouch = false;
                    rockerView_right.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick);
                    iv_right_left_graduation.setRotation(270.0f);//顺时针旋转270度,默认初始位置为0度
                    iv_right_right_graduation.setRotation(90.0f);//顺时针旋转90度,默认初始位置为0度

                    iv_right_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                    iv_right_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isRightRockerTouch  = true;
                    rockerView_right.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick_w);
                }
                return false;
            }
        });

        // Scale images start at rest, the left one at 270 degrees and the right at 90, the same
        // angles the rocker release handlers restore.
        iv_left_left_graduation.setRotation(270.0f);//顺时针旋转270度,默认初始位置为0度
        iv_left_right_graduation.setRotation(90.0f);//顺时针旋转90度,默认初始位置为0度

        iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
        iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);

        iv_right_left_graduation.setRotation(270.0f);//顺时针旋转270度,默认初始位置为0度
        iv_right_right_graduation.setRotation(90.0f);//顺时针旋转90度,默认初始位置为0度

        iv_right_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
        iv_right_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);

        // Both loops start here and run until onDestroy sets isExit.
        writeDataThread.start();
        countDownThread.start();
    }

    /**
     * Back needs two presses within two seconds to close the activity. Example: presses 1.5 s
     * apart finish it, while presses 2.5 s apart show the toast again and restart the window.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if((System.currentTimeMillis()-mExitTime)>2000){
                Toast.makeText(MainActivity.this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sizes and positions the on-screen views from the display size and
     * restores the voice setting from shared preferences.
     */
    private void initUI() {

        // Sizes come from the display in pixels. Example: a 1080-pixel-high screen gives 120-pixel
        // square side buttons (height / 9), a top margin of 120 × 1 / 4 × 2 + 120 = 180 for
        // btnSetVoice and a left margin of 60.
        WindowManager wm = getWindowManager();
        RelativeLayout.LayoutParams lp_btnSetVoice = (RelativeLayout.LayoutParams) btnSetVoice.getLayoutParams();
        lp_btnSetVoice.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btnSetVoice.width = lp_btnSetVoice.height;
        lp_btnSetVoice.topMargin = lp_btnSetVoice.width * 1 / 4 * 2 + lp_btnSetVoice.width;
        lp_btnSetVoice.leftMargin = lp_btnSetVoice.width * 1 / 2;
        btnSetVoice.setLayoutParams(lp_btnSetVoice);


        RelativeLayout.LayoutParams lp_btnChinese = (RelativeLayout.LayoutParams) btnChinese.getLayoutParams();
        lp_btnChinese.height = wm.getDefaultDisplay().getHeight() / 9;
        // 340 / 115 keeps the language buttons' image ratio, and the two sit 20 pixels either side
        // of the screen centre. Example: a height of 120 gives a width of 354.
        lp_btnChinese.width = lp_btnChinese.height * 340 / 115;
        lp_btnChinese.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btnChinese.height / 2;
        lp_btnChinese.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btnChinese.width - 20;
        btnChinese.setLayoutParams(lp_btnChinese);


        RelativeLayout.LayoutParams lp_btnEnglish = (RelativeLayout.LayoutParams) btnEnglish.getLayoutParams();
        lp_btnEnglish.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btnEnglish.width = lp_btnEnglish.height * 340 / 115;
        lp_btnEnglish.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btnEnglish.height / 2;
        lp_btnEnglish.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + 20;
        btnEnglish.setLayoutParams(lp_btnEnglish);

        // Re-reads the voice flag that onCreate already loaded and sets the button image to match.
        SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (preferences.getBoolean("setVoice", true)) {
            btnSetVoice.setBackgroundResource(R.mipmap.btn_voice_on);
            voiceOn=true;
        } else {
            btnSetVoice.setBackgroundResource(R.mipmap.btn_voice_off);
            voiceOn=false;
        }


        RelativeLayout.LayoutParams lp_iv_huinalogo = (RelativeLayout.LayoutParams) iv_huinalogo.getLayoutParams();
        // Both images take 17/50 of the screen width with a 654:225 ratio. Example: a width of
        // 1920 gives 652 by 224.
        lp_iv_huinalogo.width = wm.getDefaultDisplay().getWidth() * 17 / 50;
        lp_iv_huinalogo.height = lp_iv_huinalogo.width * 225 / 654;
        lp_iv_huinalogo.addRule(RelativeLayout.ALIGN_PARENT_END);
        iv_huinalogo.setLayoutParams(lp_iv_huinalogo);

        RelativeLayout.LayoutParams lp_iv_name = (RelativeLayout.LayoutParams) iv_name.getLayoutParams();
        lp_iv_name.width = wm.getDefaultDisplay().getWidth() * 17 / 50;
        lp_iv_name.height = lp_iv_name.width * 225 / 654;
        lp_iv_name.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_name.setLayoutParams(lp_iv_name);
        iv_name.setImageResource(R.mipmap.name_1);

        RelativeLayout.LayoutParams lp_btn_play = (RelativeLayout.LayoutParams) btn_play.getLayoutParams();
        // The play button is a square a quarter of the screen high, inset from the bottom-right
        // corner by a fifth of its side.
        lp_btn_play.height = wm.getDefaultDisplay().getHeight() * 1 / 4;
        lp_btn_play.width = lp_btn_play.height;
        lp_btn_play.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_btn_play.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp_btn_play.bottomMargin = lp_btn_play.width / 5;
        lp_btn_play.rightMargin = lp_btn_play.width / 5;
        btn_play.setLayoutParams(lp_btn_play);

        RelativeLayout.LayoutParams lp_btn_prvecar = (RelativeLayout.LayoutParams) btn_prvecar.getLayoutParams();
        lp_btn_prvecar.height = wm.getDefaultDisplay().getHeight() * 1 / 4;
        // The car-change arrows are 2/5 as wide as they are high and inset by one width from their
        // screen edge.
        lp_btn_prvecar.width = lp_btn_prvecar.height * 2 / 5;
        lp_btn_prvecar.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_btn_prvecar.leftMargin = lp_btn_prvecar.width;
        btn_prvecar.setLayoutParams(lp_btn_prvecar);

        RelativeLayout.LayoutParams lp_btn_nextcar = (RelativeLayout.LayoutParams) btn_nextcar.getLayoutParams();
        lp_btn_nextcar.height = wm.getDefaultDisplay().getHeight() * 1 / 4;
        lp_btn_nextcar.width = lp_btn_nextcar.height * 2 / 5;
        lp_btn_nextcar.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_btn_nextcar.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp_btn_nextcar.rightMargin = lp_btn_nextcar.width;
        btn_nextcar.setLayoutParams(lp_btn_nextcar);


        // Middle buttons keep a 151:215 ratio at a fifth of the screen height. Example: a height
        // of 1080 gives 216 by 151; btn_9 then starts two widths left of centre, btn_11 one width
        // right of it, and btn_10 and btn_12 sit 20 pixels below them.
        RelativeLayout.LayoutParams lp_btn_9 = (RelativeLayout.LayoutParams) btn_9.getLayoutParams();
        lp_btn_9.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_9.width = lp_btn_9.height * 151 / 215;
        lp_btn_9.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btn_9.height / 2;
        lp_btn_9.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btn_9.width * 2;
        btn_9.setLayoutParams(lp_btn_9);

        RelativeLayout.LayoutParams lp_btn_10 = (RelativeLayout.LayoutParams) btn_10.getLayoutParams();
        lp_btn_10.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_10.width = lp_btn_10.height * 151 / 215;
        lp_btn_10.addRule(RelativeLayout.BELOW, btn_9.getId());
        lp_btn_10.topMargin = 20;
        lp_btn_10.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btn_10.width * 2;
        btn_10.setLayoutParams(lp_btn_10);

        RelativeLayout.LayoutParams lp_btn_11 = (RelativeLayout.LayoutParams) btn_11.getLayoutParams();
        lp_btn_11.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_11.width = lp_btn_11.height * 151 / 215;
        lp_btn_11.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btn_11.height / 2;
        lp_btn_11.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + lp_btn_11.width;
        btn_11.setLayoutParams(lp_btn_11);


        RelativeLayout.LayoutParams lp_btn_12 = (RelativeLayout.LayoutParams) btn_12.getLayoutParams();
        lp_btn_12.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_12.width = lp_btn_12.height * 151 / 215;
        lp_btn_12.addRule(RelativeLayout.BELOW, btn_11.getId());
        lp_btn_12.topMargin = 20;
        lp_btn_12.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + lp_btn_12.width;
        btn_12.setLayoutParams(lp_btn_12);
        // Saved for changeCar, which sizes btn_13 and btn_14 from it in modes 1 and 2.
        midBtnWidth = lp_btn_12.width;

        RelativeLayout.LayoutParams lp_btn_13 = (RelativeLayout.LayoutParams) btn_13.getLayoutParams();
        // The four small buttons are two thirds of midBtnWidth; btn_13 and btn_15 start 4/3 of
        // their width left of centre and btn_14 and btn_16 a third of it right. Example:
        // midBtnWidth 151 gives 100.
        lp_btn_13.height = midBtnWidth * 2 / 3;
        lp_btn_13.width = lp_btn_13.height;
        lp_btn_13.addRule(RelativeLayout.ALIGN_BOTTOM, btn_9.getId());
        lp_btn_13.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btn_13.width * 4 / 3;
        btn_13.setLayoutParams(lp_btn_13);

        RelativeLayout.LayoutParams lp_btn_14 = (RelativeLayout.LayoutParams) btn_14.getLayoutParams();
        lp_btn_14.height = midBtnWidth * 2 / 3;
        lp_btn_14.width = lp_btn_14.height;
        lp_btn_14.addRule(RelativeLayout.ALIGN_BOTTOM, btn_9.getId());
        lp_btn_14.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + lp_btn_14.width * 1 / 3;
        btn_14.setLayoutParams(lp_btn_14);

        RelativeLayout.LayoutParams lp_btn_15 = (RelativeLayout.LayoutParams) btn_15.getLayoutParams();
        lp_btn_15.height = midBtnWidth * 2 / 3;
        lp_btn_15.width = lp_btn_15.height;
        lp_btn_15.addRule(RelativeLayout.ALIGN_TOP, btn_10.getId());
        lp_btn_15.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btn_15.width * 4 / 3;
        btn_15.setLayoutParams(lp_btn_15);

        RelativeLayout.LayoutParams lp_btn_16 = (RelativeLayout.LayoutParams) btn_16.getLayoutParams();
        lp_btn_16.height = midBtnWidth * 2 / 3;
        lp_btn_16.width = lp_btn_16.height;
        lp_btn_16.addRule(RelativeLayout.ALIGN_TOP, btn_10.getId());
        lp_btn_16.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + lp_btn_16.width * 1 / 3;
        btn_16.setLayoutParams(lp_btn_16);

        RelativeLayout.LayoutParams lp_rockerView_left_updown = (RelativeLayout.LayoutParams) rockerView_left_updown.getLayoutParams();
        // The test compares the layout's own width and height before they are overwritten: if a
        // third of the width is less than half the height the view becomes a square a third of the
        // screen wide, otherwise a square half the screen high. Either way its top sits a third of
        // its size above the vertical centre.
        if (lp_rockerView_left_updown.width / 3 < lp_rockerView_left_updown.height / 2) {
            lp_rockerView_left_updown.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_rockerView_left_updown.height = lp_rockerView_left_updown.width;
            lp_rockerView_left_updown.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_left_updown.height / 3;
            // The up/down rockers are centred at 1.9/5 and 3.1/5 of the width and the main rockers
            // at 1/5 and 4/5, so the four are symmetric about the middle.
            lp_rockerView_left_updown.leftMargin = (int) (wm.getDefaultDisplay().getWidth() * 1.9 / 5 - lp_rockerView_left_updown.width / 2);
        } else {
            lp_rockerView_left_updown.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_rockerView_left_updown.width = lp_rockerView_left_updown.height;
            lp_rockerView_left_updown.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_left_updown.height / 3;
            lp_rockerView_left_updown.leftMargin = (int) (wm.getDefaultDisplay().getWidth() * 1.9 / 5 - lp_rockerView_left_updown.width / 2);
        }
        rockerView_left_updown.setLayoutParams(lp_rockerView_left_updown);
        RelativeLayout.LayoutParams lp_rockerView_left = (RelativeLayout.LayoutParams) rockerView_left.getLayoutParams();
        if (lp_rockerView_left.width / 3 < lp_rockerView_left.height / 2) {
            lp_rockerView_left.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_rockerView_left.height = lp_rockerView_left.width;
            lp_rockerView_left.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_left.height / 3;
            lp_rockerView_left.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_rockerView_left.width / 2;
        } else {
            lp_rockerView_left.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_rockerView_left.width = lp_rockerView_left.height;
            lp_rockerView_left.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_left.height / 3;
            lp_rockerView_left.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_rockerView_left.width / 2;
        }
        rockerView_left.setLayoutParams(lp_rockerView_left);

        // Each scale image copies its rocker's size and position, so it is centred on the same
        // point as the stick.
        RelativeLayout.LayoutParams lp_iv_left_left_graduation = (RelativeLayout.LayoutParams) iv_left_left_graduation.getLayoutParams();
        if (lp_iv_left_left_graduation.width / 3 < lp_iv_left_left_graduation.height / 2) {
            lp_iv_left_left_graduation.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_iv_left_left_graduation.height = lp_iv_left_left_graduation.width;
            lp_iv_left_left_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_left_left_graduation.height / 3;
            lp_iv_left_left_graduation.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_iv_left_left_graduation.width / 2;
        } else {
            lp_iv_left_left_graduation.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_iv_left_left_graduation.width = lp_iv_left_left_graduation.height;
            lp_iv_left_left_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_left_left_graduation.height / 3;
            lp_iv_left_left_graduation.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_iv_left_left_graduation.width / 2;
        }
        iv_left_left_graduation.setLayoutParams(lp_iv_left_left_graduation);

        RelativeLayout.LayoutParams lp_iv_left_right_graduation = (RelativeLayout.LayoutParams) iv_left_right_graduation.getLayoutParams();
        if (lp_iv_left_right_graduation.width / 3 < lp_iv_left_right_graduation.height / 2) {
            lp_iv_left_right_graduation.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_iv_left_right_graduation.height = lp_iv_left_right_graduation.width;
            lp_iv_left_right_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_left_right_graduation.height / 3;
            lp_iv_left_right_graduation.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_iv_left_right_graduation.width / 2;
        } else {
            lp_iv_left_right_graduation.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_iv_left_right_graduation.width = lp_iv_left_right_graduation.height;
            lp_iv_left_right_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_left_right_graduation.height / 3;
            lp_iv_left_right_graduation.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_iv_left_right_graduation.width / 2;
        }
        iv_left_right_graduation.setLayoutParams(lp_iv_left_right_graduation);

        RelativeLayout.LayoutParams lp_rockerView_right_updown = (RelativeLayout.LayoutParams) rockerView_right_updown.getLayoutParams();
        if (lp_rockerView_right_updown.width / 3 < lp_rockerView_right_updown.height / 2) {
            lp_rockerView_right_updown.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_rockerView_right_updown.height = lp_rockerView_right_updown.width;
            lp_rockerView_right_updown.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_right_updown.height / 3;
            lp_rockerView_right_updown.leftMargin = (int) (wm.getDefaultDisplay().getWidth() * 3.1 / 5 - lp_rockerView_right_updown.width / 2);
        } else {
            lp_rockerView_right_updown.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_rockerView_right_updown.width = lp_rockerView_right_updown.height;
            lp_rockerView_right_updown.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_right_updown.height / 3;
            lp_rockerView_right_updown.leftMargin = (int) (wm.getDefaultDisplay().getWidth() * 3.1 / 5 - lp_rockerView_right_updown.width / 2);
        }
        rockerView_right_updown.setLayoutParams(lp_rockerView_right_updown);

        RelativeLayout.LayoutParams lp_rockerView_right = (RelativeLayout.LayoutParams) rockerView_right.getLayoutParams();
        if (lp_rockerView_right.width / 3 < lp_rockerView_right.height / 2) {
            lp_rockerView_right.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_rockerView_right.height = lp_rockerView_right.width;
            lp_rockerView_right.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_right.height / 3;
            lp_rockerView_right.leftMargin = wm.getDefaultDisplay().getWidth() * 4 / 5 - lp_rockerView_right.width / 2;
        } else {
            lp_rockerView_right.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_rockerView_right.width = lp_rockerView_right.height;
            lp_rockerView_right.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_right.height / 3;
            lp_rockerView_right.leftMargin = wm.getDefaultDisplay().getWidth() * 4 / 5 - lp_rockerView_right.width / 2;
        }
        rockerView_right.setLayoutParams(lp_rockerView_right);

        RelativeLayout.LayoutParams lp_iv_right_left_graduation = (RelativeLayout.LayoutParams) iv_right_left_graduation.getLayoutParams();
        if (lp_iv_right_left_graduation.width / 3 < lp_iv_right_left_graduation.height / 2) {
            lp_iv_right_left_graduation.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_iv_right_left_graduation.height = lp_iv_right_left_graduation.width;
            lp_iv_right_left_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_right_left_graduation.height / 3;
            lp_iv_right_left_graduation.leftMargin = wm.getDefaultDisplay().getWidth() * 4 / 5 - lp_iv_right_left_graduation.width / 2;
        } else {
            lp_iv_right_left_graduation.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_iv_right_left_graduation.width = lp_iv_right_left_graduation.height;
            lp_iv_right_left_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_right_left_graduation.height / 3;
            lp_iv_right_left_graduation.leftMargin = wm.getDefaultDisplay().getWidth() * 4 / 5 - lp_iv_right_left_graduation.width / 2;
        }
        iv_right_left_graduation.setLayoutParams(lp_iv_right_left_graduation);

        RelativeLayout.LayoutParams lp_iv_right_right_graduation = (RelativeLayout.LayoutParams) iv_right_right_graduation.getLayoutParams();
        if (lp_iv_right_right_graduation.width / 3 < lp_iv_right_right_graduation.height / 2) {
            lp_iv_right_right_graduation.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_iv_right_right_graduation.height = lp_iv_right_right_graduation.width;
            lp_iv_right_right_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_right_right_graduation.height / 3;
            lp_iv_right_right_graduation.leftMargin = wm.getDefaultDisplay().getWidth() * 4 / 5 - lp_iv_right_right_graduation.width / 2;
        } else {
            lp_iv_right_right_graduation.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_iv_right_right_graduation.width = lp_iv_right_right_graduation.height;
            lp_iv_right_right_graduation.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_iv_right_right_graduation.height / 3;
            lp_iv_right_right_graduation.leftMargin = wm.getDefaultDisplay().getWidth() * 4 / 5 - lp_iv_right_right_graduation.width / 2;
        }
        iv_right_right_graduation.setLayoutParams(lp_iv_right_right_graduation);


        RelativeLayout.LayoutParams lp_iv_logo = (RelativeLayout.LayoutParams) iv_logo.getLayoutParams();
        lp_iv_logo.height = wm.getDefaultDisplay().getHeight() / 5;
        lp_iv_logo.width = lp_iv_logo.height * 144 / 112;
        lp_iv_logo.topMargin = lp_iv_logo.width / 5;
        lp_iv_logo.leftMargin = lp_iv_logo.width/5;
        iv_logo.setLayoutParams(lp_iv_logo);
        // The logo is laid out but kept hidden.
        iv_logo.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp_btn_back = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        lp_btn_back.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_back.width = lp_btn_back.height;
        lp_btn_back.topMargin = lp_btn_back.width * 1 / 4;
        lp_btn_back.leftMargin = lp_btn_back.width * 1 / 2;
        btn_back.setLayoutParams(lp_btn_back);

        RelativeLayout.LayoutParams lp_tv_timer = (RelativeLayout.LayoutParams) tv_timer.getLayoutParams();
        // The timer text is 4/27 of the screen wide with a 238:106 ratio, centred horizontally and
        // aligned with btn_back's top. Example: a width of 1920 gives 284 by 126.
        lp_tv_timer.width = wm.getDefaultDisplay().getWidth() / 3 * 4 / 9;
        lp_tv_timer.height = lp_tv_timer.width * 106 / 238;
        lp_tv_timer.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_tv_timer.width / 2;
        lp_tv_timer.addRule(RelativeLayout.ALIGN_TOP,btn_back.getId());
        tv_timer.setLayoutParams(lp_tv_timer);



        RelativeLayout.LayoutParams lp_btn_tips= (RelativeLayout.LayoutParams) btn_tips.getLayoutParams();
        lp_btn_tips.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_tips.width = lp_btn_tips.height;
        lp_btn_tips.topMargin = lp_btn_tips.width * 1 / 4*2+lp_btn_tips.width;
        lp_btn_tips.leftMargin = lp_btn_tips.width * 1 / 2;
        btn_tips.setLayoutParams(lp_btn_tips);

        RelativeLayout.LayoutParams lp_btn_connectBt= (RelativeLayout.LayoutParams) btn_connectBt.getLayoutParams();
        lp_btn_connectBt.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_connectBt.width = lp_btn_connectBt.height;
        lp_btn_connectBt.topMargin = lp_btn_connectBt.width * 1 / 4;
        // The three top-right buttons step in from the right edge by 1.25 side lengths each:
        // btn_connectBt three steps, btn_lock two, btn_gyro one. Example: a side of 120 gives a
        // step of 150, so btn_connectBt starts at width minus 450.
        lp_btn_connectBt.leftMargin = wm.getDefaultDisplay().getWidth() -(lp_btn_connectBt.width+lp_btn_connectBt.width * 1 / 4)*3;
        btn_connectBt.setLayoutParams(lp_btn_connectBt);

        RelativeLayout.LayoutParams lp_btn_lock= (RelativeLayout.LayoutParams) btn_lock.getLayoutParams();
        lp_btn_lock.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_lock.width = lp_btn_lock.height;
        lp_btn_lock.topMargin = lp_btn_lock.width * 1 / 4;
        lp_btn_lock.leftMargin = wm.getDefaultDisplay().getWidth() -(lp_btn_lock.width+lp_btn_lock.width * 1 / 4)*2;
        btn_lock.setLayoutParams(lp_btn_lock);

        RelativeLayout.LayoutParams lp_btn_gyro= (RelativeLayout.LayoutParams) btn_gyro.getLayoutParams();
        lp_btn_gyro.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_gyro.width = lp_btn_gyro.height;
        lp_btn_gyro.topMargin = lp_btn_gyro.width * 1 / 4;
        lp_btn_gyro.leftMargin = wm.getDefaultDisplay().getWidth() -(lp_btn_gyro.width+lp_btn_gyro.width * 1 / 4)*1;
        btn_gyro.setLayoutParams(lp_btn_gyro);

        RelativeLayout.LayoutParams lp_iv_battery= (RelativeLayout.LayoutParams) iv_battery.getLayoutParams();
        // The battery icon is a 27th of the screen high with a 70:29 ratio, 30 pixels from the
        // right edge under btn_gyro; the text's margin is chosen so its right edge meets the
        // icon's left edge.
        lp_iv_battery.height = wm.getDefaultDisplay().getHeight() / 27;
        lp_iv_battery.width = lp_iv_battery.height*70/29;
        lp_iv_battery.leftMargin = wm.getDefaultDisplay().getWidth() -(lp_iv_battery.width)-30;
        lp_iv_battery.addRule(RelativeLayout.BELOW,btn_gyro.getId());
        lp_iv_battery.topMargin=20;
        iv_battery.setLayoutParams(lp_iv_battery);


        RelativeLayout.LayoutParams lp_tv_battery= (RelativeLayout.LayoutParams) tv_battery.getLayoutParams();
        lp_tv_battery.height = wm.getDefaultDisplay().getHeight() / 27;
        lp_tv_battery.width = wm.getDefaultDisplay().getWidth()/6;
        lp_tv_battery.leftMargin = wm.getDefaultDisplay().getWidth() -lp_tv_battery.width-lp_tv_battery.height*70/29-30;
        lp_tv_battery.addRule(RelativeLayout.ALIGN_BOTTOM,iv_battery.getId());
        tv_battery.setLayoutParams(lp_tv_battery);
    }

   /**
    * SENSOR_DELAY_GAME delivers readings faster than the default rate, so tilt changes reach the
    * frame quickly.
    */
   private void initSensor() {
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(lsn, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Handles taps on the setting, selection and control layers. The click sound plays first for
     * every listed view while voiceOn is set, then the view id picks the action.
     */
    @OnClick({R.id.btnSetVoice, R.id.btnChinese, R.id.btnEnglish,R.id.btn_play,R.id.btn_prvecar,
            R.id.btn_nextcar,R.id.btn_13,R.id.btn_14,R.id.tv_timer,R.id.btn_connectBt,R.id.btn_gyro, R.id.btn_tips,
            R.id.btn_back})
    public void OnClick(View view) {
        // 播放按键音
        if (voiceOn){
            soundInstance.play(1);
        }
        switch (view.getId()) {
            // Flips voiceOn, saves it under setVoice and swaps the button image; commit writes
            // synchronously, so the value is stored before the method returns.
            case R.id.btnSetVoice: {
                SharedPreferences user = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user.edit();
                if (voiceOn){
                    editor.putBoolean("setVoice", false);
                    voiceOn = false;
                    btnSetVoice.setBackgroundResource(R.mipmap.btn_voice_off);
                }else {
                    editor.putBoolean("setVoice", true);
                    voiceOn = true;
                    btnSetVoice.setBackgroundResource(R.mipmap.btn_voice_on);
                }
                editor.commit();
            }
            break;
            // Stores the chosen language and moves from the setting layer to the car-selection
            // layer; btnEnglish does the same with 'en'.
            case R.id.btnChinese: {
                SharedPreferences user = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user.edit();
                editor.putString("setLanguage", "zh");
                editor.commit();

                rl_setting.setVisibility(View.INVISIBLE);
                rl_selectcar.setVisibility(View.VISIBLE);
                btn_back.setVisibility(View.VISIBLE);
                iv_car.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.btnEnglish: {
                SharedPreferences user = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user.edit();
                editor.putString("setLanguage", "en");
                editor.commit();

                rl_setting.setVisibility(View.INVISIBLE);
                rl_selectcar.setVisibility(View.VISIBLE);
                btn_back.setVisibility(View.VISIBLE);
                iv_car.setVisibility(View.VISIBLE);
            }
            break;
            // Opens the control layer for the current mode, with the car's _black image behind the
            // controls.
            case R.id.btn_play:
                btn_back.setVisibility(View.VISIBLE);
                rl_control.setVisibility(View.VISIBLE);
                rl_selectcar.setVisibility(View.INVISIBLE);
                switch (controlMode) {
                    case MODE_EXCAVATOR:
                        iv_car.setImageResource(R.mipmap.car1_black);
                        break;
                    case MODE_BULLDOZER:
                        iv_car.setImageResource(R.mipmap.car2_black);
                        break;
                    case MODE_DUMPTRUCK:
                        iv_car.setImageResource(R.mipmap.car3_black);
                        break;
                    default:
                        break;
                }
                break;
            // Both arrows go through changeCar, which explains how the previous arrow steps
            // backwards.
            case R.id.btn_prvecar:
                changeCar(false);
                break;
            case R.id.btn_nextcar:
                changeCar(true);
                break;
            // btn_13 toggles cmd character 6 and isOpenSmoke together and picks the image for the
            // current mode, with mode 2 as the fallback. The frame is sent at once with resends
            // when unlocked, because the send loop would not send it while nothing is held.
            case R.id.btn_13: {
                if (isOpenSmoke) {
                    isOpenSmoke = false;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(6, '0');//索引位置从0开始，这里修改第7位
                    cmd = strBuilder.toString();
                    // 改变按钮状态
                    if (controlMode == MODE_EXCAVATOR) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode1_1);
                    } else if (controlMode == MODE_DUMPTRUCK) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode3_1);
                    } else {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode2_1);
                    }

                } else {
                    isOpenSmoke = true;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(6, '1');//索引位置从0开始，这里修改第7位
                    cmd = strBuilder.toString();
                    // 改变按钮状态
                    if (controlMode == MODE_EXCAVATOR) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode1_1_w);
                    } else if (controlMode == MODE_DUMPTRUCK) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode3_1_w);
                    } else {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode2_1_w);
                    }
                }
                data[6] = ByteUtils.decodeBinaryString(cmd);
                if (isUnLock) {
                    SendMessageValue(data, true);
                }

            }
            break;
            // btn_14 does the same for cmd character 7 and isOpenLight.
            case R.id.btn_14: {
                if (isOpenLight) {
                    isOpenLight = false;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(7, '0');//索引位置从0开始，这里修改第8位
                    cmd = strBuilder.toString();
                    // 改变按钮状态
                    if (controlMode == MODE_EXCAVATOR) {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode1_2);
                    } else if (controlMode == MODE_DUMPTRUCK) {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode3_2);
                    } else {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode2_2);
                    }

                } else {
                    isOpenLight = true;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(7, '1');//索引位置从0开始，这里修改第8位
                    cmd = strBuilder.toString();
                    // 改变按钮状态
                    if (controlMode == MODE_EXCAVATOR) {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode1_2_w);
                    } else if (controlMode == MODE_DUMPTRUCK) {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode3_2_w);
                    } else {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode2_2_w);
                    }
                }
                data[6] = ByteUtils.decodeBinaryString(cmd);
                if (isUnLock) {
                    SendMessageValue(data, true);
                }
            }
            break;
            // Tapping the timer starts the lock flow: game time is reset, the controls lock and
            // code 0x05 is queued in byte 7. A dialog then either sets a first password, which
            // queues code 0x03 and keeps the lock, or asks for the password and a game time of 1
            // to 99 minutes, which unlocks and queues 0x81. A short tap of btn_lock runs the same
            // flow.
            case R.id.tv_timer:
                // 改变时间后需要重置数值
                userSetTime = 0;
                specialCmdTime = 0;
                tv_timer.setText("00:00");
                isUnLock = false;
                isSpecialCmd = true;
                data[7] = 5;
                SharedPreferences user = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                String pwd = user.getString("pwd", "");
                // An empty stored password means none has been set yet.
                if (pwd.equals("")) {
                    final EditText et = new EditText(this);
                    et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    new AlertDialog.Builder(this).setTitle("还未设置密码，请输入要设置的密码。").setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // An empty entry is refused and the controls unlock again, as
                                    // they do on Cancel, so refusing or cancelling restores
                                    // unlocked control.
                                    if (!et.getText().toString().isEmpty()) {
                                        SharedPreferences user = MainActivity.this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = user.edit();
                                        editor.putString("pwd", et.getText().toString());
                                        editor.apply();
                                        specialCmdTime = 0;
                                        isSpecialCmd = true;
                                        isUnLock = false;
                                        data[7] = 3;
                                    } else {
                                        Toast.makeText(getApplicationContext(), "密码不能为空。", Toast.LENGTH_SHORT).show();
                                        isUnLock = true;
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isUnLock = true;
                        }
                    }).show();
                } else {
                    final EditText et = new EditText(this);
                    new AlertDialog.Builder(this).setTitle("请输入密码。").setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (!et.getText().toString().isEmpty()) {
                                        SharedPreferences user = MainActivity.this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                                        String pwd = user.getString("pwd", "");
                                        // The entry must equal the stored password exactly; a
                                        // wrong or empty entry only shows a toast and the controls
                                        // stay locked.
                                        if (et.getText().toString().equals(pwd)) {
                                            // 输入时间，然后解锁

                                            final EditText et1 = new EditText(MainActivity.this);
                                            /**
                                             *  这里是指定Edittext的输入类型，这里已经设置数字输入了
                                             */
                                            et1.setInputType(InputType.TYPE_CLASS_NUMBER);
                                            new AlertDialog.Builder(MainActivity.this).setTitle("请输入游戏时间，范围为1~99分钟。").setView(et1)
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // The checks run left to right and stop at the first
                                                            // failure: emptiness is tested before parseInt, and
                                                            // the limit of nine digits keeps the value within
                                                            // int range before it is parsed. Accepted values are
                                                            // 1 to 99. Example: 45 gives 2700 seconds and the
                                                            // text 45:00, and 5 gives 300 seconds and 05:00.
                                                            if (!et1.getText().toString().isEmpty()
                                                                    && et1.getText().toString().length() < 10
                                                                    && Integer.parseInt(et1.getText().toString()) != 0
                                                                    && Integer.parseInt(et1.getText().toString()) > 0
                                                                    && Integer.parseInt(et1.getText().toString()) < 100) {
                                                                // 设置的时间有效，改变标志位
                                                                isUnLock = true;
                                                                // Unlocks, marks a code pending and writes 0x81 into
                                                                // byte 7, overwriting any code still pending from
                                                                // the start of the flow.
                                                                isSpecialCmd = true;
                                                                userSetTime = (Integer.parseInt(et1.getText().toString())) * 60;
                                                                if (Integer.parseInt(et1.getText().toString()) < 10) {
                                                                    String stringTime = "0" + et1.getText().toString() + ":" + "00";
                                                                    tv_timer.setText(stringTime);
                                                                } else {
                                                                    String stringTime = et1.getText().toString() + ":" + "00";
                                                                    tv_timer.setText(stringTime);
                                                                }
                                                                data[7] = (byte) 0x81;
                                                            } else {
                                                                Toast.makeText(getApplicationContext(), "时间输入不正确", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }).setNegativeButton("取消", null).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "密码错误。", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "密码错误。", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton("取消", null).show();
                }

                break;
            // Connect button: both location permissions are required to scan; then a connected
            // device is offered for disconnection, Bluetooth is enabled if it is off, and
            // otherwise a new scan starts.
            case R.id.btn_connectBt: {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("定位权限没有打开，无法搜索到蓝牙，请前往手机设置界面打开相应权限");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("定位权限没有打开，无法搜索到蓝牙，请前往手机设置界面打开相应权限");
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();

                } else {

                    if (isConnected) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("是否断开蓝牙连接?");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btn_connectBt.setBackgroundResource(R.mipmap.btn_bt_disconnect);
                                isConnected = false;
                                // Disconnects through ViseBle and also closes and clears the
                                // mirror's GATT directly, so the next scan starts without an open
                                // link.
                                ViseBle.getInstance().disconnect();
                                if (devMirror != null) {
                                    devMirror.getBluetoothGatt().disconnect();
                                    devMirror.getBluetoothGatt().close();
                                    devMirror.clear();
                                    devMirror.close();
                                }
                            }
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {

                        // With Bluetooth off the system enable dialog is shown with request code 1
                        // and no scan starts; the user taps again once it is on.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 1);
                        } else {
                            if (devMirror != null) {
                                devMirror.getBluetoothGatt().disconnect();
                                devMirror.getBluetoothGatt().close();
                                devMirror.clear();
                                devMirror.close();
                            }

                            // isFirstSearch allows searchBle one automatic retry when the first
                            // scan finds nothing.
                            isFirstSearch = true;
                            searchBle();
                        }
                    }
                }
            }
            break;
            // Turning tilt control off clears all four touch flags, so the send loop treats the
            // controls as idle and sends its stop frame, even if a tilt had left a direction set.
            case R.id.btn_gyro: {
                if (isGyro) {
                    isGyro = false;
                    isLeftBtnTouch = false;
                    isRightBtnTouch = false;
                    isLeftRockerTouch = false;
                    isRightRockerTouch = false;
                    btn_gyro.setBackgroundResource(R.mipmap.btn_gyro);
                } else {
                    isGyro = true;
                    btn_gyro.setBackgroundResource(R.mipmap.btn_gyro_w);
                }
            }
            break;
            // Opens TipsActivity with the current mode as the controlMode extra.
            case R.id.btn_tips:
                // 跳转到帮助界面
                Intent intent = new Intent(this, TipsActivity.class);
                intent.putExtra("controlMode", controlMode);
                startActivity(intent);
                break;
            // Back steps one layer: from the control layer to car selection, dropping any
            // Bluetooth link and showing the current car's normal image and name; from car
            // selection to the language setting layer.
            case R.id.btn_back:
                if (rl_selectcar.getVisibility() != View.VISIBLE) {
                    rl_control.setVisibility(View.INVISIBLE);
                    rl_selectcar.setVisibility(View.VISIBLE);
                    btn_back.setVisibility(View.VISIBLE);
                    System.out.println("11111111 back");

                    if (isConnected) {
                        btn_connectBt.setBackgroundResource(R.mipmap.btn_bt_disconnect);
                        isConnected = false;
                        ViseBle.getInstance().disconnect();
                        if (devMirror != null) {
                            devMirror.getBluetoothGatt().disconnect();
                            devMirror.getBluetoothGatt().close();
                            devMirror.clear();
                            devMirror.close();
                        }
                    }
                    // 选择车型时获取之前的控制模式，判断是那辆车
                    switch (controlMode) {
                        case MODE_EXCAVATOR:
                            iv_car.setImageResource(R.mipmap.car1);
                            iv_name.setImageResource(R.mipmap.name_1);
                            break;
                        case MODE_BULLDOZER:
                            iv_car.setImageResource(R.mipmap.car2);
                            iv_name.setImageResource(R.mipmap.name_2);
                            break;
                        case MODE_DUMPTRUCK:
                            iv_car.setImageResource(R.mipmap.car3);
                            iv_name.setImageResource(R.mipmap.name_3);
                            break;
                        default:
                            break;
                    }
                } else {
                    rl_setting.setVisibility(View.VISIBLE);
                    rl_selectcar.setVisibility(View.INVISIBLE);
                    btn_back.setVisibility(View.INVISIBLE);
                    iv_car.setVisibility(View.INVISIBLE);

                }
                break;
            default:
        }
    }

    /**
     * Handles press and release of the hold buttons and the lock button. On press, btn_lock starts
     * a hold timer, each hold button sets its side's touch flag, and in modes 1 and 3 its cmd
     * character is set and its image highlighted; release undoes each of these. Mode 2 changes no
     * cmd characters here. data[6] is rebuilt at the end of both paths because the send loop does
     * not rebuild it while a control is held.
     */
    @OnTouch({R.id.btn_9, R.id.btn_10, R.id.btn_11, R.id.btn_12, R.id.btn_15, R.id.btn_16, R.id.btn_lock})
    public boolean OnTouch(View view, MotionEvent motionEvent) {


        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (voiceOn) {
                soundInstance.play(1);
            }

            if (view.getId() == R.id.btn_lock) {

                lastTime = System.currentTimeMillis();

                // Reset so every press counts from zero.
                longTouchTime = 0;
                // A new timer is made on every lock press and cancelled and cleared on its
                // release or cancel.
                longTouchTimer = new Timer();
                TimerTask mTask = new TimerTask() {
                    @Override
                    public void run() {

                        longTouchTime++;
                        // Exactly at 4 the stored password is cleared, the game time reset, the
                        // controls unlocked and code 0x04 queued; later ticks pass 4 and do
                        // nothing more. The work runs on the UI thread because it touches
                        // tv_timer.
                        if (longTouchTime == 4) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    userSetTime = 0;
                                    specialCmdTime = 0;


                                    tv_timer.setText("00:00");

                                    isUnLock = true;
                                    isSpecialCmd = true;
                                    data[7] = 0x04;

                                    SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
                                    SharedPreferences.Editor editor = sharedPreferences.edit();              // 实例化SharedPreferences.Editor对象
                                    editor.putString("pwd", "");
                                    editor.apply();


                                    Toast.makeText(getApplicationContext(), "清除密码成功。", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                    }
                };
                // The task runs at once and then every second, so longTouchTime counts 1, 2, 3 and
                // 4 at 0, 1, 2 and 3 seconds, and the password is cleared about three seconds
                // after the press.
                longTouchTimer.schedule(mTask, 0, 1000);

            }

            // Left-side buttons set isLeftBtnTouch and right-side ones isRightBtnTouch; btn_lock
            // sets neither.
            switch (view.getId()) {
                case R.id.btn_9:
                case R.id.btn_10:
                    isLeftBtnTouch=true;
                    break;
                case R.id.btn_11:
                case R.id.btn_12:
                case R.id.btn_15:
                case R.id.btn_16:
                    isRightBtnTouch=true;
                    break;
            }

            switch (view.getId()) {
                case R.id.btn_15:
                case R.id.btn_16:
                    isBtn1516Touch=true;
                    break;
            }


            // Mode 1 mapping: btn_9 sets character 1, btn_10 0, btn_11 3, btn_12 2, btn_15 5 and
            // btn_16 4. These are the same pairs the up/down rockers use, so both inputs can drive
            // one pair.
            if (controlMode == MODE_EXCAVATOR) {
                StringBuilder strBuilder = new StringBuilder(cmd);
                switch (view.getId()) {
                    case R.id.btn_9:

                        strBuilder.setCharAt(1, '1');
                        cmd = strBuilder.toString();

                        btn_9.setBackgroundResource(R.mipmap.btn_left_up_w);
                        break;
                    case R.id.btn_10:

                        strBuilder.setCharAt(0, '1');
                        cmd = strBuilder.toString();

                        btn_10.setBackgroundResource(R.mipmap.btn_left_down_w);
                        break;
                    case R.id.btn_11:

                        strBuilder.setCharAt(3, '1');
                        cmd = strBuilder.toString();

                        btn_11.setBackgroundResource(R.mipmap.btn_right_up_w);
                        break;
                    case R.id.btn_12:

                        strBuilder.setCharAt(2, '1');
                        cmd = strBuilder.toString();

                        btn_12.setBackgroundResource(R.mipmap.btn_right_down_w);
                        break;

                    case R.id.btn_15:

                        System.out.println("数据 111111111 btn_15");
                        strBuilder.setCharAt(5, '1');
                        cmd = strBuilder.toString();

                        btn_15.setBackgroundResource(R.mipmap.btn_mode1_3_w);
                        break;
                    case R.id.btn_16:

                        strBuilder.setCharAt(4, '1');
                        cmd = strBuilder.toString();

                        btn_16.setBackgroundResource(R.mipmap.btn_mode1_4_w);
                        break;
                }


            } else if (controlMode == MODE_DUMPTRUCK) {

                // Mode 3 handles only btn_10, btn_12, btn_15 and btn_16, with the same characters
                // as mode 1 and its own images.
                StringBuilder strBuilder = new StringBuilder(cmd);
                switch (view.getId()) {

                    case R.id.btn_10:

                        strBuilder.setCharAt(0, '1');
                        cmd = strBuilder.toString();

                        btn_10.setBackgroundResource(R.mipmap.btn_left_down_2_w);
                        break;

                    case R.id.btn_12:

                        strBuilder.setCharAt(2, '1');
                        cmd = strBuilder.toString();

                        btn_12.setBackgroundResource(R.mipmap.btn_right_down_2_w);
                        break;
                    case R.id.btn_15:

                        strBuilder.setCharAt(5, '1');
                        cmd = strBuilder.toString();

                        btn_15.setBackgroundResource(R.mipmap.btn_mode3_3_w);
                        break;
                    case R.id.btn_16:

                        strBuilder.setCharAt(4, '1');
                        cmd = strBuilder.toString();

                        btn_16.setBackgroundResource(R.mipmap.btn_mode3_4_w);
                        break;
                }


            }

            data[6] = ByteUtils.decodeBinaryString(cmd);


        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            if (view.getId() == R.id.btn_lock) {
                // A release more than 3000 ms after the press counts as a hold and only stops the
                // timer, since the timer task already did the clearing. A shorter release is a tap
                // that runs the lock flow. Example: released at 1.2 s, the timer has counted 2 and
                // the tap flow starts.
                if (System.currentTimeMillis() - lastTime > 3000) {

                    // 停止定时
                    if (longTouchTimer != null) {
                        longTouchTimer.cancel();
                        longTouchTimer = null;
                    }


                } else {

                    // 停止定时
                    if (longTouchTimer != null) {
                        longTouchTimer.cancel();
                        longTouchTimer = null;
                    }


                    // Same lock flow as tapping the timer: reset time, lock, queue 0x05, then set
                    // a first password or ask for the password and a game time.
                    userSetTime = 0;
                    specialCmdTime = 0;

                    tv_timer.setText("00:00");

                    isUnLock = false;
                    isSpecialCmd = true;
                    data[7] = 0x05;

                    SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
                    if (preferences.getString("pwd", "").equals("")) {

                        final EditText et = new EditText(this);
                        new AlertDialog.Builder(this).setTitle("还未设置密码，请输入要设置的密码。").setView(et)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (!et.getText().toString().isEmpty()) {

                                            SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
                                            SharedPreferences.Editor editor = sharedPreferences.edit();              // 实例化SharedPreferences.Editor对象
                                            editor.putString("pwd", et.getText().toString());
                                            editor.apply();

                                            specialCmdTime = 0;
                                            isSpecialCmd = true;
                                            isUnLock = false;
                                            data[7] = 0x03;

                                        } else {

                                            Toast.makeText(getApplicationContext(), "密码不能为空。", Toast.LENGTH_SHORT).show();
                                            isUnLock = true;

                                        }

                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                isUnLock = true;
                            }
                        }).show();


                    } else {


                        final EditText et = new EditText(this);
                        new AlertDialog.Builder(this).setTitle("请输入密码。").setView(et)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (!et.getText().toString().isEmpty()) {

                                            SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
                                            String pwd = pref.getString("pwd", "");

                                            if (et.getText().toString().equals(pwd)) {


                                                final EditText et = new EditText(MainActivity.this);
                                                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                                                new AlertDialog.Builder(MainActivity.this).setTitle("请输入游戏时间，范围为1~99分钟。").setView(et)
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {


                                                                if (!et.getText().toString().isEmpty() && et.getText().toString().length() < 10 && Integer.parseInt(et.getText().toString()) != 0 && Integer.parseInt(et.getText().toString()) > 0 && Integer.parseInt(et.getText().toString()) < 100) {

                                                                    isUnLock = true;
                                                                    isSpecialCmd = true;
                                                                    userSetTime = Integer.parseInt(et.getText().toString()) * 60;

                                                                    if (Integer.parseInt(et.getText().toString()) < 10) {
                                                                        String stringTime = "0" + et.getText().toString() + ":00";
                                                                        tv_timer.setText(stringTime);
                                                                    } else {
                                                                        String stringTime = et.getText().toString() + ":00";
                                                                        tv_timer.setText(stringTime);
                                                                    }

                                                                    data[7] = (byte) 0x81;

                                                                } else {
                                                                    Toast.makeText(getApplicationContext(), "时间输入不正确", Toast.LENGTH_SHORT).show();
                                                                }


                                                            }
                                                        }).setNegativeButton("取消", null).show();

                                            } else {
                                                Toast.makeText(getApplicationContext(), "密码错误。", Toast.LENGTH_SHORT).show();
                                            }


                                        } else {
                                            Toast.makeText(getApplicationContext(), "密码错误。", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();


                    }


                }
            }


            // Release clears the same character its press set and restores the normal image, per
            // mode.
            if (controlMode == MODE_EXCAVATOR) {
                StringBuilder strBuilder = new StringBuilder(cmd);
                switch (view.getId()) {
                    case R.id.btn_9:

                        strBuilder.setCharAt(1, '0');
                        cmd = strBuilder.toString();


                        btn_9.setBackgroundResource(R.mipmap.btn_left_up);
                        break;
                    case R.id.btn_10:

                        strBuilder.setCharAt(0, '0');
                        cmd = strBuilder.toString();

                        btn_10.setBackgroundResource(R.mipmap.btn_left_down);
                        break;
                    case R.id.btn_11:

                        strBuilder.setCharAt(3, '0');
                        cmd = strBuilder.toString();


                        btn_11.setBackgroundResource(R.mipmap.btn_right_up);
                        break;
                    case R.id.btn_12:

                        strBuilder.setCharAt(2, '0');
                        cmd = strBuilder.toString();


                        btn_12.setBackgroundResource(R.mipmap.btn_right_down);


                        break;

                    case R.id.btn_15:

                        strBuilder.setCharAt(5, '0');
                        cmd = strBuilder.toString();

                        btn_15.setBackgroundResource(R.mipmap.btn_mode1_3);
                        break;
                    case R.id.btn_16:

                        strBuilder.setCharAt(4, '0');
                        cmd = strBuilder.toString();

                        btn_16.setBackgroundResource(R.mipmap.btn_mode1_4);
                        break;
                }


            } else if (controlMode == MODE_DUMPTRUCK) {

                StringBuilder strBuilder = new StringBuilder(cmd);
                switch (view.getId()) {

                    case R.id.btn_10:

                        strBuilder.setCharAt(0, '0');
                        cmd = strBuilder.toString();

                        btn_10.setBackgroundResource(R.mipmap.btn_left_down_2);
                        break;

                    case R.id.btn_12:

                        strBuilder.setCharAt(2, '0');
                        cmd = strBuilder.toString();

                        btn_12.setBackgroundResource(R.mipmap.btn_right_down_2);
                        break;
                    case R.id.btn_15:

                        strBuilder.setCharAt(5, '0');
                        cmd = strBuilder.toString();
                        btn_15.setBackgroundResource(R.mipmap.btn_mode3_3);
                        break;
                    case R.id.btn_16:

                        strBuilder.setCharAt(4, '0');
                        cmd = strBuilder.toString();

                        btn_16.setBackgroundResource(R.mipmap.btn_mode3_4);
                        break;
                }


            }

            // Releasing one button clears its side's flag even if the other button on that side is
            // still held.
            switch (view.getId()) {
                case R.id.btn_9:
                case R.id.btn_10:
                    isLeftBtnTouch=false;
                    break;
                case R.id.btn_11:
                case R.id.btn_12:
                case R.id.btn_15:
                case R.id.btn_16:
                    isRightBtnTouch=false;
                    break;
            }

            switch (view.getId()) {
                case R.id.btn_15:
                case R.id.btn_16:
                    isBtn1516Touch=false;
                    break;
            }

            data[6] = ByteUtils.decodeBinaryString(cmd);


        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL && longTouchTimer != null) {
            // A cancelled press is no hold: its timer stops, so the password stays.
            longTouchTimer.cancel();
            longTouchTimer = null;
        }

        // Returning false leaves the button's own touch handling in place, which keeps the rest of
        // the gesture coming to this listener.
        return false;
    }




    //  <editor-fold desc="BLE">

    private void initBle() {
        // ViseBle settings: 5 s scan, connect and operation timeouts, one connect retry after 1 s,
        // no retries of failed writes, and one device at a time.
        ViseBle.config()
                .setScanTimeout(5000)//扫描超时时间
                .setConnectTimeout(5 * 1000)//连接超时时间
                .setOperateTimeout(5 * 1000)//设置数据操作超时时间
                .setConnectRetryCount(1)//设置连接失败重试次数
                .setConnectRetryInterval(1000)//设置连接失败重试间隔时间
                .setOperateRetryCount(0)//设置数据操作失败重试次数
                .setOperateRetryInterval(1000)//设置数据操作失败重试间隔时间
                .setMaxConnectCount(1);//设置最大连接设备数量
        ViseBle.getInstance().init(this);


        // The system adapter is kept only to check whether Bluetooth is on before scanning.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }


    /**
     * Starts a scan for devices named deviceName. Any list or progress dialog is closed first,
     * earlier results are cleared, and a new progress dialog blocks the screen until the scan
     * finishes or times out. When nothing matches, one more scan starts by itself if isFirstSearch
     * is set; after that an error dialog is shown.
     */
    private void searchBle() {

        if (alertDialog != null && alertDialog.isShowing()) {

            alertDialog.dismiss();

        }

        // 关闭等待框
        if (waitingDialog != null && waitingDialog.isShowing()) {

            waitingDialog.dismiss();
        }

        // 开启等待框
        waitingDialog = new ProgressDialog(MainActivity.this);
        waitingDialog.setMessage("正在搜索设备...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();

        devMap.clear();
        devList.clear();


        // 开始搜索
        ViseBle.getInstance().startScan(new ScanCallback(new IScanCallback() {

            // Each result is stored by address, so a device seen many times during the scan is
            // kept once with its latest report.
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {

                // 发现设备


                devMap.put(bluetoothLeDevice.getAddress(), bluetoothLeDevice);


            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

                // Filtering runs on the UI thread because it fills devList, which backs the
                // adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        System.out.println("搜索测试 4");

                        // 停止等待
                        waitingDialog.dismiss();

                        System.out.println("搜索测试 5");

                        System.out.println("正在搜索:" + deviceName);

                        // 搜索完毕
                        for (String key : devMap.keySet()) {

                            if (devMap.get(key).getDevice().getName() != null) {
                                if (devMap.get(key).getDevice().getName().equals(deviceName)) {

                                    devList.add(devMap.get(key));


                                }

                            }

                        }

                        // isFirstSearch is cleared before the recursive call, so at most one
                        // automatic retry happens per tap of the connect button.
                        if ((devList.size() == 0) && isFirstSearch) {

                            isFirstSearch = false;
                            searchBle();

                        } else {


                            System.out.println("搜索测试 1");

                            // A new adapter and dialog are built for every scan that finds a
                            // match; picking an entry connects to it and shows a connecting
                            // dialog.
                            if (!devList.isEmpty()) {
                                System.out.println("搜索测试 2");
                                // 显示列表
                                devAdapter = new CommonAdapter<BluetoothLeDevice>(MainActivity.this, R.layout.item_dev, devList) {
                                    @Override
                                    protected void convert(ViewHolder holder, BluetoothLeDevice item, int position) {

                                        // 设置名称
                                        holder.setText(R.id.tvName, item.getName());

                                        // 设置地址
                                        holder.setText(R.id.tvAddress, item.getAddress());
                                    }
                                };


                                if (alertDialog != null && alertDialog.isShowing()) {

                                    alertDialog.dismiss();

                                }

                                dialog = new AlertDialog.Builder(MainActivity
                                        .this);
                                dialog.setAdapter(devAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {


                                        connectBle(devAdapter.getItem(i));


                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 开启等待框
                                                waitingDialog = new ProgressDialog(MainActivity.this);
                                                waitingDialog.setMessage("正在连接...");
                                                waitingDialog.setIndeterminate(true);
                                                waitingDialog.setCancelable(false);
                                                waitingDialog.show();
                                            }
                                        });
                                    }
                                });
                                // While the activity is paused the list is not shown.
                                if (!isDismiss) {
                                    alertDialog = dialog.show();
                                }

                            } else {


                                System.out.println("搜索测试 3");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                                        // Add the buttons
                                        builder.setMessage("搜索不到设备，请重试");
                                        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // User clicked OK button

                                                // 断开连接
                                                ViseBle.getInstance().disconnect();


                                            }
                                        });

                                        // Create the AlertDialog
                                        builder.show();

                                    }
                                });


                            }


                        }
                    }
                });

            }

            @Override
            public void onScanTimeout() {
                // 停止等待
                waitingDialog.dismiss();


                // A timeout gets the same single automatic retry as an empty result.
                if (isFirstSearch) {

                    isFirstSearch = false;
                    searchBle();

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                            // Add the buttons
                            builder.setMessage("搜索不到设备，请重试");
                            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button

                                    // 断开连接
                                    ViseBle.getInstance().disconnect();


                                }
                            });

                            // Create the AlertDialog
                            builder.show();

                        }
                    });
                }


            }
        }));

    }

    /**
     * Connects to the chosen device, closing first any GATT still open for it. On success the link
     * is marked unverified, the address saved for the check, and getNotifyData enables
     * notifications and sends the challenge; on failure or disconnect the link is torn down and
     * the connect button shows disconnected.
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
                err133 = 0;
                // A new link is unverified until its own reply passes the check.
                isCheckSuccess = false;
                // devMirror must be set before getNotifyData and writeData run, since both use it.
                devMirror = deviceMirror;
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
                // Only GATT statuses 133 and 257, found by searching the exception text, show a
                // dialog: the first two ask for a retry and from the third on the dialog asks for
                // a restart. Other failures only reset the button.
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
                // A drop clears isConnected at once so the send loop stops sending, and the
                // cleanup runs on the UI thread.
                isConnected = false;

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

    //发送数据
    private void writeData(final byte[] data) {
        // Writes one frame to the write characteristic. Until isCheckSuccess is set, only frames
        // that begin 0x42 0x59, or the same frames behind resendRunnable's 0x42 0xBD prefix, get
        // through, and everything else is dropped without notice. Nothing is written without a
        // mirror or when ViseBle reports the device disconnected. The data parameter hides the
        // frame field of the same name.
        String cmdStr = "发送的数据 = ";
        for (int i = 0; i < data.length; i++) {
            cmdStr = cmdStr + " " + i + " = " + data[i] + ";";
        }
        System.out.println(cmdStr);
        if (devMirror != null) {
            // Test mode marks the link as checked, so every frame goes out without a challenge
            // reply.
            if (isTest) {
                isCheckSuccess = true;
            }

            if (isCheckSuccess) {

            }
            if (!isCheckSuccess) {
                System.out.println("111111 里面");
                // Example: a challenge beginning 0x42 0x59 passes the first test, its resend
                // beginning 0x42 0xBD 0x42 0x59 passes the second, and a control frame beginning
                // 0x01 0xFE is dropped.
                if (data.length > 2 && ((data[0] == 0x42 && data[1] == 0x59)
                        || (data[0] == 0x42 && data[1] == (byte) 0xBD && data[2] == 0x42 && data[3] == 0x59))) {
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
                // A write channel for the service and write characteristic is built and bound
                // before each write; its callback only logs success or failure.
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
        // Binds the notify characteristic with the standard 0x2902 configuration descriptor. When
        // binding succeeds the challenge is sent, so verification starts only once replies can be
        // received; registerNotify and setNotifyListener then route each notification to the
        // listener below.
        final BluetoothGattChannel bluetoothGattChannel = new BluetoothGattChannel.Builder()
                .setBluetoothGatt(devMirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_NOTIFY)
                .setServiceUUID(serviceUUID)
                .setCharacteristicUUID(characteristicNotifyUUID)
                .setDescriptorUUID(descriptorNotifyUUID)
                .builder();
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
        // Handles each notification. An exact echo of the last sent frame cancels its pending
        // resends, and a 4-byte frame headed 0x43 0xBC is unwrapped to its last two bytes first.
        // Of the 2-byte frames only 0xFC 0x00 acts; 12-byte frames headed 0x42 0x59 are challenge
        // replies; 8-byte frames with the current header and 0xFF in byte 6 carry the battery
        // level in byte 7.
        devMirror.setNotifyListener(bluetoothGattChannel.getGattInfoKey(), new IBleCallback() {
            @Override
            public void onSuccess(byte[] getData, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
                System.out.println("数据发送 get data " + Arrays.toString(getData));
                showData = Arrays.toString(getData);
                // The echo test compares lengths, then every byte. Example: after an 8-byte frame
                // is sent, receiving the same 8 bytes stops the resends still queued; a 10-byte
                // wrapped resend echoed back does not match sendData and changes nothing.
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
                if (getData.length == 4 && getData[0] == 0x43 && getData[1] == (byte) 0xBC) {
                    byte[] tempData = getData;
                    getData = new byte[2];
                    getData[0] = tempData[2];
                    getData[1] = tempData[3];
                }
                if (getData.length == 2) {
                    if (getData[0] == (byte) 0xFD && getData[1] == 0) {

                    } else if (getData[0] == (byte) 0xFC && getData[1] == 0) {
                        // 0xFC 0x00 stops every pending send and answers with the same two bytes
                        // 100 ms later through feedBackRunnable.
                        sendCmdHandler.removeCallbacks(resendRunnable);

                        sendCmdHandler.removeCallbacks(sendRunnable);
                        sendCmdHandler.removeCallbacks(feedBackRunnable);
                        feedBackData = new byte[2];
                        feedBackData[0] = (byte) 0xFC;
                        feedBackData[1] = 0x00;
                        sendCmdHandler.postDelayed(feedBackRunnable, 100);
                    } else if (getData[0] == (byte) 0xFB && getData[1] == 0) {

                    }
                } else if (getData.length == 12) {
                    // A challenge reply ends the challenge's resends before the check runs,
                    // whatever its result.
                    if (getData[0] == 0x42 && getData[1] == 0x59) {
                        sendCmdHandler.removeCallbacks(resendRunnable);
                        checkEncryption(getData);

                    }
                } else if (getData.length == 8) {
                    // The header test reads the field data, so only status frames for the selected
                    // vehicle mode count: in mode 2, for example, the frame must begin 0x02 0xFD.
                    if (getData[0] == data[0] && getData[1] == data[1] && getData[6] == (byte) 0xFF) {

                        // battery is reset first, so a byte-7 value outside 0 to 10 shows as 0.
                        // The text appends a literal 0: battery 7 reads RX 70%, 10 reads RX 100%
                        // and 0 reads RX 00%.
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
        // Lets searchBle show its device list again.
        isDismiss = false;
    }

    @Override
    protected void onPause() {
        // Marks the activity as paused and closes the list and progress dialogs; a scan still
        // running will not reopen the list while isDismiss is set.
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

    @Override
    protected void onDestroy() {
        System.out.println("111111111 onDestroy");
        // The listener goes first so tilts stop writing to the frame; isExit then ends the send
        // and countdown loops after their current sleep, and the link is closed last.
        mSensorManager.unregisterListener(lsn);


        isExit = true;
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

    /**
     * Builds and sends the 12-byte challenge. A random A picks eight consecutive entries of
     * jiaMiBiao1, which fill eight of the ten bytes after the header, and A × 50 split into two
     * bytes fills bytes 4 and 8. A is kept in encryptionA and the low byte as a bit string in
     * encryptionB2 for checkEncryption, and the frame goes through SendMessageValue with resends.
     */
    private void sendEncryption() {
        // nextInt(1024) gives 0 to 1023, so the highest table index read is A + 7, at most 1030.
        int A = new SecureRandom().nextInt(1024);
        encryptionA = A;

        // A × 50 is at most 51150, below 65536, so it always fits the 16 bits padded below.
        // Example: A = 300 gives 15000, which is 0011101010011000, so B1B is 00111010 (0x3A) and
        // B2 is 10011000 (0x98, 152).
        int B1 = A * 50;
        String binaryString = Integer.toBinaryString(B1);
        int binaryStringlength = binaryString.length();
        String repairString = "";
        // Left-pads the binary text with zeros to 16 characters; A = 0 gives a single '0' and
        // fifteen padding zeros.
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

        // Example frame for A = 300: 0x42 0x59, entries 300 and 301, 0x3A, entries 302 to 304,
        // 0x98, then entries 305 to 307.
        byte[] encryptionData = {
                (byte) 0x42, (byte) 0x59, jiaMiBiao1[A], jiaMiBiao1[A + 1], (byte) Integer.parseInt(B1B, 2),
                jiaMiBiao1[A + 2], jiaMiBiao1[A + 3], jiaMiBiao1[A + 4], (byte) Integer.parseInt(B2, 2),
                jiaMiBiao1[A + 5], jiaMiBiao1[A + 6], jiaMiBiao1[A + 7]
        };
        SendMessageValue(encryptionData, true);


    }

    /**
     * Checks a 12-byte challenge reply. The expected answer is ten entries of jiaMiBiao2 starting
     * at an index G built from the challenge's table entries at offsets 0, 2, 3, 5 and 7, its low
     * byte B2, and five of the six bytes of the device address. Only an exact match of reply bytes
     * 2 to 11 sets isCheckSuccess; a mismatch clears it unless isTest is set.
     */
    private void checkEncryption(byte[] getByte) {

        // The mask reads each byte as unsigned, 0 to 255, so the sum below never goes negative.
        int C1 = jiaMiBiao1[encryptionA] & 255;
        int C3 = jiaMiBiao1[encryptionA + 2] & 255;
        int C4 = jiaMiBiao1[encryptionA + 3] & 255;
        int C6 = jiaMiBiao1[encryptionA + 5] & 255;
        int C8 = jiaMiBiao1[encryptionA + 7] & 255;

        System.out.println("encryptionB2 22222 = " + encryptionB2);
        int B2 = Integer.parseInt(encryptionB2, 2);
        // Example: if the five entries sum to 100 and B2 is 88, D = (100 + 88) × 40 = 7520.
        int D = (C1 + C3 + C4 + C6 + C8 + B2) * 40;

        // The address is split on ':' and parts 1, 2, 4, 5 and 6 are read as hexadecimal; the
        // third part is left out of E.
        String[] mac = deviceMAC.split(":");

        int M1 = Integer.parseInt(mac[0], 16);
        int M2 = Integer.parseInt(mac[1], 16);
        int M4 = Integer.parseInt(mac[3], 16);
        int M5 = Integer.parseInt(mac[4], 16);
        int M6 = Integer.parseInt(mac[5], 16);

        // Example: address parts summing to 288 give E = 288; with D = 7520, F = 7520 XOR 288 =
        // 7232, and G = 7232 & 0x3FF = 64.
        int E = M1 + M2 + M4 + M5 + M6;

        int F = D ^ E;
        // Masking to 10 bits keeps G between 0 and 1023, so the last entry compared, G + 9, is at
        // most 1032.
        int G = F & 0x3FF;


        resultString = "D = " + D + ", E = " + E + ", F = " + F + ", G = " + G;
        System.out.println("11111 " + resultString);
        System.out.println("11111 " + jiaMiBiao2[G]);
        System.out.println("11111 " + jiaMiBiao2[G + 1]);
        System.out.println("11111 " + jiaMiBiao2[G + 2]);
        System.out.println("11111 " + jiaMiBiao2[G + 3]);
        System.out.println("11111 " + jiaMiBiao2[G + 4]);
        // Reply bytes 0 and 1 are not compared here because the notify listener has already
        // required 0x42 0x59 before calling.
        if (getByte[2] == jiaMiBiao2[G] && getByte[3] == jiaMiBiao2[G + 1] && getByte[4] == jiaMiBiao2[G + 2] && getByte[5] == jiaMiBiao2[G + 3]
                && getByte[6] == jiaMiBiao2[G + 4] && getByte[7] == jiaMiBiao2[G + 5] && getByte[8] == jiaMiBiao2[G + 6] && getByte[9] == jiaMiBiao2[G + 7]
                && getByte[10] == jiaMiBiao2[G + 8] && getByte[11] == jiaMiBiao2[G + 9]) {
            // The result is applied through runOnUiThread, so the flag changes on the main thread.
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

    /**
     * Queues a frame for the main thread. Pending sends, resends and feedback replies are
     * cancelled first, so only the newest frame is in flight. The bytes are copied into sendData,
     * so later edits to the caller's array do not change what is sent or resent. With isResend the
     * frame is sent at once and then resent wrapped six times, every 200 ms up to 1.2 s, and the
     * device's echo of the exact bytes cancels the rest.
     */
    public void SendMessageValue(byte[] data, boolean isResend) {
        sendCmdHandler.removeCallbacks(sendRunnable);
        sendCmdHandler.removeCallbacks(resendRunnable);
        sendCmdHandler.removeCallbacks(feedBackRunnable);
        sendData = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            sendData[i] = data[i];
        // Even with no delay, the first send runs on a later pass of the main looper, not inside
        // this call.
        sendCmdHandler.postDelayed(sendRunnable, 0);
        if (isResend) {
            sendCmdHandler.postDelayed(resendRunnable, 200);
            sendCmdHandler.postDelayed(resendRunnable, 400);
            sendCmdHandler.postDelayed(resendRunnable, 600);
            sendCmdHandler.postDelayed(resendRunnable, 800);
            sendCmdHandler.postDelayed(resendRunnable, 1000);
            sendCmdHandler.postDelayed(resendRunnable, 1200);
        }
    }

    //切换车体模式
    private void changeCar(boolean isNext) {
        // Steps the vehicle mode and reconfigures the controls. The first switch, run only for the
        // previous arrow, advances the mode once, and the second switch advances it again while
        // applying the new layout. In a cycle of three, two steps forward equal one step back:
        // from mode 1 the previous arrow passes through 2 and lands on 3, while the next arrow
        // lands on 2.
        if (!isNext) {
            switch (controlMode) {
                case MODE_EXCAVATOR:
                    controlMode = MODE_BULLDOZER;
                    break;
                case MODE_BULLDOZER:
                    controlMode = MODE_DUMPTRUCK;
                    break;
                case MODE_DUMPTRUCK:
                    controlMode = MODE_EXCAVATOR;
                    break;
            }
        }
        // Each case is named after the mode being left and sets up the next one: 1 goes to 2, 2 to
        // 3 and 3 to 1. While the control layer is hidden the car's normal image and name are
        // shown, otherwise its _black image.
        switch (controlMode) {
            case MODE_EXCAVATOR:
                iv_left_right_graduation.setVisibility(View.VISIBLE);
                iv_left_left_graduation.setVisibility(View.VISIBLE);
                iv_right_right_graduation.setVisibility(View.VISIBLE);
                iv_right_left_graduation.setVisibility(View.VISIBLE);
                if (rl_control.getVisibility() == View.INVISIBLE) {
                    iv_car.setImageResource(R.mipmap.car2);
                    iv_name.setImageResource(R.mipmap.name_2);
                } else {
                    iv_car.setImageResource(R.mipmap.car2_black);
                }
                // Mode 2 hides the up/down rockers and every middle button except btn_13 and
                // btn_14.
                controlMode = MODE_BULLDOZER;
                rockerView_left_updown.setVisibility(View.INVISIBLE);
                rockerView_right_updown.setVisibility(View.INVISIBLE);
                btn_9.setVisibility(View.INVISIBLE);
                btn_10.setVisibility(View.INVISIBLE);
                btn_11.setVisibility(View.INVISIBLE);
                btn_12.setVisibility(View.INVISIBLE);
                btn_13.setVisibility(View.VISIBLE);
                btn_14.setVisibility(View.VISIBLE);
                btn_15.setVisibility(View.INVISIBLE);
                btn_16.setVisibility(View.INVISIBLE);
                btn_13.setBackgroundResource(R.mipmap.btn_mode2_1);
                btn_14.setBackgroundResource(R.mipmap.btn_mode2_2);
                rockerView_left.setRockerMode(1);
                rockerView_right.setRockerMode(1);
                rockerView_left.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_left_mode2_analog_stick);
                rockerView_right.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_right_mode2_analog_stick);
                break;
            case MODE_BULLDOZER:
                iv_left_right_graduation.setVisibility(View.INVISIBLE);
                iv_left_left_graduation.setVisibility(View.INVISIBLE);
                iv_right_right_graduation.setVisibility(View.INVISIBLE);
                iv_right_left_graduation.setVisibility(View.INVISIBLE);
                if (rl_control.getVisibility() == View.INVISIBLE) {
                    iv_car.setImageResource(R.mipmap.car3);
                    iv_name.setImageResource(R.mipmap.name_3);
                } else {
                    iv_car.setImageResource(R.mipmap.car3_black);
                }
                // Mode 3 shows btn_10, btn_12, btn_13 and btn_14 and puts the two main rockers
                // into RockerView modes 3 and 4.
                controlMode = MODE_DUMPTRUCK;
                rockerView_left_updown.setVisibility(View.INVISIBLE);
                rockerView_right_updown.setVisibility(View.INVISIBLE);
                btn_9.setVisibility(View.INVISIBLE);
                btn_10.setVisibility(View.VISIBLE);
                btn_11.setVisibility(View.INVISIBLE);
                btn_12.setVisibility(View.VISIBLE);
                btn_13.setVisibility(View.VISIBLE);
                btn_14.setVisibility(View.VISIBLE);
                btn_15.setVisibility(View.INVISIBLE);
                btn_16.setVisibility(View.INVISIBLE);
                btn_10.setBackgroundResource(R.mipmap.btn_left_down_2);
                btn_12.setBackgroundResource(R.mipmap.btn_right_down_2);
                rockerView_left.setRockerMode(3);
                rockerView_right.setRockerMode(4);
                btn_13.setBackgroundResource(R.mipmap.btn_mode3_1);
                btn_14.setBackgroundResource(R.mipmap.btn_mode3_2);
                btn_15.setBackgroundResource(R.mipmap.btn_mode3_3);
                btn_16.setBackgroundResource(R.mipmap.btn_mode3_4);
                rockerView_left.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_left_mode3_analog_stick);
                rockerView_right.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_right_mode2_analog_stick);
                break;
            case MODE_DUMPTRUCK:
                iv_left_right_graduation.setVisibility(View.VISIBLE);
                iv_left_left_graduation.setVisibility(View.VISIBLE);
                iv_right_right_graduation.setVisibility(View.VISIBLE);
                iv_right_left_graduation.setVisibility(View.VISIBLE);
                if (rl_control.getVisibility() == View.INVISIBLE) {
                    iv_car.setImageResource(R.mipmap.car1);
                    iv_name.setImageResource(R.mipmap.name_1);
                } else {
                    iv_car.setImageResource(R.mipmap.car1_black);
                }
                // Mode 1 shows both up/down rockers and btn_13 to btn_16 and hides btn_9 to
                // btn_12.
                controlMode = MODE_EXCAVATOR;
                rockerView_left_updown.setVisibility(View.VISIBLE);
                rockerView_right_updown.setVisibility(View.VISIBLE);
                btn_9.setVisibility(View.INVISIBLE);
                btn_10.setVisibility(View.INVISIBLE);
                btn_11.setVisibility(View.INVISIBLE);
                btn_12.setVisibility(View.INVISIBLE);
                btn_13.setVisibility(View.VISIBLE);
                btn_14.setVisibility(View.VISIBLE);
                btn_15.setVisibility(View.VISIBLE);
                btn_16.setVisibility(View.VISIBLE);
                btn_10.setBackgroundResource(R.mipmap.btn_left_down);
                btn_12.setBackgroundResource(R.mipmap.btn_right_down);
                rockerView_left.setRockerMode(1);
                rockerView_right.setRockerMode(1);
                btn_13.setBackgroundResource(R.mipmap.btn_mode1_1);
                btn_14.setBackgroundResource(R.mipmap.btn_mode1_2);
                btn_15.setBackgroundResource(R.mipmap.btn_mode1_3);
                btn_16.setBackgroundResource(R.mipmap.btn_mode1_4);
                rockerView_left.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_left_mode1_analog_stick);
                rockerView_right.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_right_mode1_analog_stick);

                break;
        }
        //重置控件位置
        WindowManager wm = this.getWindowManager();
        // A second switch on the new mode sets the frame header, which the device and the battery
        // check both key on, sets the scan name unless isTest is set, and repositions the middle
        // buttons. In every mode header byte 1 is 0xFF minus byte 0: 1 and 0xFE, 2 and 0xFD, 3 and
        // 0xFC.
        switch (controlMode) {
            case MODE_EXCAVATOR:
                //挖掘机
                data[0] = 1;
                data[1] = (byte) 0xfe;
                if (!isTest)
                    deviceName = "23通道挖掘机";
                RelativeLayout.LayoutParams btn9Param = (RelativeLayout.LayoutParams) btn_9.getLayoutParams();
                btn9Param.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn9Param.width = btn9Param.height * 151 / 215;
                btn9Param.topMargin = wm.getDefaultDisplay().getHeight() / 2 - btn9Param.height / 2;
                btn9Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn9Param.width * 2;
                btn_9.setLayoutParams(btn9Param);
                RelativeLayout.LayoutParams btn10Param = (RelativeLayout.LayoutParams) btn_10.getLayoutParams();
                btn10Param.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn10Param.width = btn10Param.height * 151 / 215;
                btn10Param.addRule(RelativeLayout.BELOW, btn_9.getId());
                btn10Param.topMargin = 20;
                btn10Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn10Param.width * 2;
                btn_10.setLayoutParams(btn10Param);
                RelativeLayout.LayoutParams btn11Param = (RelativeLayout.LayoutParams) btn_11.getLayoutParams();
                btn11Param.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn11Param.width = btn11Param.height * 151 / 215;
                btn11Param.topMargin = wm.getDefaultDisplay().getHeight() / 2 - btn11Param.height / 2;
                btn11Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn11Param.width;
                btn_11.setLayoutParams(btn11Param);
                RelativeLayout.LayoutParams btn12Param = (RelativeLayout.LayoutParams) btn_12.getLayoutParams();
                btn12Param.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn12Param.width = btn12Param.height * 151 / 215;
                btn12Param.addRule(RelativeLayout.BELOW, btn_11.getId());
                btn12Param.topMargin = 20;
                btn12Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn12Param.width;
                btn_12.setLayoutParams(btn12Param);
                RelativeLayout.LayoutParams btn13Param = (RelativeLayout.LayoutParams) btn_13.getLayoutParams();
                btn13Param.height = midBtnWidth * 2 / 3;
                btn13Param.width = btn13Param.height;
                // ABOVE is removed because mode 3 anchors btn_13 and btn_14 above btn_10; the
                // layout params are reused, so that rule would otherwise stay next to the new
                // ALIGN_BOTTOM.
                btn13Param.removeRule(RelativeLayout.ABOVE);
                btn13Param.addRule(RelativeLayout.ALIGN_BOTTOM, btn_9.getId());
                btn13Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn13Param.width * 4 / 3;
                btn_13.setLayoutParams(btn13Param);
                RelativeLayout.LayoutParams btn14Param = (RelativeLayout.LayoutParams) btn_14.getLayoutParams();
                btn14Param.height = midBtnWidth * 2 / 3;
                btn14Param.width = btn14Param.height;
                btn14Param.removeRule(RelativeLayout.ABOVE);
                btn14Param.addRule(RelativeLayout.ALIGN_BOTTOM, btn_9.getId());
                btn14Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn14Param.width * 1 / 3;
                btn_14.setLayoutParams(btn14Param);
                RelativeLayout.LayoutParams btn15Param = (RelativeLayout.LayoutParams) btn_15.getLayoutParams();
                btn15Param.height = midBtnWidth * 2 / 3;
                btn15Param.width = btn15Param.height;
                btn15Param.addRule(RelativeLayout.ALIGN_TOP, btn_10.getId());
                btn15Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn15Param.width * 4 / 3;
                btn_15.setLayoutParams(btn15Param);
                RelativeLayout.LayoutParams btn16Param = (RelativeLayout.LayoutParams) btn_16.getLayoutParams();
                btn16Param.height = midBtnWidth * 2 / 3;
                btn16Param.width = btn16Param.height;
                btn16Param.addRule(RelativeLayout.ALIGN_TOP, btn_10.getId());
                btn16Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn16Param.width * 1 / 3;
                btn_16.setLayoutParams(btn16Param);
                break;
            case MODE_BULLDOZER:
                //装载机
                data[0] = 2;
                data[1] = (byte) 0xfd;
                if (!isTest)
                    deviceName = "22通道装载机";
                RelativeLayout.LayoutParams btn13Param2 = (RelativeLayout.LayoutParams) btn_13.getLayoutParams();
                // In mode 2 the two buttons become full midBtnWidth squares with their tops at the
                // screen's vertical centre, and both earlier anchors are removed so only the
                // margins place them. Example: midBtnWidth 151 starts btn_13 226 pixels left of
                // centre and btn_14 75 pixels right of it.
                btn13Param2.height = midBtnWidth;
                btn13Param2.width = midBtnWidth;
                btn13Param2.removeRule(RelativeLayout.ALIGN_BOTTOM);
                btn13Param2.removeRule(RelativeLayout.ABOVE);
                btn13Param2.topMargin = wm.getDefaultDisplay().getHeight() / 2;
                btn13Param2.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn13Param2.width * 3 / 2;
                btn_13.setLayoutParams(btn13Param2);
                RelativeLayout.LayoutParams btn14Param2 = (RelativeLayout.LayoutParams) btn_14.getLayoutParams();
                btn14Param2.height = midBtnWidth;
                btn14Param2.width = midBtnWidth;
                btn14Param2.removeRule(RelativeLayout.ALIGN_BOTTOM);
                btn14Param2.removeRule(RelativeLayout.ABOVE);
                btn14Param2.topMargin = wm.getDefaultDisplay().getHeight() / 2;
                btn14Param2.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn14Param2.width * 1 / 2;
                btn_14.setLayoutParams(btn14Param2);
                break;
            case MODE_DUMPTRUCK:
                //卡车
                data[0] = 3;
                data[1] = (byte) 0xfc;
                if (!isTest)
                    deviceName = "10通道自卸卡车";
                // Mode 3 moves btn_10 and btn_12 closer to the centre, 1.5 and 0.5 widths from it,
                // and puts btn_13 and btn_14 above btn_10.
                RelativeLayout.LayoutParams btn10Param3 = (RelativeLayout.LayoutParams) btn_10.getLayoutParams();
                btn10Param3.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn10Param3.width = btn10Param3.height * 151 / 215;
                btn10Param3.addRule(RelativeLayout.BELOW, btn_9.getId());
                btn10Param3.topMargin = 20;
                btn10Param3.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn10Param3.width * 3 / 2;
                btn_10.setLayoutParams(btn10Param3);
                RelativeLayout.LayoutParams btn12Param3 = (RelativeLayout.LayoutParams) btn_12.getLayoutParams();
                btn12Param3.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn12Param3.width = btn12Param3.height * 151 / 215;
                btn12Param3.addRule(RelativeLayout.BELOW, btn_11.getId());
                btn12Param3.topMargin = 20;
                btn12Param3.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn12Param3.width * 1 / 2;
                btn_12.setLayoutParams(btn12Param3);
                RelativeLayout.LayoutParams btn13Param3 = (RelativeLayout.LayoutParams) btn_13.getLayoutParams();
                btn13Param3.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn13Param3.width = btn13Param3.height * 151 / 215;
                // The height is overwritten by the width, making a square. Example: a screen
                // height of 1080 gives 216, then a width of 151, then a height of 151.
                btn13Param3.height = btn13Param3.width;
                btn13Param3.addRule(RelativeLayout.ABOVE, btn_10.getId());
                btn13Param3.topMargin = 20;
                btn13Param3.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn13Param3.width * 3 / 2;
                btn_13.setLayoutParams(btn13Param3);
                RelativeLayout.LayoutParams btn14Param3 = (RelativeLayout.LayoutParams) btn_14.getLayoutParams();
                btn14Param3.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn14Param3.width = btn14Param3.height * 151 / 215;
                btn14Param3.height = btn14Param3.width;
                btn14Param3.addRule(RelativeLayout.ABOVE, btn_10.getId());
                btn14Param3.topMargin = 20;
                btn14Param3.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + btn14Param3.width * 1 / 2;
                btn_14.setLayoutParams(btn14Param3);
                break;
        }
    }



    /**
     * 动态申请权限
     */
    private void requestPermissions() {
        // Collects the Bluetooth and location permissions not yet granted and asks for all of them
        // in one request with code 1; nothing is asked when every one is granted. btn_connectBt
        // checks the location grants again before each scan.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }

}
