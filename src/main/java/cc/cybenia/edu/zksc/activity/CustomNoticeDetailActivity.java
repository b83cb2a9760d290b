/*
 * Shows one notice's title, publish time and body, taken from intent extras, with a back control
 * that closes the screen.
 */
package cc.cybenia.edu.zksc.activity;

import android.widget.TextView;

import cc.cybenia.edu.zksc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_custom_notice_detail)
public class CustomNoticeDetailActivity extends BaseActivity {

    @Extra
    String title;
    @Extra
    String content;
    @Extra
    String publishTime;

    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_custom_title;
    @ViewById
    TextView tv_custom_time;
    @ViewById
    TextView tv_custom_content;

    @AfterViews
    void afterView() {
        // A null extra becomes blank text in the body views, while the header falls back to a
        // fixed label when no title was passed.
        tv_title_name.setText(title == null ? "详情" : title);
        tv_custom_title.setText(title == null ? "" : title);
        tv_custom_time.setText(publishTime == null ? "" : publishTime);
        tv_custom_content.setText(content == null ? "" : content);
    }

    /**
     * Bound to the view whose id is iv_back, the same name as the method.
     */
    @Click
    void iv_back() {
        finish();
    }
}
