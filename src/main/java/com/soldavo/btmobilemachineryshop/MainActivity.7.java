package com.soldavo.btmobilemachineryshop;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnTouch;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.soldavo.btmobilemachineryshop.utils.ByteUtils;
import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    ProgressDialog waitingDialog;
    private CommonAdapter<BluetoothLeDevice> devAdapter;

    AlertDialog.Builder dialog;
    AlertDialog alertDialog;

    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.btn_lock)
    Button btn_lock;
    @BindView(R.id.btn_9)
    Button btn_9;
    @BindView(R.id.btn_10)
    Button btn_10;
    @BindView(R.id.btn_11)
    Button btn_11;
    @BindView(R.id.btn_12)
    Button btn_12;
    @BindView(R.id.btn_15)
    Button btn_15;
    @BindView(R.id.btn_16)
    Button btn_16;
    SoundPoolUtil soundInstance;



    private String deviceName = "23通道挖掘机";
    private Map<String, BluetoothLeDevice> devMap = new HashMap<>();
    private ArrayList<BluetoothLeDevice> devList = new ArrayList<>();

    BluetoothAdapter mBluetoothAdapter;


    boolean isFirstSearch = true;
    boolean isDismiss = false;


    boolean voiceOn;

    int specialCmdTime;
    /**
     * Eight characters, each '0' or '1'. Only indexes 0 to 5 are written in this class.
     */
    String cmd = "00000000";

    Timer longTouchtTimer;
    int longTouchTime = 0;
    /**
     * Set on each lock-button press so the hold can be timed on release.
     */
    long lastTime;

    Boolean isLeftBtnTouch= false,isRightBtnTouch= false,isBtn1516Touch=false;

    @OnTouch({R.id.btn_9, R.id.btn_10, R.id.btn_11, R.id.btn_12, R.id.btn_15, R.id.btn_16, R.id.btn_lock})
    public boolean OnTouch(View view, MotionEvent motionEvent) {


        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (voiceOn) {
                soundInstance.play(1);
            }

            if (view.getId() == R.id.btn_lock) {

                lastTime = System.currentTimeMillis();

                longTouchTime = 0;
                // A new timer is made on every lock press and cancelled and cleared on its
                // release.
                longTouchtTimer = new Timer();
                TimerTask mTask = new TimerTask() {
                    @Override
                    public void run() {

                        // This runs on the Timer's own thread, so the UI and preference work below
                        // is posted with runOnUiThread.
                        longTouchTime++;
                        // The test is equality, not >=, so the reset runs once per hold even if
                        // the timer keeps ticking until release.
                        if (longTouchTime == 4) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Long press: clears the stored password so the next short
                                    // press asks for a new one, resets both counters and the
                                    // label, and puts 0x04 in data[7] with isSpecialCmd set.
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
                // The task runs at once and then every second, so longTouchTime reaches 4 on the
                // tick about 3000 ms after the press. This matches the 3000 ms threshold checked
                // on release.
                longTouchtTimer.schedule(mTask, 0, 1000);

            }

            // btn_15 and btn_16 count as right-side buttons and also set isBtn1516Touch. The
            // matching flags are cleared on release.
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


            // Each button owns one character of cmd: btn_10 is index 0, btn_9 is 1, btn_12 is 2,
            // btn_11 is 3, btn_16 is 4 and btn_15 is 5. A press writes '1' and a highlighted
            // image, and the matching release writes '0'. Holding btn_9 and btn_11 gives
            // "01010000".
            if (controlMode == 1) {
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


            } else if (controlMode == 3) {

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

            // data[6] is rebuilt from the whole cmd string after each press, so buttons held
            // together are sent together.
            data[6] = ByteUtils.decodeBinaryString(cmd);


        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            if (view.getId() == R.id.btn_lock) {
                // A hold longer than 3000 ms has already done its work in the timer task, so
                // release only stops the timer. A shorter press falls through to the password
                // flow.
                if (System.currentTimeMillis() - lastTime > 3000) {

                    // 停止定时
                    if (longTouchtTimer != null) {
                        longTouchtTimer.cancel();
                        longTouchtTimer = null;
                    }


                } else {

                    // 停止定时
                    if (longTouchtTimer != null) {
                        longTouchtTimer.cancel();
                        longTouchtTimer = null;
                    }


                    // Short press: before any dialog is answered, isUnLock is false and data[7] is
                    // 0x05. The dialogs below may replace data[7] with 0x03 or 0x81.
                    userSetTime = 0;
                    specialCmdTime = 0;

                    tv_timer.setText("00:00");

                    isUnLock = false;
                    isSpecialCmd = true;
                    data[7] = 0x05;

                    SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
                    // An empty stored pwd, either the default or what the long press writes, leads
                    // to the set-password dialog instead of the check.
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
                                            // An empty entry or Cancel while setting a password
                                            // puts isUnLock back to true and leaves data[7] at
                                            // 0x05.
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


                                                                // Accepts 1 to 99 minutes. Any other value only
                                                                // shows a toast and keeps the state set before the
                                                                // dialogs.
                                                                if (!et.getText().toString().isEmpty() && Integer.parseInt(et.getText().toString()) != 0 && Integer.parseInt(et.getText().toString()) > 0 && Integer.parseInt(et.getText().toString()) < 100) {

                                                                    isUnLock = true;
                                                                    isSpecialCmd = true;
                                                                    // Stored in seconds, so entering 7 gives 420.
                                                                    userSetTime = Integer.parseInt(et.getText().toString()) * 60;

                                                                    // Single digits are padded so the label stays mm:ss:
                                                                    // 7 shows "07:00" and 25 shows "25:00".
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
                                            // An empty entry gets the same message as a wrong
                                            // password.
                                            Toast.makeText(getApplicationContext(), "密码错误。", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();


                    }


                }
            }


            // This must mirror the press mapping index for index, or a released button's '1' would
            // stay in cmd.
            if (controlMode == 1) {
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


            } else if (controlMode == 3) {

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

            // The same refresh after release drops only the released button's character while the
            // other held buttons stay set.
            data[6] = ByteUtils.decodeBinaryString(cmd);


        }

        // Returning false leaves the event unconsumed, so the Button's own touch handling still
        // runs.
        return false;
    }




    //  <editor-fold desc="BLE">

    private void initBle() {
        // Allows one connected device, one connection retry after 1000 ms, and no retry for data
        // operations.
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


        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }


    /**
     * Shows a blocking progress dialog, scans, and then lists only devices whose name equals
     * deviceName. Open dialogs are dismissed first so a rescan does not stack them.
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

        // Both collections are cleared so each scan starts fresh. devMap is keyed by address, so a
        // device reported many times keeps one entry.
        devMap.clear();
        devList.clear();


        // 开始搜索
        ViseBle.getInstance().startScan(new ScanCallback(new IScanCallback() {

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {

                // 发现设备


                devMap.put(bluetoothLeDevice.getAddress(), bluetoothLeDevice);


            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {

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

                            // Devices without a name are skipped, and the match with deviceName is
                            // exact and case-sensitive.
                            if (devMap.get(key).getDevice().getName() != null) {
                                if (devMap.get(key).getDevice().getName().equals(deviceName)) {

                                    devList.add(devMap.get(key));


                                }

                            }

                        }

                        // With no match, the scan repeats once automatically. isFirstSearch is
                        // only cleared here and on timeout, so later empty results show the "not
                        // found" dialog instead.
                        if ((devList.size() == 0) && isFirstSearch) {

                            isFirstSearch = false;
                            searchBle();

                        } else {


                            System.out.println("搜索测试 1");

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


                                        // The connection starts before the progress dialog
                                        // appears. That dialog cannot be cancelled by the user.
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
                                // When isDismiss is true, the list is built but not shown.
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


                // This is the same single automatic retry used when a finished scan has no match.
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
     * Eight-byte outgoing frame. In this class only data[6] (held buttons) and data[7] (lock
     * actions) are written.
     */
    byte[] data = {0x01, (byte) 0xfe, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private int controlMode=1;



    Boolean isUnLock = false,isSpecialCmd=false;
    /**
     * Counted in seconds. Both the long press and the short press set it to 0 before any dialog.
     */
    int userSetTime;

}
