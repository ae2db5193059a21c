package com.soldavo.btmobilemachineryshop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.thewind.cutils.L;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.soldavo.btmobilemachineryshop.utils.ByteUtils;
import com.soldavo.btmobilemachineryshop.view.RockerView;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MainActivity extends AppCompatActivity  {


    @BindView(R.id.rockerView_left)
    RockerView rockerView_left;
    @BindView(R.id.rockerView_right)
    RockerView rockerView_right;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.iv_left_left_graduation)
    ImageView iv_left_left_graduation;
    @BindView(R.id.iv_left_right_graduation)
    ImageView iv_left_right_graduation;
    @BindView(R.id.iv_right_left_graduation)
    ImageView iv_right_left_graduation;
    @BindView(R.id.iv_right_right_graduation)
    ImageView iv_right_right_graduation;


    private CommonAdapter<BluetoothLeDevice> devAdapter;
    ProgressDialog waitingDialog;

    /**
     * Send-loop passes the current special code has been held.
     */
    int specialCmdTime = 0;
    byte[] sendData,feedBackData;

    /**
     * Value 3 selects the split right-stick mode; any other value makes the right stick fully
     * proportional.
     */
    private int controlMode = 1;
    /**
     * Frame layout as used here: bytes 2 and 3 are the left stick's y and x, and bytes 4 and 5 the
     * right stick's y and x. Byte 6 is built from cmd and byte 7 carries a one-off special code.
     * Each axis byte is a 0 to 127 magnitude with 128 added for one direction, so centre is 0x00.
     */
    byte[] data = new byte[]{0x01,(byte)0xfe,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * Eight characters, converted into data[6] by ByteUtils.decodeBinaryString on the send loop's
     * passes.
     */
    String cmd = "00000000";
    Boolean isUnLock = false;
    /**
     * True while data[7] holds a code to deliver; the send loop clears it after three or four
     * passes.
     */
    Boolean isSpecialCmd = false;
    BluetoothLeDevice connectDevice;
    AlertDialog.Builder dialog;
    AlertDialog alertDialog;

    private RockerView.RockerChangeListener leftRockerChangeListener = new RockerView.RockerChangeListener() {

        @Override
        public void report(float x, float y) {

            // Half the side of the square inscribed in the circle the knob centre travels in, so
            // an axis reaches full scale before the diagonal does. E.g. background radius 100 and
            // knob radius 30 give 70 / 1.414 ≈ 49.5; any |x| beyond that clamps to 127.
            double rectR = (rockerView_left.getmRockerBg_R()-rockerView_left.getmRockerBtn_R())/Math.sqrt(2);

            System.out.println("1123123123123 testR:"+rectR + " testX:"+Math.abs(x));

            System.out.println("1123123123123 "+(Math.abs(x)/rectR));

            double graduation = Math.atan2(y, x);
            graduation = graduation * 180 / Math.PI;

            System.out.println("111111 x = "+x+"  y = "+y+"  graduation = "+graduation  );
            // atan2 in degrees lies in (-180, 180]. Only angles strictly inside the left half
            // highlight the left scale; exactly 90, -90 and 180 take the else branch.
            if ((graduation>90 && graduation<180) || (graduation<-90 && graduation>-180)) {
                iv_left_left_graduation.setRotation((float) graduation + 90);
                iv_left_right_graduation.setRotation((float) 90);

                iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation_w);
                iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
            } else {
                iv_left_left_graduation.setRotation(270);
                iv_left_right_graduation.setRotation((float) graduation + 90);

                iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation_w);
            }

            // At rest atan2(0, 0) is 0, so the else branch has just highlighted the right scale;
            // this resets both scales to the plain image.
            if (x == 0 && y == 0) {
                iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
                iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);
            }

            // Example: x = rectR / 2 gives (int)(0.5 × 127) = 63, stored as 191 (0xBF) when
            // positive and 63 when negative. x = 0 takes the else branch and yields 0. The byte
            // cast keeps 128 to 255 as the same bit pattern.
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

    private RockerView.RockerChangeListener rightRockerChangeListener = new RockerView.RockerChangeListener() {

        @Override
        public void report(float x, float y) {



            double rectR = (rockerView_right.getmRockerBg_R()-rockerView_right.getmRockerBtn_R())/Math.sqrt(2);

            // Mode 3 splits the right stick. Any horizontal offset drives data[5] proportionally
            // and clears cmd characters 4 and 5. A purely vertical offset acts as two buttons:
            // positive y sets character 4, otherwise character 5. In that case data[4] and data[5]
            // keep their last values.
            if (controlMode == 3) {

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

                // Needed because x = 0, y = 0 falls into the y <= 0 branch above and sets
                // character 5. Releasing the stick must clear both characters and the touch flag.
                if (x == 0 && y == 0) {
                    isRightBtnTouch = false;
                    StringBuilder strBuilder = new StringBuilder(cmd);
                    strBuilder.setCharAt(4, '0');
                    strBuilder.setCharAt(5, '0');
                    cmd  = strBuilder.toString();
                }


            } else {
                double graduation = Math.atan2(y, x);
                graduation = graduation * 180 / Math.PI;
                if ((graduation>90 && graduation<180) || (graduation<-90 && graduation>-180)) {
                    iv_right_left_graduation.setRotation((float) graduation + 90);
                    iv_right_right_graduation.setRotation((float) 90);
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

                // The sign is the reverse of the left stick: here negative y carries the +128
                // offset.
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
     */
    private String deviceName = "23通道挖掘机";
    boolean isTest = false;

    private Map<String, BluetoothLeDevice> devMap = new HashMap<>();
    private ArrayList<BluetoothLeDevice> devList = new ArrayList<>();
    boolean isFirstSearch = true;
    int err133 = 0;
    int battery = 0;
    String showData = "";
    boolean isDismiss = false;

    Boolean isConnected = false;
    Boolean isExit = false;



    Boolean isLeftBtnTouch = false;
    Boolean isRightBtnTouch = false;
    Boolean isBtn1516Touch = false;
    Boolean isLeftRockerTouch = false;
    boolean isRightRockerTouch = false;
    /**
     * Counts stop frames since the last activity; only one is ever sent per idle period.
     */
    int sendStopCmdTimes = 0;
    //不断向蓝牙模块传送数据 100毫秒一次
    Thread writeDataThread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (!isExit) {


                // Nothing is sent until isConnected is true; the 100 ms sleep still runs on every
                // pass.
                if (isConnected) {
                    //没有任何摇杆或按钮的操作
                    if (!isLeftBtnTouch && !isRightBtnTouch && !isLeftRockerTouch && !isRightRockerTouch) {

                        // Only the first idle pass zeroes the axis bytes and sends one centred
                        // frame, and only when unlocked. Later idle passes send nothing but
                        // pending special codes.
                        if (sendStopCmdTimes<1) {
                            sendStopCmdTimes++;
                            data[2] = 0x00;
                            data[3] = 0x00;
                            data[4] = 0x00;
                            data[5] = 0x00;
                            // While a special code is pending, data[6] is not refreshed from cmd.
                            // After three passes data[7] drops back to 0.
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

                            if (isUnLock) {
                                SendMessageValue(data,true);
                            }
                        } else  {
                            // Here the frame is written before counting, so a code set while
                            // already idle goes out on three passes. Without a special code the
                            // idle link stays silent.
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
                        // While a control is active a special code lasts four passes. The counter
                        // rises before sending, so data[7] goes out on passes 1 to 3 and is
                        // already 0 on the fourth send.
                        if (isSpecialCmd) {
                            specialCmdTime++;
                            if (specialCmdTime>=4) {
                                specialCmdTime = 0;
                                isSpecialCmd = false;
                                data[7] = 0x00;
                            }
                        }
                        // Once locked, normal frames stop, but this branch still sends a pending
                        // special code with writeData. That is how the 0x05 queued when the
                        // countdown hits 0 still goes out after isUnLock is cleared.
                        if (isUnLock) {
                            SendMessageValue(data,false);
                            System.out.println("11111");
                        }
                        else {
                            System.out.println("22222");
                            if (isSpecialCmd) {
                                writeData(data);
                            }
                        }

                        L.i("InterruptedException: "+Arrays.toString(data));
                    }
                }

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
                    // Counts one-second passes while scanning; whenever it is 3 or more, each pass
                    // rebuilds devList from devMap.
                    scanTimer++;
                    System.out.println("scaning = "+scanTimer);
                    if (scanTimer>=3) {
                        devList.clear();
                        for (String key : devMap.keySet()) {
                            // getName() returns null for a device without an advertised name, so
                            // those entries are skipped.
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
                                // Dialog work must run on the UI thread. With an empty list the
                                // waiting dialog stays up and nothing is shown. The single
                                // alertDialog is built on the first result and afterwards
                                // refreshed if showing, or shown again if dismissed.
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
                                                // Clearing isScaning keeps the timer from rebuilding
                                                // the list and reopening the dialog while
                                                // connecting.
                                                isScaning = false;
                                                connectDevice = (BluetoothLeDevice)devAdapter.getItem(which);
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

                                                // Returning false leaves the key unconsumed, so the
                                                // dialog's default back handling still runs.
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

    int userSetTime;

    Thread countDownThread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (!isExit) {
                if (isUnLock) {
                    // userSetTime holds remaining seconds and never goes below 0 here.
                    if (userSetTime>0) {
                        userSetTime--;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: 125 s shows "02:05"; more than 99 minutes prints three
                                // digits. This runs later on the UI thread and reads userSetTime
                                // as it is then.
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

                        // Queues special code 0x82 at 10 s left. At 0 it queues 0x05 and locks,
                        // which stops normal frames and this countdown.
                        if (userSetTime==10) {
                            isSpecialCmd = true;
                            specialCmdTime = 0;
                            data[7] = (byte)0x82;
                        } else if (userSetTime==0) {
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


    String deviceMAC = "";
    String encryptionB2 = "";

    boolean isCheckSuccess = false;
    String resultString = "";


   /**
    * A no-argument Handler binds to the creating thread's looper, the main thread for an Activity,
    * so these runnables run there.
    */
   Handler sendCmdHandler = new Handler();

    Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("第一次发");
            writeData(sendData);
        }
    };
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("重发发");
            // Example: a 4-byte sendData becomes 6 bytes, 0x42 0xbd followed by the same 4 bytes.
            // sendData must be set before this is posted.
            byte[] resendData = new byte[sendData.length+2];
            resendData[0] = (byte)0x42;
            resendData[1] = (byte)0xbd;
            for (int i = 2;i<sendData.length+2;i++){
                resendData[i] = sendData[i-2];
            }
            writeData(resendData);
        }
    };

    Runnable feedBackRunnable = new Runnable() {
        @Override
        public void run() {
            writeData(feedBackData);
        }
    };

}
