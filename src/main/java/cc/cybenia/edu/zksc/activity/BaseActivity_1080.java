package cc.cybenia.edu.zksc.activity;

import cc.cybenia.edu.zksc.common.MyApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

/** The 1080-wide screens' base of the common library, with the app at hand. */
@EActivity
public class BaseActivity_1080 extends cc.cybenia.android.common.BaseActivity_1080 {
    @App
    public MyApplication myApplication;

    @Background
    protected void initFileDirs() {
        myApplication.initFileDir();
    }
}
