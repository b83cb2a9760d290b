package cc.cybenia.edu.zksc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.entity.Result;

import com.cybenia.sc.R;

import java.time.Duration;

import org.junit.Before;

/**
 * Opens the attendance screens from the home page as a teacher does, and reads their lists.
 */
public abstract class AttendanceTestBase extends SchoolAppBase {

    /** The photo loader that the app starts once the agreement is accepted (the base accepts it). */
    @Before
    public void startImageLoader() {
        app().initImageLoader();
    }

    /** Logs in with the function among the often used ones, taps its tile and opens its screen. */
    protected <T extends Activity> T openFunction(String key, Class<T> screen) {
        return open(home(key), key, screen);
    }

    /** Logs in, the functions given being among the teacher's often used ones on the home page. */
    protected MainActivity home(String... keys) {
        for (String key : keys) {
            server.school.first("functions", "key", key).addProperty("oftenFunction", 1);
        }
        return login("wanglaoshi", "abc12345");
    }

    /** Taps a function's tile on the home page and opens its screen. */
    protected static <T extends Activity> T open(MainActivity main, String key, Class<T> screen) {
        GridView grid = main.findViewById(R.id.gv_guide);
        // The home page takes taps again a moment after it opened a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor("the tile " + key, () -> tile(grid, key) >= 0);
        int pos = tile(grid, key);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        return waitForNext(main, screen);
    }

    private static int tile(GridView grid, String key) {
        ListAdapter a = grid.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Result && key.equals(((Result) a.getItem(i)).key)) {
                return i;
            }
        }
        return -1;
    }

    /** The data rows a list shows, without its header and footer rows. */
    protected static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of data row i, as the list draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A screen's own field that the test cannot reach otherwise (its popups). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object screen, String name) {
        try {
            java.lang.reflect.Field f = screen.getClass().getSuperclass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Item i of a recycler list, laid out as the screen shows it (once its pending updates are laid out). */
    protected static View item(androidx.recyclerview.widget.RecyclerView list, int i) {
        View[] shown = new View[1];
        waitFor("row " + i, () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            return (shown[0] = holder == null ? null : holder.itemView) != null;
        });
        return shown[0];
    }

    /** Touches the view where the screen draws it, as a finger would. */
    protected static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes a tap on a row once the row's pressed state is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps data row i. */
    protected static void tapRow(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), pos, pos);
    }
}
