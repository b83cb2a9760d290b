/*
 * Drives the teacher's letter screens from start to finish, through the app's activities and
 * against the server's school data. Each test reaches the letter list through the home page tile.
 * From there it either fills the new-letter form or seeds hmLetters, hmLetterReplies and
 * hmLetterReads records, then walks from the list to a letter's classes, its detail and the
 * per-student lists. The helpers chain in a fixed order, list to form or list to classes to
 * detail. Each one waits for the next activity before the following step reads that activity's
 * views. Assertions check both what the screens show and what the server's collections hold
 * afterwards.
 */
package cc.cybenia.edu.zksc.messenger;

import static cc.cybenia.edu.zksc.homework.HomeworkTest.attachPicture;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.confirm;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.endOfList;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.openFunction;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.pickClass;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.row;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.rows;
import static cc.cybenia.edu.zksc.homework.HomeworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import school.server.Reply;
import school.server.routes.HomeworkMessengerRoutes;

/** The messenger (信使), from the home page tile to the parents' replies and votes. */
public class MessengerTest extends SchoolAppBase {

    /**
     * Opens the letter list and returns it. The function record must be marked before openFunction
     * runs, because the home page only offers the tile once its record has oftenFunction set.
     */
    private MessengerClassListActivity_ messengers() {
        // The teacher keeps the messenger among the home page's often used functions.
        server.school.first("functions", "key", "app_teacher_manager_21").addProperty("oftenFunction", 1);
        // waitForNext is given the home page that openFunction returns and blocks until the list
        // activity has started from it.
        return waitForNext(openFunction("app_teacher_manager_21"), MessengerClassListActivity_.class);
    }

    /**
     * Taps the list's right-hand button and returns the new-letter form. Every form test starts
     * here.
     */
    private AddMessengerActivity_ newMessenger(MessengerClassListActivity_ list) {
        click(list, R.id.iv_right_button);
        AddMessengerActivity_ add = next(list, AddMessengerActivity_.class);
        // The title is read only once it has become "发布", so later setText calls are not made
        // before the form has finished loading.
        waitFor("the form", () -> "发布".equals(text(add, R.id.tv_title_name)));
        return add;
    }

    /** Picks class 一年级(1)班 in the class picker the form opens. */
    private static void chooseClass(AddMessengerActivity_ add) {
        // The class row opens the class picker. The indexes 0, 0 then choose the first grade and
        // its first class, so every form built here targets the same class that the later
        // assertions expect.
        click(add, R.id.rl_clazz);
        pickClass(add, ClazzHierarchyActivity_.class, 0, 0);
    }

    /** A letter this teacher published earlier this month, and a parent's reply with a vote. */
    private void publishedLetterWithAReply() {
        // The minute-precision timestamp of now dates both records in the current month, so the
        // letter shows on the published tab. The empty publishTime next to a filled publish_time
        // is the same shape a timed letter takes once it is published, as the timed test asserts.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Letter 7 is sent to class 11 with two vote options, "参加" and "不参加", and createUserId
        // 1001, the teacher whose list the screens show.
        server.school.add("hmLetters", JsonParser.parseString("{\"id\":7,\"title\":\"秋游通知\",\"content\":\"周五秋游\",\"createUserId\":1001,"
                + "\"rangeType\":0,\"classIds\":[11],\"studentIds\":[],\"electronSubmit\":1,\"paperSubmit\":-1,\"voteName\":\"参加,不参加\","
                + "\"smsRemind\":\"0\",\"filePath\":\"\",\"fileName\":\"\",\"publishTime\":\"\",\"publish_time\":\"" + now + "\"}").getAsJsonObject());
        // A reply from student 2 to letter 7 with voteStatus "1". The detail test shows this
        // counted under the first option.
        server.school.add("hmLetterReplies", JsonParser.parseString("{\"id\":9,\"letterId\":7,\"studentId\":2,\"content\":\"我们参加\","
                + "\"voteStatus\":\"1\",\"replyTime\":\"" + now + "\",\"phoneModel\":\"Pixel\",\"mobilePlatform\":\"1\",\"signature\":\"\","
                + "\"filePath\":\"\",\"fileName\":\"\"}").getAsJsonObject());
    }

