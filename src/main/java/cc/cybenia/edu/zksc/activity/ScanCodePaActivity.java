/*
 * init writes a fixed title and the current password value into the two text views, and iv_back
 * closes the screen.
 */
package cc.cybenia.edu.zksc.activity;

import android.widget.TextView;

/**
 * 扫描结果
 */
public class ScanCodePaActivity extends BaseActivity_1080 {

    String password;

    TextView tv_title_name, tv_code;

    void init() {

        tv_title_name.setText("扫描结果");
        tv_code.setText(password);
    }

    void iv_back() {
        finish();
    }
}
