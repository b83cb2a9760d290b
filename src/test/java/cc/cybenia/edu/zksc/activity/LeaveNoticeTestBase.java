package cc.cybenia.edu.zksc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Dict;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

/** Opens the leave, notice, stay, bill, repair and syllabus screens the way a teacher reaches them. */
public abstract class LeaveNoticeTestBase extends AttendanceTestBase {

    /** Taps the item of a second-level menu with this label and opens the screen it starts. */
    protected static <T extends Activity> T openItem(SecondLevelActivity menu, String label, Class<T> screen) {
        GridView grid = menu.findViewById(R.id.gv_guide);
        waitFor("the menu", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Dict item = (Dict) grid.getAdapter().getItem(i);
            if (item != null && label.equals(item.name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return waitForNext(menu, screen);
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Brings a screen back to the front, as when the screen it opened has closed. */
    protected static void backTo(Activity screen) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnResume(screen);
    }

    /** Answers the screen that from started last as that screen would, with resultCode and data. */
    protected static void answer(Activity from, int resultCode, Intent data) {
        Intent asked = shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(asked, resultCode, data);
    }

    /** The list of a pull-to-refresh list once it shows at least n rows. */
    protected static ListView rowsOf(PullToRefreshListView list, int n) {
        ListView lv = list.getRefreshableView();
        waitFor(n + " rows", () -> rows(lv) >= n);
        return lv;
    }

    /** The popup the screen shows last. */
    protected static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    /** Waits for a popup holding the view id, and returns that view. */
    protected static View popupView(int id) {
        waitFor("a popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null && popup().findViewById(id) != null);
        return popup().findViewById(id);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected JsonObject record(String key, int id) {
        return server.school.first(key, "id", id);
    }
}
