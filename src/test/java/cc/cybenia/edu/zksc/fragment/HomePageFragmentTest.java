/*
 * Checks the teacher's home page after logging in, mostly as wanglaoshi. It covers the function
 * tiles and where a tap leads, the 更多 screen that lists all functions, the exam plans and pending
 * matters lists, today's classes, the arrears popup and the tab bar. The static helpers find tiles
 * by the Result key each tile carries and tap them as a user would. more rebuilds the 更多 screen
 * from a parceled copy of the intent the home page started. Tests that change server data do it
 * through server.school before login, or before switching tabs when the home page must reload. A
 * few tests also call the server over plain HTTP as 李老师, to check that one teacher's choice does
 * not touch another's.
 */
package cc.cybenia.edu.zksc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.activity.AuditBestowActivity_;
import cc.cybenia.edu.zksc.activity.ExaminationArrangementActivity_;
import cc.cybenia.edu.zksc.activity.IndentificationActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.PayBilingDetailActivity_;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.AddHomeworkActivity_;
import cc.cybenia.edu.zksc.homework.HomeWorkListActivity_;
import cc.cybenia.edu.zksc.scan.ScanCodeActivity_;
import cc.cybenia.edu.zksc.selectfunction.SelectFunctionActivity_;
import cc.cybenia.edu.zksc.view.ArrearsPop;

import com.cybenia.sc.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The teacher's functions on the home page, and where a tap on one leads. */
public class HomePageFragmentTest extends SchoolAppBase {

