/*
 * Opens the student card screen with only a "studentCardId" extra after login, and checks the
 * leave or day-student record, letting a day student out, and the toasts shown for a refused card
 * and an unknown card.
 */
package cc.cybenia.edu.zksc.studentcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.cybenia.edu.zksc.StudentsTestBase;

import com.cybenia.sc.R;

import org.junit.Test;

/** A student's card: who they are, their leave or day-student record, and letting them out. */
public class StudentCardTest extends StudentsTestBase {

    private static StudentCardActivity_ card(String id) {
        return openAfterLogin(StudentCardActivity_.class, new Intent().putExtra("studentCardId", id));
    }

    private static String text(StudentCardActivity_ card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void aDayStudentIsLetOutOnce() {
        StudentCardActivity_ card = card("1A2B3C4E");
        // Waiting on the leave type text also means the card's data has loaded before the name and
        // button are checked.
        waitFor("the day-student record", () -> "走读".equals(text(card, R.id.tv_leave_type)));
        assertEquals("李四", text(card, R.id.tv_student_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_confirm).getVisibility());
        // Confirming must clear canOut on the server's stuNotStays record for partakeId 7, and
        // must disable the button so the student can't be let out twice.
        click(card, R.id.tv_confirm);
        waitFor("the answer", () -> "处理成功".equals(lastToast()));
        assertFalse(server.school.first("stuNotStays", "partakeId", 7).get("canOut").getAsBoolean());
        assertFalse(card.findViewById(R.id.tv_confirm).isEnabled());
    }

    @Test
    public void aStudentOnLeaveShowsTheLeave() {
        StudentCardActivity_ card = card("1A2B3C4D");
        waitFor("the leave", () -> "病假".equals(text(card, R.id.tv_leave_type)));
        assertEquals("一年级(1)班", text(card, R.id.tv_class_name));
    }

    @Test
    public void aCardAnsweredWithoutTheStudentsPermissionsSaysSo() {
        // An identity answer carrying status 1 makes the screen show the no-permission toast.
        server.route("/zksc/front/student/identity", r -> "{\"status\":1}");
        card("1A2B3C4E");
        waitFor("the refusal", () -> "无权操作该学生信息~".equals(lastToast()));
    }

    @Test
    public void aCardOfNoStudentSaysSo() {
        // For a card id with no student, the toast is the server's own reason text.
        card("99999999");
        waitFor("the server's reason", () -> "未找到该学生".equals(lastToast()));
    }
}
