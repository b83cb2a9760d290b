package cc.cybenia.edu.zksc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.entity.Result;

import com.cybenia.sc.R;

import org.robolectric.Robolectric;

/** The screens of the students and their classes, reached from the home page of a logged-in teacher. */
public abstract class StudentsTestBase extends SchoolAppBase {

    /** Logs in as 王老师 and taps the home page's tile of the function with this key. */
    protected static MainActivity openFunction(String key) {
        MainActivity main = teacher();
        GridView grid = main.findViewById(R.id.gv_guide);
        waitFor("the functions", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (key.equals(((Result) tile.getTag()).key)) {
                grid.performItemClick(tile, i, i);
                return main;
            }
        }
        throw new AssertionError("no tile for " + key);
    }

    /** Logs in (the app's session), then opens a screen with the intent its caller builds. */
    protected static <T extends Activity> T openAfterLogin(Class<T> screen, Intent intent) {
        teacher();
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    /** 王老师, logged in. */
    protected static MainActivity teacher() {
        return login("wanglaoshi", "abc12345");
    }

    /** Waits until the expandable list shows count groups. */
    protected static void waitForGroups(ExpandableListView list, int count) {
        waitFor(count + " groups", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count);
    }

    /** Taps a group of the expandable list (no group open before it) and waits for its rows. */
    protected static void openGroup(ExpandableListView list, int group, int children) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        waitFor(children + " rows of group " + group, () -> list.getExpandableListAdapter().getChildrenCount(group) == children && list.isGroupExpanded(group));
    }

    protected static void waitForRows(ListView list, int count) {
        waitFor(count + " rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
    }

    protected static Intent started(Activity from) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(from).peekNextStartedActivity();
    }
}
