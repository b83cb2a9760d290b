/*
 * Drives the teacher's home education screens against the test server's school data, which single
 * tests change first by removing records, adding properties, adding a permission or rerouting a
 * path. Screens reached through the app's own navigation are picked up with waitForNext from the
 * screen before them. Screens a notice, another module or a list action would open are built with
 * Robolectric and the extras those callers pass. The helpers popup() and classItems() are shared
 * by several tests. Checks cover texts, visibility, toasts, the absence of a crash and the records
 * stored on the server.
 */
package cc.cybenia.edu.zksc.jxgy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.AttendanceTestBase;
import cc.cybenia.edu.zksc.classring.ClassRingContentListActivity_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorClazz;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;

import com.cybenia.sc.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home education from the class list to the parents' answers, an added item, a share and the notices. */
public class EducationTest extends AttendanceTestBase {


    /**
     * Returns the popup the preceding click showed, such as a more menu or the publish
     * confirmation.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits until the published tab holds exactly two class rows and the first shows the expected
     * latest item title, then opens that class's item list. Waiting on the title keeps the click
     * off a row still showing stale data: the second call in the add test passes the new title, so
     * it only proceeds once the refresh shows it.
     */
    private EducationListActivity_ classItems(EducationClassListActivity_ classes, String latest) {
        ListView published = classes.pullListView_publish.getRefreshableView();
        waitFor("the classes with their latest items", () -> rows(published) == 2
                && latest.equals(text(row(published, 0), R.id.tv_classbehaviorkname)));
        row(published, 0).performClick();
        return waitForNext(classes, EducationListActivity_.class);
    }

    @Test
    public void parentsAnswerIsRecommendedAndSharedToTheClassRing() {
        EducationClassListActivity_ classes = openFunction("app_teacher_manager_13", EducationClassListActivity_.class);
        EducationListActivity_ items = classItems(classes, "周末家务劳动");
        ListView list = items.pullListView.getRefreshableView();
        waitFor("the class's items", () -> rows(list) == 2 && "共2个".equals(items.tv_num.getText().toString()));
        // Row 1's read count shows 2 answered and 1 not answered, with 1 read and 0 unread among
        // the latter.
        assertEquals("反馈2  未反馈1【已阅1 未阅0】", text(row(list, 1), R.id.tv_readnum));
        row(list, 1).findViewById(R.id.rl_content).performClick();
        EducationDetailActivity_ detail = waitForNext(items, EducationDetailActivity_.class);
        waitFor("the detail", () -> detail.listview.getAdapter() != null && detail.listview.getAdapter().getCount() > 0);
        // The first row is built straight from the adapter rather than taken from the list's
        // children, and its count area is clicked to reach the answering parents.
        detail.listview.getAdapter().getView(0, null, detail.listview).findViewById(R.id.ll_num).performClick();
        StudentListForEducationActivity_ students = waitForNext(detail, StudentListForEducationActivity_.class);
        ListView answered = students.pullListView.getRefreshableView();
        waitFor("the parents who answered", () -> rows(answered) == 2);
        tapRow(answered, 0);
        PatriarchSubmitEducationDetailActivity1_ answer = waitForNext(students, PatriarchSubmitEducationDetailActivity1_.class);
        assertEquals("张小明", answer.tv_title_name.getText().toString());
        // The loaded answer lives in the fragment at index 0; the more menu is used only once it
        // is set.
        waitFor("the answer", () -> ((PatriarchSubmitEducationDetailFragment) answer.getSupportFragmentManager().getFragments().get(0)).cultivationDetail != null);

        click(answer, R.id.iv_right_button);
        popup().getContentView().findViewById(R.id.rl_commend).performClick();
        waitFor("the recommendation", () -> "提交成功！".equals(lastToast()));
        // Recommending must be stored on the server: record 1's recommendStatus becomes 1.
        assertEquals(1, server.school.first("ecCultivationSubmits", "id", 1).get("recommendStatus").getAsInt());
        // Opened directly with the url a recommendation notice carries, filtering on
        // recommendStatus=1.
        StudentListForNotifyActivity_ notice = Robolectric.buildActivity(StudentListForNotifyActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentListForNotifyActivity_.class)
                        .putExtra("url", "/zkscapp/cultivation/listRecommend?recommendStatus=1")).setup().get();
        assertEquals("成果推荐", notice.tv_title_name.getText().toString());
        ListView recommended = notice.pullListView.getRefreshableView();
        waitFor("the recommended answers", () -> rows(recommended) == 2);
        tapRow(recommended, 1);
        PatriarchSubmitEducationDetailActivity_ opened = waitForNext(notice, PatriarchSubmitEducationDetailActivity_.class);
        waitFor("the answer of 张小明", () -> field(opened, "cultivationDetail") != null);
        // The opened row must hold 张小明's answer text, read from the screen's loaded detail.
        assertEquals("读了《猜猜我有多爱你》，孩子很喜欢。", ((cc.cybenia.edu.zksc.entity.ClassBehaviorDetail) field(opened, "cultivationDetail")).cultivation.content);

