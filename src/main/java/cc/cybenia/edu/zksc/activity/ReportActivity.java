/*
 * Screen for sending a complaint. afterView gives the upload service the session and user headers
 * from prefs and sets the title. save rejects empty text and otherwise calls report. report sends
 * the text with saveComplaint using the fixed value 100, then shows a toast and closes the screen.
 * If it fails, the exception message is shown instead.
 */
package cc.cybenia.edu.zksc.activity;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.UpLoadSevice;

/**
 * 举报
 *
 */
public class ReportActivity extends BaseActivity {

    MyPrefs_ prefs;

    EditText editext;

    TextView tv_title_name;

    MyApplication app;

    UpLoadSevice upLoadSevice;

    AndroidUtil util;

    void afterView() {
        app.initService(upLoadSevice);
        upLoadSevice.setHeader("session", prefs.session().get());
        upLoadSevice.setHeader("user", prefs.userid().get());
        tv_title_name.setText("举报");
    }

    void iv_back() {
        finish();
    }

    // Runs on a background thread (see ReportActivity_)
    void report() {
        try {

            // Any exception thrown here skips the success toast and finish, so the screen stays
            // open.
            upLoadSevice.saveComplaint(100,editext.getText().toString());

            util.toast("举报成功", -1);
            finish();

        } catch (final Exception e) {
            // Posts the failure message to the main thread, since a Toast cannot be shown from
            // this background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReportActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    void save(){
        // Only a zero-length string is rejected. Text made only of spaces still goes to report.
        if (editext.getText().toString().length() != 0) {
            report();
        }else{
            util.toast("请输入举报信息", -1);
        }
    }
};
