/*
 * Checks the school calendar screen against the test server of StudentsTestBase. The first test
 * adds an event for tomorrow to the server's stuCalendar data and opens the calendar as the home
 * page does, through HomepageJumpUtil. It then waits for the marked days and taps tomorrow to open
 * that day's detail with its events. The second makes the calendar's date request fail with 500
 * and checks that the screen swaps the calendar for its no-data view. The pickTime helper drives
 * the popup hour and minute wheels of the leave screen's start and end fields, and the last test
 * checks that reopening the end field keeps the time chosen before.
 */
package com.squareup.timessquare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.utils.HomepageJumpUtil_;
import cc.cybenia.edu.zksc.schoolcalendar.SchoolCalendarDetailActivity_;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import school.server.Reply;

/** The school calendar marks the server's days, and a day opens what happens on it. */
public class SchoolCalendarTest extends StudentsTestBase {

    @Test
    public void aDayOfTheSchoolCalendarOpensItsEvents() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The same yyyy-MM-dd form is expected back as the detail screen's date extra.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        JsonObject event = new JsonObject();
        event.addProperty("calendarDate", date);
        event.addProperty("calendarTheme", "运动会");
        server.school.add("stuCalendar", event);

        // The home page hands the calendar function (key 18) to HomepageJumpUtil, which opens the calendar.
        MainActivity main = teacher();
        Result calendarFunction = new Result();
        calendarFunction.key = "app_teacher_manager_18";
        HomepageJumpUtil_.getInstance_(main).setToNext(calendarFunction, main, null, null);
        SampleTimesSquareActivity_ screen = waitForNext(main, SampleTimesSquareActivity_.class);
        CalendarPickerView calendar = screen.findViewById(R.id.calendar_view);
        // Three conditions: the loading overlay rl_sleep gone, the date request seen by the
        // server, and the calendar's adapter filled, so the tap below can find tomorrow's cell.
        waitFor("the server's days", () -> screen.findViewById(R.id.rl_sleep).getVisibility() != View.VISIBLE
                && server.seen.contains("GET /zksc/front/calendar/listDate.htm") && calendar.getAdapter().getCount() > 0);
        cell(calendar, tomorrow).performClick();
        SchoolCalendarDetailActivity_ detail = next(screen, SchoolCalendarDetailActivity_.class);
        assertEquals(date, detail.getIntent().getStringExtra("date"));
        ListView events = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.pullListView)).getRefreshableView();
        // Header views of the pull-to-refresh list are subtracted, so at least one real event row
        // is required.
        waitFor("the day's events", () -> events.getAdapter() != null && events.getAdapter().getCount() - events.getHeaderViewsCount() >= 1);
    }

    @Test
    public void aSchoolCalendarTheServerCannotGiveShowsTheNoDataView() {
        // Every call for the calendar's dates answers 500.
        server.route("/zksc/front/calendar/listDate.htm", r -> Reply.status(500, "down"));
        teacher();
        // The delay is set after teacher(), so only the calendar's own requests are held back.
        server.late = 500;
        SampleTimesSquareActivity_ screen = Robolectric.buildActivity(SampleTimesSquareActivity_.class,
                new Intent(app(), SampleTimesSquareActivity_.class).putExtra("page", "SchoolCalendar").putExtra("type", "single")).setup().get();
        // the screen is laid out before the answer comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // On the failed answer the calendar is hidden with GONE and rl_nodata is shown in its
        // place.
        waitFor("the calendar hidden", () -> screen.findViewById(R.id.calendar_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_nodata).getVisibility());
    }

    /** Opens the time wheels of the field, turns them to hour and minute (none: left as they open) and taps 确定. */
    private static void pickTime(SampleTimesSquareActivity_ screen, int field, int... hourAndMinute) {
        // Tapping the field opens its time wheels as a PopupWindow.
        click(screen, field);
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < hourAndMinute.length; i++) {
            // pv_hour and pv_minute each hold their NumberPicker as first child; argument 0 is the
            // hour and argument 1 the minute.
            NumberPicker wheel = (NumberPicker) ((ViewGroup) wheels.findViewById(i == 0 ? R.id.pv_hour : R.id.pv_minute)).getChildAt(0);
            // The change listener is called directly with the new value instead of scrolling the
            // wheel; the wheel's own value is left as it was, and 0 is passed as the old value.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, hourAndMinute[i]);
        }
        // save is the 确定 button that writes the time into the field.
        wheels.findViewById(R.id.save).performClick();
    }

    @Test
    public void aReopenedEndTimeKeepsItsTime() {
        SampleTimesSquareActivity_ screen = openAfterLogin(SampleTimesSquareActivity_.class,
                new Intent().putExtra("page", "AskForLeaveActivity").putExtra("type", "multi"));
        pickTime(screen, R.id.tv_starttime, 8, 30);
        pickTime(screen, R.id.tv_endtime, 17, 45);
        // With no values the end field's wheels are reopened and confirmed untouched, so the field
        // must keep 17:45 rather than whatever time the wheels would otherwise open at.
        pickTime(screen, R.id.tv_endtime);
        assertEquals("17:45", ((TextView) screen.findViewById(R.id.tv_endtime)).getText().toString());
    }
}
