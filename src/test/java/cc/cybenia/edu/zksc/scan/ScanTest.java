/*
 * Checks what the scanner does with each kind of code once decoded text is passed to handleDecode.
 * A login code of type 1 or 2 moves the stuScanLogins record from scanned to login or to cancel,
 * with kind web or board. A class code opens the roll call of that class, and a submit with no
 * marks stores one stuCalls record per student. Used, unknown or failed codes show a toast, close
 * the scanner and start a fresh one. Other tests cover a slow server keeping the scanner on
 * screen, and the leave question after a refused roll call.
 */
package cc.cybenia.edu.zksc.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;
import cc.cybenia.edu.zksc.activity.StudentActivity_;

import com.cybenia.sc.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The scanner (its camera stood in by handing it the decoded text) and the scan login. */
public class ScanTest extends StudentsTestBase {

    /**
     * Opens the scanner in "both" mode after login and hands it a decoded QR result.
     */
    private ScanCodeActivity_ scanned(String text) {
        ScanCodeActivity_ scanner = openAfterLogin(ScanCodeActivity_.class, new Intent().putExtra("type", "both"));
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
        return scanner;
    }

    /**
     * Reads the server's scan-login record for a code, so the tests see its state and kind.
     */
    private JsonObject login(String uuid) {
        return server.school.first("stuScanLogins", "uuid", uuid);
    }

    @Test
    public void aTeacherLoginCodeIsConfirmedOnTheResultScreen() {
        ScanCodeActivity_ scanner = scanned("http://qrcode.example/app/login?type=1&uuid=pc-42");
        ScanResultActivity_ confirm = waitForNext(scanner, ScanResultActivity_.class);
        // Reaching the result screen has already set the record to "scanned". Accepting then makes
        // it "login".
        assertEquals("scanned", login("pc-42").get("state").getAsString());
        click(confirm, R.id.tv_accept);
        waitFor("the login", () -> confirm.isFinishing());
        assertEquals("login", login("pc-42").get("state").getAsString());
        // Type 1 is stored with kind "web".
        assertEquals("web", login("pc-42").get("kind").getAsString());
    }

    @Test
    public void cancellingTheLoginTellsTheServerAndScansAgain() {
        // Type 2 is stored with kind "board". Cancelling sets the state to "cancel".
        ScanResultActivity_ confirm = waitForNext(scanned("http://qrcode.example/app/login?type=2&uuid=board-7"), ScanResultActivity_.class);
        click(confirm, R.id.tv_cancel);
        waitFor("the cancel", () -> "cancel".equals(login("board-7").get("state").getAsString()));
        assertEquals("board", login("board-7").get("kind").getAsString());
    }

    @Test
    public void aClassCodeOpensTheRollCallOfThatClass() {
        ScanCodeActivity_ scanner = scanned("http://qrcode.example/app/class?qrcode=1&clazz=11&uuid=c11&courseType=1&course=2");
        StudentActivity_ roll = waitForNext(scanner, StudentActivity_.class);
        // The class code's clazz=11 reaches the roll call as that class's name.
        assertEquals("一年级(1)班", roll.getIntent().getStringExtra("clazzName"));
        ListView students = ((PullToRefreshListView) roll.findViewById(R.id.listview)).getRefreshableView();
        // Counts student rows without the header. At least the class's three must be there.
        waitFor("the class's students", () -> students.getAdapter() != null && students.getAdapter().getCount() - students.getHeaderViewsCount() >= 3);

        // 提交 with nobody marked signs the whole class in as present
        click(roll, R.id.save);
        // Submitting asks in a popup window, and its update button confirms.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.update).performClick();
        waitFor("the roll call", () -> "提交成功！".equals(lastToast()));
        // One record per student of class 11. Student 1 gets typestatus "0", the status that means
        // present.
        assertEquals(3, server.school.where("stuCalls", "clazzId", "11").size());
        assertEquals("0", server.school.first("stuCalls", "studentId", "1").get("typestatus").getAsString());
    }

    @Test
    public void aRefusedRollCallStillAsksBeforeLeaving() {
        ScanCodeActivity_ scanner = scanned("http://qrcode.example/app/class?qrcode=1&clazz=11&uuid=c11&courseType=1&course=2");
        StudentActivity_ roll = waitForNext(scanner, StudentActivity_.class);
        ListView students = ((PullToRefreshListView) roll.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the class's students", () -> students.getAdapter() != null && students.getAdapter().getCount() - students.getHeaderViewsCount() >= 3);
        // the class is closed on the school's side while the teacher calls the roll
        server.school.remove("stuClazzes", "id", 11);

        click(roll, R.id.save);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.update).performClick();
        waitFor("the refusal", () -> "班级不存在".equals(lastToast()));
        // Back is sent as a key event. After the looper runs, the activity is still open and asks
        // before leaving.
        roll.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(roll.isFinishing());
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("还未提交点名数据，确认离开吗？", ((TextView) ask.getContentView().findViewById(R.id.tv_updateDescri)).getText().toString());
    }

    @Test
    public void theScreenGoesOnWhileTheServerChecksALoginCode() {
        ScanCodeActivity_ scanner = openAfterLogin(ScanCodeActivity_.class, new Intent().putExtra("type", "both"));
        // A 1000 ms server delay keeps the code check pending right after the decode.
        server.late = 1000;
        scanner.handleDecode(new Result("http://qrcode.example/app/login?type=1&uuid=pc-42", null, null, BarcodeFormat.QR_CODE), null);
        // No activity has started yet, so the scanner stays on screen while the check runs. The
        // result screen comes only after the delay.
        assertNull(started(scanner));
        waitForNext(scanner, ScanResultActivity_.class);
    }

    /** The code is refused with the toast, and a fresh scanner takes this one's place. */
    private void scansAgain(String code, String toast) {
        ScanCodeActivity_ scanner = Robolectric.buildActivity(ScanCodeActivity_.class, new Intent(app(), ScanCodeActivity_.class).putExtra("type", "both")).setup().get();
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        waitFor(toast, () -> toast.equals(lastToast()));
        waitFor("this scanner closed", scanner::isFinishing);
        assertEquals(ScanCodeActivity_.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrFailedCodeScansAgainInAFreshScanner() {
        // A record already in state "login" makes pc-9 a used code.
        JsonObject used = new JsonObject();
        used.addProperty("uuid", "pc-9");
        used.addProperty("state", "login");
        server.school.add("stuScanLogins", used);
        teacher();
        // The used code is refused as "二维码已失效".
        scansAgain("http://qrcode.example/app/login?type=1&uuid=pc-9", "二维码已失效");
        // Class 99 does not exist, so the class code is refused as "班级不存在".
        scansAgain("http://qrcode.example/app/class?qrcode=1&clazz=99&uuid=c99&courseType=1&course=2", "班级不存在");
        // A failing end route turns a fresh login code into "扫描失败，请重试".
        server.route("/zksc/front/scanlogin/appScanEnd.htm", r -> school.server.Reply.status(500, "down"));
        scansAgain("http://qrcode.example/app/login?type=1&uuid=pc-10", "扫描失败，请重试");
    }

    @Test
    public void anUnknownCodeShowsTheErrorAndScansAgain() {
        // Text that is no known code shows the scan error, closes this scanner and starts a new
        // one.
        ScanCodeActivity_ scanner = scanned("not a code!");
        waitFor("the scan error", () -> "扫描失败，请重试".equals(lastToast()));
        Intent again = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanCodeActivity_.class.getName(), again.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
    }
}
