/*
 * Shows the privacy policy page from the login server in a WebView, with a title bar whose back
 * button closes the screen.
 */
package cc.cybenia.edu.zksc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.cybenia.edu.zksc.utils.LoginUtil;

import com.cybenia.sc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @see 隐私政策：由登录所用的服务器提供的页面
 */
@EActivity(R.layout.activity_user_privacy)
public class UserPrivacyActivity extends BaseActivity {
    @Bean
    LoginUtil loginUtil;
    @ViewById
    WebView mWebView;
    @ViewById
    TextView tv_title_name;

    @AfterViews
    void afterView() {
        tv_title_name.setText("隐私政策");
        // Without a WebViewClient, links in the page would open in an outside browser; the default
        // one keeps them here.
        mWebView.setWebViewClient(new WebViewClient());
        // For a service path S the address is S/sso/app/agreement/privacy.html, with no separator
        // added.
        mWebView.loadUrl(loginUtil.getServicePath() + "/sso/app/agreement/privacy.html");
    }

    @Click
    void back() {
        finish();
    }
}
