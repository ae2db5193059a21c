package com.soldavo.btmobilemachineryshop;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import com.vise.baseble.ViseBle;
import com.vise.baseble.core.DeviceMirror;
import com.soldavo.btmobilemachineryshop.utils.ByteUtils;
import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;

/**
 * Main screen with three layers (language setting, car selection, driving control) switched by
 * visibility. It builds the 8-byte command in data and sends it over BLE only while isUnLock is
 * true.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * 设备镜像
     */
    private DeviceMirror devMirror;

    @BindView(R.id.rl_setting) RelativeLayout rl_setting;
    @BindView(R.id.rl_selectcar) RelativeLayout rl_selectcar;
    @BindView(R.id.rl_control) RelativeLayout rl_control;
    @BindView(R.id.btn_back) Button btn_back;
    @BindView(R.id.iv_car) ImageView iv_car;
    @BindView(R.id.iv_name) ImageView iv_name;
    @BindView(R.id.btnSetVoice) Button btnSetVoice;
    @BindView(R.id.btnChinese) Button btnChinese;
    @BindView(R.id.btnEnglish) Button btnEnglish;
    @BindView(R.id.btn_play) Button btn_play;
    @BindView(R.id.btn_prvecar) Button btn_prvecar;
    @BindView(R.id.btn_nextcar) Button btn_nextcar;
    @BindView(R.id.btn_13) Button btn_13;
    @BindView(R.id.btn_14) Button btn_14;
    @BindView(R.id.btn_gyro) Button btn_gyro;
    @BindView(R.id.btn_connectBt) Button btn_connectBt;
    @BindView(R.id.tv_timer) TextView tv_timer;
    @BindView(R.id.btn_tips) Button btn_tips;

    BluetoothAdapter mBluetoothAdapter;

    // 按键音效
    SoundPoolUtil soundInstance;
    /**
     * Mirrors the "setVoice" flag in the "setting" preferences and is flipped and saved by
     * btnSetVoice.
     */
    boolean voiceOn;

    // 车的模式 1-3
    private int controlMode = 1;

    // 陀螺仪启用标志位
    Boolean isGyro = false;

    // Byte[6] 开关状态（发烟、照明）
    // Byte[7] special command
    byte[] data = {1,-2,0,0,0,0,0,0};
    // standby 00000000
    String cmd = "00000000";

    // 开关 0-关 1-开
    Boolean isOpenLight = false;
    /**
     * Each switch flag is kept in step with one character of cmd: smoke at index 6, light at index
     * 7.
     */
    Boolean isOpenSmoke = false;
    // 解锁状态 0-未解锁 1-已解锁
    Boolean isUnLock = false;

    // 特殊命令状态
    // 设置时间
    int specialCmdTime;
    /**
     * Set to true every time the timer flow starts, whether or not the password or time is then
     * accepted.
     */
    Boolean isSpecialCmd = false;

    // 游戏时间
    int userSetTime;

    // 重力传感器
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;

    // 第一次扫描标志位
    boolean isFirstSearch = true;

    // 蓝牙连接标志位 0-未连接 1-已连接
    Boolean isConnected = false;

    // 按钮状态
    Boolean isLeftBtnTouch = false;
    Boolean isRightBtnTouch = false;
    Boolean isLeftRockerTouch = false;
    boolean isRightRockerTouch = false;

   /**
    * Registers lsn for the accelerometer at game rate; readings arrive only after this call.
    */
   private void initSensor() {
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(lsn, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @OnClick({R.id.btnSetVoice, R.id.btnChinese, R.id.btnEnglish,R.id.btn_play,R.id.btn_prvecar,
            R.id.btn_nextcar,R.id.btn_13,R.id.btn_14,R.id.tv_timer,R.id.btn_connectBt,R.id.btn_gyro, R.id.btn_tips,
            R.id.btn_back})
    public void OnClick(View view) {
        // 播放按键音
        if (voiceOn){
            // Plays before the switch reads voiceOn, so the click that turns sound off still beeps
            // and the click that turns it on stays silent.
            soundInstance.play(1);
        }
        switch (view.getId()) {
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
                // commit writes synchronously and returns a result that is ignored here.
                editor.commit();
            }
            break;
            case R.id.btnChinese: {
                SharedPreferences user = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = user.edit();
                editor.putString("setLanguage", "zh");
                editor.commit();

                // Both language choices lead to the same car selection layer; only the stored
                // "setLanguage" value differs.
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
            case R.id.btn_play:
                btn_back.setVisibility(View.VISIBLE);
                rl_control.setVisibility(View.VISIBLE);
                rl_selectcar.setVisibility(View.INVISIBLE);
                // Only modes 1 to 3 have a driving image; any other value leaves iv_car unchanged.
                switch (controlMode) {
                    case 1:
                        iv_car.setImageResource(R.mipmap.car1_black);
                        break;
                    case 2:
                        iv_car.setImageResource(R.mipmap.car2_black);
                        break;
                    case 3:
                        iv_car.setImageResource(R.mipmap.car3_black);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.btn_prvecar:
                changeCar(false);
                break;
            case R.id.btn_nextcar:
                changeCar(true);
                break;
            case R.id.btn_13: {
                if (isOpenSmoke) {
                    isOpenSmoke = false;
                    // cmd is an 8-character binary string. From standby "00000000", turning smoke
                    // on gives "00000010".
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(6, '0');//索引位置从0开始，这里修改第7位
                    cmd = strBuilder.toString();
                    // 改变按钮状态
                    if (controlMode == 1) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode1_1);
                    } else if (controlMode == 3) {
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
                    if (controlMode == 1) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode1_1_w);
                    } else if (controlMode == 3) {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode3_1_w);
                    } else {
                        btn_13.setBackgroundResource(R.mipmap.btn_mode2_1_w);
                    }
                }
                // Only byte 6 is rebuilt from cmd, and byte 7 keeps what the timer flow last set.
                // While locked the change is not sent, but it stays in data, so a later send
                // carries it.
                data[6] = ByteUtils.decodeBinaryString(cmd);
                if (isUnLock) {
                    SendMessageValue(data, true);
                }

            }
            break;
            case R.id.btn_14: {
                if (isOpenLight) {
                    isOpenLight = false;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    // Light uses the last character: with smoke already on, turning light on gives
                    // "00000011".
                    strBuilder.setCharAt(7, '0');//索引位置从0开始，这里修改第8位
                    cmd = strBuilder.toString();
                    // 改变按钮状态
                    if (controlMode == 1) {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode1_2);
                    } else if (controlMode == 3) {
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
                    if (controlMode == 1) {
                        btn_14.setBackgroundResource(R.mipmap.btn_mode1_2_w);
                    } else if (controlMode == 3) {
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
                // An empty stored pwd means none is set yet, so this dialog creates one instead of
                // checking it.
                if (pwd.equals("")) {
                    final EditText et = new EditText(this);
                    et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                    new AlertDialog.Builder(this).setTitle("还未设置密码，请输入要设置的密码。").setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // A new password is saved with apply and sets byte 7 to 3, but
                                    // control stays locked until the next tap on the timer. Empty
                                    // input is refused and unlocks control, the same as
                                    // cancelling.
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
                    // With a password set, cancelling, an empty entry or a wrong entry all leave
                    // isUnLock false, so smoke and light changes are not sent.
                    new AlertDialog.Builder(this).setTitle("请输入密码。").setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (!et.getText().toString().isEmpty()) {
                                        SharedPreferences user = MainActivity.this.getSharedPreferences("setting", Context.MODE_PRIVATE);
                                        String pwd = user.getString("pwd", "");
                                        // Plain string comparison with the stored value; only a
                                        // match opens the time dialog.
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
                                                            // Accepts whole minutes from 1 to 99. Anything else
                                                            // only shows a toast and keeps control locked.
                                                            if (!et1.getText().toString().isEmpty()
                                                                    && Integer.parseInt(et1.getText().toString()) != 0
                                                                    && Integer.parseInt(et1.getText().toString()) > 0
                                                                    && Integer.parseInt(et1.getText().toString()) < 100) {
                                                                // 设置的时间有效，改变标志位
                                                                isUnLock = true;
                                                                isSpecialCmd = true;
                                                                // Kept in seconds: 5 minutes gives 300.
                                                                userSetTime = (Integer.parseInt(et1.getText().toString())) * 60;
                                                                // Pads single digits so the label is always two
                                                                // digits before the colon. For example, 5 shows
                                                                // "05:00" and 45 shows "45:00".
                                                                if (Integer.parseInt(et1.getText().toString()) < 10) {
                                                                    String stringTime = "0" + et1.getText().toString() + ":" + "00";
                                                                    tv_timer.setText(stringTime);
                                                                } else {
                                                                    String stringTime = et1.getText().toString() + ":" + "00";
                                                                    tv_timer.setText(stringTime);
                                                                }
                                                                // Byte 7 gets this value only together with a valid
                                                                // time and the unlock.
                                                                data[7] = -127;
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
            case R.id.btn_connectBt: {

                // Coarse and fine location are checked in turn, and either one missing shows the
                // same notice and stops the scan. The user is only sent to system settings; no
                // permission request is made from here.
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

                    // While connected, the button offers to disconnect instead of scanning.
                    if (isConnected) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("是否断开蓝牙连接?");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The icon and flag change first. Then the library disconnects,
                                // and the mirror's GATT is disconnected and closed before the
                                // mirror itself is cleared and closed. devMirror stays null until
                                // a device has been assigned.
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
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {

                        // If Bluetooth is off, the system is asked to enable it with request code
                        // 1, and this click does not scan.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 1);
                        } else {
                            // Any earlier GATT is released before a new scan so the old link is
                            // not left open.
                            if (devMirror != null) {
                                devMirror.getBluetoothGatt().disconnect();
                                devMirror.getBluetoothGatt().close();
                                devMirror.clear();
                                devMirror.close();
                            }

                            // Reset so the new scan is handled as the first one.
                            isFirstSearch = true;
                            searchBle();
                        }
                    }
                }
            }
            break;
            case R.id.btn_gyro: {
                if (isGyro) {
                    // Leaving gyro mode also clears the touch flags, so no button or rocker is
                    // still marked as held afterwards.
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
            case R.id.btn_tips:
                // 跳转到帮助界面
                Intent intent = new Intent(this, TipsActivity.class);
                // TipsActivity receives the current mode under the key "controlMode".
                intent.putExtra("controlMode", controlMode);
                startActivity(intent);
                break;
            case R.id.btn_back:
                // Back moves up one level: from control to car selection, or from car selection to
                // the language settings.
                if (rl_selectcar.getVisibility() != View.VISIBLE) {
                    rl_control.setVisibility(View.INVISIBLE);
                    rl_selectcar.setVisibility(View.VISIBLE);
                    btn_back.setVisibility(View.VISIBLE);
                    System.out.println("11111111 back");

                    // Leaving the control screen drops the BLE connection in the same order as the
                    // disconnect dialog.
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
                        case 1:
                            iv_car.setImageResource(R.mipmap.car1);
                            iv_name.setImageResource(R.mipmap.name_1);
                            break;
                        case 2:
                            iv_car.setImageResource(R.mipmap.car2);
                            iv_name.setImageResource(R.mipmap.name_2);
                            break;
                        case 3:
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

}
