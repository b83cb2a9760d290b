/*
 * Simulates a tapped push by starting MfrMessageActivity with a JSON body extra and follows the
 * screens that open from it. In the first test the notice detail opens directly, with the id taken
 * from the body's url value. In the second, HttpConstant.IsOpenApp is set, so the tap passes
 * through the welcome and login screens and the notice opens only after MainActivity.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.common.HttpConstant;

import com.cybenia.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification opens the screen it names, now or once the app has started. */
public class MfrMessageActivityTest extends SchoolAppBase {
    /**
     * extra.skipPage picks the teacher notice screen, and the url value 1 becomes the detail's int
     * id extra.
     */
    private static final String NOTICE = "{\"extra\":{\"skipPage\":\"teachernotice\",\"url\":1}}";

    private static MfrMessageActivity tap(String body) {
        // The JSON travels as the string extra body.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MfrMessageActivity.class).putExtra("body", body);
        return Robolectric.buildActivity(MfrMessageActivity.class, push).setup().get();
    }

    @Test
    public void aNoticePushOpensTheNotice() {
        TeacherNoticeDetailActivity_ notice = next(tap(NOTICE), TeacherNoticeDetailActivity_.class);
        assertEquals(1, notice.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void whileTheAppIsOpenThePushWaitsForTheMainScreen() {
        // With this static flag set, the tap leads to the welcome screen instead of straight to
        // the notice.
        HttpConstant.IsOpenApp = true;
        LoginActivity_ login = waitForNext(next(tap(NOTICE), WelcomeActivity_.class), LoginActivity_.class);
        ((EditText) login.findViewById(R.id.loginName)).setText("wanglaoshi");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.cb_select)).setChecked(true);
        click(login, R.id.loginButton);
        MainActivity main = waitForNext(login, MainActivity_.class);
        // The id from the push survives the login and is handed on by the main screen.
        assertEquals(1, waitForNext(main, TeacherNoticeDetailActivity_.class).getIntent().getIntExtra("id", 0));
    }
}