        // The first answer screen is still open under the notice screen and is used again for the
        // share.
        click(answer, R.id.iv_right_button);
        popup().getContentView().findViewById(R.id.rl_classring).performClick();
        AddShareActivity_ share = waitForNext(answer, AddShareActivity_.class);
        waitFor("the teacher's post", () -> field(share, "teacherTakeOffice") != null);
        click(share, R.id.save);
        // The share screen closes itself after saving, so its finishing marks the end of the save.
        waitFor("the share to close", share::isFinishing);
        ClassRingContentListActivity_ ring = Robolectric.buildActivity(ClassRingContentListActivity_.class,
                new Intent().putExtra("id", "101").putExtra("titleName", "一年级1班")).setup().get();
        ListView posts = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ring.findViewById(R.id.pullListView)).getRefreshableView();
        waitFor("the shared answer in the class ring", () -> rows(posts) == 2);
        assertEquals("亲子阅读打卡", text(row(posts, 0), R.id.tv_title));
    }

    @Test
    public void unpublishedTabListsTheDraftsUnderItsTip() {
        EducationClassListActivity_ classes = openFunction("app_teacher_manager_13", EducationClassListActivity_.class);
        click(classes, R.id.tv_unpublish);
        ListView drafts = classes.pullListView_unpublish.getRefreshableView();
        waitFor("the draft", () -> rows(drafts) == 1);
        // The unpublished tab shows its tip above the single draft.
        assertEquals(View.VISIBLE, classes.rl_tip.getVisibility());
    }

    @Test
    public void addedItemIsPublishedAndFoundBySearch() {
        EducationClassListActivity_ classes = openFunction("app_teacher_manager_13", EducationClassListActivity_.class);
        click(classes, R.id.iv_right_button);
        AddEducationActivity_ add = waitForNext(classes, AddEducationActivity_.class);
        // the school's label setting hides the label row; a save before that answer asks for labels
        waitFor("the editor", () -> field(add, "cultivation") != null && add.findViewById(R.id.rl_label).getVisibility() == View.GONE);
        // The editor's item is filled in directly instead of through its pickers: class 101, type
        // 1, a title and a text.
        ClassBehavior item = field(add, "cultivation");
        ClassBehaviorClazz clazz = new ClassBehaviorClazz();
        clazz.classId = 101;
        item.clazzs = new ArrayList<>();
        item.clazzs.add(clazz);
        item.cultivationTypeId = 1;
        item.title = "植树节亲子活动";
        item.content = "和家人一起种一棵树。";
        click(add, R.id.save);
        waitFor("the saved draft", () -> "保存成功".equals(lastToast()));
        // The add screen opens the saved item half a second after the save.
        waitFor("the saved item", () -> {
            // Each poll moves the main looper's clock on by 500 ms, so the delayed start of the
            // detail screen can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(add).peekNextStartedActivity() != null;
        });
        // The started screen is already known to be waiting, so it is taken at once.
        EducationDetailActivity_ detail = next(add, EducationDetailActivity_.class);
        // the layout shows the publish bar and the more button before the load, the edit button only after it
        waitFor("the draft", () -> detail.save.getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_publish);
        // The publish popup asks for confirmation, and its update entry gives it.
        popup().getContentView().findViewById(R.id.update).performClick();
        waitFor("the publication", () -> detail.isFinishing());
        // the toast is posted to the main thread, the screen may close before it shows
        waitFor("the publication's toast", () -> "发布成功~".equals(lastToast()));

        // A newly built class list is used so its first row reflects the just-published title.
        EducationListActivity_ items = classItems(Robolectric.buildActivity(EducationClassListActivity_.class).setup().get(), "植树节亲子活动");
        ListView list = items.pullListView.getRefreshableView();
        waitFor("the published item on top", () -> rows(list) == 3 && "植树节亲子活动".equals(text(row(list, 0), R.id.tv_classbehaviorname)));
        click(items, R.id.rl_search_button);
        SearchEducationActivity_ search = waitForNext(items, SearchEducationActivity_.class);
        search.et_search.setText("亲子");
        // Search is started by the keyboard's search action, not a button, and matches two items
        // containing 亲子.
        search.et_search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.pullListView.getRefreshableView();
        waitFor("the items with 亲子", () -> rows(found) == 2);
    }

    @Test
    public void withdrawnAnswerLeavesNothingToRecommendOrShare() {
        login("wanglaoshi", "abc12345");
        // the parent withdrew the recommended answer after the notice listed it
        server.school.remove("ecCultivationSubmits", "id", 2);
        // The answer screen is opened as a notice would open it, for record 2 and student 1002,
        // after that record was removed.
        PatriarchSubmitEducationDetailActivity_ answer = Robolectric.buildActivity(PatriarchSubmitEducationDetailActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PatriarchSubmitEducationDetailActivity_.class).putExtra("workid", 2)
                        .putExtra("studentid", 1002).putExtra("workname", "亲子阅读打卡")).setup().get();
        waitFor("the answer", () -> field(answer, "cultivationDetail") != null);
        click(answer, R.id.iv_right_button);
        // With no answer left, both the recommend and the class ring entries are hidden.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.rl_commend).getVisibility());
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.rl_classring).getVisibility());
    }

    @Test
    public void aClassCardPushTheServerFailsIsToldWithoutACrash() {
        login("wanglaoshi", "abc12345");
        // The push permission makes the class card push entry available in the menu.
        server.school.list("stuPermissions").add("menu_classCard_cultivationTyle_push");
        // The push path answers with status 500 and the body "down".
        server.route("/zhjxgate/classcardmanage/teacherapp/cultivation/sendCard", r -> school.server.Reply.status(500, "down"));
        Throwable[] crash = new Throwable[1];
        // Any uncaught throwable is caught here so the wait can end on a crash as well as on the
        // toast, and the assertion below then tells the two apart.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        EducationDetailActivity_ detail = Robolectric.buildActivity(EducationDetailActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), EducationDetailActivity_.class).putExtra("workid", 1)
                        .putExtra("classid", 101)).setup().get();
        // The more button becomes visible only after the published item has loaded.
        waitFor("the published item", () -> detail.rl_right.getVisibility() == View.VISIBLE);
        click(detail, R.id.rl_right);
        popup().getContentView().findViewById(R.id.rl_Pushclasscard).performClick();
        waitFor("the failure", () -> "网络异常，请重试".equals(lastToast()) || crash[0] != null);
        assertNull(crash[0]);
    }

    @Test
    public void aDeletedItemOpensWithoutACrash() {
        login("wanglaoshi", "abc12345");
        // Item 1 is removed before the detail opens for it.
        server.school.remove("ecCultivations", "id", 1);
        EducationDetailActivity_ detail = Robolectric.buildActivity(EducationDetailActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), EducationDetailActivity_.class).putExtra("workid", 1)
                        .putExtra("classid", 101)).setup().get();
        waitFor("the answer", () -> detail.listview.getAdapter() != null);
        // Building the first row must not throw; there is no other check.
        detail.listview.getAdapter().getView(0, null, detail.listview);
    }

    @Test
    public void addScreenTakesTheOnlyClassAndKnowsAVideo() {
        // a school with one home education type and one class
        server.school.remove("evBehaviorTypes", "id", 2);
        server.school.remove("evClazzes", "id", 102);
        server.school.remove("evClazzes", "id", 201);
        EducationClassListActivity_ classes = openFunction("app_teacher_manager_13", EducationClassListActivity_.class);
        click(classes, R.id.iv_right_button);
        AddEducationActivity_ add = waitForNext(classes, AddEducationActivity_.class);
        // With only one class left, the add screen fills it in by itself.
        waitFor("the only class", () -> "一年级1班".equals(((TextView) add.findViewById(R.id.tv_clazz)).getText().toString()));

        // Item 1 gets a video attachment whose path carries type=video, so copying it must load
        // that file.
        server.school.first("ecCultivations", "id", 1).addProperty("filePath", server.url() + "/upload/trip.mp4?type=video");
        server.school.first("ecCultivations", "id", 1).addProperty("fileName", "trip.mp4");
        // as the list's copy action opens it
        AddEducationActivity_ copy = Robolectric.buildActivity(AddEducationActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEducationActivity_.class).putExtra("flag", "listjump")
                        .putExtra("type", "copy").putExtra("workid", 1).putExtra("classid", 101)).setup().get();
        GridView grid = copy.findViewById(R.id.gv_file);
        waitFor("the attachment", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The attachment at index 0 must be typed as a video.
        assertEquals(BaseGridViewAddFileActivity.TYPE_VIDEO, ((File) grid.getAdapter().getItem(0)).type);
    }
}
