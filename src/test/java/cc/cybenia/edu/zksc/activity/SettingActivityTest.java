/*
 * Tests settings, feedback, logout and the web pages, each after logging in as a teacher and
 * opening SettingActivity_ from the main screen, except the agreement and privacy pages. The tests
 * steer replies through the test server. They edit server.school data, override endpoints with
 * server.route and delay answers with server.late to force races. Results are checked both on the
 * server's stored lists and in the screens' views, list adapters and WebView shadows.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.SchoolAppBase;

import cc.cybenia.edu.zksc.entity.Feedback;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import school.server.Reply;

/** Settings (about and the update check, feedback), logout, and the app's web pages. */
public class SettingActivityTest extends SchoolAppBase {

    /**
     * Taps the settings entry on the main screen and returns the SettingActivity_ it starts.
     */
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
        // The check must report the current version, given the installed "1.0".
        waitFor("the update check", () -> "已是最新版本".equals(hint.getText().toString()));

        // Raising the school's appVersion to "1.1" makes the next check find a newer version;
        // about is opened again so a fresh check runs.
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
        // R.id.fl is the send control; the description then appears in the server's feedbacks
        // list.
        click(feedback, R.id.fl);
        waitFor("the feedback on the server", () -> server.school.list("feedbacks").size() == 1);
        assertEquals("希望增加成绩导出", server.school.list("feedbacks").get(0).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void feedbackIsSentWhenTheSchoolListsNoneAsNull() {
        SettingActivity_ settings = settings(login("wanglaoshi", "abc12345"));
        // The user's feedback list comes back with data null instead of an array, so the screen
        // starts from a null list.
        server.route("/feedback/app/userList", r -> "{\"data\":null}");
        click(settings, R.id.rl_layout2);
        FeedbackActivity_ feedback = next(settings, FeedbackActivity_.class);
        // The default executor is cast to ThreadPoolExecutor so its active task count can be read.
        // Waiting for zero active tasks means the null list has been handled before the send,
        // which must still add the new row.
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        waitFor("the empty list", () -> server.seen.stream().anyMatch(s -> s.endsWith("/feedback/app/userList")) && background.getActiveCount() == 0);
        ((EditText) feedback.findViewById(R.id.chatInput)).setText("希望增加成绩导出");
        click(feedback, R.id.fl);
        waitFor("the feedback on the server", () -> server.school.list("feedbacks").size() == 1);
        // The only row is the feedback just sent.
        assertEquals(1, ((ListView) feedback.findViewById(R.id.chatList)).getAdapter().getCount());
    }

    /** Long-presses the feedback in that row of the list and returns the menu it opens. */
    private static ViewGroup pressFeedback(ListView list, int row) {
        // getChildAt counts laid-out children, not adapter positions, so row means the visible
        // row.
        list.getChildAt(row).findViewById(R.id.content).performLongClick();
        // Idling the main looper 300 ms lets the long-press dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first child of the dialog's content view holds the menu entries.
        return (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aDeletedFeedbackLeavesTheListThoughAnotherIsPressedBeforeTheServerAnswers() {
        SettingActivity_ settings = settings(login("wanglaoshi", "abc12345"));
        // Both feedbacks are stored with the logged-in user as creator and msgType "1", so they
        // show in the list.
        for (String text : new String[]{"第一条", "第二条"}) {
            JsonObject f = new JsonObject();
            f.addProperty("creator", prefs().userid().get());
            f.addProperty("description", text);
            f.addProperty("msgType", "1");
            server.school.add("feedbacks", f);
        }
        click(settings, R.id.rl_layout2);
        FeedbackActivity_ feedback = next(settings, FeedbackActivity_.class);
        ListView list = feedback.findViewById(R.id.chatList);
        waitFor("the feedbacks", () -> list.getChildCount() == 2);

        ViewGroup menu = pressFeedback(list, 0);
        // A 500 ms delay keeps the delete answer pending while the second row is long-pressed.
        server.late = 500;
        menu.getChildAt(menu.getChildCount() - 1).performClick(); // 删除
        pressFeedback(list, 1);
        waitFor("the deletion", () -> list.getAdapter().getCount() == 1);
        server.late = 0;
        // Only "第一条" (row 0) was deleted: the server keeps one feedback and the list shows "第二条".
        assertEquals(1, server.school.list("feedbacks").size());
        assertEquals("第二条", ((Feedback) list.getAdapter().getItem(0)).description);
    }

    /**
     * Encodes a blank size×size ARGB bitmap as PNG, so the width of the shown picture tells which
     * reply it came from: 8 for the slow one, 4 for the fast one.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aPictureRowScrolledToAnotherFeedbackKeepsThatFeedbacksPicture() throws Exception {
        SettingActivity_ settings = settings(login("wanglaoshi", "abc12345"));
        byte[] slow = png(8), fast = png(4);
        AtomicBoolean slowServed = new AtomicBoolean();
        // Paths under /img/a answer after a 1 s sleep with the 8-pixel picture; all others answer
        // at once with the 4-pixel one.
        server.route("/img/*", r -> {
            if (!r.path.startsWith("/img/a")) {
                return new Reply(200, "image/png", fast);
            }
            Thread.sleep(1000);
            slowServed.set(true);
            return new Reply(200, "image/png", slow);
        });
        for (String name : new String[]{"a", "b"}) {
            JsonObject f = new JsonObject();
            f.addProperty("creator", prefs().userid().get());
            // The first feedback points at /img/a.png (slow), the second at /img/b.png (fast).
            f.addProperty("pic", server.url() + "/img/" + name + ".png");
            f.addProperty("msgType", "1");
            server.school.add("feedbacks", f);
        }
        click(settings, R.id.rl_layout2);
        FeedbackActivity_ feedback = next(settings, FeedbackActivity_.class);
        ListView list = feedback.findViewById(R.id.chatList);
        waitFor("the feedbacks", () -> list.getChildCount() == 2);
        // scrolling hands the first row's view, its picture still loading, to the second feedback
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        waitFor("the slow picture", slowServed::get);
        // After the slow picture is served, the extra sleep and looper idle let its late result
        // land. A width of 4 then shows the row kept the second feedback's picture.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = row.findViewById(R.id.image);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void logoutGoesBackToTheLoginScreen() {
        MainActivity main = login("wanglaoshi", "abc12345");
        click(main, R.id.rl_sign_out);
        next(main, LoginActivity_.class);
        // Logout leaves an empty session and no user config.
        assertEquals("", prefs().session().get());
        assertEquals(null, app().getUserConfig());
    }

    /**
     * Returns the last URL the WebView's shadow recorded as loaded.
     */
    private static String loaded(android.app.Activity page, int webView) {
        WebView view = page.findViewById(webView);
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void theAgreementPrivacyAndWebPagesOpen() {
        // The agreement and privacy screens are built without login, and their URLs are expected
        // under the test server's address.
        assertEquals(server.url() + "/sso/app/agreement/user.html",
                loaded(Robolectric.buildActivity(UserAgreementActivity_.class).setup().get(), R.id.mWebView));
        assertEquals(server.url() + "/sso/app/agreement/privacy.html",
                loaded(Robolectric.buildActivity(UserPrivacyActivity_.class).setup().get(), R.id.mWebView));

        login("wanglaoshi", "abc12345");
        String page = server.url() + "/zksc/app/page/notice/notice.html";
        // The page is passed in the "url" extra, and the wait allows the load to happen after
        // setup returns.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_.class).putExtra("url", page);
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, open).setup().get();
        waitFor("the page", () -> page.equals(shadowOf(web.web).getLastLoadedUrl()));
    }
}
