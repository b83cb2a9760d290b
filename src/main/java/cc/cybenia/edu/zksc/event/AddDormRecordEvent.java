package cc.cybenia.edu.zksc.event;

/**
 * Asks for a dorm record (repair record) of one student.
 */
public class AddDormRecordEvent {
    private int studentId;
    private String studentName;

    public AddDormRecordEvent(int studentId, String studentName) {
        this.studentId = studentId;
        this.studentName = studentName;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }
}
