/*
 * Walks the comment function, opened by key app_teacher_manager_23, from the class list to a
 * class's students. One test only checks that the volume-up key is not swallowed on the student
 * list. The other goes on to a student's comments, adds one through the add screen and checks the
 * result on screen. The add screen's content is validated before sending, and the permission to
 * add (canAdd) is granted once and then withdrawn after the teacher has commented.
 */
package cc.cybenia.edu.zksc.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;

import com.cybenia.sc.R;

import org.junit.Test;

/** A comment on a student, from the class list through the student's comments. */
public class CommentTest extends AttendanceTestBase {


    @Test
    public void theVolumeKeysStillWorkOnAClasssStudents() {
        // The volume test only needs the student list loaded, three rows, before sending the key.
        CommentClazzListActivity_ clazzes = openFunction("app_teacher_manager_23", CommentClazzListActivity_.class);
        ListView classList = clazzes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        tapRow(classList, 0);
        CommentStudentListActivity_ students = waitForNext(clazzes, CommentStudentListActivity_.class);
        waitFor("the students", () -> rows(students.pullListView.getRefreshableView()) == 3);
        // onKeyDown returning false means the screen did not consume volume-up, so the system
        // still handles the key. The screen must also not finish because of it.
        KeyEvent louder = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(students.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, louder));
        assertFalse(students.isFinishing());
    }

    @Test
    public void commentAddedToAStudentIsListedFirst() {
        CommentClazzListActivity_ clazzes = openFunction("app_teacher_manager_23", CommentClazzListActivity_.class);
        ListView classList = clazzes.listView.getRefreshableView();
        waitFor("the classes", () -> rows(classList) == 3);
        // The class row shows the student count text, 学生：3人, matching the three rows the student
        // list later loads.
        assertEquals("学生：3人", text(row(classList, 0), R.id.total));
        tapRow(classList, 0);
        CommentStudentListActivity_ students = waitForNext(clazzes, CommentStudentListActivity_.class);
        ListView studentList = students.pullListView.getRefreshableView();
        waitFor("the students", () -> rows(studentList) == 3);
        tapRow(studentList, 0);
        CommentListActivity_ comments = waitForNext(students, CommentListActivity_.class);
        ListView commentList = comments.listView.getRefreshableView();
        // The student starts with one comment by 李老师, so the new one is expected to make two.
        waitFor("the comment of 李老师", () -> rows(commentList) == 1);

        // The add button is tapped only once canAdd is true, which becomes so only after the
        // screen has checked the teacher's rights.
        waitFor("the right to add", () -> comments.canAdd);
        click(comments, R.id.mv_add);
        AddCommentActivity_ add = next(comments, AddCommentActivity_.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("   ");
        click(add, R.id.save);
        assertEquals("内容不能为空~", lastToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.et_content)).setText("积极发言，乐于助人。");
        // The counter shows the characters left. The ten characters of 积极发言，乐于助人。 leave 490, so
        // the limit is 500 (490 + 10).
        assertEquals("490", text(add.findViewById(android.R.id.content), R.id.tv_characternum));
        click(add, R.id.save);
        waitFor("the add screen to close", add::isFinishing);
        assertEquals("提交成功", lastToast());

        // The new comment is listed first, in row 0, ahead of 李老师's older one.
        waitFor("the new comment on top", () -> rows(commentList) == 2
                && "积极发言，乐于助人。".equals(text(row(commentList, 0), R.id.tv_content_s)));
        // The creator line is the teacher's name followed by 记录.
        assertEquals("王老师记录", text(row(commentList, 0), R.id.tv_creator));
        // After saving, canAdd turns false: a teacher may add only one comment per student.
        waitFor("no second comment of the same teacher", () -> !comments.canAdd);
    }
}