    /**
     * Waits until the grid's adapter holds at least one tile, because the functions arrive from
     * the server after login.
     */
    private static GridView functions(MainActivity main) {
        GridView grid = main.findViewById(R.id.gv_guide);
        waitFor("the functions", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /** Taps the tile of the function with this key. */
    private static void tap(GridView grid, String key) {
        // Each tile is built fresh with getView and identified by the Result in its tag.
        // performItemClick then gets that tile with position and id both set to i. An
        // AssertionError is thrown if no tile carries the key.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (key.equals(((Result) tile.getTag()).key)) {
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        throw new AssertionError("no tile for " + key);
    }

    /** Taps the 更多 tile: the list of all functions, handed over as copies (the system parcels the extras). */
    private static SelectFunctionActivity_ more(MainActivity main) {
        // Idling 300 ms lets pending main-thread work on the home page settle before the 更多 tile
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(functions(main), "app_teacher_manager_more");
        Parcel parcel = Parcel.obtain();
        // The intent the home page just started is written into a Parcel.
        shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        // The read position is rewound to the start; without this, createFromParcel would read
        // from the end of the parcel.
        parcel.setDataPosition(0);
        // setup takes the rebuilt activity through create, start and resume, so its grids are
        // filled when it is returned.
        return Robolectric.buildActivity(SelectFunctionActivity_.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** Taps the tile of this function among the functions not often used. */
    private static void tapOther(SelectFunctionActivity_ select, String key) {
        // Unlike tap, items are matched by getItem rather than by tag, and the clicked view is the
        // grid's child at i. That child is i only while the grid shows its list from the first
        // item.
        GridView grid = select.findViewById(R.id.otherGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(((Result) grid.getAdapter().getItem(i)).key)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no other function " + key);
    }

    /** What 李老师's phone gets from the server. */
    private JsonObject fromLisPhone(String path, String session) throws Exception {
        // Opens a plain HTTP connection to the test server with the headers user 1002 and session,
        // bypassing the app. The login call passes an empty session.
        URLConnection c = new URL(server.url() + path).openConnection();
        c.setRequestProperty("user", "1002");
        c.setRequestProperty("session", session);
        try (InputStream in = c.getInputStream()) {
            // The whole body is read and decoded as UTF-8, then parsed as one JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void theServersFunctionsOpenTheirScreens() {
        // Key app_teacher_manager_7 opens a web view whose url ends with the teacher list page
        // path.
        MainActivity main = login("wanglaoshi", "abc12345");
        tap(functions(main), "app_teacher_manager_7");
        WebViewActivity_ contacts = next(main, WebViewActivity_.class);
        assertTrue(contacts.getIntent().getStringExtra("url").endsWith("/zksc/app/page/teacher/teacherList.html"));
    }

    @Test
    public void theTilesOpenAgainAfterComingBackFromMore() {
        MainActivity main = login("wanglaoshi", "abc12345");
        more(main);
        // back from 更多: the system pauses the main screen and resumes it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // After the resume, the tiles must still start their screens.
        tap(functions(main), "app_teacher_manager_7");
        next(main, WebViewActivity_.class);
    }

    @Test
    public void aFunctionTheAppDoesNotKnowShowsTheServersUpgradeHint() {
        MainActivity main = login("wanglaoshi", "abc12345");
        // Key app_teacher_manager_99 has no screen in the app, so the tap must show the upgrade
        // hint toast.
        tap(functions(main), "app_teacher_manager_99");
        waitFor("the upgrade hint", () -> "该功能需要升级到最新版本后使用".equals(lastToast()));
        // key 11 under 更多 shows it too
        ShadowToast.reset();
        tapOther(more(main), "app_teacher_manager_11");
        waitFor("the upgrade hint under 更多", () -> "该功能需要升级到最新版本后使用".equals(lastToast()));
    }

    @Test
    public void aFunctionChosenUnderMoreJoinsThatTeachersHomePageOnly() throws Exception {
        MainActivity main = login("wanglaoshi", "abc12345");
        SelectFunctionActivity_ select = more(main);
        // iv_edit puts the 更多 screen in edit mode. In that mode a tap on a function marks it as
        // often used instead of opening it, and save sends the choice.
        click(select, R.id.iv_edit);
        tapOther(select, "app_teacher_manager_12");
        click(select, R.id.save);
        // The chosen function is expected as the first home page tile, read from the tag of the
        // tile at position 0.
        waitFor("the chosen function on the home page", () -> {
            GridView grid = functions(main);
            return ((Result) grid.getAdapter().getView(0, null, grid).getTag()).key.equals("app_teacher_manager_12");
        });
        // 李老师, on her phone, still has it under 更多
        String session = fromLisPhone("/login/user/login.htm?type=0&loginId=lilaoshi&password=abc12345", "").get("session").getAsString();
        // In her function list, key 12 must still have oftenFunction 0. The loop asserts only if
        // the key is listed.
        for (JsonElement f : fromLisPhone("/zksc/front/perm/getPermissionNew", session).getAsJsonArray("functions")) {
            if ("app_teacher_manager_12".equals(f.getAsJsonObject().get("key").getAsString())) {
                assertEquals(0, f.getAsJsonObject().get("oftenFunction").getAsInt());
            }
        }
    }

    @Test
    public void aSecondLevelMenuOpensWithItsEntries() {
        MainActivity main = login("wanglaoshi", "abc12345");
        // Key app_teacher_manager_2 is a second-level menu: it opens SecondLevelActivity_ with its
        // own grid of entries.
        tap(functions(main), "app_teacher_manager_2");
        SecondLevelActivity_ menu = next(main, SecondLevelActivity_.class);
        GridView entries = menu.findViewById(R.id.gv_guide);
        waitFor("the menu entries", () -> entries.getAdapter() != null && entries.getAdapter().getCount() > 0);
        // the class card (under 更多) has its own entries
        SelectFunctionActivity_ select = more(main);
        // Under 更多, key app_teacher_manager_28 opens the class card menu, and its third entry
        // (index 2) must be 班级风采.
        tapOther(select, "app_teacher_manager_28");
        GridView card = next(select, SecondLevelActivity_.class).findViewById(R.id.gv_guide);
        assertEquals("班级风采", ((Dict) card.getAdapter().getItem(2)).name);
    }

    @Test
    public void theCategoryPopupOffersClassAndDormStudentsToATeacherWhoHeadsBoth() {
        MainActivity main = login("wanglaoshi", "abc12345");
        // The home page keeps the teacher's role, once the server has answered it, per user.
        waitFor("the teacher's role", () -> ACache.get(main).getAsString("role_" + prefs().userid().get()) != null);
        click(main, R.id.bt_category);
        // The category popup is the latest PopupWindow the application shadow recorded. Both the
        // class students and the dorm students options must be visible for a teacher who heads
        // both.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_class_student).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_dorm_student).getVisibility());
    }

    @Test
    public void anExamPlanOnTheHomePageOpensItsArrangement() {
        MainActivity main = login("wanglaoshi", "abc12345");
        // The header list may not exist until the answer arrives, so both its presence and its
        // single plan are awaited.
        waitFor("the exam plans", () -> main.findViewById(R.id.lv_type_header) != null
                && ((ListView) main.findViewById(R.id.lv_type_header)).getAdapter().getCount() == 1);
        ListView plans = main.findViewById(R.id.lv_type_header);
        View row = plans.getAdapter().getView(0, null, plans);
        // The plan row's status text is 待开始.
        assertEquals("待开始", ((TextView) row.findViewById(R.id.tv_isstart)).getText().toString());
        row.findViewById(R.id.re_root).performClick();
        ExaminationArrangementActivity_ arrangement = waitForNext(main, ExaminationArrangementActivity_.class);
        // Tapping the row's root passes the plan's id, 1, as planId.
        assertEquals(1, arrangement.getIntent().getIntExtra("planId", 0));
        androidx.recyclerview.widget.RecyclerView days = arrangement.findViewById(R.id.rv_examination);
        // The arrangement lists three items from the server.
        waitFor("the exams", () -> days.getAdapter().getItemCount() == 3);
        // A holder for position 0 is created and bound directly, so its title can be read without
        // laying out the RecyclerView. The title is the exam day followed by 监考/2门.
        androidx.recyclerview.widget.RecyclerView.ViewHolder day = days.getAdapter().createViewHolder(days, days.getAdapter().getItemViewType(0));
        days.getAdapter().bindViewHolder(day, 0);
        assertEquals("2026-12-28    监考/2门", ((android.widget.TextView) day.itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aTeacherGetsTheExamPlansAndCoursesOfWhatSheTeaches() {
        // 李老师 teaches 数学 alone (the syllabus): a plan of 语文 alone is not hers
        server.school.add("lnExamPlans", JsonParser.parseString("{\"id\":2,\"days\":[{\"examDate\":\"2026-12-29\",\"infos\":"
                + "[{\"id\":3,\"subjectId\":1,\"subjectName\":\"语文\",\"name\":\"补考\",\"status\":2}]}]}").getAsJsonObject());
        MainActivity main = login("lilaoshi", "abc12345");
        ListView[] plans = new ListView[1];
        // A one-element array lets the lambda store the list it finds while also checking the
        // list's count.
        waitFor("her exam plan", () -> (plans[0] = main.findViewById(R.id.lv_type_header)) != null && plans[0].getAdapter().getCount() == 1);
        View row = plans[0].getAdapter().getView(0, null, plans[0]);
        // Her plan row names 数学 after the [考试安排] label.
        assertEquals("[考试安排] 数学", ((TextView) row.findViewById(R.id.tv_backlog_type_examplan)).getText().toString());
        tap(functions(main), "app_teacher_manager_10");
        HomeWorkListActivity_ list = waitForNext(main, HomeWorkListActivity_.class);
        click(list, R.id.iv_right_button);
        AddHomeworkActivity_ add = next(list, AddHomeworkActivity_.class);
        // her only course is chosen for her
        waitFor("her course", () -> "数学".equals(((TextView) add.findViewById(R.id.tv_subject)).getText().toString()));
    }

    @Test
    public void aNewExamPlanShowsOnTheWayBackToTheHomePage() {
        MainActivity main = login("wanglaoshi", "abc12345");
        ListView matters = main.findViewById(R.id.lv_type);
        // One header on the matters list means the exam plans header is there before the new plan
        // is added.
        waitFor("the exam plans", () -> matters.getHeaderViewsCount() == 1);
        server.school.add("lnExamPlans", JsonParser.parseString("{\"id\":2,\"days\":[{\"examDate\":\"2026-12-29\",\"infos\":"
                + "[{\"id\":3,\"subjectId\":1,\"subjectName\":\"语文\",\"name\":\"补考\",\"status\":2}]}]}").getAsJsonObject());
        // Switching to the chat tab and back to the home page must reload the plans, so the second
        // one appears.
        click(main, R.id.chat);
        click(main, R.id.homepage);
        waitFor("the new plan", () -> ((ListView) main.findViewById(R.id.lv_type_header)).getAdapter().getCount() == 2);
    }

    @Test
    public void aTapOnTheExamPlansHeaderLeavesTheFunctionsWorking() {
        MainActivity main = login("wanglaoshi", "abc12345");
        ListView matters = main.findViewById(R.id.lv_type);
        waitFor("the exam plans", () -> matters.getAdapter() != null && matters.getHeaderViewsCount() == 1);
        // Position 0 of the matters list is the exam plans header. Clicking it must not stop the
        // function tiles from working.
        matters.performItemClick(matters.getAdapter().getView(0, null, matters), 0, 0);
        tap(functions(main), "app_teacher_manager_7");
        next(main, WebViewActivity_.class);
    }

    @Test
    public void theMessageFunctionIsLeftOffTheHomePage() {
        // Key app_teacher_manager_33 is marked often used on the server before login, so only the
        // home page's own filtering can keep it off.
        server.school.first("functions", "key", "app_teacher_manager_33").addProperty("oftenFunction", 1);
        MainActivity main = login("wanglaoshi", "abc12345");
        GridView grid = functions(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Child count equal to adapter count means every tile is laid out, so the loop below
        // checks each of them.
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNotEquals("app_teacher_manager_33", ((Result) grid.getChildAt(i).getTag()).key);
        }
    }

    @Test
    public void aDoubleTapWhileEditingMovesAFunctionOnce() {
        // room for two more often used functions
        server.school.first("functions", "key", "app_teacher_manager_9").addProperty("oftenFunction", 0);
        MainActivity main = login("wanglaoshi", "abc12345");
        SelectFunctionActivity_ select = more(main);
        click(select, R.id.iv_edit);
        // The same function is tapped twice while editing. The second 1 s idle lets any delayed
        // handling of both taps run before save.
        tapOther(select, "app_teacher_manager_12");
        tapOther(select, "app_teacher_manager_12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(select, R.id.save);
        // Key 12 must be the first home page tile and must not appear again at position 1, so the
        // double tap moved it only once.
        waitFor("the chosen function on the home page", () -> {
            GridView grid = functions(main);
            return ((Result) grid.getAdapter().getItem(0)).key.equals("app_teacher_manager_12");
        });
        assertNotEquals("app_teacher_manager_12", ((Result) functions(main).getAdapter().getItem(1)).key);
    }

    @Test
    public void aPendingStayRequestOnTheHomePageOpensItsAudit() {
        MainActivity main = login("wanglaoshi", "abc12345");
        ListView matters = main.findViewById(R.id.lv_type);
        // The first row after the headers is the pending stay request. The list is awaited until
        // it holds more rows than headers.
        waitFor("the pending matters", () -> matters.getAdapter() != null && matters.getAdapter().getCount() > matters.getHeaderViewsCount());
        int row = matters.getHeaderViewsCount();
        matters.performItemClick(matters.getAdapter().getView(row, null, matters), row, row);
        // The audit screen receives that request's id, 1, as checkId.
        assertEquals(1, waitForNext(main, AuditBestowActivity_.class).getIntent().getIntExtra("checkId", 0));
    }

    @Test
    public void todaysClassesShowOnTheHomePage() {
        // 王老师 teaches in the first slot today
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // A class in node 1 for teacher 1001 on today's weekday, which is the first slot of the
        // day.
        server.school.add("lnCourseSchedules", JsonParser.parseString("{\"classId\":11,\"teacherId\":\"1001\",\"weekday\":"
                + today + ",\"node\":\"1\",\"courseName\":\"语文\",\"classroom\":\"101\"}").getAsJsonObject());
        MainActivity main = login("wanglaoshi", "abc12345");
        TextView subject = main.findViewById(R.id.tv_schedule1_subject);
        waitFor("today's classes", () -> "语文".equals(subject.getText().toString()) && main.findViewById(R.id.ll_schedule).isShown());
        // The first slot is shown as 08:00-08:45.
        assertEquals("08:00-08:45", ((TextView) main.findViewById(R.id.tv_schedule1_time)).getText().toString());
    }

    @Test
    public void theScannerOpensTheIdentificationScreenThatScans() {
        // The camera permission is granted up front, so the scanner button does not stop at a
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = login("wanglaoshi", "abc12345");
        click(main, R.id.bt_scanner);
        IndentificationActivity_ identification = next(main, IndentificationActivity_.class);
        // The identification screen must go on to start ScanCodeActivity_ itself.
        assertEquals(ScanCodeActivity_.class.getName(), shadowOf(identification).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMonthInTheArrearsOpensItsOwedBills() {
        // Setting bill 1's payStatus to 3 before login makes the home page show the arrears popup.
        server.school.first("lnBills", "id", "1").addProperty("payStatus", 3);
        MainActivity main = login("wanglaoshi", "abc12345");
        waitFor("the arrears", () -> shadowOf(app()).getLatestPopupWindow() instanceof ArrearsPop);
        RecyclerView months = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        // The popup's RecyclerView is measured and laid out at 600×600 by hand, so it has child
        // views to tap.
        months.measure(0, 0);
        months.layout(0, 0, 600, 600);
        months.getChildAt(0).findViewById(R.id.tv_item).performClick();
        // The first month's tap opens the bill detail with that month as the id extra.
        assertEquals("2026-12", next(main, PayBilingDetailActivity_.class).getIntent().getStringExtra("id"));
        // the bills strip shows its amounts and 欠款待付, and a tap on it opens the arrears
        waitFor("the bills strip", () -> main.findViewById(R.id.tv_arrears).isShown()
                && ((TextView) main.findViewById(R.id.tv_sumnum_month)).getText().toString().startsWith("￥")
                && ((TextView) main.findViewById(R.id.tv_sumnum)).getText().toString().startsWith("￥"));
        // A tap on the bills strip opens the same detail screen, with the extra arrears set to
        // arrears.
        click(main, R.id.re_pay);
        assertEquals("arrears", next(main, PayBilingDetailActivity_.class).getIntent().getStringExtra("arrears"));
    }

    @Test
    public void tappingTheHomeTabAgainKeepsTheHomePage() {
        MainActivity main = login("wanglaoshi", "abc12345");
        // The fragment shown before the second tap on the home tab is compared by identity
        // afterwards, so a re-tap must not replace it.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.showFragment);
        click(main, R.id.homepage);
        functions(main);
        assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.showFragment));
    }

    @Test
    public void leavingTheHomePageBeforeItsAnswersComeKeepsItForTheWayBack() {
        // server.late holds back the server's answers, so the switch to chat and back happens
        // before the home page has its data.
        server.late = 700;
        MainActivity main = login("wanglaoshi", "abc12345");
        click(main, R.id.chat);
        click(main, R.id.homepage);
        functions(main);
        // The bills strip must still become visible once the late answers reach the kept home
        // page.
        waitFor("the bills strip", () -> main.findViewById(R.id.re_pay).getVisibility() == View.VISIBLE);
    }
}
