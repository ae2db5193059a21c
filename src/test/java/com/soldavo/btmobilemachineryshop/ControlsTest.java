/*
 * Checks how MainActivity turns stick pushes into data bytes, the cmd string and background
 * images, and how the voice button switches the key click and its saved setting. The sticks are
 * driven with push and release from AppTestBase. Expected values are worked out from each stick's
 * own radii, so they follow whatever size the window lays the stick out at.
 */
package com.soldavo.btmobilemachineryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;

import com.soldavo.btmobilemachineryshop.utils.SoundPoolUtil;
import com.soldavo.btmobilemachineryshop.view.RockerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** The sticks and the key sound, driven through MainActivity's views. */
public class ControlsTest extends AppTestBase {

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; setAccessible
     * opens private fields.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The resource the stick's background bitmap was decoded from, read through Robolectric's
     * bitmap shadow.
     */
    static int backgroundOf(RockerView rocker) throws ReflectiveOperationException {
        return shadowOf((Bitmap) field(rocker, "mBmpRockerBg")).getCreatedFromResId();
    }

    void startControls() {
        start();
        click(activity.btnChinese);
        click(activity.btn_play);
    }

    @Test
    public void leftStickSetsBytesThreeAndTwoAndReleaseCentresIt() {
        startControls();
        RockerView stick = activity.rockerView_left;
        // Reach of the knob divided by √2. For example, with a reach of 100, rectR is about 70.7
        // and a 30-pixel push gives (int) (30 / 70.7 × 127) = 53, so data[3] is 128 + 53 = 181 and
        // data[2] is 53.
        double rectR = (stick.getmRockerBg_R() - stick.getmRockerBtn_R()) / Math.sqrt(2);
        push(stick, 30, -30);
        assertEquals((byte) (128 + (int) (30 / rectR * 127)), activity.data[3]);
        assertEquals((byte) (int) (30 / rectR * 127), activity.data[2]);
        assertTrue(activity.isLeftRockerTouch);
        assertEquals(R.mipmap.bg_graduation_w, resIdOf(activity.iv_left_right_graduation.getBackground()));

        push(stick, 200, 0);
        // Far past the rim, data[3] tops out at 255.
        assertEquals((byte) 255, activity.data[3]);

        release(stick);
        // Release puts both bytes back to 0.
        assertEquals(0, activity.data[3]);
        assertEquals(0, activity.data[2]);
        assertFalse(activity.isLeftRockerTouch);
        assertEquals(R.mipmap.bg_graduation, resIdOf(activity.iv_left_right_graduation.getBackground()));
    }

    @Test
    public void upDownStickSetsItsCmdCharacterWithAStepImage() throws ReflectiveOperationException {
        startControls();
        RockerView stick = activity.rockerView_left_updown;
        float travel = stick.getmRockerBg_R() - stick.getmRockerBtn_R();
        // A push 0.3 of the reach below the centre sets the first cmd bit, 0x80 in data[6] and the
        // down_4 image.
        push(stick, 25, travel * 0.3f);
        assertEquals("10000000", activity.cmd);
        assertEquals((byte) 0x80, activity.data[6]);
        assertEquals(R.mipmap.bg_mode1_analog_down_4, backgroundOf(stick));

        // Full reach upwards sets the second bit and shows the up_6 image.
        push(stick, 0, -travel);
        assertEquals("01000000", activity.cmd);
        assertEquals(R.mipmap.bg_mode1_analog_up_6, backgroundOf(stick));

        // a push inside the dead zone sends nothing
        push(stick, 0, travel * 0.05f);
        assertEquals("00000000", activity.cmd);
        assertEquals(R.mipmap.bg_mode1_analog, backgroundOf(stick));

        // A full push followed by release clears cmd and the image and ends the left button's
        // touch.
        push(stick, 0, travel);
        release(stick);
        assertEquals("00000000", activity.cmd);
        assertEquals(R.mipmap.bg_mode1_analog, backgroundOf(stick));
        assertFalse(activity.isLeftBtnTouch);

        push(activity.rockerView_right_updown, 0, travel);
        // The right up-down stick pushed down sets the third bit.
        assertEquals("00100000", activity.cmd);
        release(activity.rockerView_right_updown);
        assertEquals("00000000", activity.cmd);
        assertEquals(0, activity.data[6]);
        assertFalse(activity.isRightBtnTouch);
    }

    @Test
    public void dumpTruckSticks() {
        startControls();
        // Back, then btn_prvecar and play, opens the controls of the other machine.
        click(activity.btn_back);
        click(activity.btn_prvecar);
        click(activity.btn_play);
        RockerView stick = activity.rockerView_right;
        double rectR = (stick.getmRockerBg_R() - stick.getmRockerBtn_R()) / Math.sqrt(2);

        // the left stick moves only up and down here
        push(activity.rockerView_left, 40, 20);
        // Only y counts: data[3] stays 0 and data[2] comes from the 20-pixel push.
        assertEquals(0, activity.data[3]);
        assertEquals((byte) (128 + (int) (20 / rectR * 127)), activity.data[2]);

        push(stick, 5, 40);
        // A push mostly downwards sets the fifth cmd bit; mostly upwards, at the next step, sets
        // the sixth.
        assertEquals("00001000", activity.cmd);
        assertTrue(activity.isRightBtnTouch);
        push(stick, 3, -40);
        assertEquals("00000100", activity.cmd);

        push(stick, -40, 5);
        // A mostly sideways push clears cmd and puts the x reach into data[5].
        assertEquals("00000000", activity.cmd);
        assertEquals((byte) (int) (40 / rectR * 127), activity.data[5]);
        assertFalse(activity.isRightBtnTouch);

        release(stick);
        assertEquals("00000000", activity.cmd);
        assertFalse(activity.isRightRockerTouch);
    }

    @Test
    public void voiceButtonTurnsTheKeyClickOffAndOn() throws ReflectiveOperationException {
        start();
        // Reads the singleton's private pool through reflection to inspect its Robolectric shadow.
        ShadowSoundPool sound = shadowOf((SoundPool) field(SoundPoolUtil.getInstance(app), "soundPool"));
        // Drops any plays recorded before this step.
        sound.clearPlayed();
        click(activity.btnSetVoice);
        // The click that turns the sound off still plays the click, and saves setVoice as false.
        assertTrue(sound.wasResourcePlayed(R.raw.key_click));
        assertFalse(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("setVoice", true));
        assertEquals(R.mipmap.btn_voice_off, resIdOf(activity.btnSetVoice.getBackground()));

        sound.clearPlayed();
        click(activity.btnSetVoice);
        // Turning the sound back on plays nothing for that click; the next key, btnChinese, does.
        assertFalse(sound.wasResourcePlayed(R.raw.key_click));
        assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("setVoice", false));
        click(activity.btnChinese);
        assertTrue(sound.wasResourcePlayed(R.raw.key_click));
    }
}
