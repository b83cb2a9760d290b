/*
 * Tests the student pickers from the leave request, the name searches and the grade tree, each on
 * a screen opened after login. openPicker supplies the leave request's empty selection and waits
 * for the three classes. Each test then clicks or searches through real views and polls the screen
 * state with waitFor. The picker and tree tests end by reading the result intent from the
 * Robolectric shadow of the finished activity.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.StudentsTestBase;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Picking students from the teacher's classes, as the leave request asks for them. */
public class SelectStudentsTest extends StudentsTestBase {

    @Test
    public void aPickedStudentGoesBackToTheCaller() {
        SelectStudentActivity_ screen = openPicker();
        ExpandableListView classes = screen.findViewById(R.id.explistview);
        openGroup(classes, 1, 1);
        // getChildView builds a fresh row for the first student of the second class (group 1), and
        // the click goes to that view; the expected result is student 4 of class 12, named 赵六,
        // from the test server's data.
        classes.getExpandableListAdapter().getChildView(1, 0, true, null, classes).performClick();
        click(screen, R.id.save);
        // The result intent is read only after the picker starts finishing, since the save click
        // is what sets it.
        waitFor("the answer", screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(SelectStudentActivity.SELECT_STUDENT_RESULT_CODE, shadow.getResultCode());
        assertEquals("4", shadow.getResultIntent().getStringExtra("studentIds"));
        assertEquals("12", shadow.getResultIntent().getStringExtra("clazzIds"));
        // trim drops any surrounding whitespace, so only the name itself is compared.
        assertEquals("赵六", shadow.getResultIntent().getStringExtra("studentNames").trim());
    }

    @Test
    public void aSearchOpensTheClassOfTheFoundStudent() {
        SelectStudentActivity_ screen = openPicker();
        ExpandableListView classes = screen.findViewById(R.id.explistview);
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("赵六");
        // Firing IME_ACTION_SEARCH on the field stands in for the keyboard's search key, which is
        // what starts the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 赵六 is in 一年级(2)班, the second class
        waitFor("the found student, marked in its class", () -> classes.isGroupExpanded(1) && classes.getExpandableListAdapter().getChildrenCount(1) == 1
                && ((android.graphics.drawable.ColorDrawable) classes.getExpandableListAdapter().getChildView(1, 0, false, null, classes)
                        .findViewById(R.id.rl_content).getBackground()).getColor() == android.graphics.Color.parseColor("#abedbd"));
    }

    @Test
    public void aSearchFindsStudentsByName() {
        // The "source" extra is "idsearch", and the wait below also checks that the student query
        // endpoint was called.
        SearchActivity_new_ screen = openAfterLogin(SearchActivity_new_.class, new Intent().putExtra("source", "idsearch"));
        EditText search = screen.findViewById(R.id.search);
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper; its count
        // includes header rows, hence the subtraction of getHeaderViewsCount.
        ListView found = ((PullToRefreshListView) screen.findViewById(R.id.pullListViewForStu)).getRefreshableView();
        waitFor("the found student", () -> found.getAdapter() != null && found.getAdapter().getCount() - found.getHeaderViewsCount() >= 1
                && server.seen.contains("POST /zksc/front/student/query.htm"));
    }

    @Test
    public void theChatSearchFindsTeachers() {
        SearchActivity_ screen = openAfterLogin(SearchActivity_.class, new Intent());
        EditText search = screen.findViewById(R.id.search);
        search.setText("李");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = screen.findViewById(R.id.listview);
        // the contacts' header, 李老师 and the "more contacts" row
        waitFor("the found teacher", () -> found.getAdapter().getCount() == 3);
    }

    @Test
    public void theTreePicksAStudentOfAClass() {
        StudentTreeListActivity_ screen = openAfterLogin(StudentTreeListActivity_.class, new Intent());
        RecyclerView tree = screen.findViewById(R.id.recyclerView);
        // The counts trace the expansion: 2 grades, then 2 + 2 classes = 4 after opening the first
        // grade, then 4 + 3 students = 7 after opening the first class (row 1). Row 2 is then that
        // class's first student.
        waitFor("the grades", () -> tree.getAdapter() != null && tree.getAdapter().getItemCount() == 2);
        row(tree, 0).performClick();
        waitFor("the classes of the grade", () -> tree.getAdapter().getItemCount() == 4);
        row(tree, 1).performClick();
        waitFor("the students of the class", () -> tree.getAdapter().getItemCount() == 7);
        // The checkbox inside the row is clicked rather than the row itself, and the label then
        // reads one chosen.
        row(tree, 2).findViewById(R.id.cb_select_tree).performClick();
        waitFor("the count", () -> "已选择：1人".equals(((TextView) screen.findViewById(R.id.tv_choose_num)).getText().toString()));
        click(screen, R.id.tv_comit);
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("studentIds"));
    }

    /** The picker as the leave request opens it, with nothing picked yet, once its three classes have loaded. */
    private static SelectStudentActivity_ openPicker() {
        // Empty strings and empty lists give the picker a request with no students, classes or
        // dorms chosen yet.
        Intent ask = new Intent().putExtra("studentIds", "").putExtra("clazzIds", "").putExtra("dormIds", "")
                .putExtra("isStays", "").putExtra("studentNames", "")
                .putExtra("selected_parent", new java.util.ArrayList<>()).putExtra("arrayListAll", new java.util.ArrayList<>());
        SelectStudentActivity_ screen = openAfterLogin(SelectStudentActivity_.class, ask);
        // Waiting for all three groups lets the tests index group 1 without racing the load.
        waitForGroups(screen.findViewById(R.id.explistview), 3);
        return screen;
    }

    /** The tree's row at position, bound as the list would bind it. */
    private static View row(RecyclerView tree, int position) {
        // Creating a holder of view type 0 and binding it yields the view the adapter would
        // produce for that position, whatever the RecyclerView has laid out; clicks on it reach
        // the listeners set during binding.
        RecyclerView.ViewHolder holder = tree.getAdapter().createViewHolder(tree, 0);
        tree.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
