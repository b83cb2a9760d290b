/*
 * Stand-in for the AutoLayout library's com.zhy.autolayout.AutoLayoutActivity (no Maven registry
 * serves that library). An Activity that makes sure the screen-size config AutoUtils scales by is
 * read; the layouts here are written in dp, so nothing else needs rewriting.
 */
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;

import com.zhy.autolayout.config.AutoLayoutConifg;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AutoLayoutHelper.mAutoLayoutConifg == null) {
            AutoLayoutHelper.mAutoLayoutConifg = AutoLayoutConifg.getInstance();
            AutoLayoutHelper.mAutoLayoutConifg.init(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
    }
}
