package com.squareup.timessquare;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import cc.cybenia.edu.zksc.StudentsTestBase;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.utils.HomepageJumpUtil_;
import cc.cybenia.edu.zksc.schoolcalendar.SchoolCalendarDetailActivity_;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** Job 4: the school calendar marks the server's days, and a day opens what happens on it. */
public class SchoolCalendarTest extends StudentsTestBase {

    @Test
    public void aDayOfTheSchoolCalendarOpensItsEvents() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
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
        waitFor("the server's days", () -> screen.findViewById(R.id.rl_sleep).getVisibility() != View.VISIBLE
                && server.seen.contains("GET /zksc/front/calendar/listDate.htm") && calendar.getAdapter().getCount() > 0);
        cell(calendar, tomorrow).performClick();
        SchoolCalendarDetailActivity_ detail = next(screen, SchoolCalendarDetailActivity_.class);
        assertEquals(date, detail.getIntent().getStringExtra("date"));
        ListView events = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.findViewById(R.id.pullListView)).getRefreshableView();
        waitFor("the day's events", () -> events.getAdapter() != null && events.getAdapter().getCount() - events.getHeaderViewsCount() >= 1);
    }
}
