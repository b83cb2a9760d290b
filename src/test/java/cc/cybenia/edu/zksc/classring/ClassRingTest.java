/*
 * Drives the class ring screens in Robolectric against the test server. Each test opens the
 * function with key app_teacher_manager_19, taps the first of three classes and waits for that
 * class's posts to load. The first test adds a post with a picture and checks both the toast and
 * the ecClassRings record the server stores. The second test likes the only post and then takes
 * the like back. Every step that depends on a server answer goes through waitFor, because list
 * rows, uploads and screen closes all arrive asynchronously after the tap that caused them.
 */
package cc.cybenia.edu.zksc.classring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The class ring of a class, and a post with a picture added to it. */
public class ClassRingTest extends AttendanceTestBase {

    @Test
    public void postWithPictureAppearsInTheClassRing() throws Exception {
        // The class list must hold exactly three rows before the name of row 0 is read, so the
        // check never runs against a list that is still loading.
        ClassRingClazzListActivity_ clazzes = openFunction("app_teacher_manager_19", ClassRingClazzListActivity_.class);
        ListView classList = clazzes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        assertEquals("一年级1班", text(row(classList, 0), R.id.tv_classname));
        tapRow(classList, 0);
        // waitForNext hands back the posts screen that the tap on the first class started.
        ClassRingContentListActivity_ ring = waitForNext(clazzes, ClassRingContentListActivity_.class);
        ListView posts = ring.pullListView.getRefreshableView();
        // The class starts with one post, so after the new post is saved the list is expected to
        // hold two.
        waitFor("the first post", () -> rows(posts) == 1);

        // The right-hand title button starts the add screen, and next takes that screen from the
        // posts screen.
        click(ring, R.id.iv_right_button);
        AddClassRingActivity_ add = next(ring, AddClassRingActivity_.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("春游照片");
        // An 8×8 PNG is written into the add screen's cache directory, so the upload has a real
        // file to send. Its name, trip.png, is what the stored filePath must end with later.
        File png = new File(add.getCacheDir(), "trip.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A single ImageItem that points at the PNG stands for the one picture chosen in the
        // album.
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // onActivityResult is invoked by reflection with request code 1001, the picker's
        // RESULT_CODE_ITEMS and an intent carrying the one-item list, which is the answer the
        // image picker gives back.
        ReflectionHelpers.callInstanceMethod(add, "onActivityResult", ClassParameter.from(int.class, 1001),
                ClassParameter.from(int.class, ImagePicker.RESULT_CODE_ITEMS),
                ClassParameter.from(Intent.class, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items)));
        // Idling the main looper for 100 ms lets the work posted by the result handler run before
        // the upload is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A picture counts as uploaded once the adapter's first file has isUpload 0 and a non-null
        // url. The adapter and its getData are reached by reflection, and save is tapped only
        // after this point.
        waitFor("the upload", () -> {
            cc.cybenia.edu.zksc.entity.File f = ((ArrayList<cc.cybenia.edu.zksc.entity.File>) ReflectionHelpers.callInstanceMethod(
                    ReflectionHelpers.getField(add, "adapter"), "getData")).get(0);
            return f.isUpload == 0 && f.url != null;
        });
        click(add, R.id.save);
        // The add screen finishing is the sign that the server accepted the post; the toast text
        // is checked only after that.
        waitFor("the add screen to close", add::isFinishing);
        assertEquals("添加成功", lastToast());

        // The stored record is looked up by its content text, so it cannot be confused with the
        // post that was already there.
        JsonObject saved = server.school.first("ecClassRings", "content", "春游照片");
        assertTrue(saved.get("filePath").getAsString().endsWith("trip.png"));
        // The new post must come first: two rows in all, with the new text in row 0.
        waitFor("the new post on top", () -> rows(posts) == 2 && "春游照片".equals(text(row(posts, 0), R.id.tv_content)));
    }

    @Test
    public void secondLikeTakesTheFirstBack() {
        // The opening steps mirror the first test: three classes, then the first class's ring with
        // its single post.
        ClassRingClazzListActivity_ clazzes = openFunction("app_teacher_manager_19", ClassRingClazzListActivity_.class);
        ListView classList = clazzes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        tapRow(classList, 0);
        ClassRingContentListActivity_ ring = waitForNext(clazzes, ClassRingContentListActivity_.class);
        ListView posts = ring.pullListView.getRefreshableView();
        waitFor("the post", () -> rows(posts) == 1);
        // The same row view is kept for every check below, so the checks rely on a tap updating
        // this very view.
        android.view.View post = row(posts, 0);
        // The like is shown as the teacher's name and office, so the test waits for the screen's
        // teacherTakeOffice field before tapping.
        waitFor("the teacher's post", () -> field(ring, "teacherTakeOffice") != null);
        post.findViewById(R.id.iv_great).performClick();
        // A tap adds the teacher to the row's like list, and the server stores an
        // ecClassRingGreats record for post 1 under the same name.
        waitFor("the like", () -> "王老师 班主任".equals(text(post, R.id.tv_great_list).trim()));
        assertEquals("王老师 班主任", server.school.first("ecClassRingGreats", "classringId", 1).get("name").getAsString());
        // A second tap on the same icon takes the like back: the server's list of likes becomes
        // empty and the row's like text becomes empty too.
        post.findViewById(R.id.iv_great).performClick();
        waitFor("the like taken back", () -> server.school.list("ecClassRingGreats").size() == 0 && text(post, R.id.tv_great_list).isEmpty());
    }
}
