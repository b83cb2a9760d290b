/*
 * Tests the vote function "app_teacher_manager_16". It adds a vote by setting the add screen's
 * private homework and items directly, then picks the vote's class range. It also reads a vote's
 * detail and one option's voters, and checks that text typed into an option row reaches that
 * option's data.
 */
package cc.cybenia.edu.zksc.voteactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.HomeWork;

import com.cybenia.sc.R;

import java.util.List;

import org.junit.Test;

/** Votes: the list, a new vote with its range, a vote's detail and the count of one option. */
public class VoteTest extends AttendanceTestBase {


    @Test
    public void voteAddedWithItsRangeIsListed() {
        VoteListActivity_ votes = openFunction("app_teacher_manager_16", VoteListActivity_.class);
        ListView list = votes.pullListView.getRefreshableView();
        waitFor("the vote", () -> rows(list) == 1);
        click(votes, R.id.iv_right_button);
        AddVoteActivity_ add = next(votes, AddVoteActivity_.class);
        // The theme, option names and end time are written straight into the screen's model
        // objects instead of being typed. Save reads these objects and then refuses because no
        // range has been chosen.
        HomeWork vote = field(add, "homework");
        List<Dict> items = field(add, "items");
        vote.themeName = "运动会项目";
        items.get(0).itemName = "跳绳";
        items.get(1).itemName = "拔河";
        vote.endTime = "2099-06-01 17:00";
        click(add, R.id.save);
        assertEquals("请选择投票范围", lastToast());

        ((View) field(add, "footerView")).findViewById(R.id.rl_clazz).performClick();
        VoteRangeActivity_ range = next(add, VoteRangeActivity_.class);
        ListView classes = range.pullListView.getRefreshableView();
        waitFor("the classes", () -> rows(classes) == 3);
        tapRow(classes, 1);
        shadowOf(add).receiveResult(range.getIntent(), shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("一年级2班", ((TextView) field(add, "tv_clazz")).getText().toString());
        click(add, R.id.save);
        waitFor("the add screen to close", add::isFinishing);
        assertEquals("添加成功", lastToast());
        // The add screen's result code alone makes the list reload, with the new vote on top.
        shadowOf(votes).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        waitFor("the new vote on top", () -> rows(list) == 2 && "运动会项目".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals("一年级2班", text(row(list, 0), R.id.tv_class));
    }

    @Test
    public void optionResultIsCountedFromTheVotes() {
        VoteListActivity_ votes = openFunction("app_teacher_manager_16", VoteListActivity_.class);
        ListView list = votes.pullListView.getRefreshableView();
        waitFor("the vote", () -> rows(list) == 1);
        tapRow(list, 0);
        VoteDetailActivity_ detail = waitForNext(votes, VoteDetailActivity_.class);
        waitFor("the options", () -> rows(detail.lv_detail) == 2);
        // Reads as voters so far over people in range: 3 of 3.
        assertEquals("投票3人/3", ((TextView) field(detail, "tv_num")).getText().toString());
        tapRow(detail.lv_detail, 0);
        VoteResultActivity_ result = waitForNext(detail, VoteResultActivity_.class);
        ListView voters = result.pullListView.getRefreshableView();
        // Option 0 (植物园) has two voters, and the header's count matches that.
        waitFor("the voters of 植物园", () -> rows(voters) == 2);
        assertEquals("共有2人选择", text(result.findViewById(android.R.id.content), R.id.tv_num));
    }

    @Test
    public void optionReachedFromTheThemeTakesWhatIsTyped() {
        VoteListActivity_ votes = openFunction("app_teacher_manager_16", VoteListActivity_.class);
        click(votes, R.id.iv_right_button);
        AddVoteActivity_ add = next(votes, AddVoteActivity_.class);
        ListView list = field(add, "listView");
        // More than two children means the header and the option rows have been laid out, so
        // getChildAt below can find an option row.
        waitFor("the options on screen", () -> list.getChildCount() > 2);
        touch(field(add, "et_content"));
        // the keyboard's next key moves on to the first option, where the teacher types
        EditText option = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.et_name);
        option.requestFocus();
        option.getText().append("跳绳");
        assertEquals("跳绳", ((List<Dict>) field(add, "items")).get(0).itemName);
    }
}
