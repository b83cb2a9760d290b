/*
 * Reports a repair through the list's add form and checks each step. The form refuses a missing
 * type, and the type picker fills the type. The saved record is checked in lnRepairs, and the
 * result code the form returns is checked on closing. The web page that the list loads is checked
 * for the new content. The detail, opened by id, then shows the record and moves it out of its
 * first state through its button.
 */
package cc.cybenia.edu.zksc.reportfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cc.cybenia.edu.zksc.activity.LeaveNoticeTestBase;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import school.server.School;

/** A repair is reported from the repair list, listed on its page and shown by its detail, whose button changes its state. */
public class RepairTest extends LeaveNoticeTestBase {

    @Test
    public void aReportedRepairIsKeptAndShown() throws java.io.IOException {
        ReportFixListActivity_ list = openFunction("app_teacher_manager_17", ReportFixListActivity_.class);
        click(list, R.id.rl_right);
        AddReportFixActivity_ add = next(list, AddReportFixActivity_.class);
        // The type picker only works after the two repair types have loaded into options1Items.
        waitFor("the repair types", () -> ((List<?>) field(add, "options1Items")).size() == 2);
        click(add, R.id.save);
        assertEquals("请选择报修类型", lastToast());
        click(add, R.id.rl_type);
        // Finishing the picker without scrolling chooses the first type, "水电".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("水电", text(add, R.id.tv_type));
        ((EditText) add.findViewById(R.id.et_content)).setText("水管漏水");
        click(add, R.id.save);
        // The one seeded repair plus the new one makes two records.
        waitFor("the report", () -> server.school.list("lnRepairs").size() == 2);
        JsonObject repair = record("lnRepairs", 2);
        assertEquals("水管漏水", School.str(repair, "content"));
        // A new repair is stored as UNPROCESS, which the detail shows as "待确认".
        assertEquals("UNPROCESS", School.str(repair, "status"));
        waitFor("the way back", () -> add.isFinishing());
        assertEquals(ReportFixListActivity.RESULTCODE_MANAGE, shadowOf(add).getResultCode());
        String page = shadowOf((android.webkit.WebView) list.findViewById(R.id.webView)).getLastLoadedUrl();
        // The list's web view loads a URL. Its whole body is read in one token with the \A
        // delimiter and searched for the new content.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("水管漏水"));
        }

        // a repair message opens the detail with the repair's id
        ReportFixDetailActivity_ detail = Robolectric.buildActivity(ReportFixDetailActivity_.class,
                new Intent(app(), ReportFixDetailActivity_.class).putExtra("id", 2)).setup().get();
        android.view.View header = field(detail, "headerView");
        waitFor("the detail", () -> "水管漏水".equals(text(header, R.id.tv_content)));
        assertEquals("待确认", text(header, R.id.tv_status));
        click(detail, R.id.rl_button1);
        waitFor("the handling", () -> "处理成功".equals(lastToast()));
        // The detail's first button moves the repair from UNPROCESS to INREPAIR.
        assertEquals("INREPAIR", School.str(repair, "status"));
    }

    /**
     * Gives repair 1 two photo paths but a name list with its second name empty. The detail must
     * still load.
     */
    @Test
    public void aRepairWhosePhotoHasNoNameIsShown() {
        JsonObject repair = record("lnRepairs", 1);
        repair.addProperty("filePath", "/upload/repair/1.jpg,/upload/repair/2.jpg");
        repair.addProperty("fileName", "1.jpg,");
        home();
        ReportFixDetailActivity_ detail = Robolectric.buildActivity(ReportFixDetailActivity_.class,
                new Intent(app(), ReportFixDetailActivity_.class).putExtra("id", 1)).setup().get();
        android.view.View header = field(detail, "headerView");
        waitFor("the detail", () -> "教室后门锁坏了".equals(text(header, R.id.tv_content)));
    }
}
