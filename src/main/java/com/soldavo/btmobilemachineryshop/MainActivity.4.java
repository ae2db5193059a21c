package com.soldavo.btmobilemachineryshop;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.bugly.crashreport.CrashReport;
import com.vise.baseble.model.BluetoothLeDevice;
import com.soldavo.btmobilemachineryshop.utils.ByteUtils;
import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;
import com.soldavo.btmobilemachineryshop.view.RockerView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

/**
 * Full-screen control screen with four RockerViews; touches on them edit the cmd bit string and
 * the data frame.
 */
public class MainActivity extends AppCompatActivity {


    private CommonAdapter<BluetoothLeDevice> devAdapter;
    @BindView(R.id.iv_left_left_graduation)
    ImageView iv_left_left_graduation;
    @BindView(R.id.iv_left_right_graduation)
    ImageView iv_left_right_graduation;
    @BindView(R.id.iv_right_left_graduation)
    ImageView iv_right_left_graduation;
    @BindView(R.id.iv_right_right_graduation)
    ImageView iv_right_right_graduation;
    private long mExitTime;
    @BindView(R.id.rockerView_left)
    RockerView rockerView_left;
    @BindView(R.id.rockerView_left_updown)
    RockerView rockerView_left_updown;
    @BindView(R.id.rockerView_right)
    RockerView rockerView_right;
    @BindView(R.id.rockerView_right_updown)
    RockerView rockerView_right_updown;
    SoundPoolUtil soundInstance;
    int specialCmdTime;
    boolean voiceOn;
    /**
     * Byte 6 is rebuilt from cmd whenever a stick's bits are cleared, so cmd is the source for
     * that byte.
     */
    byte data[] = {(byte)0x01, (byte)0xfe, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};//按协议格式组织的数据帧
    /**
     * Eight '0'/'1' chars in pairs: 0-1 for the left up/down stick, 2-3 for the right up/down
     * stick, 4-5 for the right rocker.
     */
    String cmd = "00000000";
    Boolean isUnLock = false;
    private ArrayList<BluetoothLeDevice> devList = new ArrayList<BluetoothLeDevice>();
    Boolean isLeftBtnTouch = false;
    Boolean isRightBtnTouch = false;
    Boolean isLeftRockerTouch = false;
    boolean isRightRockerTouch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_main);
        // Must follow setContentView, or the @BindView fields have no views to bind, and must
        // precede any use of them.
        ButterKnife.bind(this);
        requestPermissions();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        SharedPreferences user = getSharedPreferences("setting",MODE_PRIVATE);
        voiceOn = user.getBoolean("setVoice",true);
        // A missing or empty stored password leaves the screen unlocked from the start.
        if(user.getString("pwd","").equals("")){
            isUnLock = true;
        }else{
            isUnLock = false;
        }

        initUI();
        initBle();
        initSensor();



        devAdapter = new CommonAdapter<BluetoothLeDevice>(this,R.layout.item_dev,devList) {
            @Override
            protected void convert(ViewHolder viewHolder, BluetoothLeDevice item, int position) {
                viewHolder.setText(R.id.tvName,item.getName());
                viewHolder.setText(R.id.tvAddress,item.getAddress());
            }
        };

        soundInstance = SoundPoolUtil.getInstance(this);


        // Reset on every create, so a recreated activity starts its count from 0.
        specialCmdTime = 0;
        rockerView_left_updown.setBmpRockerBg(getApplicationContext(),R.mipmap.bg_mode1_analog);
        rockerView_left_updown.setRockerMode(3);
        rockerView_left_updown.setRockerChangeListener(leftUpDownRockerChangeListener);
        rockerView_left_updown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release only this stick's pair is zeroed and the other bits are kept, e.g.
                // "10100000" becomes "00100000", then data[6] is re-encoded.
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
                // Returning false leaves the event unconsumed, so RockerView's own touch handling
                // still moves the stick.
                return false;
            }
        });

        rockerView_left.setBmpRockerBg(getApplicationContext(),R.mipmap.bg_left_mode1_analog_stick);
        rockerView_left.setRockerChangeListener(leftRockerChangeListener);
        rockerView_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isLeftRockerTouch = false;
                    rockerView_left.setBmpRockerBtn(getApplicationContext(),R.mipmap.btn_analog_stick);
                    // Release returns both scale images to the rest angles also set in onCreate.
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
        rockerView_right_updown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same pattern as the left up/down stick, but clearing chars 2 and 3.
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
        rockerView_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only cmd changes here; data[6] keeps its old value until another handler
                    // re-encodes cmd.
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

        // Rest state for the scales, matching what each rocker's release restores.
        iv_left_left_graduation.setRotation(270.0f);//顺时针旋转270度,默认初始位置为0度
        iv_left_right_graduation.setRotation(90.0f);//顺时针旋转90度,默认初始位置为0度

        iv_left_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
        iv_left_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);

        iv_right_left_graduation.setRotation(270.0f);//顺时针旋转270度,默认初始位置为0度
        iv_right_right_graduation.setRotation(90.0f);//顺时针旋转90度,默认初始位置为0度

        iv_right_left_graduation.setBackgroundResource(R.mipmap.bg_graduation);
        iv_right_right_graduation.setBackgroundResource(R.mipmap.bg_graduation);

        // Started last, once views, listeners, cmd and data are all set up.
        writeDataThread.start();
        countDownThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // mExitTime starts at 0, so the first Back always shows the toast; a second Back
            // within 2000 ms finishes.
            if((System.currentTimeMillis()-mExitTime)>2000){
                Toast.makeText(MainActivity.this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }else{
                finish();
            }
            // Back is always consumed here, so the default handling never closes the screen on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
