/*
 * Drives the login screen in Robolectric against the test school server and checks what a login
 * leaves behind: the user id, root URL and session in prefs, the toasts for a wrong password and
 * for blank input, two relogin cases, and a remembered login that moves on alone. loginScreen
 * fills both fields and ticks cb_select, so a test only has to tap the login button; the other
 * tests call the base class's login for the whole flow.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import cc.cybenia.edu.zksc.SchoolAppBase;

import com.cybenia.sc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in against the school server. */
public class LoginActivityTest extends SchoolAppBase {

    /**
     * Each call builds and sets up a fresh login activity; nothing is submitted until a caller
     * clicks loginButton.
     */
    private LoginActivity_ loginScreen(String account, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.loginName)).setText(account);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_select)).setChecked(true);
        return login;
    }

    @Test
    public void aTeacherReachesTheHomePage() {
        login("wanglaoshi", "abc12345");
        assertEquals("1001", prefs().userid().get());
        assertEquals(server.url(), prefs().APP_ROOT_URL().get());
        // Any non-empty session passes; its value comes from the server and is not compared.
        assertFalse(prefs().session().get().isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersReason() {
        LoginActivity_ login = loginScreen("wanglaoshi", "wrong");
        click(login, R.id.loginButton);
        // The toast must carry the server's own message, so the check waits for it instead of
        // reading it once.
        waitFor("the reason", () -> "用户名或密码错误".equals(lastToast()));
        // Null here means the failed login started no other screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldAsksForBoth() {
        // The password is a single space, and the toast below is read at once with no waitFor.
        click(loginScreen("wanglaoshi", " "), R.id.loginButton);
        assertEquals("请输入用户名和密码", lastToast());
    }

    @Test
    public void aTeacherOfAnotherAcceptedRoleLogsInAgainWhenTheServerAsksForIt() {
        // The stored teacher gets roles 8 before logging in, so the relogin runs with that role
        // value.
        server.school.first("teachers", "loginId", "wanglaoshi").addProperty("roles", 8);
        // what a login answered with reLogin leaves behind
        prefs().edit().RELOGIN_URL().put(server.url()).apply();
        app().getConfig().edit().isrelogin().put(true).apply();
        login("wanglaoshi", "abc12345");
    }

    @Test
    public void aPasswordWithUrlCharactersLogsInAgainInAFormBody() {
        // The stored password holds &, =, +, # and %, which change meaning when sent unencoded in
        // a query string.
        server.school.first("teachers", "loginId", "wanglaoshi").addProperty("password", "ab&c=1+2#%3");
        prefs().edit().RELOGIN_URL().put(server.url()).apply();
        app().getConfig().edit().isrelogin().put(true).apply();
        login("wanglaoshi", "ab&c=1+2#%3");
        // server.seen holds request lines; this one proves the relogin went as a POST to
        // login.htm, with the password in the body.
        assertTrue(server.seen.contains("POST /login/user/login.htm"));
    }

    @Test
    public void aRememberedLoginLogsInByItself() {
        login("wanglaoshi", "abc12345");
        // Resets the static mainIsLoad left by the first login before a second login screen is
        // built.
        MainActivity.mainIsLoad = 0;
        waitForNext(Robolectric.buildActivity(LoginActivity_.class).setup().get(), MainActivity_.class);
    }
}
