/*
 * Base class for screens: it extends AutoLayoutActivity and, on creation, runs that setup, then
 * gets the application as IMApplication.
 */
package cc.cybenia.android.common;

import android.os.Bundle;

import cc.cybenia.android.im.IMApplication;

import com.zhy.autolayout.AutoLayoutActivity;

public class BaseActivity extends AutoLayoutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the app's Application object is an
        // IMApplication.
        IMApplication application = (IMApplication) getApplication();
    }
}
