// Stand-in for the log helper of com.thewind.cutils, which no registry serves: logs through android.util.Log.
package com.thewind.cutils;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
