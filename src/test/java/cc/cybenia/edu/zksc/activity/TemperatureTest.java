/*
 * Robolectric tests of the temperature screens opened from home-page function
 * app_teacher_manager_25: the day's counts, the abnormal-student list and one student's readings,
 * the per-class statistics and one class's students. The counts are checked after the total
 * appears, then each child screen is reached by tapping a row and waiting for the activity it
 * starts. A second test taps the refresh control twice in a row and checks that the slot list is
 * not doubled. A third loads the lists first, then points the app at an address that does not
 * answer, so only screens opened afterwards fail.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cc.cybenia.android.im.IMApplication;

import com.cybenia.sc.R;

import java.time.Duration;

import org.junit.Test;

/**
 * The day's temperature counts, the abnormal students and one's readings, the statistics per
 * class and a class's students.
 */
public class TemperatureTest extends AttendanceTestBase {

    @Test
    public void countsAbnormalStudentsStatisticsAndAClass() {
        TemperatureActivity_ temp = openFunction("app_teacher_manager_25", TemperatureActivity_.class);
        // The total text is awaited first; the other counts are filled by the same load, and 2
        // normal, 1 abnormal, 1 on leave and 1 unchecked add up to the 5.
        waitFor("the counts", () -> temp.tv_allNum.getText().toString().equals("总人数  5人"));
        assertEquals("2人", temp.tv_normalstudentnum.getText().toString());
        assertEquals("1人", temp.tv_abnormalstudentnum.getText().toString());
        assertEquals("1人", temp.tv_leavestudentnum.getText().toString());
        assertEquals("1人", temp.tv_nostudentnum.getText().toString());
        assertEquals("1个", temp.tv_abnormal.getText().toString());

        click(temp, R.id.re_abnormaldetail);
        AbnormalDetailActivity_ abnormal = waitForNext(temp, AbnormalDetailActivity_.class);
        // Each child screen wraps a pull-to-refresh list, so rows are read from its inner
        // ListView.
        ListView students = abnormal.listView.getRefreshableView();
        waitFor("the abnormal students", () -> rows(students) == 1);
        assertEquals("孙小雨", text(row(students, 0), R.id.tv_name));
        assertEquals("37.9℃", text(row(students, 0), R.id.tv_Temperature));
        tapRow(students, 0);
        PersonTemperatureActivity_ person = waitForNext(abnormal, PersonTemperatureActivity_.class);
        ListView readings = person.listView.getRefreshableView();
        waitFor("the student's readings", () -> rows(readings) == 1);

        // The main temperature screen is still alive under Robolectric, so its statistics entry
        // can be tapped after the child screens have opened.
        click(temp, R.id.re_abnormal);
        TemperatureStatisticsActivity_ stats = waitForNext(temp, TemperatureStatisticsActivity_.class);
        ListView classes = stats.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        assertEquals("1人", text(row(classes, 0), R.id.tv_abnormalNum));
        // pulling the list down reloads it without touching its views off the main thread
        Throwable[] crash = new Throwable[1];
        // A crash on a background thread would not fail the test by itself, so the default handler
        // stores it for the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // setRefreshing starts the same reload a pull-down gesture would.
        stats.listView.setRefreshing();
        // The reload is done when the list stops refreshing and again holds the three classes.
        waitFor("the reloaded classes", () -> !stats.listView.isRefreshing() && rows(classes) == 3);
        assertNull(crash[0]);
        tapRow(classes, 0);
        ClassTemperatureActivity_ clazz = waitForNext(stats, ClassTemperatureActivity_.class);
        ListView pupils = clazz.listView.getRefreshableView();
        // Tapping a class row opens that class's screen, which lists its three students.
        waitFor("the class's students", () -> rows(pupils) == 3);
    }

    @Test
    public void refreshingTwiceShowsEachSlotOnce() {
        TemperatureActivity_ temp = openFunction("app_teacher_manager_25", TemperatureActivity_.class);
        waitFor("the counts", () -> temp.tv_allNum.getText().toString().equals("总人数  5人"));
        click(temp, R.id.tv_spla);
        // The second tap comes before the first reload has finished, so two loads overlap.
        click(temp, R.id.tv_spla);
        waitFor("both reloads", () -> {
            // Each poll advances the main looper 300 ms so delayed UI posts from both reloads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return temp.re_loading.getVisibility() == View.GONE && temp.recyclerView.getAdapter() != null;
        });
        // The adapter must hold one item per stored check, not the sum of both reloads.
        assertEquals(server.school.list("atTemperatureChecks").size(), temp.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadShowsTheEmptyHint() {
        TemperatureActivity_ temp = openFunction("app_teacher_manager_25", TemperatureActivity_.class);
        waitFor("the counts", () -> temp.tv_allNum.getText().toString().equals("总人数  5人"));
        click(temp, R.id.re_abnormaldetail);
        AbnormalDetailActivity_ abnormal = waitForNext(temp, AbnormalDetailActivity_.class);
        ListView students = abnormal.listView.getRefreshableView();
        waitFor("the abnormal students", () -> rows(students) == 1);
        click(temp, R.id.re_abnormal);
        TemperatureStatisticsActivity_ stats = waitForNext(temp, TemperatureStatisticsActivity_.class);
        ListView classes = stats.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);

        // the network is gone: screens opened from now on fail to load
        IMApplication.APP_URL = "http://127.0.0.1:1";
        // The rows were loaded before the change, so tapping still works and only the opened
        // screen's load fails.
        tapRow(students, 0);
        PersonTemperatureActivity_ person = waitForNext(abnormal, PersonTemperatureActivity_.class);
        // A failed load must show the empty hint rl_sleep instead of leaving the list blank.
        waitFor("the student's empty hint", () -> person.rl_sleep.getVisibility() == View.VISIBLE);
        tapRow(classes, 0);
        ClassTemperatureActivity_ clazz = waitForNext(stats, ClassTemperatureActivity_.class);
        waitFor("the class's empty hint", () -> clazz.rl_sleep.getVisibility() == View.VISIBLE);
    }
}
