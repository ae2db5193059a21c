/*
 * Drives MainActivity through its three layers (language choice, car selection and controls), and
 * TipsActivity, the way a user would. It checks the results in the views, in the "setting"
 * preferences, in the frame arrays data and sendData, and in the cmd string. Each test begins from
 * start() and picks a language, and the control tests then press play. The car tests rely on the
 * order that next and previous move through modes 1, 2 and 3. The countdown runs on its own
 * thread, so its tests sleep on real time before idling the main looper.
 */
package com.soldavo.btmobilemachineryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The screens and controls, each job run from MainActivity as a user would. */
public class ScreensTest extends AppTestBase {

    /**
     * These are the same preferences the activity is checked against, under the keys setLanguage,
     * pwd and setVoice.
     */
    SharedPreferences settings() {
        return app.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Picks Chinese and presses play without changing the car, so every test built on this starts
     * on the control layer in mode 1.
     */
    void startControls() {
        start();
        click(activity.btnChinese);
        click(activity.btn_play);
    }

    @Test
    public void languageIsSavedAndOpensTheCarSelection() {
        // The first language press both saves the choice and moves on: the settings layer hides
        // and the car selection shows with its back button.
        start();
        click(activity.btnEnglish);
        assertEquals("en", settings().getString("setLanguage", ""));
        assertEquals(View.VISIBLE, activity.rl_selectcar.getVisibility());
        assertEquals(View.INVISIBLE, activity.rl_setting.getVisibility());
        assertEquals(View.VISIBLE, activity.btn_back.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_car.getVisibility());

        // Back returns to the settings layer, which lets the second language press overwrite the
        // saved "en" with "zh".
        click(activity.btn_back);
        click(activity.btnChinese);
        assertEquals("zh", settings().getString("setLanguage", ""));
        assertEquals(View.VISIBLE, activity.rl_selectcar.getVisibility());
    }

    @Test
    public void nextAndPreviousCycleTheCars() {
        // The device advertised here is the one the scan at the end of this test has to list.
        setUpHost(true);
        advertise("AA:BB:CC:DD:EE:03", "22通道装载机");
        start();
        click(activity.btnChinese);
        // The rows are in the order next reaches them from mode 1: 2, 3, then back to 1. In each
        // row byte 1 is the complement of byte 0; for example ~2 & 0xff is 0xfd.
        int[][] modes = {
                // car, name, frame bytes 0 and 1, up/down sticks, btn_10
                {R.mipmap.car2, R.mipmap.name_2, 2, 0xfd, View.INVISIBLE, View.INVISIBLE},
                {R.mipmap.car3, R.mipmap.name_3, 3, 0xfc, View.INVISIBLE, View.VISIBLE},
                {R.mipmap.car1, R.mipmap.name_1, 1, 0xfe, View.VISIBLE, View.INVISIBLE}};
        for (int[] mode : modes) {
            click(activity.btn_nextcar);
            assertEquals(mode[2], activity.data[0]);
            assertEquals(mode[0], resIdOf(activity.iv_car.getDrawable()));
            assertEquals(mode[1], resIdOf(activity.iv_name.getDrawable()));
            // The cast is needed because data holds bytes: 0xfd as an int is 253 but as a byte is
            // -3, so without the cast the values would not match.
            assertEquals((byte) mode[3], activity.data[1]);
            assertEquals(mode[4], activity.rockerView_left_updown.getVisibility());
            assertEquals(mode[5], activity.btn_10.getVisibility());
        }
        // Previous wraps from mode 1 to mode 3, then goes to mode 2, so the loader is the selected
        // car when the scan starts.
        click(activity.btn_prvecar);
        assertEquals(3, activity.data[0]);
        click(activity.btn_prvecar);
        assertEquals(2, activity.data[0]);

        // the loader's device is the one looked for now
        click(activity.btn_play);
        click(activity.btn_connectBt);
        // Waits past the scan so its dialog is filled in; a count of exactly 1 means only the
        // advertised device made it into the list.
        idleFor(5000);
        assertEquals(1, activity.alertDialog.getListView().getAdapter().getCount());
    }

    @Test
    public void playOpensTheControlsWithTheBlackCar() {
        start();
        click(activity.btnChinese);
        // One press of next selects mode 2. Play then swaps its car image for the black version
        // shown on the control layer.
        click(activity.btn_nextcar);
        click(activity.btn_play);
        assertEquals(View.VISIBLE, activity.rl_control.getVisibility());
        assertEquals(View.INVISIBLE, activity.rl_selectcar.getVisibility());
        assertEquals(R.mipmap.car2_black, resIdOf(activity.iv_car.getDrawable()));
    }

    @Test
    public void backGoesUpOneLayerAndTheBackKeyClosesOnASecondPress() {
        startControls();
        // The first back leaves the controls and restores the plain car1 image. The second back
        // returns to settings and hides the back button itself.
        click(activity.btn_back);
        assertEquals(View.INVISIBLE, activity.rl_control.getVisibility());
        assertEquals(View.VISIBLE, activity.rl_selectcar.getVisibility());
        assertEquals(R.mipmap.car1, resIdOf(activity.iv_car.getDrawable()));
        click(activity.btn_back);
        assertEquals(View.VISIBLE, activity.rl_setting.getVisibility());
        assertEquals(View.INVISIBLE, activity.btn_back.getVisibility());

        // The two back-key presses are sent one right after the other. The first only shows the
        // toast, and the second finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a phone does
    public void tipsShowTheImageOfTheModeAndLanguageAndBackCloses() {
        start();
        click(activity.btnEnglish);
        click(activity.btn_nextcar);
        click(activity.btn_play);
        click(activity.btn_tips);
        // The tips button only starts TipsActivity. The test builds that activity from the same
        // intent, so whatever selects the image (mode 2 and English) reaches it, and it must show
        // car_tips_2_en.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), intent.getComponent().getClassName());

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
        assertEquals(R.mipmap.car_tips_2_en, resIdOf(tips.iv_tips.getDrawable()));
        // Native graphics make this line count real, so it checks that the English label of the
        // tips back button fits on one line.
        assertEquals(1, tips.btn_tips_back.getLineCount());
        click(tips.btn_tips_back);
        assertTrue(tips.isFinishing());
    }

    @Test
    public void holdButtonsSetTheirCmdCharacterWhileHeld() {
        startControls();
        // Each row holds the button, its index in cmd, the background while held and the
        // background after release. Index i also maps to bit 0x80 >> i of data[6], so cmd is
        // data[6] written most significant bit first; for example index 5 gives 0x04.
        Object[][] excavator = {
                {activity.btn_9, 1, R.mipmap.btn_left_up_w, R.mipmap.btn_left_up},
                {activity.btn_10, 0, R.mipmap.btn_left_down_w, R.mipmap.btn_left_down},
                {activity.btn_11, 3, R.mipmap.btn_right_up_w, R.mipmap.btn_right_up},
                {activity.btn_12, 2, R.mipmap.btn_right_down_w, R.mipmap.btn_right_down},
                {activity.btn_15, 5, R.mipmap.btn_mode1_3_w, R.mipmap.btn_mode1_3},
                {activity.btn_16, 4, R.mipmap.btn_mode1_4_w, R.mipmap.btn_mode1_4}};
        checkHoldButtons(excavator);

        // Previous goes from mode 1 to mode 3. In that mode the held buttons use other images, and
        // btn_9 and btn_11 are not tested.
        click(activity.btn_prvecar);
        Object[][] truck = {
                {activity.btn_10, 0, R.mipmap.btn_left_down_2_w, R.mipmap.btn_left_down_2},
                {activity.btn_12, 2, R.mipmap.btn_right_down_2_w, R.mipmap.btn_right_down_2},
                {activity.btn_15, 5, R.mipmap.btn_mode3_3_w, R.mipmap.btn_mode3_3},
                {activity.btn_16, 4, R.mipmap.btn_mode3_4_w, R.mipmap.btn_mode3_4}};
        checkHoldButtons(truck);
    }

    void checkHoldButtons(Object[][] buttons) {
        for (Object[] button : buttons) {
            Button view = (Button) button[0];
            int index = (Integer) button[1];
            press(view, MotionEvent.ACTION_DOWN);
            assertEquals('1', activity.cmd.charAt(index));
            // Again the cast matters: 0x80 >> 0 is 128, which as a byte is -128.
            assertEquals((byte) (0x80 >> index), activity.data[6]);
            assertEquals(button[2], resIdOf(view.getBackground()));
            press(view, MotionEvent.ACTION_UP);
            // After each release every character is back to '0'. This shows a button sets only its
            // own bit and clears that bit again, leaving no residue for the next row.
            assertEquals("00000000", activity.cmd);
            assertEquals(button[3], resIdOf(view.getBackground()));
        }
        assertFalse(activity.isLeftBtnTouch || activity.isRightBtnTouch || activity.isBtn1516Touch);
    }

    @Test
    public void smokeAndLightToggleAndSendOnlyWhenUnlocked() {
        startControls();
        // These buttons toggle rather than hold: btn_13 owns index 6 (0x02) and btn_14 owns index
        // 7 (0x01). sendData[6] follows each change while unlocked: 0x02, then 0x03, then 0x01
        // once btn_13 is off.
        click(activity.btn_13);
        assertEquals("00000010", activity.cmd);
        assertEquals(R.mipmap.btn_mode1_1_w, resIdOf(activity.btn_13.getBackground()));
        assertEquals(0x02, activity.sendData[6]);
        click(activity.btn_14);
        assertEquals("00000011", activity.cmd);
        assertEquals(R.mipmap.btn_mode1_2_w, resIdOf(activity.btn_14.getBackground()));
        assertEquals(0x03, activity.sendData[6]);
        click(activity.btn_13);
        assertEquals("00000001", activity.cmd);
        assertEquals(R.mipmap.btn_mode1_1, resIdOf(activity.btn_13.getBackground()));

        // setting a password locks: the light goes off on screen but nothing is sent
        press(activity.btn_lock, MotionEvent.ACTION_DOWN);
        press(activity.btn_lock, MotionEvent.ACTION_UP);
        answer(latestDialog(), "1234", DialogInterface.BUTTON_POSITIVE);
        click(activity.btn_14);
        assertEquals("00000000", activity.cmd);
        // The value 0x01 is what was sent before the lock, when only the light was on.
        assertEquals(0x01, activity.sendData[6]);
    }

    @Test
    public void gyroTiltDrivesEachMode() {
        // The accelerometer is added before start so it already exists when the activity registers
        // its listener.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startControls();
        click(activity.btn_gyro);
        assertEquals(R.mipmap.btn_gyro_w, resIdOf(activity.btn_gyro.getBackground()));

        // In mode 1 a tilt of 6 on x sets indexes 0 and 2 with both touch flags, and a tilt of -6
        // on y sets indexes 0 and 3. A tilt of 3.9 on x sets nothing and clears the flags.
        tilt(sensors, accelerometer, 6, 1);
        assertEquals("10100000", activity.cmd);
        assertTrue(activity.isLeftBtnTouch && activity.isRightBtnTouch);
        tilt(sensors, accelerometer, 1, -6);
        assertEquals("10010000", activity.cmd);
        tilt(sensors, accelerometer, 3.9f, 1);
        assertEquals("00000000", activity.cmd);
        assertFalse(activity.isLeftBtnTouch || activity.isRightBtnTouch);

        click(activity.btn_nextcar);
        // In mode 2 a tilt of -6 on x puts 127 in data[2], and a tilt of 6 on y puts -1 (0xff) in
        // data[3]. This marks the left rocker as touched.
        tilt(sensors, accelerometer, -6, 1);
        assertEquals(127, activity.data[2]);
        tilt(sensors, accelerometer, 1, 6);
        assertEquals(-1, activity.data[3]);
        assertTrue(activity.isLeftRockerTouch);

        click(activity.btn_nextcar);
        // In mode 3 the same kind of tilts drive the right rocker through data[4] and data[5],
        // with the signs reversed compared with mode 2.
        tilt(sensors, accelerometer, 6, 1);
        assertEquals(-1, activity.data[4]);
        tilt(sensors, accelerometer, 1, -6);
        assertEquals(127, activity.data[5]);
        assertTrue(activity.isRightRockerTouch);

        // Turning the gyro off clears both rocker flags. After that a tilt no longer changes
        // data[4], which keeps its -1 from before.
        click(activity.btn_gyro);
        assertFalse(activity.isLeftRockerTouch || activity.isRightRockerTouch);
        assertEquals(R.mipmap.btn_gyro, resIdOf(activity.btn_gyro.getBackground()));
        tilt(sensors, accelerometer, -6, 1);
        assertEquals(-1, activity.data[4]);
    }

    /**
     * x and y are the tilt, and z is held at 9.8. The event goes to every listener registered on
     * the shadow sensor manager.
     */
    void tilt(SensorManager sensors, Sensor accelerometer, float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, 9.8f}).build());
    }

    @Test
    public void lockSetsAPasswordThenChecksItAndTakesThePlayTime() throws InterruptedException {
        startControls();
        // The countdown has its own test; stopped here so no tick lands between setting the time and reading it.
        activity.isExit = true;
        // join has no timeout, so the test goes on only once the countdown thread has ended, and
        // userSetTime can no longer change under the later asserts.
        activity.countDownThread.join();
        press(activity.btn_lock, MotionEvent.ACTION_DOWN);
        press(activity.btn_lock, MotionEvent.ACTION_UP);
        assertTrue(shows(latestDialog(), "还未设置密码，请输入要设置的密码。"));
        // The first answer stores the password "1234", locks (isUnLock false) and puts code 3 in
        // data[7].
        answer(latestDialog(), "1234", DialogInterface.BUTTON_POSITIVE);
        assertEquals("1234", settings().getString("pwd", ""));
        assertEquals(3, activity.data[7]);
        assertFalse(activity.isUnLock);

        // An empty answer is checked as well as a wrong one, and both give the same error toast.
        for (String wrong : new String[]{"", "9999"}) {
            press(activity.btn_lock, MotionEvent.ACTION_DOWN);
            press(activity.btn_lock, MotionEvent.ACTION_UP);
            assertTrue(shows(latestDialog(), "请输入密码。"));
            answer(latestDialog(), wrong, DialogInterface.BUTTON_POSITIVE);
            assertEquals("密码错误。", ShadowToast.getTextOfLatestToast());
        }
        for (String time : new String[]{"0", "100"}) {
            // Tapping the timer puts code 5 in data[7] before any dialog is answered. The right
            // password then leads to the time dialog, where 0 and 100 both fall outside 1 to 99
            // and leave the activity locked.
            click(activity.tv_timer);
            assertEquals(5, activity.data[7]);
            answer(latestDialog(), "1234", DialogInterface.BUTTON_POSITIVE);
            assertTrue(shows(latestDialog(), "请输入游戏时间，范围为1~99分钟。"));
            answer(latestDialog(), time, DialogInterface.BUTTON_POSITIVE);
            assertEquals("时间输入不正确", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isUnLock);
        }
        // A valid answer of 5 minutes unlocks the activity and shows 05:00. It stores 300 seconds
        // (5 × 60) and puts 0x81 in data[7]; as a byte 0x81 is -127, hence the cast.
        press(activity.btn_lock, MotionEvent.ACTION_DOWN);
        press(activity.btn_lock, MotionEvent.ACTION_UP);
        answer(latestDialog(), "1234", DialogInterface.BUTTON_POSITIVE);
        answer(latestDialog(), "5", DialogInterface.BUTTON_POSITIVE);
        assertEquals("05:00", activity.tv_timer.getText().toString());
        assertTrue(activity.isUnLock);
        assertEquals((byte) 0x81, activity.data[7]);
        assertEquals(300, activity.userSetTime);
    }

    @Test
    public void countdownQueuesTenSecondCodeAndLocksAtZero() throws InterruptedException {
        startControls();
        // Starting from 11 seconds, one tick reaches 10. At 10 the code 0x82 must be in data[7]
        // while the activity stays unlocked. At 0 the code becomes 5 and the activity locks.
        activity.userSetTime = 11;
        waitForSecond(10);
        assertEquals((byte) 0x82, activity.data[7]);
        assertTrue(activity.isUnLock);
        assertEquals("00:10", activity.tv_timer.getText().toString());

        activity.userSetTime = 1;
        waitForSecond(0);
        assertEquals(0x05, activity.data[7]);
        assertFalse(activity.isUnLock);
        assertEquals("00:00", activity.tv_timer.getText().toString());
    }

    /** Waits for the countdown's one-second tick that leaves the given seconds. */
    void waitForSecond(int left) throws InterruptedException {
        // Polls every 10 ms, at most 300 times (about 3 s), which covers several one-second ticks.
        // A timeout does not fail here; the asserts that follow do.
        for (int i = 0; i < 300 && activity.userSetTime != left; i++) {
            Thread.sleep(10);
        }
        // Adds a short margin after the value changes, then idle() runs what is queued on the main
        // looper before the views are read.
        Thread.sleep(50);
        idle();
    }

    @Test
    public void holdingTheLockThreeSecondsClearsThePassword() throws InterruptedException {
        // The password is stored before start, so the activity opens locked.
        settings().edit().putString("pwd", "1234").commit();
        startControls();
        assertFalse(activity.isUnLock);
        press(activity.btn_lock, MotionEvent.ACTION_DOWN);
        // The hold lasts 3.3 s, just past three seconds, and idle() runs the queued work before
        // the release.
        Thread.sleep(3300);
        idle();
        press(activity.btn_lock, MotionEvent.ACTION_UP);
        assertEquals("清除密码成功。", ShadowToast.getTextOfLatestToast());
        // The password is saved as an empty string rather than removed, since the null default
        // would otherwise come back. The activity is unlocked with code 4 in data[7], and the
        // long-touch timer is dropped after the release.
        assertEquals("", settings().getString("pwd", null));
        assertTrue(activity.isUnLock);
        assertEquals(4, activity.data[7]);
        assertNull(activity.longTouchTimer);
    }
}
