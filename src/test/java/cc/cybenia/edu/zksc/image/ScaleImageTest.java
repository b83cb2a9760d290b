/*
 * Builds three photo entries whose paths sit under the test server's upload folder and opens the
 * full-screen viewer on the second of them with the extras a class album passes. It then checks
 * the pager, the page counter and the name label as pages change. Last, it opens the rename popup
 * and checks that a typed straight quote is refused.
 */
package cc.cybenia.edu.zksc.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.entity.ClassalbumBean;

import com.cybenia.sc.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A class album's pictures seen full screen, page by page, with a mistaken name refused. */
public class ScaleImageTest extends SchoolAppBase {

    @Test
    public void picturesArePagedAndAQuoteInANameIsRefused() {
        ArrayList<ClassalbumBean.PhotoBean> photos = new ArrayList<>();
        for (String name : new String[]{"升旗", "运动会", "合影"}) {
            ClassalbumBean.PhotoBean p = new ClassalbumBean.PhotoBean();
            p.setFile_name(name);
            // Each path reuses the entry's name, so index 2 becomes the server url followed by
            // /upload/合影.png.
            p.setFile_path(server.url() + "/upload/" + name + ".png");
            photos.add(p);
        }
        // As the class album opens it for its second picture.
        ScaleImageActivity screen = Robolectric.buildActivity(ScaleImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScaleImageActivity.class).putExtra("list", photos)
                        .putExtra("position", 1).putExtra("titlename", "一年级1班").putExtra("isDelete", false)).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // One page per entry, so three beans give a count of 3.
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are tagged with their position; the page at index 1, where the viewer opened, must
        // be a PinchImageView.
        assertTrue(pager.findViewWithTag(1) instanceof PinchImageView);
        assertEquals("运动会", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The counter is one-based and carries two leading spaces, so index 2 of 3 reads "  (3/3)"
        // and the label follows to the third name.
        pager.setCurrentItem(2);
        assertEquals("  (3/3)", ((TextView) screen.findViewById(R.id.pageNum)).getText().toString());
        assertEquals("合影", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        // The edit button shows a popup, and its content view is read from the latest popup window
        // the application recorded.
        click(screen, R.id.iv_edit);
        android.view.View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) edit.findViewById(R.id.editext)).getText().append("'");
        // The refusal shows twice: as the toast, and as the field still holding the current name
        // without the appended quote.
        assertEquals("不支持输入英文引号", lastToast());
        assertEquals("合影", ((EditText) edit.findViewById(R.id.editext)).getText().toString());
    }
}
