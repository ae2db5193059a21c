package com.soldavo.btmobilemachineryshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.soldavo.btmobilemachineryshop.view.RockerView;

/**
 * Landscape control screen whose fields are filled by ButterKnife; each one is null until binding
 * has run, so initUI may only be called after that.
 */
public class MainActivity extends AppCompatActivity {


    @BindView(R.id.iv_huinalogo)
    ImageView iv_huinalogo;
    @BindView(R.id.iv_name)
    ImageView iv_name;

    @BindView(R.id.btnSetVoice)
    Button btnSetVoice;
    @BindView(R.id.btnChinese)
    Button btnChinese;
    @BindView(R.id.btnEnglish)
    Button btnEnglish;


    /**
     * Width of the middle buttons btn_9 to btn_12, stored from btn_12 in initUI and used to size
     * btn_13 to btn_16.
     */
    int midBtnWidth;
    /**
     * Mirrors the "setVoice" preference read in initUI.
     */
    boolean voiceOn;


    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.btn_back)
    Button btn_back;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    @BindView(R.id.btn_tips)
    Button btn_tips;
    @BindView(R.id.btn_connectBt)
    Button btn_connectBt;
    @BindView(R.id.btn_lock)
    Button btn_lock;
    @BindView(R.id.btn_gyro)
    Button btn_gyro;
    @BindView(R.id.iv_battery)
    ImageView iv_battery;
    @BindView(R.id.tv_battery)
    TextView tv_battery;
    @BindView(R.id.rockerView_left_updown)
    RockerView rockerView_left_updown;
    @BindView(R.id.rockerView_left)
    RockerView rockerView_left;
    @BindView(R.id.rockerView_right_updown)
    RockerView rockerView_right_updown;
    @BindView(R.id.rockerView_right)
    RockerView rockerView_right;
    @BindView(R.id.iv_left_left_graduation)
    ImageView iv_left_left_graduation;
    @BindView(R.id.iv_left_right_graduation)
    ImageView iv_left_right_graduation;
    @BindView(R.id.iv_right_left_graduation)
    ImageView iv_right_left_graduation;
    @BindView(R.id.iv_right_right_graduation)
    ImageView iv_right_right_graduation;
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
    @BindView(R.id.btn_play)
    Button btn_play;
    @BindView(R.id.btn_prvecar)
    Button btn_prvecar;
    @BindView(R.id.btn_nextcar)
    Button btn_nextcar;


    /**
     * Sizes and positions the on-screen views from the display size and
     * restores the voice setting from shared preferences.
     */
    private void initUI() {

        // Every size below is in raw pixels taken from the default display, with integer division.
        // The examples assume a 1080 by 1920 display.
        WindowManager wm = getWindowManager();
        RelativeLayout.LayoutParams lp_btnSetVoice = (RelativeLayout.LayoutParams) btnSetVoice.getLayoutParams();
        lp_btnSetVoice.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btnSetVoice.width = lp_btnSetVoice.height;
        // Evaluated left to right as ((w*1)/4)*2 + w, so with w = 120 the result is 30*2 + 120 =
        // 180. That is one button plus two quarter gaps below the top, just under btn_back, which
        // sits at w/4. Writing w * (1/4) would give 0.
        lp_btnSetVoice.topMargin = lp_btnSetVoice.width * 1 / 4 * 2 + lp_btnSetVoice.width;
        lp_btnSetVoice.leftMargin = lp_btnSetVoice.width * 1 / 2;
        btnSetVoice.setLayoutParams(lp_btnSetVoice);


        RelativeLayout.LayoutParams lp_btnChinese = (RelativeLayout.LayoutParams) btnChinese.getLayoutParams();
        lp_btnChinese.height = wm.getDefaultDisplay().getHeight() / 9;
        // Multiplying before dividing keeps precision: 120 * 340 / 115 = 354, while 120 / 115 *
        // 340 would give 340.
        lp_btnChinese.width = lp_btnChinese.height * 340 / 115;
        lp_btnChinese.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btnChinese.height / 2;
        // Chinese ends 20 px left of the center and English starts 20 px right of it, leaving a 40
        // px gap.
        lp_btnChinese.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btnChinese.width - 20;
        btnChinese.setLayoutParams(lp_btnChinese);


        RelativeLayout.LayoutParams lp_btnEnglish = (RelativeLayout.LayoutParams) btnEnglish.getLayoutParams();
        lp_btnEnglish.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btnEnglish.width = lp_btnEnglish.height * 340 / 115;
        lp_btnEnglish.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btnEnglish.height / 2;
        lp_btnEnglish.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + 20;
        btnEnglish.setLayoutParams(lp_btnEnglish);

        // A missing key reads as true, so voice is on until "setVoice" has been saved as false.
        SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
        boolean b = preferences.getBoolean("setVoice", true);
        if (b) {
            btnSetVoice.setBackgroundResource(R.mipmap.btn_voice_on);
            voiceOn=true;
        } else {
            btnSetVoice.setBackgroundResource(R.mipmap.btn_voice_off);
            voiceOn=false;
        }


        RelativeLayout.LayoutParams lp_iv_huinalogo = (RelativeLayout.LayoutParams) iv_huinalogo.getLayoutParams();
        lp_iv_huinalogo.width = wm.getDefaultDisplay().getWidth() * 17 / 50;
        // Keeps a 654:225 aspect ratio: 1920 * 17 / 50 = 652 wide and 652 * 225 / 654 = 224 high.
        // iv_name uses the same size.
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
        // One quarter of the height (270 px), with margins of one fifth of that (54 px) from the
        // bottom right corner.
        lp_btn_play.height = wm.getDefaultDisplay().getHeight() * 1 / 4;
        lp_btn_play.width = lp_btn_play.height;
        lp_btn_play.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_btn_play.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp_btn_play.bottomMargin = lp_btn_play.width / 5;
        lp_btn_play.rightMargin = lp_btn_play.width / 5;
        btn_play.setLayoutParams(lp_btn_play);

        RelativeLayout.LayoutParams lp_btn_prvecar = (RelativeLayout.LayoutParams) btn_prvecar.getLayoutParams();
        lp_btn_prvecar.height = wm.getDefaultDisplay().getHeight() * 1 / 4;
        // 270 * 2 / 5 = 108 wide, inset from the side by its own width. btn_nextcar mirrors it on
        // the right.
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


        RelativeLayout.LayoutParams lp_btn_9 = (RelativeLayout.LayoutParams) btn_9.getLayoutParams();
        lp_btn_9.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        // 1080 / 5 = 216 high and 216 * 151 / 215 = 151 wide. The left margin puts the button
        // between center - 2w and center - w.
        lp_btn_9.width = lp_btn_9.height * 151 / 215;
        lp_btn_9.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btn_9.height / 2;
        lp_btn_9.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btn_9.width * 2;
        btn_9.setLayoutParams(lp_btn_9);

        RelativeLayout.LayoutParams lp_btn_10 = (RelativeLayout.LayoutParams) btn_10.getLayoutParams();
        lp_btn_10.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_10.width = lp_btn_10.height * 151 / 215;
        // With BELOW, the 20 px top margin counts from btn_9's bottom edge, not from the parent's
        // top.
        lp_btn_10.addRule(RelativeLayout.BELOW, btn_9.getId());
        lp_btn_10.topMargin = 20;
        lp_btn_10.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_btn_10.width * 2;
        btn_10.setLayoutParams(lp_btn_10);

        RelativeLayout.LayoutParams lp_btn_11 = (RelativeLayout.LayoutParams) btn_11.getLayoutParams();
        lp_btn_11.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_11.width = lp_btn_11.height * 151 / 215;
        lp_btn_11.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_btn_11.height / 2;
        // Starts one width right of the center, mirroring btn_9, which ends one width left of it.
        lp_btn_11.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + lp_btn_11.width;
        btn_11.setLayoutParams(lp_btn_11);


        RelativeLayout.LayoutParams lp_btn_12 = (RelativeLayout.LayoutParams) btn_12.getLayoutParams();
        lp_btn_12.height = wm.getDefaultDisplay().getHeight() * 1 / 5;
        lp_btn_12.width = lp_btn_12.height * 151 / 215;
        lp_btn_12.addRule(RelativeLayout.BELOW, btn_11.getId());
        lp_btn_12.topMargin = 20;
        lp_btn_12.leftMargin = wm.getDefaultDisplay().getWidth() / 2 + lp_btn_12.width;
        btn_12.setLayoutParams(lp_btn_12);
        // Must stay after btn_12's width is set and before btn_13 to btn_16 are sized, since those
        // read it. midBtnWidth is 0 until this line runs.
        midBtnWidth = lp_btn_12.width;

        RelativeLayout.LayoutParams lp_btn_13 = (RelativeLayout.LayoutParams) btn_13.getLayoutParams();
        // Square of 2/3 of the middle button width: 151 * 2 / 3 = 100.
        lp_btn_13.height = midBtnWidth * 2 / 3;
        lp_btn_13.width = lp_btn_13.height;
        // Bottom edges line up with btn_9; btn_15 and btn_16 instead line up their tops with
        // btn_10.
        lp_btn_13.addRule(RelativeLayout.ALIGN_BOTTOM, btn_9.getId());
        // The right edge lands at center minus w/3, and btn_14 starts at center plus w/3, leaving
        // a 2w/3 gap around the center. With w = 100 on a 1920 wide display: 960 - 133 = 827, so
        // the right edge is 927 and btn_14 starts at 993.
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
        // The test reads the sizes already on the view's params, before they are overwritten, so
        // the branch depends on the layout file. The first branch makes a square one third of the
        // display width; the else branch makes one half of the display height. Negative sentinel
        // sizes such as -1 or -2 divide to 0 or -1 here, so they always take the else branch.
        if (lp_rockerView_left_updown.width / 3 < lp_rockerView_left_updown.height / 2) {
            lp_rockerView_left_updown.width = wm.getDefaultDisplay().getWidth() / 3;
            lp_rockerView_left_updown.height = lp_rockerView_left_updown.width;
            // The top edge sits one third of the square above the vertical center. For a 540
            // square: 540 - 180 = 360.
            lp_rockerView_left_updown.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_left_updown.height / 3;
            // The double math is truncated once, after the integer width / 2 has already been
            // taken. For 1920 wide and a 540 square: 729.6 - 270 = 459.6, which becomes 459.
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
            // Centered on the 1/5 width line. The two left graduation images below use this same
            // formula, so they cover exactly the same square as the rocker.
            lp_rockerView_left.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_rockerView_left.width / 2;
        } else {
            lp_rockerView_left.height = wm.getDefaultDisplay().getHeight() / 2;
            lp_rockerView_left.width = lp_rockerView_left.height;
            lp_rockerView_left.topMargin = wm.getDefaultDisplay().getHeight() / 2 - lp_rockerView_left.height / 3;
            lp_rockerView_left.leftMargin = wm.getDefaultDisplay().getWidth() / 5 - lp_rockerView_left.width / 2;
        }
        rockerView_left.setLayoutParams(lp_rockerView_left);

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
            // 3.1/5 mirrors the 1.9/5 used for the left updown rocker across the display center,
            // since 1.9 + 3.1 = 5.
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
            // Centered on the 4/5 width line, mirroring the left rocker at 1/5. The right
            // graduation images repeat this formula.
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
        // INVISIBLE still takes part in layout, so the margins above still apply even while it is
        // hidden.
        iv_logo.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp_btn_back = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        lp_btn_back.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_back.width = lp_btn_back.height;
        lp_btn_back.topMargin = lp_btn_back.width * 1 / 4;
        lp_btn_back.leftMargin = lp_btn_back.width * 1 / 2;
        btn_back.setLayoutParams(lp_btn_back);

        RelativeLayout.LayoutParams lp_tv_timer = (RelativeLayout.LayoutParams) tv_timer.getLayoutParams();
        // (1920 / 3) * 4 / 9 = 284 wide and 284 * 106 / 238 = 126 high, centered horizontally and
        // level with btn_back's top.
        lp_tv_timer.width = wm.getDefaultDisplay().getWidth() / 3 * 4 / 9;
        lp_tv_timer.height = lp_tv_timer.width * 106 / 238;
        lp_tv_timer.leftMargin = wm.getDefaultDisplay().getWidth() / 2 - lp_tv_timer.width / 2;
        lp_tv_timer.addRule(RelativeLayout.ALIGN_TOP,btn_back.getId());
        tv_timer.setLayoutParams(lp_tv_timer);



        RelativeLayout.LayoutParams lp_btn_tips= (RelativeLayout.LayoutParams) btn_tips.getLayoutParams();
        lp_btn_tips.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_tips.width = lp_btn_tips.height;
        // This is the same formula and left margin as btnSetVoice, so the two buttons take the
        // same spot.
        lp_btn_tips.topMargin = lp_btn_tips.width * 1 / 4*2+lp_btn_tips.width;
        lp_btn_tips.leftMargin = lp_btn_tips.width * 1 / 2;
        btn_tips.setLayoutParams(lp_btn_tips);

        RelativeLayout.LayoutParams lp_btn_connectBt= (RelativeLayout.LayoutParams) btn_connectBt.getLayoutParams();
        lp_btn_connectBt.height = wm.getDefaultDisplay().getHeight() / 9;
        lp_btn_connectBt.width = lp_btn_connectBt.height;
        lp_btn_connectBt.topMargin = lp_btn_connectBt.width * 1 / 4;
        // Each top-right button takes a slot w + w/4 wide, counted back from the right edge: 3, 2
        // and 1 slots for connect, lock and gyro. With w = 120 on a 1920 wide display that gives
        // 1470, 1620 and 1770, and gyro ends 30 px short of the edge.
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
        lp_iv_battery.height = wm.getDefaultDisplay().getHeight() / 27;
        // 1080 / 27 = 40 high and 40 * 70 / 29 = 96 wide. The right edge is kept 30 px from the
        // display edge.
        lp_iv_battery.width = lp_iv_battery.height*70/29;
        lp_iv_battery.leftMargin = wm.getDefaultDisplay().getWidth() -(lp_iv_battery.width)-30;
        lp_iv_battery.addRule(RelativeLayout.BELOW,btn_gyro.getId());
        lp_iv_battery.topMargin=20;
        iv_battery.setLayoutParams(lp_iv_battery);


        RelativeLayout.LayoutParams lp_tv_battery= (RelativeLayout.LayoutParams) tv_battery.getLayoutParams();
        lp_tv_battery.height = wm.getDefaultDisplay().getHeight() / 27;
        lp_tv_battery.width = wm.getDefaultDisplay().getWidth()/6;
        // This repeats iv_battery's width formula (height * 70 / 29) instead of reading it, so
        // both must change together. With a 1080x1920 display: 1920 - 320 - 96 - 30 = 1474, which
        // puts its right edge at iv_battery's left edge.
        lp_tv_battery.leftMargin = wm.getDefaultDisplay().getWidth() -lp_tv_battery.width-lp_tv_battery.height*70/29-30;
        lp_tv_battery.addRule(RelativeLayout.ALIGN_BOTTOM,iv_battery.getId());
        tv_battery.setLayoutParams(lp_tv_battery);
    }
}
