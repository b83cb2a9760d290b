/*
 * Activity base class on an auto-layout activity; onCreate casts the application to IMApplication,
 * which throws ClassCastException for any other application type.
 */
package cc.cybenia.android.common;

import android.os.Bundle;

import cc.cybenia.android.im.IMApplication;

import com.zhy.autolayout.AutoLayoutActivity1080;

public class BaseActivity_1080 extends AutoLayoutActivity1080 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMApplication application = (IMApplication) getApplication();
    }
}
