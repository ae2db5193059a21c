package com.soldavo.btmobilemachineryshop;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.soldavo.btmobilemachineryshop.view.RockerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen for three vehicle modes. changeCar swaps the rocker modes, visible buttons,
 * images and first two command bytes, and SendMessageValue queues bytes for writing on this
 * activity's handler.
 */
public class MainActivity extends AppCompatActivity {

    /*******************字段开始**********************/
    @BindView(R.id.rl_control)
    RelativeLayout rl_control;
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
     * 车体
     */
    @BindView(R.id.iv_car)
    ImageView iv_car;
    @BindView(R.id.iv_name)
    ImageView iv_name;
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

    /**
     * Side length of btn_13 and btn_14 in mode 2. Mode 1 uses two thirds of it, so 150 gives 100.
     */
    int midBtnWidth;
    /**
     * 车体种类标记:
     * 1：挖掘机
     * 2：装载机
     * 3：卡车
     */
    private int controlMode = 1;
    //设置按键码
    byte[] data = {(byte) 1, (byte) 0xfe, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    /**
     * Starts out matching controlMode 1. changeCar rewrites it for each mode unless isTest is
     * true.
     */
    private String deviceName = "23通道挖掘机";
    /**
     * When true, changeCar leaves deviceName as it is.
     */
    boolean isTest = false;
    //**********发送的命令*********
    byte[] sendData;
    //发送命令用到的Handler
    Handler sendCmdHandler = new Handler();
    /**
     * 第一次发送命令
     */
    Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("第一次发");
            // Reads sendData when it runs, not when it was posted. SendMessageValue removes any
            // pending post before it replaces the array.
            writeData(sendData);
        }
    };
    /**
     * 用于反馈的Runnable
     */
    Runnable feedBackRunnable = new Runnable() {
        @Override
        public void run() {
            // Every SendMessageValue call cancels this, so a new command drops any pending
            // feedback write.
            writeData(feedBackData);
        }
    };

    /**
     * Queues one write of a copy of data. When isResend is true it also queues six resendRunnable
     * posts. Any sends, resends or feedback still pending from an earlier call are cancelled
     * first.
     */
    public void SendMessageValue(byte[] data, boolean isResend) {
        // removeCallbacks drops every queued copy of a Runnable, so all six resend posts from the
        // previous call are cancelled here.
        sendCmdHandler.removeCallbacks(sendRunnable);
        sendCmdHandler.removeCallbacks(resendRunnable);
        sendCmdHandler.removeCallbacks(feedBackRunnable);
        // The copy keeps later changes to the caller's array, such as the data field, out of bytes
        // that are already queued.
        sendData = new byte[data.length];
        for (int i = 0; i < data.length; i++)
            sendData[i] = data[i];
        // Even with zero delay this runs on a later pass of the handler's looper, after this
        // method has returned.
        sendCmdHandler.postDelayed(sendRunnable, 0);
        if (isResend) {
            // Posts at 200 ms steps up to 1200 ms. Another call within that time cancels the rest.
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
        // The second switch always moves one step along 1→2→3→1. Stepping once here first makes
        // isNext false a step backwards. From 1 this gives 2, then 3.
        if (!isNext) {
            switch (controlMode) {
                case 1:
                    controlMode = 2;
                    break;
                case 2:
                    controlMode = 3;
                    break;
                case 3:
                    controlMode = 1;
                    break;
            }
        }
        // Each case draws the layout of the following mode and stores that mode. Case 1 draws the
        // mode 2 images and sets controlMode to 2. A value outside 1 to 3 changes nothing.
        switch (controlMode) {
            case 1:
                iv_left_right_graduation.setVisibility(View.VISIBLE);
                iv_left_left_graduation.setVisibility(View.VISIBLE);
                iv_right_right_graduation.setVisibility(View.VISIBLE);
                iv_right_left_graduation.setVisibility(View.VISIBLE);
                // With rl_control hidden, the coloured car and its name image are shown. Otherwise
                // the black car image is used and iv_name keeps its picture.
                if (rl_control.getVisibility() == View.INVISIBLE) {
                    iv_car.setImageResource(R.mipmap.car2);
                    iv_name.setImageResource(R.mipmap.name_2);
                } else {
                    iv_car.setImageResource(R.mipmap.car2_black);
                }
                controlMode = 2;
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
            case 2:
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
                controlMode = 3;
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
            case 3:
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
                controlMode = 1;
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
        // Runs on the mode just stored. Sizes and rules are applied to the same LayoutParams
        // objects each time, so rules added by one mode persist until another mode removes them.
        switch (controlMode) {
            case 1:
                //挖掘机
                data[0] = (byte) 1;
                // In all three modes data[1] is 0xFF minus data[0]: 0xfe, 0xfd and 0xfc for 1, 2
                // and 3.
                data[1] = (byte) 0xfe;
                if (!isTest)
                    deviceName = "23通道挖掘机";
                RelativeLayout.LayoutParams btn9Param = (RelativeLayout.LayoutParams) btn_9.getLayoutParams();
                // Height is a fifth of the display height and width keeps a 151:215 ratio. A 1080
                // px display gives 216 high and 216 * 151 / 215 = 151 wide after integer division.
                btn9Param.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn9Param.width = btn9Param.height * 151 / 215;
                btn9Param.topMargin = wm.getDefaultDisplay().getHeight() / 2 - btn9Param.height / 2;
                // btn_9 sits two widths left of the centre line and btn_11 one width right of it,
                // leaving a gap one width wide between the columns.
                btn9Param.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - btn9Param.width * 2;
                btn_9.setLayoutParams(btn9Param);
                RelativeLayout.LayoutParams btn10Param = (RelativeLayout.LayoutParams) btn_10.getLayoutParams();
                btn10Param.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
                btn10Param.width = btn10Param.height * 151 / 215;
                // btn_10 is placed below btn_9, with a margin of 20 px.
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
                // Mode 3 puts btn_13 and btn_14 above btn_10. That rule has to be removed before
                // they are aligned to the bottom of btn_9.
                btn13Param.removeRule(RelativeLayout.ABOVE);
                btn13Param.addRule(RelativeLayout.ALIGN_BOTTOM, btn_9.getId());
                // Two square buttons straddle the centre line. One ends a third of its width left
                // of centre and the other starts a third of its width right of it.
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
            case 2:
                //装载机
                data[0] = (byte) 2;
                data[1] = (byte) 0xfd;
                if (!isTest)
                    deviceName = "22通道装载机";
                RelativeLayout.LayoutParams btn13Param2 = (RelativeLayout.LayoutParams) btn_13.getLayoutParams();
                btn13Param2.height = midBtnWidth;
                btn13Param2.width = midBtnWidth;
                // Clears the rules that modes 1 and 3 leave behind, so the top margin alone places
                // the button at half the display height.
                btn13Param2.removeRule(RelativeLayout.ALIGN_BOTTOM);
                btn13Param2.removeRule(RelativeLayout.ABOVE);
                btn13Param2.topMargin = wm.getDefaultDisplay().getHeight() / 2;
                // With midBtnWidth 150, the buttons span 225 to 75 px left of centre and 75 to 225
                // px right of it.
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
            case 3:
                //卡车
                data[0] = (byte) 3;
                data[1] = (byte) 0xfc;
                if (!isTest)
                    deviceName = "10通道自卸卡车";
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
                // Height is reset to the width, so the button is square: 151 by 151 on a 1080 px
                // display.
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
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected, so nothing is requested when all four
        // are already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        // Location is asked with the Bluetooth permissions because Bluetooth device scans on
        // Android 6.0 and later return no results without it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!permissionList.isEmpty()) {
            // The result comes back to onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
    }

}
