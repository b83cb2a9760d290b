/*
 * Robolectric tests of the launcher's welcome screen: the agreement popup on a first start, then
 * the route to the login or the home page. startApp resolves the manifest's launcher intent,
 * checks that it names the welcome activity and builds that activity with the same intent. The
 * fristlogin preference chooses the agreement path, and a session set through app().login chooses
 * the home page. The last test sends a volume key to the welcome screen and checks that it still
 * goes on to the login.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import cc.cybenia.edu.zksc.SchoolAppBase;

import com.cybenia.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The agreement on the first start, then the login or the home page. */
public class WelcomeActivityTest extends SchoolAppBase {

    /** The launcher activity of the manifest, started as the launcher starts it. */
    private WelcomeActivity_ startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The launcher intent must resolve to the welcome activity, or the start path under test
        // would be a different one.
        assertEquals(WelcomeActivity_.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(WelcomeActivity_.class, launch).setup().get();
    }

    @Test
    public void firstStartShowsTheAgreementAndAcceptingOpensLogin() {
        // Setting fristlogin to false makes this start count as the first one.
        prefs().edit().fristlogin().put(false).apply();
        WelcomeActivity_ welcome = startApp();
        PopupWindow[] agreement = new PopupWindow[1];
        // The lambda cannot assign a local variable, so the latest popup is stored in a
        // one-element array.
        waitFor("the agreement", () -> (agreement[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        assertTrue(agreement[0].isShowing());
        agreement[0].getContentView().findViewById(R.id.tv_sure).performClick();
        waitForNext(welcome, LoginActivity_.class);
        // Accepting the agreement sets fristlogin, so later starts skip the popup.
        assertTrue(prefs().fristlogin().get());
    }

    @Test
    public void laterStartGoesToLoginOrToTheHomePageOfTheLoggedInTeacher() {
        // With no logged-in teacher, the welcome screen goes on to the login.
        waitForNext(startApp(), LoginActivity_.class);
        // After logging in as teacher 1001, a new start goes to the home page instead.
        app().login(1001, "s");
        waitForNext(startApp(), MainActivity_.class);
    }

    @Test
    public void aVolumeKeyOnTheWelcomePageLeavesTheAppGoingOnToLogin() {
        WelcomeActivity_ welcome = startApp();
        // A key press while the welcome screen is showing must not stop it from going on to the
        // login.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitForNext(welcome, LoginActivity_.class);
    }
}
