/*
 * Robolectric tests that drive the urgent-stay audit and the bill screens against the base class's
 * in-process school server, then read that server's records back. Each test first seeds or edits
 * records through server.school, opens a screen and acts on its views. It waits for a toast, a
 * text or a request before asserting, because loading and saving run off the main thread. The bill
 * tests move every bill's faceTime into the current month before opening the bill list, so the
 * rows they count fall in the period the list shows.
 */
package cc.cybenia.edu.zksc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cybenia.sc.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import school.server.School;

/** An urgent weekend stay is agreed; an owed bill is paid, from its detail or under the arrears filter. */
public class StayBillTest extends LeaveNoticeTestBase {

    @Test
    public void anAgreedUrgentStayJoinsTheStays() {
        // The audit is built straight from an intent rather than reached through the home page, so
        // the teacher must be logged in first for its requests to carry a session.
        login("wanglaoshi", "abc12345");
        // the home page's pending matter of type 6 opens the audit with its checkId
        Intent intent = new Intent(app(), AuditBestowActivity_.class).putExtra("checkId", 1);
        // setup() runs the activity through create, start and resume, which is what starts the
        // audit's first load.
        AuditBestowActivity_ audit = Robolectric.buildActivity(AuditBestowActivity_.class, intent).setup().get();
        // rowsOf waits on the pull-to-refresh list until its inner ListView holds the given number
        // of rows, here the single pending request.
        ListView rows = rowsOf(audit.findViewById(R.id.pull_refresh_list), 1);
        assertEquals("张三", text(row(rows, 0), R.id.name));
        assertEquals("1", text(audit, R.id.tv_all_num));
        click(audit, R.id.rl_agree);
        // Agreeing only opens a confirmation popup; its update button sends the decision.
        popup().findViewById(R.id.update).performClick();
        // The save is asynchronous, so the toast is awaited before any server record is read;
        // asserting earlier would see the old status.
        waitFor("the audit", () -> "处理成功".equals(lastToast()));
        // Agreeing sets status 1 on urgent stay 1 and also writes a regular stay for student 1 on
        // the requested day, checked next.
        assertEquals("1", School.str(record("lnUrgentStays", 1), "status"));
        JsonObject stay = server.school.first("lnStays", "stuid", "1");
        assertEquals("2026-12-19", School.str(stay, "staydate"));
    }

    @Test
    public void anOwedBillIsPaidFromItsDetail() {
        // The month has the form yyyy-MM, so each bill's faceTime becomes the first day of the
        // current month at 11:50.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (JsonElement b : server.school.list("lnBills")) {
            b.getAsJsonObject().addProperty("faceTime", month + "-01 11:50");
        }
        // 张三's failed meal payment has become a debt
        record("lnBills", 1).addProperty("payStatus", 3);
        // Function app_teacher_manager_31 on the home page opens the bill list.
        PayBilingDetailActivity_ bills = openFunction("app_teacher_manager_31", PayBilingDetailActivity_.class);
        ListView rows = rowsOf(bills.findViewById(R.id.listView), 2);
        assertEquals("姓名：张三", text(row(rows, 0), R.id.tv_name));
        // The list's totals line is read after the rows load.
        assertEquals("¥10.00", text(bills, R.id.tv_success));
        tapRow(rows, 0);
        PayMoneyDetailActivity_ bill = next(bills, PayMoneyDetailActivity_.class);
        // The detail loads on its own after opening, and its status text shows 欠款待付 only for
        // payStatus 3.
        waitFor("the bill", () -> "欠款待付".equals(text(bill, R.id.text_type)));
        click(bill, R.id.tv_Recharge);
        popup().findViewById(R.id.success).performClick();
        // Advancing the main looper by one second lets steps the payment posts with a delay run
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the payment", () -> "支付成功".equals(text(bill, R.id.text_type)));
        // payStatus must drop from 3 to 0; the default -1 makes a missing field fail the check
        // instead of passing as 0.
        assertEquals(0, School.num(record("lnBills", 1), "payStatus", -1));
    }

    @Test
    public void owedBillsAreRepaidUnderTheArrearsFilter() {
        record("lnBills", 1).addProperty("payStatus", 3);
        // Only bill 1 gets a current faceTime here, to the minute, so it is the owed bill the
        // arrears filter can show.
        record("lnBills", 1).addProperty("faceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        PayBilingDetailActivity_ bills = openFunction("app_teacher_manager_31", PayBilingDetailActivity_.class);
        click(bills, R.id.tv_choose_type);
        // The options picker is a private field of the screen, read reflectively through field(),
        // and its dialog layout is walked by child index.
        ViewGroup picker = ((OptionsPickerView<?>) field(bills, "pvOptions")).getDialogContainerLayout();
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(4);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        // The repay button only appears once the filtered list has loaded, so it is awaited before
        // the click.
        waitFor("the repay button", () -> bills.findViewById(R.id.tv_repayment).getVisibility() == View.VISIBLE);
        click(bills, R.id.tv_repayment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the repayment", () -> "还款成功".equals(lastToast()));
        assertEquals(0, School.num(record("lnBills", 1), "payStatus", -1));
    }

    @Test
    public void aBillTheServerNoLongerFindsLeavesNoSpinner() {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (JsonElement b : server.school.list("lnBills")) {
            b.getAsJsonObject().addProperty("faceTime", month + "-01 11:50");
        }
        PayBilingDetailActivity_ bills = openFunction("app_teacher_manager_31", PayBilingDetailActivity_.class);
        ListView rows = rowsOf(bills.findViewById(R.id.listView), 2);
        // the bill was taken off meanwhile
        server.school.remove("lnBills", "id", 1);
        tapRow(rows, 0);
        PayMoneyDetailActivity_ bill = next(bills, PayMoneyDetailActivity_.class);
        // The request path is awaited first so the spinner check cannot pass before the detail
        // request has gone out.
        waitFor("the answer", () -> server.seen.toString().contains("/zhjxgate/schoolpay/teacher/getDetail"));
        // Even with no bill in the answer, the loading overlay must end GONE rather than stay
        // visible.
        waitFor("the spinner gone", () -> bill.findViewById(R.id.re_loading).getVisibility() == View.GONE);
    }
}