    /** Opens the class list of the first published letter, then its detail for that class. */
    private MessengerDetailActivity_ detailOfFirstLetter(MessengerClassListActivity_ list) {
        // The published tab needs at least one row before row 0 can be tapped.
        ListView published = rows(list.findViewById(R.id.pullListView_publish), 1);
        row(published, 0).performClick();
        MessengerListActivity_ classes = next(list, MessengerListActivity_.class);
        ListView lv = rows(classes.findViewById(R.id.pullListView), 1);
        // The tap goes to the row's rl_content view, not the row itself, because the row's own
        // click is not what opens the detail.
        row(lv, 0).findViewById(R.id.rl_content).performClick();
        // Returns the detail of the first class of the first published letter. Callers can only
        // rely on this when exactly that letter is published, or when it is the newest one.
        return waitForNext(classes, MessengerDetailActivity_.class);
    }

    /**
     * Fills and publishes a two-option vote letter for one class, then checks the stored record
     * and the published list.
     */
    @Test
    public void aMessengerWithAVoteIsPublishedToAClass() {
        MessengerClassListActivity_ list = messengers();
        AddMessengerActivity_ add = newMessenger(list);
        chooseClass(add);
        ((EditText) add.findViewById(R.id.et_theme)).setText("运动会");
        ((EditText) add.findViewById(R.id.et_content)).setText("下周运动会，请投票");
        // Choosing mrb1 must make the vote box visible. Otherwise the two option fields below
        // would be set but not sent.
        click(add, R.id.mrb1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_vote).getVisibility());
        ((EditText) add.findViewById(R.id.et_vote1)).setText("参加");
        ((EditText) add.findViewById(R.id.et_vote2)).setText("不参加");
        click(add, R.id.publish_tv);
        // Publishing asks for confirmation first, so the success toast only comes after confirm().
        confirm();
        waitFor("the publish", () -> "发布成功".equals(lastToast()));
        JsonObject saved = server.school.first("hmLetters", "title", "运动会");
        // The two options are stored as one comma-joined voteName, in their entry order.
        assertEquals("参加,不参加", saved.get("voteName").getAsString());
        assertEquals(1, saved.get("electronSubmit").getAsInt());
        ListView published = rows(list.findViewById(R.id.pullListView_publish), 1);
        assertEquals("运动会", text(row(published, 0), R.id.tv_classname));
        row(published, 0).performClick();
        MessengerListActivity_ classes = next(list, MessengerListActivity_.class);
        View clazz = row(rows(classes.findViewById(R.id.pullListView), 1), 0);
        assertEquals("一年级(1)班", text(clazz, R.id.tv_classbehaviorname));
        // The class row ends with replies over students: no replies yet over a class of three
        // gives "0/3".
        assertTrue(text(clazz, R.id.tv_yulan).endsWith("0/3"));
    }

    /**
     * Seeds a letter and one reply, then checks the vote counts, the voter list, the class's reply
     * count and the reply itself.
     */
    @Test
    public void theDetailCountsVotesAndRepliesAndShowsAParentsReply() {
        publishedLetterWithAReply();
        MessengerDetailActivity_ detail = detailOfFirstLetter(messengers());
        ListView lv = detail.findViewById(R.id.listview);
        // Three adapter rows means the header, the vote row and the one class row are all loaded.
        // The indexes 1 and 2 below depend on that order.
        waitFor("header, votes and class rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        View votes = lv.getAdapter().getView(1, null, lv);
        // The single reply's voteStatus "1" lands on the first option, "1人". The second option
        // stays at "0人".
        assertEquals("1人", text(votes, R.id.tv_num0));
        assertEquals("0人", text(votes, R.id.tv_num1));
        votes.findViewById(R.id.fl_vote0).performClick();
        MessengerVoteResultActivity_ voters = next(detail, MessengerVoteResultActivity_.class);
        // Tapping the first option's box lists who chose it, and that list counts the one replying
        // student.
        waitFor("the voters", () -> "共有1人选择".equals(text(voters, R.id.tv_num)));

        View clazz = lv.getAdapter().getView(2, null, lv);
        // One reply among the class's three students reads "1/3".
        assertEquals("1/3", text(clazz, R.id.tv_num));
        clazz.performClick();
        StudentListForMessengerActivity_ students = next(detail, StudentListForMessengerActivity_.class);
        ListView replied = rows(students.findViewById(R.id.pullListView), 1);
        // The count view is checked for a "2", which is the three students less the one who
        // replied.
        waitFor("the counts", () -> text(students, R.id.tv_unread).contains("2"));
        View reply = row(replied, 0);
        assertEquals("李四", text(reply, R.id.tv_name));
        // performItemClick is given the header count as its position, because a ListView's
        // positions include header rows. Row 0 of the data is therefore position
        // getHeaderViewsCount().
        replied.performItemClick(reply, replied.getHeaderViewsCount(), 0);
        PatriarchSubmitMessengerDetailActivity_ parent = next(students, PatriarchSubmitMessengerDetailActivity_.class);
        ListView content = parent.findViewById(R.id.listview);
        // Two rows on the parent's page, of which row 0 carries the reply text.
        waitFor("the reply", () -> content.getAdapter() != null && content.getAdapter().getCount() == 2);
        assertEquals("我们参加", text(content.getAdapter().getView(0, null, content), R.id.tv_content));
    }

    /**
     * Shows that the replies list recovers from a failed first load once a later tap gets a normal
     * answer.
     */
    @Test
    public void theRepliesListShowsOnceTheServerAnswersAgain() {
        publishedLetterWithAReply();
        MessengerDetailActivity_ detail = detailOfFirstLetter(messengers());
        ListView lv = detail.findViewById(R.id.listview);
        waitFor("header, votes and class rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // the first load of the replies fails, the next one (a tap on a tab) is answered
        server.route("/zkscapp/letter/listLetterSubmitAndReadRecord", r -> Reply.status(500, "down"));
        // The failing route has to be set before this tap, because the tap starts the first load
        // of the student list.
        lv.getAdapter().getView(2, null, lv).performClick();
        StudentListForMessengerActivity_ students = next(detail, StudentListForMessengerActivity_.class);
        // A server error on that load makes the rl_nodata view visible instead of the list.
        waitFor("the network-error view", () -> students.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // Registering the messenger routes again replaces the failing route with the normal one
        // for the following requests.
        HomeworkMessengerRoutes.register(server);
        click(students, R.id.tv_read);
        rows(students.findViewById(R.id.pullListView), 1);
        // One row and a visible list prove the tab tap reloaded the data, after the earlier
        // failure had shown the no-data view.
        assertEquals(View.VISIBLE, students.findViewById(R.id.pullListView).getVisibility());
    }

    /**
     * Publishes a letter with two pictures and checks that the detail draws both, though the
     * server holds no thumbnails of them.
     */
    @Test
    public void aLettersPicturesShowThoughTheServerHasNoThumbnailsOfThem() throws IOException {
        MessengerClassListActivity_ list = messengers();
        AddMessengerActivity_ add = newMessenger(list);
        chooseClass(add);
        ((EditText) add.findViewById(R.id.et_theme)).setText("板报");
        ((EditText) add.findViewById(R.id.et_content)).setText("本周的板报");
        // The third argument is the picture slot, so a.png takes slot 0 and b.png slot 1.
        attachPicture(add, "a.png", 0);
        attachPicture(add, "b.png", 1);
        click(add, R.id.publish_tv);
        confirm();
        waitFor("the publish", () -> "发布成功".equals(lastToast()));

        MessengerDetailActivity_ detail = detailOfFirstLetter(list);
        ListView lv = detail.findViewById(R.id.listview);
        // This letter has no vote, so the middle row (index 1) is the picture row holding the
        // gv_file grid.
        waitFor("header, pictures and class rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        GridView grid = lv.getAdapter().getView(1, null, lv).findViewById(R.id.gv_file);
        ImageView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic);
        ImageView second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pic);
        // Each image only gets a drawable once its picture has loaded. The wait fails if either
        // picture never shows.
        waitFor("both pictures", () -> first.getDrawable() != null && second.getDrawable() != null);
    }

    /**
     * Seeds two timed letters and a read record, then publishes this teacher's letter from its
     * detail and checks who read it.
     */
    @Test
    public void aTimedLetterIsPublishedFromItsDetailAndListsWhoReadIt() {
        // Letter 8 belongs to createUserId 1001 and letter 10 to 1002. Both have a 2099
        // publishTime, so both are timed rather than published.
        server.school.add("hmLetters", JsonParser.parseString("{\"id\":8,\"title\":\"家长会\",\"content\":\"周六家长会\",\"createUserId\":1001,"
                + "\"rangeType\":0,\"classIds\":[11],\"studentIds\":[],\"electronSubmit\":-1,\"paperSubmit\":-1,\"voteName\":\"\",\"smsRemind\":\"0\","
                + "\"filePath\":\"\",\"fileName\":\"\",\"publishTime\":\"2099-01-01 08:00\",\"publish_time\":\"2099-01-01 08:00\"}").getAsJsonObject());
        server.school.add("hmLetters", JsonParser.parseString("{\"id\":10,\"title\":\"运动会\",\"content\":\"周日运动会\",\"createUserId\":1002,"
                + "\"rangeType\":0,\"classIds\":[11],\"studentIds\":[],\"electronSubmit\":-1,\"paperSubmit\":-1,\"voteName\":\"\",\"smsRemind\":\"0\","
                + "\"filePath\":\"\",\"fileName\":\"\",\"publishTime\":\"2099-01-02 08:00\",\"publish_time\":\"2099-01-02 08:00\"}").getAsJsonObject());
        // Student 3 has read letter 8, which gives the read count of one used at the end of the
        // test.
        server.school.add("hmLetterReads", JsonParser.parseString("{\"letterId\":8,\"studentId\":3,\"readTime\":\"2026-01-01 08:00\"}").getAsJsonObject());
        MessengerClassListActivity_ list = messengers();
        click(list, R.id.tv_unpublish);
        ListView timed = rows(list.findViewById(R.id.pullListView_unpublish), 1);
        // 王老师's own draft, not 李老师's
        assertEquals(1, timed.getAdapter().getCount() - timed.getHeaderViewsCount() - timed.getFooterViewsCount());
        assertEquals("定时发布时间：2099-01-01 08:00", text(row(timed, 0), R.id.tv_time));
        row(timed, 0).findViewById(R.id.rl_content).performClick();
        MessengerDetailActivity_ unpublished = next(list, MessengerDetailActivity_.class);
        waitFor("the publish bar", () -> unpublished.findViewById(R.id.rl_publish).getVisibility() == View.VISIBLE);
        click(unpublished, R.id.tv_publish);
        waitFor("the publish", () -> "发布成功".equals(lastToast()));
        // Publishing from the detail clears the stored publishTime to an empty string. That is how
        // a published letter differs from a timed one in this data.
        assertEquals("", server.school.first("hmLetters", "id", 8).get("publishTime").getAsString());

        // Letter 8 is now the only published letter, so the first published row is this one.
        MessengerDetailActivity_ detail = detailOfFirstLetter(list);
        ListView lv = detail.findViewById(R.id.listview);
        // Two rows, the header and the class: with no vote and no files there is no middle row, so
        // the class row is at index 1.
        waitFor("header and class rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        View clazz = lv.getAdapter().getView(1, null, lv);
        // One read record against the class's three students shows "1/3".
        assertEquals("1/3", text(clazz, R.id.tv_num));
        clazz.performClick();
        StudentListForMessengerReadActivity_ readers = next(detail, StudentListForMessengerReadActivity_.class);
        rows(readers.findViewById(R.id.pullListView), 1);
        // The read list splits the three students into one read and two unread.
        waitFor("the counts", () -> "已读(1)".equals(text(readers, R.id.tv_read)) && "未读(2)".equals(text(readers, R.id.tv_unread)));
    }

    /** The letters screen on its timed tab, holding one letter (春游) set for a later day. */
    private MessengerClassListActivity_ timedLetterList() {
        server.school.add("hmLetters", JsonParser.parseString("{\"id\":8,\"title\":\"春游\",\"content\":\"周三春游\",\"createUserId\":1001,"
                + "\"rangeType\":0,\"classIds\":[11],\"electronSubmit\":-1,\"paperSubmit\":-1,\"filePath\":\"\",\"fileName\":\"\","
                + "\"publishTime\":\"2099-03-01 08:00\",\"publish_time\":\"2099-03-01 08:00\"}").getAsJsonObject());
        MessengerClassListActivity_ list = messengers();
        click(list, R.id.tv_unpublish);
        return list;
    }

    @Test
    public void aTimedLetterIsCopiedIntoANewForm() {
        MessengerClassListActivity_ list = timedLetterList();
        // swipe_copy in the row's swipe menu opens a new form prefilled from that letter.
        row(rows(list.findViewById(R.id.pullListView_unpublish), 1), 0).findViewById(R.id.swipe_copy).performClick();
        AddMessengerActivity_ copy = waitForNext(list, AddMessengerActivity_.class);
        // The content is filled after the form opens, so the test waits for it before checking the
        // title.
        waitFor("the copied letter", () -> "周三春游".equals(text(copy, R.id.et_content)));
        assertEquals("春游", text(copy, R.id.et_theme));
    }

    @Test
    public void scrollingToTheEndOfTheTimedLettersRepeatsNone() {
        MessengerClassListActivity_ list = timedLetterList();
        ListView timed = rows(list.findViewById(R.id.pullListView_unpublish), 1);
        // endOfList is handed the list and its paging helper, which is read from the activity's
        // listHelper_unpublish field. This triggers a load past the end of the timed letters.
        endOfList(list.findViewById(R.id.pullListView_unpublish), ReflectionHelpers.getField(list, "listHelper_unpublish"));
        // The one row stays one after that extra load, so no letter is appended a second time.
        assertEquals(1, timed.getAdapter().getCount() - timed.getHeaderViewsCount() - timed.getFooterViewsCount());
    }

    @Test
    public void aDeletedTimedLetterLeavesTheUnpublishedList() {
        MessengerClassListActivity_ list = timedLetterList();
        ListView timed = rows(list.findViewById(R.id.pullListView_unpublish), 1);
        // swipe_delete asks in a popup window before deleting, and confirm() answers it.
        row(timed, 0).findViewById(R.id.swipe_delete).performClick();
        waitFor("the question", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        confirm();
        waitFor("the delete", () -> "删除成功".equals(lastToast()));
        // The row must leave the list on screen, and the record must leave the server too.
        waitFor("the row gone", () -> timed.getAdapter().getCount() - timed.getHeaderViewsCount() - timed.getFooterViewsCount() == 0);
        assertNull(server.school.first("hmLetters", "id", 8));
    }

    @Test
    public void searchFindsALetterByItsTitle() {
        // A published letter titled "秋游" is seeded, and it is the one the search should find.
        publishedLetterWithAReply();
        MessengerClassListActivity_ list = messengers();
        row(rows(list.findViewById(R.id.pullListView_publish), 1), 0).performClick();
        MessengerListActivity_ classes = next(list, MessengerListActivity_.class);
        click(classes, R.id.rl_search_button);
        SearchMessengerActivity_ search = next(classes, SearchMessengerActivity_.class);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("秋游");
        // The keyboard's search action starts the search. Setting the text alone does not.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = rows(search.findViewById(R.id.pullListView), 1);
        assertTrue(text(row(found, 0), R.id.tv_classbehaviorname).contains("秋游"));
    }

    /**
     * Checks the form's two client-side refusals: no class chosen, then blank content.
     */
    @Test
    public void aMessengerWithoutClassOrContentIsRefused() {
        AddMessengerActivity_ add = newMessenger(messengers());
        ((EditText) add.findViewById(R.id.et_content)).setText("没有班级");
        click(add, R.id.publish_tv);
        // With a class missing, the class check is what refuses, even though content is present.
        assertEquals("班级不能为空", lastToast());
        chooseClass(add);
        ((EditText) add.findViewById(R.id.et_content)).setText(" ");
        click(add, R.id.publish_tv);
        assertEquals("请输入内容", lastToast());
        // hmLetters still holds only the one record it started with, so neither refusal sent a
        // letter.
        assertEquals(1, server.school.list("hmLetters").size());
    }
}
