package cc.cybenia.edu.zksc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.android.im.IMApplication;
import cc.cybenia.edu.zksc.activity.LoginActivity;
import cc.cybenia.edu.zksc.activity.LoginActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.MainActivity_;
import cc.cybenia.edu.zksc.common.Constant;
import cc.cybenia.edu.zksc.common.HttpConstant;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;

import com.cybenia.sc.R;

import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

/**
 * The app under Robolectric against a fresh school server on 127.0.0.1: the server setting points at
 * it and the agreement is accepted, as a user would have done on the first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolAppBase {
    protected SchoolServer server;

    @Before
    public void startSchoolServer() throws Exception {
        // The app's statics outlive one test's application: each test starts as a fresh process would.
        MainActivity.mainIsLoad = 0;
        LoginActivity.loginIsload = 0;
        IMApplication.APP_URL = "";
        Constant.session = "";
        HttpConstant.IsOpenApp = false;
        // the crash reporter that an earlier test's welcome screen started ends the process on an
        // uncaught exception: here that would be the whole test run's
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = SchoolServer.start(0);
        prefs().edit().serverPath().put(server.url()).fristlogin().put(true).apply();
        // what the app starts once the agreement is accepted (the test's application was created before)
        app().initImageLoader();
    }

    @After
    public void stopSchoolServer() throws InterruptedException {
        // a screen's request still running would post to the main thread of the next test, before it
        // has an application: it ends here, while this test's application lives
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long end = System.currentTimeMillis() + 3000;
        while (background.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    protected static MyPrefs_ prefs() {
        return new MyPrefs_(RuntimeEnvironment.getApplication());
    }

    /** Runs the main thread until the condition holds, while background work goes on; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that from started last, created and shown as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until from has started a screen, then opens it. */
    protected static <T extends Activity> T waitForNext(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next(from, screen);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view to tap", view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell of that day in the month list of the calendar. */
    protected static View cell(ListView calendar, Calendar day) {
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            ViewGroup view = (ViewGroup) calendar.getAdapter().getView(i, null, calendar);
            if (month.equals(((TextView) view.getChildAt(0)).getText().toString())) {
                for (int w = 2; w < view.getChildCount(); w++) {
                    ViewGroup week = (ViewGroup) view.getChildAt(w);
                    for (int d = 0; d < week.getChildCount(); d++) {
                        if (String.valueOf(day.get(Calendar.DAY_OF_MONTH)).equals(((TextView) week.getChildAt(d)).getText().toString())) {
                            return week.getChildAt(d);
                        }
                    }
                }
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    /** Logs in on the login screen as a teacher would, and opens the main screen that follows. */
    protected static MainActivity login(String account, String password) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.loginName)).setText(account);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_select)).setChecked(true);
        click(login, R.id.loginButton);
        return waitForNext(login, MainActivity_.class);
    }
}
