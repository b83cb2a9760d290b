/*
 * Exercises the label-picking screen under Robolectric after a teacher login, opened with the
 * "type" extra set to "cultivation". The screen shows one pager tab per label category. It keeps
 * the tabs' LabelFragment instances in its private "list" field, and each fragment holds an
 * expandable list of groups and child labels. The first test checks that saving is refused until
 * every category has a pick, that a group's info row shows that label's text, and what the result
 * intent carries. The second opens the screen twice and checks that the categories the server now
 * returns replace those shown the first time.
 */
package cc.cybenia.edu.zksc.selectlabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;

import com.cybenia.sc.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Labels: one label picked in each category comes back to the add screen; a label's text is shown. */
public class CommonLabelTest extends AttendanceTestBase {

    /**
     * Moves the pager to the tab first, so the screen is on the category whose label gets picked.
     */
    private static void pickFirstChild(CommonLabelActivity_ screen, int tab) {
        screen.viewPager.setCurrentItem(tab);
        // "list" is read by name, so renaming that field in the activity breaks this helper and
        // both tests.
        List<LabelFragment> tabs = field(screen, "list");
        ExpandableListAdapter groups = tabs.get(tab).explistview.getExpandableListAdapter();
        // Builds the view for child 0 of group 0 through the adapter and clicks it directly, so
        // the group does not need to be expanded on screen.
        groups.getChildView(0, 0, false, null, tabs.get(tab).explistview).performClick();
    }

    @Test
    public void labelPickedInEachCategoryIsHandedBack() {
        login("wanglaoshi", "abc12345");
        // As the add screens open it for a home education item (type "cultivation").
        CommonLabelActivity_ screen = Robolectric.buildActivity(CommonLabelActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonLabelActivity_.class).putExtra("type", "cultivation")).setup().get();
        // Waits for two things: a pager adapter with two pages, and a list of two fragments whose
        // second fragment already has its expandable list. Both are needed because pickFirstChild
        // on tab 1 dereferences that list.
        waitFor("the two categories", () -> screen.viewPager.getAdapter() != null && screen.viewPager.getAdapter().getCount() == 2
                && ((List<?>) field(screen, "list")).size() == 2 && ((List<LabelFragment>) field(screen, "list")).get(1).explistview != null);
        // The number in parentheses is the count of labels picked in the category: 0 before any
        // pick, and 1 for tab 1 once a label is picked there.
        assertEquals("综合素质(0)", screen.viewPager.getAdapter().getPageTitle(0).toString());
        // Saving with nothing picked must show the toast and leave the screen open, with no result
        // set.
        click(screen, R.id.save);
        assertEquals("每类至少选一项标签", lastToast());
        assertFalse(screen.isFinishing());

        List<LabelFragment> tabs = field(screen, "list");
        // The rl_msg row inside a group header opens LabelContentActivity_ with the group's name
        // and description, not a selection.
        tabs.get(0).explistview.getExpandableListAdapter().getGroupView(0, false, null, tabs.get(0).explistview)
                .findViewById(R.id.rl_msg).performClick();
        LabelContentActivity_ about = next(screen, LabelContentActivity_.class);
        assertEquals("品德发展:", about.tv_label.getText().toString());
        assertEquals("爱国、诚信、友善等表现。", about.tv_label_content.getText().toString());

        pickFirstChild(screen, 0);
        pickFirstChild(screen, 1);
        assertEquals("学习能力(1)", screen.viewPager.getAdapter().getPageTitle(1).toString());
        click(screen, R.id.save);
        // labelData maps each category code to the id of its picked label ("zhcp" → "11", "xxnl" →
        // "31"). "names" joins the picked labels' names with a comma, in tab order.
        assertEquals(CommonLabelActivity.RESULT_SELECT_CLABEL, shadowOf(screen).getResultCode());
        Map<String, String> picked = (Map<String, String>) shadowOf(screen).getResultIntent().getSerializableExtra("labelData");
        assertEquals("11", picked.get("zhcp"));
        assertEquals("31", picked.get("xxnl"));
        assertEquals("诚实守信,自主阅读", shadowOf(screen).getResultIntent().getStringExtra("names"));
    }

    @Test
    public void categoriesOfTheNetworkReplaceTheCachedOnes() {
        login("wanglaoshi", "abc12345");
        Intent labels = new Intent(RuntimeEnvironment.getApplication(), CommonLabelActivity_.class).putExtra("type", "cultivation");
        // The first opening loads the two categories the server has at this point.
        CommonLabelActivity_ first = Robolectric.buildActivity(CommonLabelActivity_.class, labels).setup().get();
        waitFor("the two cached categories", () -> first.viewPager.getAdapter() != null && first.viewPager.getAdapter().getCount() == 2);
        // Removing the "xxnl" category on the server leaves one, so a second opening that showed
        // the first load's list would still have two tabs.
        server.school.remove("ecLabelTypes", "type", "xxnl");
        CommonLabelActivity_ screen = Robolectric.buildActivity(CommonLabelActivity_.class, labels).setup().get();
        waitFor("the one category of the network", () -> screen.viewPager.getAdapter() != null && screen.viewPager.getAdapter().getCount() == 1);
        LabelFragment shown = ((List<LabelFragment>) field(screen, "list")).get(0);
        waitFor("its tab on screen", () -> shown.getView() != null);
        // The fragment's view must be attached to the pager, so the one-item list is the one the
        // pager actually shows.
        assertSame(screen.viewPager, shown.getView().getParent());
    }
}
