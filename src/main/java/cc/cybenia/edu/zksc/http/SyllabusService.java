package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Date;
import cc.cybenia.edu.zksc.entity.TeacherSchedule;

import org.springframework.http.ResponseEntity;

/**
 * Server date, the teacher's day schedule and the teacher's courses; SyllabusService_ is the
 * implementation.
 */
public interface SyllabusService {

    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);

    ResponseEntity<Date> getCurrentDate();

    ResponseEntity<TeacherSchedule> getDaySchedule2(String date);

    ResponseEntity<TeacherSchedule> getDaySchedule2(String date, int classId);

    ResponseEntity<String> getTeacherCourses();
}
