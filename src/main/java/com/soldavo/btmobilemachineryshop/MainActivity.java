package com.soldavo.btmobilemachineryshop;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;
import com.soldavo.btmobilemachineryshop.utils.ByteUtils;
import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;
import com.soldavo.btmobilemachineryshop.view.RockerView;
import com.zhy.adapter.abslistview.CommonAdapter;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {


    BluetoothAdapter mBluetoothAdapter;

    @BindView(R.id.btn_connectBt)
    Button btn_connectBt;
    @BindView(R.id.btn_play)
    Button btn_play;

    @BindView(R.id.rockerView_left)
    RockerView rockerView_left;
    @BindView(R.id.rockerView_right)
    RockerView rockerView_right;
    @BindView(R.id.rockerView_left_updown)
    RockerView rockerView_left_updown;
    @BindView(R.id.rockerView_right_updown)
    RockerView rockerView_right_updown;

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


    Boolean isLeftBtnTouch = false;
    Boolean isRightBtnTouch = false;
    Boolean isBtn1516Touch = false;


    Boolean isLeftRockerTouch = false;
    boolean isRightRockerTouch = false;


    Timer longTouchtTimer;

    AlertDialog alertDialog;
    AlertDialog.Builder dialog;

    private CommonAdapter<BluetoothLeDevice> devAdapter;
    private DeviceMirror devMirror;

    //连接的设备
    BluetoothLeDevice connectDevice;


    byte[] feedBackData;

    //随机密钥
    int encryptionA;

    int specialCmdTime;

    long lastTime;
    private long mExitTime;
    int midBtnWidth;
    SoundPoolUtil soundInstance;
    int userSetTime;
    boolean voiceOn;


    public static final int MODE_EXCAVATOR = 1;//挖掘模式
    public static final int MODE_BULLDOZER = 2;//推土模式
    public static final int MODE_DUMPTRUCK = 3;//卸料机模式

    /**
     * Starts in MODE_EXCAVATOR. It picks which bytes a gyro tilt writes in onSensorChanged.
     */
    private int controlMode = 1;//控制模式 1挖掘模式 2推土模式 3卸料机模式


    //进度动画  特殊指令发送中
    ProgressDialog waitingDialog;


    //陀螺仪
    Boolean isGyro = false;

    /**
     * Eight-byte frame. Only bytes 2 to 6 change in the code here, and bytes 0 and 1 keep their
     * initial values. Byte 6 is always rebuilt from cmd, never written directly.
     */
    byte[] data = {1, (byte) 0xFE, 0, 0, 0, 0, 0, 0};

    /**
     * Eight-character binary string that is decoded into data[6]. Characters 0/1 belong to the
     * left up-down stick and 2/3 to the right one. Within a pair at most one character is '1'.
     */
    String cmd = "00000000";

    Boolean isOpenLight = false;//打开大灯
    Boolean isOpenSmoke = false;//打开排烟门
    Boolean isUnLock = false;//解锁
    Boolean isSpecialCmd = false;//是否是特殊指令
    byte[] sendData;


    int longTouchTime = 0;

    /**
     * 传感器及其监听器
     */
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    SensorEventListener lsn = new SensorEventListener() {

        // Only the dominant axis (larger absolute value) is acted on in each event. A tilt must
        // exceed 4 in magnitude; anything from -4 to 4 counts as neutral.
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 取得参数值
            float x = event.values[SensorManager.DATA_X]; // x轴 【左,右】
            float y = event.values[SensorManager.DATA_Y]; // y轴 【上,下】
            // With isGyro false the event is ignored entirely, so data and cmd keep whatever the
            // sticks last set.
            if (isGyro) {
                switch (controlMode) {
                    case MODE_EXCAVATOR://挖掘模式
                        // Excavator mode drives both character pairs of cmd together, so a tilt
                        // overrides both up-down sticks at once.
                        if (Math.abs(x) > Math.abs(y)) {
                            // x > 4 sets characters 0 and 2 and x < -4 sets 1 and 3. The y branch
                            // uses the cross pairs instead: y > 4 sets 1 and 2, and y < -4 sets 0
                            // and 3.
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
                                // While buttons 15/16 are held, the touch flags stay true even
                                // though the tilt is neutral. The cmd bits below are cleared
                                // either way.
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
                    // Bulldozer mode writes -1 (0xFF) or 127 (0x7F), or 0 at rest. x goes to
                    // data[2] and y to data[3]. Only the dominant axis's byte is written, so the
                    // other byte keeps its last value until its axis dominates again.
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
                    // Same scheme as bulldozer but on data[4] and data[5]. Here the x axis drives
                    // isLeftRockerTouch and the y axis drives isRightRockerTouch.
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
        // Building from the current cmd preserves characters 2 and 3, which the right stick owns.
        // Only characters 0 and 1 are rewritten here.
        StringBuilder strBuilder = new StringBuilder(cmd);
        if (yDegree > 0) {
            // Fraction of the stick's travel, where travel is background radius minus knob radius.
            // Example: radii 200 and 50 give 150 of travel, so yDegree 75 gives 0.5. That is not >
            // 0.5, so it shows step 5.
            float hidden = Math.abs(yDegree) / (rockerView_left_updown.getmRockerBg_R() - rockerView_left_updown.getmRockerBtn_R());
            System.out.println("111111 hahahah = " + hidden);
            // Positive yDegree selects the "down" images and sets character 0. Negative yDegree
            // selects "up" and sets character 1.
            if (hidden > 0.5) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_6);
            } else if (hidden > 0.4) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_5);
            } else if (hidden > 0.25) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_4);
            } else if (hidden > 0.2) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_3);
            } else if (hidden > 0.15) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_2);
            } else if (hidden > 0.1) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_1);
            } else {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            // The 0.1 threshold is a dead zone. With 150 of travel, a deflection of 15 or less
            // sends no bit, and it also shows the plain background.
            if (hidden > 0.1) {
                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '1');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            }

        } else if (yDegree < 0) {
            float hidden = Math.abs(yDegree) / (rockerView_left_updown.getmRockerBg_R() - rockerView_left_updown.getmRockerBtn_R());
            System.out.println("111111 hahahah = " + hidden);
            if (hidden > 0.5) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_6);
            } else if (hidden > 0.4) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_5);
            } else if (hidden > 0.25) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_4);
            } else if (hidden > 0.2) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_3);
            } else if (hidden > 0.15) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_2);
            } else if (hidden > 0.1) {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_1);
            } else {
                rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            if (hidden > 0.1) {
                strBuilder.setCharAt(1, '1');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            }
        } else {
            // yDegree of exactly 0 is treated as released. It clears both characters and restores
            // the plain background.
            strBuilder.setCharAt(1, '0');  //设置指定下标位置的值
            strBuilder.setCharAt(0, '0');  //设置指定下标位置的值
            rockerView_left_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
        }

        // cmd must be written back before decoding, because the other stick and the gyro start
        // from this string on their next update.
        cmd = strBuilder.toString();//作为请求数据----------------------
        data[6] = ByteUtils.decodeBinaryString(cmd);
    };

    /**
     * 右摇杆上下键
     */
    private RockerView.RockerChangeListener rightUpDownRockerChangeListener = (xDegree, yDegree) -> {
        // Mirror of the left listener, but it owns characters 2 and 3 and leaves 0 and 1
        // untouched.
        StringBuilder strBuilder = new StringBuilder(cmd);
        if (yDegree > 0) {
            float hidden = Math.abs(yDegree) / (rockerView_right_updown.getmRockerBg_R() - rockerView_right_updown.getmRockerBtn_R());
            if (hidden > 0.5) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_6);
            } else if (hidden > 0.4) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_5);
            } else if (hidden > 0.25) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_4);
            } else if (hidden > 0.2) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_3);
            } else if (hidden > 0.15) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_2);
            } else if (hidden > 0.1) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_down_1);
            } else {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            // Positive yDegree sets character 2 and negative sets character 3. This matches the
            // left stick's down/up order, shifted by two positions.
            if (hidden > 0.1) {
                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(2, '1');  //设置指定下标位置的值
            } else {
                strBuilder.setCharAt(3, '0');  //设置指定下标位置的值
                strBuilder.setCharAt(2, '0');  //设置指定下标位置的值
            }

        } else if (yDegree < 0) {
            float hidden = Math.abs(yDegree) / (rockerView_right_updown.getmRockerBg_R() - rockerView_right_updown.getmRockerBtn_R());
            if (hidden > 0.5) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_6);
            } else if (hidden > 0.4) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_5);
            } else if (hidden > 0.25) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_4);
            } else if (hidden > 0.2) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_3);
            } else if (hidden > 0.15) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_2);
            } else if (hidden > 0.1) {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog_up_1);
            } else {
                rockerView_right_updown.setBmpRockerBg(getApplicationContext(), R.mipmap.bg_mode1_analog);
            }

            if (hidden > 0.1) {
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
        // Same ordering rule as the left listener: update the shared string first, then derive
        // data[6] from it.
        cmd = strBuilder.toString();//作为请求数据----------------------
        data[6] = ByteUtils.decodeBinaryString(cmd);
    };


}
