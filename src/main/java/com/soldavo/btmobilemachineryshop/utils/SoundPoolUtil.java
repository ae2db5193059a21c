/*
 * Keeps one SoundPool for the whole process, made on the first getInstance call, with the key
 * click loaded under key sound number 1. play looks the number up in soundIds and plays that sound
 * once.
 */
package com.soldavo.btmobilemachineryshop.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.soldavo.btmobilemachineryshop.R;

/**
 * One shared SoundPool for the key sounds. Sound 1 is the key click.
 */
public class SoundPoolUtil {
    private static SoundPoolUtil instance;
    private final SoundPool soundPool;
    // key sound number -> SoundPool sound id
    private final SparseIntArray soundIds = new SparseIntArray();

    private SoundPoolUtil(Context context) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The application context is passed so the singleton never holds on to the Activity it was
        // first asked from.
        soundIds.put(1, soundPool.load(context.getApplicationContext(), R.raw.key_click, 1));
    }

    /**
     * Synchronized so two first calls cannot build two pools; the context of any later call is
     * ignored.
     */
    public static synchronized SoundPoolUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPoolUtil(context);
        }
        return instance;
    }

    public void play(int number) {
        // Left and right volume 1, priority 0, no loop, normal rate.
        soundPool.play(soundIds.get(number), 1, 1, 0, 0, 1);
    }
}
