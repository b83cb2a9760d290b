/*
 * Tests the teacher's homework screens from the home page tile app_teacher_manager_10. They cover
 * adding with a course and a class picked, editing a scheduled homework, copying from the detail
 * and from the class list, the detail with its submissions and picture viewer, paging, offline
 * behaviour and search. The public static helpers do the user's part: log in and tap a tile, wait
 * for list rows, tap 确定 on a popup, pick a class and hand its result back, turn the course wheel,
 * and attach a picture the way the image picker returns it. Test data is written into
 * server.school before the list loads. The draft tab is opened only after the published tab's
 * first load, because the two tabs' loads share one answer field on the list screen.
 */
package cc.cybenia.edu.zksc.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cc.cybenia.edu.zksc.SchoolAppBase;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyNewActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.entity.Result;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Homework, from the home page tile through adding (course and class picked), editing, the detail, the submissions and search. */
public class HomeworkTest extends SchoolAppBase {

    /** Logs in and taps a function tile on the home page. */
    public static MainActivity openFunction(String key) {
        // Always logs in as wanglaoshi. The main screen is returned after the tap, so the caller
        // can take the screen that the tap started.
        MainActivity main = login("wanglaoshi", "abc12345");
        GridView grid = main.findViewById(R.id.gv_guide);
        waitFor("the functions", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Tiles are built fresh with getView and matched by the key in their Result tag. An
        // AssertionError is thrown when no tile has the key.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (key.equals(((Result) tile.getTag()).key)) {
                grid.performItemClick(tile, i, i);
                return main;
            }
        }
        throw new AssertionError("no tile for " + key);
    }

    /** The list's row views once the list has at least n rows. */
    public static ListView rows(PullToRefreshListView list, int n) {
        ListView lv = list.getRefreshableView();
        // Data rows are the adapter count minus headers and footers. For example, 1 header, 2 data
        // rows and 1 footer count as 2, which satisfies n = 1.
        waitFor(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
        return lv;
    }

    public static View row(ListView lv, int i) {
        // i counts data rows, so the headers are skipped by adding their number.
        int p = lv.getHeaderViewsCount() + i;
        return lv.getAdapter().getView(p, null, lv);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps 确定 on the confirmation popup the screen shows last. */
    public static void confirm() {
        // The confirmation is the latest PopupWindow the application recorded, and its 确定 button
        // has the id update.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update).performClick();
    }

    /** Ticks the class at (grade, row) in the class picker that form opened, and hands the choice back with 确定. */
    public static void pickClass(Activity form, Class<? extends Activity> picker, int grade, int row) {
        Activity screen = next(form, picker);
        ExpandableListView grades = screen.findViewById(R.id.explistview);
        // Waits until the picker has more grade groups than the grade index, so that getChildView
        // has a group to read.
        waitFor("the classes", () -> grades.getExpandableListAdapter() != null && grades.getExpandableListAdapter().getGroupCount() > grade);
        // A fresh child view for that grade and row is built and clicked, which ticks the class.
        grades.getExpandableListAdapter().getChildView(grade, row, false, null, grades).performClick();
        click(screen, R.id.save);
        // The picker's result code and intent are handed back to the form through its shadow, as
        // the system would deliver them to the form's onActivityResult.
        shadowOf(form).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Chooses course i in the subject picker, as a turn of its wheel and 确定 do. */
    private static void pickCourse(AddHomeworkActivity_ add, int i) {
        // the courses come from the server: the picker opens once they are there
        waitFor("the course picker", () -> {
            // The subject row is clicked on every poll, because the picker opens only once the
            // courses have arrived and earlier clicks do nothing.
            click(add, R.id.rl_subject);
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        });
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wheel is the first child of the pv_subject view in the popup.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) pop.findViewById(R.id.pv_subject)).getChildAt(0);
        // The wheel's listener is called directly with old value 0 and new value i, as a turn of
        // the wheel would.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, i);
        pop.findViewById(R.id.save).performClick();
    }

    /** A picture picked in the album, as the picker hands it back; it is uploaded at once, as the form's file number at. */
    public static void attachPicture(BaseGridViewAddFileActivity add, String name, int at) throws IOException {
        // An 8×8 PNG under the given name in the form's cache directory, so the upload has a real
        // file and the saved fileName is that name.
        File png = new File(add.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Calls onActivityResult directly with REQUEST_ALBUM and the picker's RESULT_CODE_ITEMS,
        // carrying the single item.
        add.onActivityResult(BaseGridViewAddFileActivity.REQUEST_ALBUM, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A file is uploaded once its entry at index at has isUpload 0 and a url.
        waitFor("the upload", () -> add.adapter.getData().get(at).isUpload == 0 && add.adapter.getData().get(at).url != null);
    }

    /** Homework given today (the list shows the day's homework) and one parent's submission to it. */
    private void todaysHomeworkWithASubmission() {
        // Release and creation times are set to the current minute, so the list counts the
        // homework as given today.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Homework 5 of 语文 for class 11, published by 1001, which is 王老师.
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":5,\"courseId\":1,\"courseName\":\"语文\",\"content\":\"朗读课文\","
                + "\"classIds\":[11],\"filePath\":\"\",\"fileName\":\"\",\"smsRemind\":\"0\",\"createUserId\":1001,"
                + "\"releaseTime\":\"" + now + "\",\"createTime\":\"" + now + "\",\"published\":true}").getAsJsonObject());
        // Submission 5 by student 1 to homework 5, with a text the parent's submission screen
        // later shows.
        server.school.add("hmHomeworkSubmits", JsonParser.parseString("{\"id\":5,\"homeworkId\":5,\"studentId\":1,"
                + "\"content\":\"已朗读，请老师检查\",\"submitTime\":\"" + now + "\",\"filePath\":\"\",\"fileName\":\"\"}").getAsJsonObject());
    }

    /**
     * Opens the 未发布 tab once the published tab's first load is over (its count shows). Loads that
     * overlap share the list screen's answer field (homeworksData), so a tap during that load could
     * leave the tab with the other tab's answer.
     */
    private static void drafts(HomeWorkListActivity_ list) {
        // The count text beginning with 共 shows that the published tab's first load has finished.
        waitFor("the published tab", () -> text(list, R.id.tv_num).startsWith("共"));
        ((ViewGroup) list.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
    }

    private HomeWorkListActivity_ homeworkList() {
        // The list screen is the one started by the homework tile.
        return waitForNext(openFunction("app_teacher_manager_10"), HomeWorkListActivity_.class);
    }

    @Test
    public void homeworkAddedForAClassIsListedWithItsCourse() throws IOException {
        HomeWorkListActivity_ list = homeworkList();
        click(list, R.id.iv_right_button);
        AddHomeworkActivity_ add = next(list, AddHomeworkActivity_.class);
        // Wheel index 1 is 数学, as the next check shows.
        pickCourse(add, 1);
        assertEquals("数学", text(add, R.id.tv_subject));
        click(add, R.id.rl_clazz);
        // Grade 0, row 0 is 一年级(1)班.
        pickClass(add, ClazzHierarchyNewActivity_.class, 0, 0);
        assertEquals("一年级(1)班", text(add, R.id.tv_clazz));
        ((EditText) add.findViewById(R.id.et_content)).setText("练习册第3页");
        attachPicture(add, "board.png", 0);
        click(add, R.id.save);
        // Save asks for confirmation in a popup; 确定 sends the homework and returns to a list
        // screen.
        confirm();
        HomeWorkListActivity_ after = waitForNext(add, HomeWorkListActivity_.class);
        JsonObject saved = server.school.first("hmHomeworks", "content", "练习册第3页");
        // The saved filePath must be the url the server gave to the first upload, and fileName the
        // picture's own name.
        assertEquals(server.school.list("uploads").get(0).getAsJsonObject().get("url").getAsString(), saved.get("filePath").getAsString());
        assertEquals("board.png", saved.get("fileName").getAsString());
        ListView lv = rows(after.findViewById(R.id.pullListView), 1);
        // The new homework's row is named after its course, 数学.
        assertEquals("数学", text(row(lv, 0), R.id.tv_homeworkname));
    }

    @Test
    public void theDetailShowsWhoSubmittedAndAParentsSubmission() {
        todaysHomeworkWithASubmission();
        HomeWorkListActivity_ list = homeworkList();
        ListView lv = rows(list.findViewById(R.id.pullListView), 1);
        row(lv, 0).findViewById(R.id.rl_content).performClick();
        HomeWorkDetailActivity_ detail = waitForNext(list, HomeWorkDetailActivity_.class);
        ListView rows = detail.findViewById(R.id.listview);
        // Two rows: index 1 is the class row, showing 1 of 3 students submitted.
        waitFor("the class row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View clazz = rows.getAdapter().getView(1, null, rows);
        assertEquals("1/3", text(clazz, R.id.tv_num));
        clazz.performClick();
        StudentListForHomeworkActivity_ students = next(detail, StudentListForHomeworkActivity_.class);
        ListView done = rows(students.findViewById(R.id.ssview), 1);
        // The last header, at header count minus 1, carries the done and not-done counts.
        View header = done.getAdapter().getView(done.getHeaderViewsCount() - 1, null, done);
        // One student has submitted and two have not, out of the three.
        waitFor("the counts", () -> "完成(1)".equals(text(header, R.id.tv_read)) && "未完成(2)".equals(text(header, R.id.tv_unread)));
        View submitted = row(done, 0);
        assertEquals("张三", text(submitted, R.id.tv_name));
        // The click uses the first data position, equal to the header count, with id 0.
        done.performItemClick(submitted, done.getHeaderViewsCount(), 0);
        PatriarchSubmitHomeworkDetailActivity_ parent = next(students, PatriarchSubmitHomeworkDetailActivity_.class);
        ListView content = parent.findViewById(R.id.listview);
        waitFor("the submission", () -> content.getAdapter() != null && content.getAdapter().getCount() > 0);
        assertEquals("已朗读，请老师检查", text(content.getAdapter().getView(0, null, content), R.id.tv_content));
    }

    @Test
    public void aPictureOfTheHomeworkOpensWithASaveButtonThatHidesAfterAWhile() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Homework with one picture file on the test server, so the detail gets a files row.
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":5,\"courseId\":1,\"courseName\":\"语文\",\"content\":\"看图写话\","
                + "\"classIds\":[11],\"filePath\":\"" + server.url() + "/upload/9/tu.jpg\",\"fileName\":\"图.jpg\",\"smsRemind\":\"0\",\"createUserId\":1001,"
                + "\"releaseTime\":\"" + now + "\",\"createTime\":\"" + now + "\",\"published\":true}").getAsJsonObject());
        HomeWorkListActivity_ list = homeworkList();
        row(rows(list.findViewById(R.id.pullListView), 1), 0).findViewById(R.id.rl_content).performClick();
        HomeWorkDetailActivity_ detail = waitForNext(list, HomeWorkDetailActivity_.class);
        ListView rows = detail.findViewById(R.id.listview);
        // Three rows here: the picture adds a row at index 1.
        waitFor("the picture row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View files = rows.getAdapter().getView(1, null, rows);
        GridView grid = files.findViewById(R.id.gv_file);
        // a grid of pictures, or the one picture alone when the screens show a single one so
        View picture = grid.getAdapter() != null ? grid.getAdapter().getView(0, null, grid) : files;
        // Write storage is granted, since the viewer offers a save button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picture.findViewById(R.id.iv_pic).performClick();
        // Idling runs the posted work that opens the viewer popup.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.viewPager);
        waitFor("the picture", () -> pager.getChildCount() == 1);
        View save = pager.getChildAt(0).findViewById(R.id.iv_save);
        // The save button is visible at first and must turn GONE later; waitFor keeps polling
        // while time passes.
        assertEquals(View.VISIBLE, save.getVisibility());
        waitFor("the save button hidden", () -> save.getVisibility() == View.GONE);
    }

    @Test
    public void editingAScheduledHomeworkChangesIt() {
        // A draft, unpublished with a release time far in the future, so it appears only on the
        // 未发布 tab.
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":6,\"courseId\":1,\"courseName\":\"语文\",\"content\":\"预习第五课\","
                + "\"classIds\":[11],\"filePath\":\"\",\"fileName\":\"\",\"smsRemind\":\"0\",\"createUserId\":1001,"
                + "\"releaseTime\":\"2099-01-01 08:00\",\"createTime\":\"2026-01-01 08:00\",\"published\":false}").getAsJsonObject());
        HomeWorkListActivity_ list = homeworkList();
        drafts(list);
        row(rows(list.findViewById(R.id.pullListView), 1), 0).findViewById(R.id.rl_content).performClick();
        HomeWorkDetailActivity_ detail = waitForNext(list, HomeWorkDetailActivity_.class);
        waitFor("the detail", () -> ((ListView) detail.findViewById(R.id.listview)).getAdapter() != null);
        click(detail, R.id.tv_edit_foot);
        AddHomeworkActivity_ edit = next(detail, AddHomeworkActivity_.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("预习第六课");
        // the time picker opens at the stored time, so 确定 keeps it
        click(edit, R.id.re_chooseTime);
        // The time picker dialog's content is reached by child index. The third child of the first
        // row is tapped as 确定, which keeps the stored time.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        click(edit, R.id.save);
        // The edit changes the content of record 6 while keeping its release time.
        waitFor("the edit", () -> "预习第六课".equals(server.school.first("hmHomeworks", "id", 6).get("content").getAsString()));
        assertEquals("2099-01-01 08:00", server.school.first("hmHomeworks", "id", 6).get("releaseTime").getAsString());
        // Five records means the edit changed homework 6 in place instead of adding a new one.
        assertEquals(5, server.school.list("hmHomeworks").size());
    }

    @Test
    public void copyingAPublishedHomeworkFromItsDetailPublishesASecondOne() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":5,\"courseId\":1,\"courseName\":\"语文\",\"content\":\"抄写生字\","
                + "\"classIds\":[11],\"filePath\":\"" + server.url() + "/upload/9/chizi.jpg\",\"fileName\":\"尺子.jpg\",\"smsRemind\":\"0\",\"createUserId\":1001,"
                + "\"releaseTime\":\"" + now + "\",\"createTime\":\"" + now + "\",\"published\":true}").getAsJsonObject());
        // The original record is kept as a string, so any change to it by the copy shows up as a
        // difference.
        String first = server.school.first("hmHomeworks", "id", 5).toString();
        HomeWorkListActivity_ list = homeworkList();
        row(rows(list.findViewById(R.id.pullListView), 1), 0).findViewById(R.id.rl_content).performClick();
        HomeWorkDetailActivity_ detail = waitForNext(list, HomeWorkDetailActivity_.class);
        // For published homework, the right-hand button reads 复制 and must be shown before it is
        // tapped.
        waitFor("复制", () -> detail.findViewById(R.id.rl_right).isShown() && "复制".equals(text(detail, R.id.save)));
        click(detail, R.id.rl_right);
        AddHomeworkActivity_ copy = next(detail, AddHomeworkActivity_.class);
        assertEquals("抄写生字", text(copy, R.id.et_content));
        // a copy goes out now, not at the original's time
        assertTrue(((CheckBox) copy.findViewById(R.id.radio_no_time)).isChecked());
        // 语文 is taught in two classes, so the copy asks for the class again
        waitFor("the class to be chosen again", () -> text(copy, R.id.tv_clazz).isEmpty());
        click(copy, R.id.rl_clazz);
        pickClass(copy, ClazzHierarchyNewActivity_.class, 0, 0);
        click(copy, R.id.save);
        confirm();
        // The copy is a second record with the same content, and a 发布成功 toast follows.
        waitFor("the copy", () -> server.school.where("hmHomeworks", "content", "抄写生字").size() == 2);
        waitFor("发布成功", () -> "发布成功".equals(lastToast()));
        // The original must be byte for byte unchanged, and the copy gets the next id, 6, keeping
        // the file name 尺子.jpg.
        assertEquals(first, server.school.first("hmHomeworks", "id", 5).toString());
        JsonObject second = server.school.where("hmHomeworks", "content", "抄写生字").get(1);
        assertEquals(6, second.get("id").getAsInt());
        assertEquals("尺子.jpg", second.get("fileName").getAsString());
    }

    @Test
    public void copyingADraftFromTheClassListPublishesASecondOne() {
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":5,\"courseId\":2,\"courseName\":\"数学\",\"content\":\"量一量课桌\","
                + "\"classIds\":[11],\"filePath\":\"" + server.url() + "/upload/9/chizi.jpg\",\"fileName\":\"尺子.jpg\",\"smsRemind\":\"0\",\"createUserId\":1001,"
                + "\"releaseTime\":\"2099-02-01 08:00\",\"createTime\":\"2026-01-07 08:00\",\"published\":false}").getAsJsonObject());
        String draft = server.school.first("hmHomeworks", "id", 5).toString();
        login("wanglaoshi", "abc12345");
        // no screen opens 班级作业
        HomeWorkClassListActivity_ list = Robolectric.buildActivity(HomeWorkClassListActivity_.class).setup().get();
        // tv_unpublish switches the class list to its drafts list, whose first row's swipe_copy
        // starts the copy.
        click(list, R.id.tv_unpublish);
        row(rows(list.findViewById(R.id.pullListView_unpublish), 1), 0).findViewById(R.id.swipe_copy).performClick();
        AddHomeworkActivity_ copy = waitForNext(list, AddHomeworkActivity_.class);
        // The copy form is filled from the draft: content, class 一年级(1)班, title 发布, course 数学 and
        // the file 尺子.jpg.
        waitFor("the draft", () -> "量一量课桌".equals(text(copy, R.id.et_content)) && "一年级(1)班".equals(text(copy, R.id.tv_clazz)));
        assertEquals("发布", text(copy, R.id.tv_title_name));
        assertEquals("数学", text(copy, R.id.tv_subject));
        assertEquals("尺子.jpg", copy.adapter.getData().get(0).name);
        // 科目 and 班级 answer a touch
        pickCourse(copy, 1);
        click(copy, R.id.rl_clazz);
        // The class picker is only opened here and left without a choice, so the draft's class
        // stays.
        next(copy, ClazzHierarchyNewActivity_.class);
        click(copy, R.id.save);
        confirm();
        waitFor("the copy", () -> server.school.where("hmHomeworks", "content", "量一量课桌").size() == 2);
        // The draft itself is unchanged and the copy becomes record 6.
        assertEquals(draft, server.school.first("hmHomeworks", "id", 5).toString());
        assertEquals(6, server.school.where("hmHomeworks", "content", "量一量课桌").get(1).get("id").getAsInt());
    }

    @Test
    public void aDraftGoneBeforeItsCopyOpensShowsTheNetworkErrorView() {
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":5,\"courseId\":2,\"courseName\":\"数学\",\"content\":\"量一量课桌\","
                + "\"classIds\":[11],\"smsRemind\":\"0\",\"createUserId\":1001,\"releaseTime\":\"2099-02-01 08:00\",\"published\":false}").getAsJsonObject());
        login("wanglaoshi", "abc12345");
        HomeWorkClassListActivity_ list = Robolectric.buildActivity(HomeWorkClassListActivity_.class).setup().get();
        click(list, R.id.tv_unpublish);
        // The draft row is taken while it still exists, then the draft is removed from the server
        // before its copy is tapped.
        View draft = row(rows(list.findViewById(R.id.pullListView_unpublish), 1), 0);
        server.school.remove("hmHomeworks", "id", 5);
        draft.findViewById(R.id.swipe_copy).performClick();
        AddHomeworkActivity_ copy = waitForNext(list, AddHomeworkActivity_.class);
        // The copy form cannot load the draft, so its content view is hidden and the no-data view
        // shown.
        waitFor("the network-error view", () -> copy.findViewById(R.id.sv_content).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, copy.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void theListHoldsOnlyTheTeachersOwnHomework() {
        HomeWorkListActivity_ list = homeworkList();
        drafts(list);
        // 王老师's 语文 draft, not 李老师's 数学 one
        ListView lv = rows(list.findViewById(R.id.pullListView), 1);
        // Exactly one data row: only 王老师's own draft is listed.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertEquals("语文", text(row(lv, 0), R.id.tv_homeworkname));
    }

    @Test
    public void scrollingToTheEndOfTheListRepeatsNoHomework() {
        todaysHomeworkWithASubmission();
        HomeWorkListActivity_ list = homeworkList();
        ListView lv = rows(list.findViewById(R.id.pullListView), 1);
        // The row count before scrolling; the next page must add no rows already shown.
        int shown = lv.getAdapter().getCount();
        // The list's paging helper is reached by reflection, so endOfList can watch its loading
        // flag.
        endOfList(list.findViewById(R.id.pullListView), ReflectionHelpers.getField(list, "listHelper"));
        assertEquals(shown, lv.getAdapter().getCount());
    }

    /** Scrolls the list to its last row, as a finger would, and waits for the next page that loads. */
    public static void endOfList(PullToRefreshListView list, Object helper) {
        // Waits for the first page to finish, so the scroll below does not overlap a load in
        // progress.
        waitFor("the first page", () -> !ReflectionHelpers.<Boolean>getField(helper, "loading"));
        ListView lv = list.getRefreshableView();
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // Reports a scroll where the first visible row is 0 and the visible count equals the
        // total, so the last row is on screen.
        scroll.onScroll(lv, 0, lv.getCount(), lv.getCount());
        // Going idle after that scroll is what starts the next page's load.
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the next page", () -> !ReflectionHelpers.<Boolean>getField(helper, "loading"));
    }

    @Test
    public void offlineTheDraftsTabShowsNoneOfThePublishedHomework() {
        todaysHomeworkWithASubmission();
        HomeWorkListActivity_ list = homeworkList();
        rows(list.findViewById(R.id.pullListView), 1);
        // The server is stopped after the published rows have loaded, so the drafts tab's load
        // fails.
        server.stop();
        drafts(list);
        // The failed load must show the error view instead of keeping the published homework on
        // the drafts tab.
        waitFor("the network-error view", () -> list.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchFindsHomeworkByItsText() {
        // Homework by 1002, 李老师, containing 静夜思, which must not appear in 王老师's search results.
        server.school.add("hmHomeworks", JsonParser.parseString("{\"id\":5,\"courseId\":1,\"courseName\":\"语文\",\"content\":\"默写《静夜思》\","
                + "\"classIds\":[11],\"filePath\":\"\",\"fileName\":\"\",\"smsRemind\":\"0\",\"createUserId\":1002,"
                + "\"releaseTime\":\"2026-01-07 08:00\",\"createTime\":\"2026-01-07 08:00\",\"published\":true}").getAsJsonObject());
        HomeWorkListActivity_ list = homeworkList();
        click(list, R.id.rl_search_button);
        SearchHomeWorkActivity_ search = next(list, SearchHomeWorkActivity_.class);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("静夜思");
        // The search runs from the keyboard's search action, not from a button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = rows(search.findViewById(R.id.pullListView), 1);
        // 王老师's own, not 李老师's
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
        assertTrue(text(row(found, 0), R.id.tv_homeworkname).contains("静夜思"));
        // The row shows the completion count, starting with 完成1/.
        assertTrue(text(row(found, 0), R.id.tv_readnum).startsWith("完成1/"));
    }

    @Test
    public void homeworkWithoutACourseIsRefused() {
        HomeWorkListActivity_ list = homeworkList();
        click(list, R.id.iv_right_button);
        AddHomeworkActivity_ add = next(list, AddHomeworkActivity_.class);
        ((EditText) add.findViewById(R.id.et_content)).setText("没有科目");
        click(add, R.id.save);
        // Saving without a course is refused with a toast, and the count of four records shows
        // nothing was sent.
        assertEquals("科目不能为空", lastToast());
        assertEquals(4, server.school.list("hmHomeworks").size());
    }
}
