/*
 * Shows a label and its explanation text passed in as extras, under a fixed title, with analytics
 * event and page tracking; back closes it.
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.common.BaseActivity;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_label_content)
public class LabelContentActivity extends BaseActivity {
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_label_content, tv_label;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    RelativeLayout rl_sleep, rl_nodata;

    @Extra
    String labelContent;
    @Extra
    String label;

    @AfterViews
    void init() {
        MobclickAgent.onEvent(LabelContentActivity.this, "com_cybenia_sc_select_label_content");
        tv_title_name.setText("标签说明");

        // A missing or empty extra leaves the layout's text unchanged.
        if (!TextUtils.isEmpty(label)) {
            tv_label.setText(label+":");
        }

        if (!TextUtils.isEmpty(labelContent)) {
            tv_label_content.setText(labelContent);
        }
    }

    /**
     * The same name is passed to onPageStart and onPageEnd so the analytics calls pair up.
     */
    private final String mPageName = "LabelContentActivity";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

}
