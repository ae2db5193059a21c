package com.soldavo.btmobilemachineryshop;

import android.support.v7.app.AppCompatActivity;

/**
 * Both tables are package-private and non-final, so same-package code can reassign them.
 */
public class MainActivity extends AppCompatActivity {

    //常量池
    byte[] jiaMiBiao1 = {/* placeholder: encryption table 1 */};
    byte[] jiaMiBiao2 = {/* placeholder: encryption table 2 */};
}
