/*
 * Shows a full-screen tips picture chosen by the saved language and by the control mode passed in
 * the launching intent, plus a back button that optionally plays a sound and closes the screen.
 * onCreate reads the preferences and intent, binds the views, then calls initUI. initUI picks the
 * image and sizes it to a 16:9 box fitted to the display. It also sizes the back button from the
 * screen height.
 */
package com.soldavo.btmobilemachineryshop;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;

public class TipsActivity extends AppCompatActivity {
    @BindView(R.id.iv_tips)
    ImageView iv_tips;
    @BindView(R.id.btn_tips_back)
    Button btn_tips_back;
    /**
     * All four values are set in onCreate before initUI runs, and initUI depends on each of them.
     */
    String language;
    Boolean voiceOn;
    SoundPoolUtil soundInstance;
    int controlMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 去掉Activity上面的状态栏
        setContentView(R.layout.activity_tips);
        // With nothing saved, the language is "zh" and sound is on.
        SharedPreferences user = getSharedPreferences("setting", MODE_PRIVATE);
        language = user.getString("setLanguage","zh");
        voiceOn = user.getBoolean("setVoice",true);
        // If the intent has no "controlMode" extra, excavator mode is used, so the first tips
        // picture is shown.
        controlMode = getIntent().getIntExtra("controlMode",MainActivity.MODE_EXCAVATOR);
        System.out.println("111111 1 1 "+controlMode);
        // Binding must come before initUI, which reads iv_tips and btn_tips_back.
        ButterKnife.bind(this);
        soundInstance = SoundPoolUtil.getInstance(this);
        initUI();
    }

    private void initUI(){
        WindowManager wm = this.getWindowManager();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_tips.getLayoutParams();
        lp.height = wm.getDefaultDisplay().getHeight();
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_tips.setLayoutParams(lp);
        // 加载背景图片
        if (language.equals("zh")){
            switch (controlMode){
                case MainActivity.MODE_EXCAVATOR:
                    iv_tips.setImageResource(R.mipmap.car_tips_1_zh);
                    break;
                case MainActivity.MODE_BULLDOZER:
                    iv_tips.setImageResource(R.mipmap.car_tips_2_zh);
                    break;
                case MainActivity.MODE_DUMPTRUCK:
                    iv_tips.setImageResource(R.mipmap.car_tips_3_zh);
                    break;
                default:
                    break;
            }

        }else {
            switch (controlMode){
                case MainActivity.MODE_EXCAVATOR:
                    iv_tips.setImageResource(R.mipmap.car_tips_1_en);
                    break;
                case MainActivity.MODE_BULLDOZER:
                    iv_tips.setImageResource(R.mipmap.car_tips_2_en);
                    break;
                case MainActivity.MODE_DUMPTRUCK:
                    iv_tips.setImageResource(R.mipmap.car_tips_3_en);
                    break;
                default:
                    break;
            }
        }
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)btn_tips_back.getLayoutParams();
        // The button is square at one-ninth of the screen height. For example, a 1080-pixel-high
        // screen gives 120×120, with a top margin of 30 and a left margin of 60.
        lp1.height = wm.getDefaultDisplay().getHeight()/9;
        lp1.width = lp1.height;
        lp1.topMargin = lp1.width*1/4;
        lp1.leftMargin = lp1.width*1/2;
        btn_tips_back.setLayoutParams(lp1);

        // The ratio is compared with 0.56, just under 9/16 (0.5625). A 1920×1080 screen (ratio
        // 0.5625) takes this branch: width 1920, height 1920*1080/1920 = 1080. A 2340×1080 screen
        // (ratio 0.46) takes the else branch: height 1080, width 1080*1920/1080 = 1920, centred
        // with side bars. Multiplying before dividing keeps the integer results exact for these
        // sizes.
        if ((double)wm.getDefaultDisplay().getHeight()/wm.getDefaultDisplay().getWidth()>0.56){
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)iv_tips.getLayoutParams();
            lp2.width = wm.getDefaultDisplay().getWidth();
            lp2.height = lp2.width*1080/1920;
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_tips.setLayoutParams(lp2);

        }else {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)iv_tips.getLayoutParams();
            lp2.height = wm.getDefaultDisplay().getHeight();
            lp2.width = lp2.height*1920/1080;
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_tips.setLayoutParams(lp2);
        }

        btn_tips_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sound 1 plays only when the saved voice setting is on. finish then closes this
                // activity either way.
                if (voiceOn){
                    soundInstance.play(1);//播放声音
                }
                finish();
            }
        });
    }

}
