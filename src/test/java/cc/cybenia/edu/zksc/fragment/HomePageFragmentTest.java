package cc.cybenia.edu.zksc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.activity.AuditBestowActivity_;
import cc.cybenia.edu.zksc.activity.ExaminationArrangementActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.SecondLevelActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.entity.Result;

import com.cybenia.sc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the teacher's functions on the home page, and where a tap on one leads. */
public class HomePageFragmentTest extends SchoolAppBase {

    private static GridView functions(MainActivity main) {
        GridView grid = main.findViewById(R.id.gv_guide);
        waitFor("the functions", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /** Taps the tile of the function with this key. */
    private static void tap(GridView grid, String key) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (key.equals(((Result) tile.getTag()).key)) {
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        throw new AssertionError("no tile for " + key);
    }

    @Test
    public void theServersFunctionsOpenTheirScreens() {
        MainActivity main = login("wanglaoshi", "abc12345");
        tap(functions(main), "app_teacher_manager_7");
        WebViewActivity_ contacts = next(main, WebViewActivity_.class);
        assertTrue(contacts.getIntent().getStringExtra("url").endsWith("/zksc/app/page/teacher/teacherList.html"));
    }

    @Test
    public void aFunctionTheAppDoesNotKnowShowsTheServersUpgradeHint() {
        tap(functions(login("wanglaoshi", "abc12345")), "app_teacher_manager_99");
        waitFor("the upgrade hint", () -> "该功能需要升级到最新版本后使用".equals(lastToast()));
    }

    @Test
    public void aSecondLevelMenuOpensWithItsEntries() {
        MainActivity main = login("wanglaoshi", "abc12345");
        tap(functions(main), "app_teacher_manager_2");
        SecondLevelActivity_ menu = next(main, SecondLevelActivity_.class);
        GridView entries = menu.findViewById(R.id.gv_guide);
        waitFor("the menu entries", () -> entries.getAdapter() != null && entries.getAdapter().getCount() > 0);
    }

    @Test
    public void theCategoryPopupOffersClassAndDormStudentsToATeacherWhoHeadsBoth() {
        MainActivity main = login("wanglaoshi", "abc12345");
        // The home page keeps the teacher's role, once the server has answered it, per user.
        waitFor("the teacher's role", () -> ACache.get(main).getAsString("role_" + prefs().userid().get()) != null);
        click(main, R.id.bt_category);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_class_student).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_dorm_student).getVisibility());
    }

    @Test
    public void anExamPlanOnTheHomePageOpensItsArrangement() {
        MainActivity main = login("wanglaoshi", "abc12345");
        waitFor("the exam plans", () -> main.findViewById(R.id.lv_type_header) != null
                && ((ListView) main.findViewById(R.id.lv_type_header)).getAdapter().getCount() == 1);
        ListView plans = main.findViewById(R.id.lv_type_header);
        View row = plans.getAdapter().getView(0, null, plans);
        row.findViewById(R.id.re_root).performClick();
        ExaminationArrangementActivity_ arrangement = waitForNext(main, ExaminationArrangementActivity_.class);
        assertEquals(1, arrangement.getIntent().getIntExtra("planId", 0));
        androidx.recyclerview.widget.RecyclerView days = arrangement.findViewById(R.id.rv_examination);
        waitFor("the exams", () -> days.getAdapter().getItemCount() == 3);
        androidx.recyclerview.widget.RecyclerView.ViewHolder day = days.getAdapter().createViewHolder(days, days.getAdapter().getItemViewType(0));
        ((androidx.recyclerview.widget.RecyclerView.Adapter) days.getAdapter()).bindViewHolder(day, 0);
        assertEquals("2026-12-28    监考/2门", ((android.widget.TextView) day.itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPendingStayRequestOnTheHomePageOpensItsAudit() {
        MainActivity main = login("wanglaoshi", "abc12345");
        ListView matters = main.findViewById(R.id.lv_type);
        waitFor("the pending matters", () -> matters.getAdapter() != null && matters.getAdapter().getCount() > matters.getHeaderViewsCount());
        int row = matters.getHeaderViewsCount();
        matters.performItemClick(matters.getAdapter().getView(row, null, matters), row, row);
        assertEquals(1, waitForNext(main, AuditBestowActivity_.class).getIntent().getIntExtra("checkId", 0));
    }
}
