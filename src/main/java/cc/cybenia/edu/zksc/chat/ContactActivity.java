/*
 * Screen titled "更多联系人" that hosts a ContactFragment in its content container, with a back button
 * that finishes it. AndroidAnnotations injects the layout and views and calls initViews once they
 * are bound, so tv_title_name is ready there. The two @UiThread methods show status toasts and may
 * be called from any thread.
 */
package cc.cybenia.edu.zksc.chat;

import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.fragment.ContactFragment;
import cc.cybenia.edu.zksc.fragment.ContactFragment_;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_others)
public class ContactActivity extends BaseActivity {
    private final String mPageName = "ContactActivity";
    @ViewById
    TextView tv_title_name;
    @App
    MyApplication app;
    private ContactFragment contactFrag;


    @AfterViews
    void initViews() {
        tv_title_name.setText("更多联系人");
        // The generated ContactFragment_ builder is used so the fragment's annotated fields and
        // views get injected.
        contactFrag = ContactFragment_.builder().build();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever already sits in R.id.content, so the container holds this one
        // fragment.
        ft.replace(R.id.content, contactFrag);
        ft.commit();
    }


    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @UiThread
    void onUserDisabled() {
        Toast.makeText(this, R.string.status_disabled, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void onNotMembers() {
        Toast.makeText(this, R.string.status_not_members, Toast.LENGTH_SHORT).show();
    }
}
