package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cc.cybenia.edu.zksc.SchoolAppBase;

import com.cybenia.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings (about and the update check, feedback), logout, and the app's web pages. */
public class SettingActivityTest extends SchoolAppBase {

    private SettingActivity_ settings(MainActivity main) {
        click(main, R.id.rl_setting);
        return next(main, SettingActivity_.class);
    }

    @Test
    public void aboutShowsTheVersionAndWhetherANewerOneIsOut() {
        SettingActivity_ settings = settings(login("wanglaoshi", "abc12345"));
        click(settings, R.id.rl_layout_about);
        AboutSoftActivity_ about = next(settings, AboutSoftActivity_.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        TextView hint = about.findViewById(R.id.tv_hint_update);
        waitFor("the update check", () -> "已是最新版本".equals(hint.getText().toString()));

        server.school.object("school").addProperty("appVersion", "1.1");
        click(settings, R.id.rl_layout_about);
        TextView newer = next(settings, AboutSoftActivity_.class).findViewById(R.id.tv_hint_update);
        waitFor("the newer version", () -> "升级到最新".equals(newer.getText().toString()));
    }

    @Test
    public void feedbackReachesTheSchool() {
        SettingActivity_ settings = settings(login("wanglaoshi", "abc12345"));
        click(settings, R.id.rl_layout2);
        FeedbackActivity_ feedback = next(settings, FeedbackActivity_.class);
        ((EditText) feedback.findViewById(R.id.chatInput)).setText("希望增加成绩导出");
        click(feedback, R.id.fl);
        waitFor("the feedback on the server", () -> server.school.list("feedbacks").size() == 1);
        assertEquals("希望增加成绩导出", server.school.list("feedbacks").get(0).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void logoutGoesBackToTheLoginScreen() {
        MainActivity main = login("wanglaoshi", "abc12345");
        click(main, R.id.rl_sign_out);
        next(main, LoginActivity_.class);
        assertEquals("", prefs().session().get());
        assertEquals(null, app().getUserConfig());
    }

    private static String loaded(android.app.Activity page, int webView) {
        WebView view = page.findViewById(webView);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void theAgreementPrivacyAndWebPagesOpen() {
        assertEquals(server.url() + "/sso/app/agreement/user.html",
                loaded(Robolectric.buildActivity(UserAgreementActivity_.class).setup().get(), R.id.mWebView));
        assertEquals(server.url() + "/sso/app/agreement/privacy.html",
                loaded(Robolectric.buildActivity(UserPrivacyActivity_.class).setup().get(), R.id.mWebView));

        login("wanglaoshi", "abc12345");
        String page = server.url() + "/zksc/app/page/notice/notice.html";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_.class).putExtra("url", page);
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, open).setup().get();
        waitFor("the page", () -> page.equals(shadowOf(web.web).getLastLoadedUrl()));
    }
}
